package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.utils.DESCoder;

/** J6: login. */
public class LoginActivityTest extends AccountScreens {
    @Test
    public void loginStoresTheUserAndSetsThePushAlias() throws Exception {
        JSONObject user = State.addUser("13900000011", "secret1");
        user.put("NickName", "小王");
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.loginName, "13900000011");
        type(a, R.id.loginPassword, "secret1");
        a.findViewById(R.id.btn_login).performClick();
        waitFor("login", a::isFinishing);
        assertEquals("登录成功", toast());
        sso_user u = stored();
        assertEquals(user.getString("XdyGuid"), u.xdy_uuid);
        assertEquals("小王", u.user_nick_name);
        assertEquals("secret1", DESCoder.GetInstant().decrypt(u.user_password));
        assertEquals("13900000011", LoanApplication.getInstance().CurrentUser.user_phone);
        assertEquals(user.getString("UserID"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        State.addUser("13900000012", "secret1");
        LoginActivity a = start(LoginActivity.class);
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("用户名密码不能为空", toast());
        type(a, R.id.loginName, "13900000012");
        a.findViewById(R.id.btn_login).performClick();
        assertEquals("密码不能为空", toast());
        type(a, R.id.loginPassword, "wrong1");
        a.findViewById(R.id.btn_login).performClick();
        waitFor("refusal", () -> "用户名或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        assertEquals("-1", prefs().getLoginId());
    }

    /** A screen that needs a login opens LoginActivity; an incomplete profile is then offered ImprovePersonalActivity. */
    @Test
    public void loginAskedByAScreenOffersToCompleteTheProfile() {
        State.addUser("13900000013", "secret1");
        PersonalActivity p = start(PersonalActivity.class);
        LoginActivity a = next(p, LoginActivity.class);
        type(a, R.id.loginName, "13900000013");
        type(a, R.id.loginPassword, "secret1");
        a.findViewById(R.id.btn_login).performClick();
        waitFor("login", a::isFinishing);
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen(p).toString(), screen(p).contains("13900000013"));
        clickDialog("完善信息");
        next(p, ImprovePersonalActivity.class);
    }
}
