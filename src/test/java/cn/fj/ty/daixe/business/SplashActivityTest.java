/*
 * Starts the launcher screen under several conditions. A stored user is logged in again and Home
 * opens, while no network, a failing version call or the back key each end in a dialog.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.view.KeyEvent;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.server.ApiServer;

/** J1: the launcher screen. */
public class SplashActivityTest extends AppTest {
    /**
     * Waits until any activity has been started. It then checks that login copied the record's
     * Name into real_name and stored the user ID as the alias in the mipush preferences, before
     * Home is taken.
     */
    @Test
    public void storedUserIsLoggedInAgainAndHomeOpensOnTheColleagueTab() throws Exception {
        JSONObject user = login("13900000001", "pass01");
        user.put("Name", "张三");
        SplashActivity splash = start(SplashActivity.class);
        waitFor("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("张三", LoanApplication.getInstance().CurrentUser.real_name);
        assertEquals(user.getString("UserID"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("alias", null));
        HomeActivity home = next(splash, HomeActivity.class);
        assertEquals("business_tab", home.getTabHost().getCurrentTabTag());
        assertTrue(screen(home).toString(), screen(home).contains("同行"));
    }

    @Test
    public void noNetworkOffersSettingsOrExit() {
        // A null active network stands for no connectivity; it is set before start so that the
        // check at launch sees it.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        start(SplashActivity.class);
        assertTrue(dialog().toString(), dialog().containsAll(java.util.Arrays.asList("网络错误", "去设置", "退出")));
    }

    @Test
    public void failedVersionCallSaysServiceUnavailable() {
        ApiServer.breakRoute("Version/GetVersionList", 500);
        start(SplashActivity.class);
        waitFor("error dialog", () -> dialog().contains("服务暂不可用!"));
    }

    @Test
    public void backAsksBeforeExit() {
        SplashActivity splash = start(SplashActivity.class);
        // Only the key-down event is sent, so the exit prompt must come from that event alone.
        splash.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().toString(), dialog().contains("您是否要退出信贷园？"));
    }
}
