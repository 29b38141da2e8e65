package cn.fj.ty.daixe;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.LoginActivity;
import cn.fj.ty.daixe.business.receiver.ReceiverList;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** Base of the app's tests: the API server stand-in, the app's static state reset, and screen helpers. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    @BeforeClass
    public static void startServer() throws Exception {
        ApiServer.start();
    }

    /** The server's memory, and the app's singletons that outlive a test in Robolectric's sandbox, start empty. */
    @Before
    public void resetState() throws Exception {
        State.reset();
        java.lang.reflect.Field f = UpdateTrigger.class.getDeclaredField("instant");
        f.setAccessible(true);
        f.set(null, null);
        ReceiverList.TaskList.clear();
    }

    /**
     * Runs the main looper, moving its clock on 100 ms a step (so postDelayed work and the replies that
     * background threads post arrive), until cond holds; fails after 20 s of real time.
     */
    public static void waitFor(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            if (cond.getAsBoolean()) return;
            if (System.currentTimeMillis() > end) fail("timed out waiting for " + what);
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Creates, starts and resumes an activity with the intent its caller gives. */
    public static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    public static <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(RuntimeEnvironment.getApplication(), type));
    }

    /** Starts the activity that an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity start(Intent intent) {
        try {
            return start((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity that `from` started last, checked to be of this type, now started itself. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) fail("no activity started from " + from.getClass().getSimpleName());
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return (T) start(intent);
    }

    /** Robolectric's TabHost only records its tabs: this starts the current tab's activity from its intent, as a TabHost does. */
    public static Activity tab(TabActivity host) {
        ShadowTabHost.ShadowTabSpec spec = Shadow.extract(shadowOf(host.getTabHost()).getCurrentTabSpec());
        return start(spec.getContentAsIntent());
    }

    /** A registered user (made on the server when new) logged in through LoginActivity, as the app stores it. */
    public static JSONObject login(String phone, String password) {
        JSONObject user = State.userByPhone(phone);
        if (user == null) user = State.addUser(phone, password);
        LoginActivity a = start(LoginActivity.class);
        ((TextView) a.findViewById(R.id.loginName)).setText(phone);
        ((TextView) a.findViewById(R.id.loginPassword)).setText(password);
        a.findViewById(R.id.btn_login).performClick();
        waitFor("login", a::isFinishing);
        return user;
    }

    /** The texts shown in a view tree (visible TextViews, buttons included), in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                collect(((ViewGroup) v).getChildAt(i), out);
    }

    public static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    /** The texts of the dialog shown last, empty when none is showing. */
    public static List<String> dialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        return d == null || !d.isShowing() ? new ArrayList<>() : texts(d.getWindow().getDecorView());
    }

    public static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
