/*
 * Checks the 我的 tab. Opened while logged out, it launches LoginActivity and shows the login
 * prompt. After a login and a RESULT_OK from that screen, the summary shows the user's nickname,
 * points and company. Each entry is then tapped in turn, and the screen it starts is compared with
 * the expected class, url or title.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.annotation.Config;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.net.Url;
import cn.fj.ty.daixe.server.State;

/** J23: the 我的 tab. */
public class MineActivityTest extends AppTest {
    @Test
    @Config(qualifiers = "xhdpi")
    public void loginFillsTheSummaryAndEachEntryOpensItsScreen() throws Exception {
        // The extra fields set on this user record are what the summary must show after login.
        JSONObject u = State.addUser("13900000101", "pw0101").put("NickName", "小王").put("Integral", 30)
                .put("CompanyName", "福州信贷公司");
        MineActivity mine = start(MineActivity.class);
        // A 16sp row text is 32 px on an xhdpi screen.
        assertEquals(32f, ((TextView) ((ViewGroup) ((ViewGroup) mine.findViewById(R.id.clickCard)).getChildAt(1)).getChildAt(0)).getTextSize(), 0.5f);
        // Opening the tab while logged out starts LoginActivity first.
        Intent toLogin = shadowOf(mine).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        assertTrue(screen(mine).contains("登录 / 注册"));
        login("13900000101", "pw0101");
        // The login is done on the server before RESULT_OK is delivered, so the screen's reload
        // sees a logged-in user.
        shadowOf(mine).receiveResult(toLogin, Activity.RESULT_OK, null);
        assertTrue(screen(mine).toString(), screen(mine).containsAll(Arrays.asList("小王", "30", "福州信贷公司")));

        // ids[i] must open screens[i], so the two arrays need the same length and order.
        int[] ids = {R.id.clickGroup, R.id.clickGroupCard, R.id.clickPay, R.id.clickReport, R.id.clickHelp, R.id.btn_right_button};
        Class<?>[] screens = {MyCustomersActivity.class, MyGroupActivity.class, IntegralRechargeActivity.class,
                PointFromActivity.class, HelpActivity.class, InfomationMaintenanceActivity.class};
        for (int i = 0; i < ids.length; i++) {
            tap(mine.findViewById(ids[i]));
            // getNextStartedActivity consumes the intent, so each pass checks only the tap just
            // made.
            assertEquals(screens[i].getName(), shadowOf(mine).getNextStartedActivity().getComponent().getClassName());
        }
        tap(mine.findViewById(R.id.clickCard));
        Intent card = shadowOf(mine).getNextStartedActivity();
        // The card entry passes the url built by Url.GetCardUrl from this user's guid.
        assertEquals(Url.GetCardUrl(u.getString("XdyGuid")), card.getStringExtra("url"));
        assertEquals("我的名片", card.getStringExtra("title"));
        tap(mine.findViewById(R.id.clickAbout));
        assertEquals("关于示例应用", next(mine, BroswerActivity.class).getIntent().getStringExtra("title"));
    }
}
