/*
 * Checks login and password reset through the AccountScreens helpers, with users seeded in State.
 * A successful login must store the user, with the password encrypted, set the application's
 * current user and write the push alias. The tests also cover refusals in the order the screen
 * checks them, a login asked for by another screen that then offers to complete the profile, and
 * the reset flow: getting a code, verifying it, validating the new password, and logging in with
 * it afterwards.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.utils.DESCoder;

/** J6 login, J8 forgotten password. */
public class LoginActivityTest extends AccountScreens {
    @Test
    public void loginStoresTheUserAndSetsThePushAlias() throws Exception {
        // The nickname is set on the server record so the test can check that the stored user
        // takes it from the reply.
        JSONObject user = State.addUser("13900000011", "secret1").put("NickName", "小王");
        LoginActivity a = start(LoginActivity.class);
        type(a, R.id.loginName, "13900000011");
        type(a, R.id.loginPassword, "secret1");
        press(a, R.id.btn_login);
        waitFor("login", a::isFinishing);
        assertEquals("登录成功", toast());
        assertEquals(user.getString("XdyGuid"), stored().xdy_uuid);
        assertEquals("小王", stored().user_nick_name);
        // The password is stored encrypted; DESCoder has to decrypt it back to what was typed.
        assertEquals("secret1", DESCoder.GetInstant().decrypt(stored().user_password));
        assertEquals("13900000011", LoanApplication.getInstance().CurrentUser.user_phone);
        // The push alias is the server's UserID, read from the mipush preferences.
        assertEquals(user.getString("UserID"), RuntimeEnvironment.getApplication()
                .getSharedPreferences("mipush", Context.MODE_PRIVATE).getString("alias", null));
    }

    @Test
    public void aReplyWithoutPushTagsLogsIn() {
        // Drops PushTag from the reply; login() still has to complete without it.
        State.addUser("13900000012", "secret1").remove("PushTag");
        login("13900000012", "secret1");
    }

    @Test
    public void emptyFieldsAndAWrongPasswordAreRefused() {
        LoginActivity a = start(LoginActivity.class);
        // With both fields empty the screen asks for both; once a name is typed, it asks only for
        // the password.
        press(a, R.id.btn_login);
        assertEquals("用户名密码不能为空", toast());
        type(a, R.id.loginName, "13900000011");
        press(a, R.id.btn_login);
        assertEquals("密码不能为空", toast());
        State.addUser("13900000011", "secret1");
        type(a, R.id.loginPassword, "wrong1");
        press(a, R.id.btn_login);
        // The wrong password is refused by the server, so the toast arrives later and has to be
        // waited for.
        waitFor("refusal", () -> "用户名或密码错误".equals(toast()));
        assertFalse(a.isFinishing());
        // A refused login leaves the stored login id at "-1".
        assertEquals("-1", prefs().getLoginId());
    }

    /** A screen that needs a login opens LoginActivity; an incomplete profile is then offered ImprovePersonalActivity. */
    @Test
    public void loginAskedByAScreenOffersToCompleteTheProfile() {
        State.addUser("13900000013", "secret1");
        // PersonalActivity needs a login, so without one it starts LoginActivity.
        PersonalActivity p = start(PersonalActivity.class);
        LoginActivity a = next(p, LoginActivity.class);
        type(a, R.id.loginName, "13900000013");
        type(a, R.id.loginPassword, "secret1");
        press(a, R.id.btn_login);
        waitFor("login", a::isFinishing);
        // The login result comes back canceled and without data, yet the phone still shows, so
        // PersonalActivity must take the user from what the login stored.
        shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(screen(p).contains("13900000013"));
        // The profile is incomplete, so the dialog offers 完善信息, which leads to
        // ImprovePersonalActivity.
        clickDialog("完善信息");
        next(p, ImprovePersonalActivity.class);
    }

    @Test
    public void aForgottenPasswordIsResetWithTheSentCode() {
        State.addUser("13900000030", "old030");
        LoginActivity login = start(LoginActivity.class);
        press(login, R.id.btn_forget_password);
        ForgetPasswordActivity f = next(login, ForgetPasswordActivity.class);
        View getCode = f.findViewById(R.id.btn_getVailCode), submit = f.findViewById(R.id.btn_forget_submit);
        TextView error = f.findViewById(R.id.error_msg);
        // Neither a submit button nor the new password field may show before the code is verified.
        assertFalse("no new password before the code", screen(f).contains("提交")
                || f.findViewById(R.id.forget_val_password).getVisibility() == View.VISIBLE);
        type(f, R.id.forget_phone, "13900000031");
        getCode.performClick();
        // A number with no account gets no code.
        waitFor("refusal", () -> "该手机号未注册".equals(toast()));
        type(f, R.id.forget_phone, "13900000030");
        getCode.performClick();
        waitFor("code", () -> "验证码已发送到手机，请注意查收".equals(toast()));
        // Types the code that State recorded as sent to this number.
        type(f, R.id.forget_val_code, sentCode("4", "13900000030"));
        // Once the right code is typed, the field is expected to show 验证成功.
        assertEquals("验证成功", ((TextView) f.findViewById(R.id.forget_val_code)).getText().toString());
        type(f, R.id.forget_val_password, "new03");
        type(f, R.id.forget_val_password_replay, "new03");
        // new03 has 5 characters, one fewer than the 6 required.
        assertEquals("密码必须大于或者等于6位", error.getText().toString());
        type(f, R.id.forget_val_password, "new030");
        // new030 is long enough but differs from the repeat new03.
        assertEquals("密码不一致", error.getText().toString());
        assertFalse(submit.isEnabled());
        type(f, R.id.forget_val_password_replay, "new030");
        assertTrue(submit.isEnabled());
        type(f, R.id.forget_val_password_replay, "new031");
        // Changing the repeat after a match must disable submit again.
        assertFalse("a mismatch after a match", submit.isEnabled());
        type(f, R.id.forget_val_password_replay, "new030");
        submit.performClick();
        waitFor("changed", f::isFinishing);
        assertEquals("修改成功，请牢记您的新密码", toast());
        // Logging in with the new password shows that the server changed it.
        login("13900000030", "new030");
    }
}
