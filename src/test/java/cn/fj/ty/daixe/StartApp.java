package cn.fj.ty.daixe;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Context;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/**
 * The start command (README: mvn -B test -Dtest=StartApp; surefire's default run skips it by its name): starts
 * the manifest's launcher with the API server stand-in behind the proxy settings, follows it to the home tabs
 * and prints what each screen shows.
 */
public class StartApp extends AppTest {
    @Test
    public void start() {
        Context app = RuntimeEnvironment.getApplication();
        Activity screen = start(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        while (!(screen instanceof TabActivity)) {
            Activity shown = screen;
            System.out.println("== " + shown.getClass().getSimpleName() + ": " + screen(shown));
            waitFor("the next screen", () -> shadowOf(shown).peekNextStartedActivity() != null);
            screen = start(shadowOf(shown).getNextStartedActivity());
        }
        TabActivity home = (TabActivity) screen;
        Activity tab = tab(home);
        waitFor("the tab's first work", () -> true);
        System.out.println("== " + home.getClass().getSimpleName() + ": " + screen(home));
        System.out.println("== tab " + home.getTabHost().getCurrentTabTag() + ", " + tab.getClass().getSimpleName() + ": " + screen(tab));
        assertEquals("business_tab", home.getTabHost().getCurrentTabTag());
    }
}
