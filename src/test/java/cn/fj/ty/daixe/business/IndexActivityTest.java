/*
 * Runs IndexActivity with HomeActivity as its parent, as the tab host does, and checks that each
 * dashboard tile starts its screen with the expected ApplyState extra.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.fj.ty.daixe.R;

/** J45: the dashboard's tiles, as a tab of HomeActivity shows it. */
public class IndexActivityTest extends LoanFixtures {
    @Test
    public void tilesOpenTheirScreensAndBusinessAsksForVerification() throws Exception {
        agent(0);
        HomeActivity home = start(HomeActivity.class);
        ActivityController<IndexActivity> c = Robolectric.buildActivity(IndexActivity.class);
        // The parent must be set before setup. With a parent, a start can be recorded on Home
        // instead of on the tab, so the loop below checks both.
        shadowOf(c.get()).setParent(home);
        IndexActivity a = c.setup().get();
        while (shadowOf(home).getNextStartedActivity() != null) ;
        int[] tiles = {R.id.btn_start_loan, R.id.button_intention, R.id.button_wait_verify, R.id.button_pass, R.id.button_fail_pass};
        Class<?>[] screens = {LoanActivity.class, IntentionActivity.class, LoanCustomerActivity.class, LoanCustomerActivity.class,
                LoanCustomerActivity.class};
        // ApplyState per tile. Because getIntExtra defaults to 0, the first two tiles pass whether
        // or not they set the extra.
        int[] states = {0, 0, 3, 4, 5};
        for (int i = 0; i < tiles.length; i++) {
            a.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            if (next == null) next = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), next.getComponent().getClassName());
            assertEquals(states[i], next.getIntExtra("ApplyState", 0));
        }
        // The business tile asks for identity verification in a dialog instead of starting a
        // screen.
        a.findViewById(R.id.button_business).performClick();
        assertTrue(dialog().toString(), dialog().contains("您的身份需要认证,是否马上认证？"));
    }
}
