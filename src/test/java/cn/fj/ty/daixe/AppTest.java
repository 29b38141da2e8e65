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
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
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
import org.robolectric.util.ReflectionHelpers;

import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.LoginActivity;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.business.receiver.ReceiverList;
import cn.fj.ty.daixe.model.City;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;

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

    /** A user's tap: xUtils drops an @Event click within 300 ms (real time) of the one before, so this waits first. */
    public static void tap(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    /** The texts of each row of a list (headers, footers and loading rows left out); empty while it has none. */
    public static List<List<String>> rows(ListView lv) {
        List<List<String>> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            out.add(texts(a.getView(i, null, lv)));
        return out;
    }

    /** Row i of a list (rows count after its header views). */
    public static View row(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        return lv.getAdapter().getView(p, null, lv);
    }

    public static void clickRow(ListView lv, int i) {
        int p = i + lv.getHeaderViewsCount();
        lv.performItemClick(null, p, lv.getItemIdAtPosition(p));
    }

    /** Taps the row of a list (a picker, a menu, the city list) that shows this text. */
    public static void clickRow(ListView lv, String text) {
        List<List<String>> rows = rows(lv);
        for (int i = 0; i < rows.size(); i++)
            if (rows.get(i).contains(text)) {
                clickRow(lv, i);
                return;
            }
        fail("no row " + text + " in " + rows);
    }

    /** Pulls the list up (next page) or down (reload), as a user does. */
    public static void pull(PullToRefreshBase<ListView> list, boolean up) {
        PullToRefreshBase.OnRefreshListener2<ListView> l = ReflectionHelpers.getField(list, "mOnRefreshListener2");
        if (up) l.onPullUpToRefresh(list);
        else l.onPullDownToRefresh(list);
    }

    /** Taps a button (by id) of the dialog shown last. */
    public static void answer(int button) {
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    public static SharePreferenceUtil prefs() {
        return SharePreferenceUtil.getInstant(RuntimeEnvironment.getApplication());
    }

    /** The city table as HomeActivity stores it. */
    public static void storeCities() throws Exception {
        JSONArray cities = State.list("cities");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject o = cities.getJSONObject(i);
            City c = new City();
            c.setCity_id(o.getString("PostCode"));
            c.setCity_name(o.getString("Name"));
            c.setFirst_char(o.getString("Word"));
            c.setIs_open(o.getBoolean("IsOpen"));
            LoanApplication.getInstance().db.save(c);
        }
    }

    /** The code tables as HomeActivity stores them from Code/GetCodeList. */
    public static void storeCodes() {
        JSONArray codes = State.list("codes");
        for (int i = 0; i < codes.length(); i++)
            LoanApplication.getInstance().db.save(new Gson().fromJson(codes.optJSONObject(i).toString(), DirCode.class));
    }
}
