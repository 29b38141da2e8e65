/*
 * Covers the settings screen: changing the password through its form, logging out of the account
 * and the IM service, the exit confirmation, and Home rebuilding its tabs after a log-out.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.yuntongxun.ecsdk.ECDevice;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;

/** J14: system settings (change password, log out, exit); J11 password. */
public class SystemSettingsActivivityTest extends AccountScreens {
    @Test
    public void thePasswordIsChangedAndTheNextStartLogsInWithIt() throws Exception {
        JSONObject user = login("13900000060", "old060");
        SystemSettingsActivivity s = start(SystemSettingsActivivity.class);
        tap(s.findViewById(R.id.ModifyPwd));
        ModifyPwdActivity m = next(s, ModifyPwdActivity.class);
        type(m, R.id.pwd_edit, "old060");
        type(m, R.id.newPwd_edit, "old060");
        // A new password equal to the old one is refused at once, with no wait, so this check runs
        // before any request.
        press(m, R.id.sure_pwd_btn);
        assertEquals("新密码和旧密码一样", toast());
        // A five-character password is refused here, while the six-character new060 is accepted
        // later.
        type(m, R.id.newPwd_edit, "new06");
        press(m, R.id.sure_pwd_btn);
        assertEquals("密码长度必须大于6位", toast());
        type(m, R.id.pwd_edit, "bad060");
        type(m, R.id.newPwd_edit, "new060");
        press(m, R.id.sure_pwd_btn);
        // A wrong old password is awaited rather than read at once, unlike the two checks before
        // it.
        waitFor("refusal", () -> "原密码错误".equals(toast()));
        type(m, R.id.pwd_edit, "old060");
        press(m, R.id.sure_pwd_btn);
        waitFor("changed", m::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("new060", user.getString("Password"));
        // Clearing CurrentUser makes the splash screen log in from stored data, and that login
        // must now succeed with new060.
        LoanApplication.getInstance().CurrentUser = null; // the app starts anew
        SplashActivity splash = start(SplashActivity.class);
        waitFor("home", () -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals("13900000060", LoanApplication.getInstance().CurrentUser.user_phone);
    }

    /** Log out after the 消息 tab logged in to the IM service (SDKCoreHelper.onLogout crashed then); exit asks first. */
    @Test
    public void logOutLeavesTheAccountAndTheImServiceAndExitAsksFirst() {
        JSONObject user = login("13900000061", "pass61");
        start(ConversionActivity.class);
        // Opening the conversation screen is what logs into the IM service. The wait ends once
        // ECDevice reports the record's XdyGuid as its user ID, so the log-out later has an IM
        // session to close.
        waitFor("IM login", () -> user.optString("XdyGuid").equals(ECDevice.getUserId()));
        SystemSettingsActivivity s = start(SystemSettingsActivivity.class);
        tap(s.findViewById(R.id.Beforehand));
        assertTrue(dialog().contains("是否要退出应用？"));
        clickDialog("取消");
        assertFalse(s.isFinishing());
        tap(s.findViewById(R.id.Logout));
        clickDialog("登出账户");
        waitFor("logged out", s::isFinishing);
        assertEquals("-1", prefs().getLoginId());
        assertNull(LoanApplication.getInstance().CurrentUser);
        assertTrue(UpdateTrigger.getInstant().isRebuildHome);
        assertNull(ECDevice.getUserId());
    }

    /** Back from a log-out, Home builds its tabs anew on 同行, and 我的资料 opens again after the next login. */
    @Test
    public void homeComesBackFromALogOutWithItsTabsBuiltAnew() {
        login("13900000062", "pass62");
        prefs().addKey("IS_FIRST_V1", "0");
        ActivityController<HomeActivity> home = Robolectric.buildActivity(HomeActivity.class).setup();
        home.get().findViewById(R.id.custom_tab4).performClick();
        // Home is paused, not destroyed, so the tab reset seen on resume comes from the log-out
        // and not from a fresh start.
        home.pause();
        SystemSettingsActivivity s = start(SystemSettingsActivivity.class);
        tap(s.findViewById(R.id.Logout));
        clickDialog("登出账户");
        home.resume();
        assertEquals("business_tab", home.get().getTabHost().getCurrentTabTag());
        login("13900000062", "pass62");
        // Logging in again must leave the profile screen open instead of finishing it at once.
        assertFalse(start(InfomationMaintenanceActivity.class).isFinishing());
    }
}
