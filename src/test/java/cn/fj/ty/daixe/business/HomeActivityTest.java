/*
 * Drives HomeActivity under Robolectric through three areas: the first-run guide, the start-up
 * upkeep and the tab switching. The upkeep reloads the city and code tables, stores the location
 * fix and shows queued ReceiverList tasks as dialogs. Each test seeds state first: the stored
 * login, the IS_FIRST_V1 preference, local version rows, the server's version numbers in State,
 * the location system properties and the task queue. It then starts Home either directly or
 * through launch(), which goes by way of SplashActivity. Work that finishes later is awaited with
 * waitFor before anything is asserted, since Home runs its upkeep in the background.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.business.receiver.ReceiverList;
import cn.fj.ty.daixe.business.receiver.ReceiverTask;
import cn.fj.ty.daixe.model.City;
import cn.fj.ty.daixe.model.version;
import cn.fj.ty.daixe.server.State;

import com.litesuits.orm.db.DataBase;

/** J2 first run, J3 home upkeep and J5 tabs of HomeActivity. */
public class HomeActivityTest extends AppTest {
    /**
     * System property keys for the next location fix. located() fills them by index from a
     * parallel array, so their order must match its values, and clearFix removes exactly these
     * keys.
     */
    private static final String[] FIX = {"amap.latitude", "amap.longitude", "amap.city", "amap.province", "amap.cityCode"};

    /**
     * System properties are JVM-wide, so without this a fix set by one test would still be read by
     * the next test.
     */
    @After
    public void clearFix() {
        for (String k : FIX)
            System.clearProperty(k);
    }

    /** The AMap stand-in's next fix. */
    static void located(String lat, String lng, String city, String cityCode) {
        // The province slot is fixed, so v lines up with FIX as latitude, longitude, city,
        // province, cityCode.
        String[] v = {lat, lng, city, "福建省", cityCode};
        for (int i = 0; i < FIX.length; i++)
            System.setProperty(FIX[i], v[i]);
    }

    static DataBase db() {
        // This is the application's shared ORM database, whose city, code and version rows
        // HomeActivity compares with the server and reloads.
        return LoanApplication.getInstance().db;
    }

    /**
     * Saves a local version row under a table id ("city" or "code"). Home reloads a table whose
     * stored version differs from the server's, and the codes test shows that a missing row also
     * triggers a load.
     */
    static void storeVersion(String id, int v) {
        version row = new version();
        row.setId(id);
        row.setVersion(v);
        db().save(row);
    }

    /**
     * Entry 0 of the server's "versions" list is the city table and entry 1 the code table, as the
     * upkeep test reads them back under ids "city" and "code".
     */
    static void serverVersions(int city, int code) throws Exception {
        State.list("versions").getJSONObject(0).put("Version", city);
        State.list("versions").getJSONObject(1).put("Version", code);
    }

    /** Splash with the stored user, as the launcher starts it, up to the home screen. */
    static HomeActivity launch() {
        // Splash decides where to go from the stored login, so the test waits until it has started
        // something and then builds that intent as HomeActivity.
        SplashActivity splash = start(SplashActivity.class);
        waitFor("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return next(splash, HomeActivity.class);
    }

    /** The showing dialog with this text, else null. */
    static Dialog showing(String text) {
        // Every dialog shown so far is scanned, not only the latest, because Home can show several
        // at once, such as the link dialog and the profile offer. The first dialog still showing
        // whose view tree contains the text is returned.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    @Test
    public void firstRunOpensTheGuideOnceAndItsLastPageClosesIt() {
        // IS_FIRST_V1 is not set here, so this Home run counts as the first.
        login("13900000021", "pass21");
        HomeActivity home = start(HomeActivity.class);
        ShadowActivity.IntentForResult guideStart = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(GuideActivity.class.getName(), guideStart.intent.getComponent().getClassName());
        // Home starts the guide for a result with request code 10, and it holds back the profile
        // offer on this run.
        assertEquals(10, guideStart.requestCode);
        assertNull("no profile offer on the first run", showing("完善信息"));

        GuideActivity guide = (GuideActivity) start(guideStart.intent);
        ViewPager pager = guide.findViewById(R.id.guide_pager);
        View startButton = guide.findViewById(R.id.guide_start);
        assertEquals(3, pager.getAdapter().getCount());
        // The start button stays hidden on pages 0 and 1 and appears only on the last of the three
        // pages.
        assertEquals(View.GONE, startButton.getVisibility());
        pager.setCurrentItem(1);
        assertEquals(View.GONE, startButton.getVisibility());
        pager.setCurrentItem(2);
        assertTrue(screen(guide).toString(), screen(guide).contains("立即体验"));
        startButton.performClick();
        assertTrue(guide.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(guide).getResultCode());

        // A second Home must start nothing, which shows the first-run flag was stored. The profile
        // offer appears instead.
        shadowOf(home).clearNextStartedActivities();
        HomeActivity again = start(HomeActivity.class);
        assertNull(shadowOf(again).getNextStartedActivity());
        assertNotNull(showing("完善信息"));
    }

    @Test
    public void upkeepStoresTheCityRefreshesNewerTablesAndOffersWhatIsPending() throws Exception {
        JSONObject user = login("13900000022", "pass22");
        // "0" marks the first run as done, so no guide is started.
        prefs().addKey("IS_FIRST_V1", "0");
        storeVersion("city", 1);
        storeVersion("code", 1);
        City stale = new City();
        stale.setCity_id("9999");
        db().save(stale);
        // The stored versions are 1 and 1 and the server's are 2 and 3, so both tables reload. The
        // stale city 9999 is not on the server, and its absence afterwards shows the table is
        // replaced rather than merged.
        serverVersions(2, 3);
        located("26.08", "119.30", "福州市", "0591");
        ReceiverTask task = new ReceiverTask();
        task.Category = "MES_URL_LINK";
        task.Value = "http://mobile.loanapp.example/v5/News/1";
        task.Title = "新活动";
        task.Content = "积分翻倍";
        ReceiverList.TaskList.add(task);

        HomeActivity home = launch();
        // The run is done when both tables match the server lists' lengths and the server user
        // record holds the cityCode from the fix.
        waitFor("tables and region", () -> db().queryAll(City.class).size() == State.list("cities").length()
                && db().queryAll(DirCode.class).size() == State.list("codes").length()
                && "0591".equals(user.optString("cityCode")));
        assertNull(db().queryById("9999", City.class));
        assertEquals(2, db().queryById("city", version.class).getVersion());
        assertEquals(3, db().queryById("code", version.class).getVersion());
        assertEquals("0591", prefs().getCityID());
        assertEquals("福州市", db().queryById("LocationCity", locationCity.class).getCityName());
        assertEquals(26.08, user.getDouble("Latitude"), 1e-9);

        // The link task is shown with its title and content, and it leaves the queue once it is
        // displayed.
        Dialog link = showing("马上查看");
        assertTrue(texts(link.getWindow().getDecorView()).containsAll(Arrays.asList("新活动", "积分翻倍")));
        assertTrue(ReceiverList.TaskList.isEmpty());
        // Confirming opens an ACTION_VIEW intent whose data is the task's Value.
        link.findViewById(R.id.confirm_ok).performClick();
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(task.Value, view.getDataString());

        // The profile offer is still showing behind the link dialog, and confirming it opens
        // ImprovePersonalActivity.
        showing("完善信息").findViewById(R.id.confirm_ok).performClick();
        assertEquals(ImprovePersonalActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void onlyTheTableWhoseVersionChangedIsReloaded() throws Exception {
        // The city version matches the server (1 = 1), so the single local city row must survive.
        // Code has no stored row, so it loads.
        prefs().addKey("IS_FIRST_V1", "0");
        storeVersion("city", 1);
        City kept = new City();
        kept.setCity_id("9999");
        db().save(kept);
        serverVersions(1, 1);
        launch();
        waitFor("codes", () -> db().queryAll(DirCode.class).size() == State.list("codes").length());
        assertEquals(1, db().queryAll(City.class).size());
        assertFalse(UpdateTrigger.getInstant().isUpdateArea);
    }

    /** Issue 6: a logged-out user's fix is stored but not sent, and Home and the 同行 tab keep running. */
    @Test
    public void loggedOutUsersFixIsStoredAndHomeAndColleaguesKeepRunning() {
        // No login is stored, yet the fix still reaches the city ID preference, and the profile
        // offer is not shown.
        prefs().addKey("IS_FIRST_V1", "0");
        located("24.48", "118.09", "厦门市", "0592");
        HomeActivity home = start(HomeActivity.class);
        Activity colleagues = tab(home);
        waitFor("located city", () -> "0592".equals(prefs().getCityID()));
        assertFalse(home.isFinishing() || colleagues.isFinishing());
        assertNull(showing("完善信息"));
    }

    /** A destroyed Home (a rotation) stops polling: a task left for its successor stays queued. */
    @Test
    public void aDestroyedHomeTakesNoMoreTasks() {
        prefs().addKey("IS_FIRST_V1", "0");
        // setup() runs the full start; the teardown below then runs the destroy callbacks before
        // any task is queued.
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.pause().stop().destroy();
        ReceiverTask task = new ReceiverTask();
        task.Category = "MES_UCENTER_AUTH";
        ReceiverList.TaskList.add(task);
        // Advancing the main looper by six seconds runs any callbacks scheduled in that span. The
        // queued task left untouched shows that nothing from the destroyed Home consumed it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(1, ReceiverList.TaskList.size());
    }

    @Test
    public void tabsSwitchAndMessagesAskForALoginFirst() {
        prefs().addKey("IS_FIRST_V1", "0");
        HomeActivity home = start(HomeActivity.class);
        home.findViewById(R.id.custom_tab3).performClick();
        // The third tab's tag is "services_tab" and it hosts FoundActivity. The fourth tab also
        // colours its label with the pressed footer colour.
        assertEquals("services_tab", home.getTabHost().getCurrentTabTag());
        assertEquals(FoundActivity.class, tab(home).getClass());
        home.findViewById(R.id.custom_tab4).performClick();
        assertEquals(MineActivity.class, tab(home).getClass());
        assertEquals(home.getResources().getColor(R.color.foot_press_color),
                ((TextView) home.findViewById(R.id.custom_tab4_txt)).getCurrentTextColor());
        home.findViewById(R.id.custom_tab2).performClick();
        assertEquals(ColleagueActivity.class, tab(home).getClass());

        shadowOf(home).clearNextStartedActivities();
        // The first tab needs a login, so it starts LoginActivity for a result instead of
        // switching.
        home.findViewById(R.id.custom_tab1).performClick();
        Intent toLogin = shadowOf(home).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        shadowOf(home).receiveResult(toLogin, Activity.RESULT_CANCELED, null);
        // A cancelled login leaves the previously chosen second tab ("business_tab") selected.
        assertEquals("business_tab", home.getTabHost().getCurrentTabTag());
        home.findViewById(R.id.custom_tab1).performClick();
        toLogin = shadowOf(home).getNextStartedActivityForResult().intent;
        login("13900000023", "pass23");
        // After a login and RESULT_OK the first tab ("index_tab") is selected and shows
        // ConversionActivity.
        shadowOf(home).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertEquals("index_tab", home.getTabHost().getCurrentTabTag());
        assertEquals(ConversionActivity.class, tab(home).getClass());
    }
}
