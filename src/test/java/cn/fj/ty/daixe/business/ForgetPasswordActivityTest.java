package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;

/** J8: forgotten password. */
public class ForgetPasswordActivityTest extends AccountScreens {
    private static ForgetPasswordActivity open() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_forget_password).performClick();
        return next(login, ForgetPasswordActivity.class);
    }

    @Test
    public void theSentCodeLetsANewPasswordBeSet() {
        State.addUser("13900000030", "old030");
        ForgetPasswordActivity f = open();
        type(f, R.id.forget_phone, "13900000030");
        f.findViewById(R.id.btn_getVailCode).performClick();
        waitFor("code", () -> "验证码已发送到手机，请注意查收".equals(toast()));
        type(f, R.id.forget_val_code, sentCode("4", "13900000030"));
        assertEquals("验证成功", ((TextView) f.findViewById(R.id.forget_val_code)).getText().toString());
        View submit = f.findViewById(R.id.btn_forget_submit);
        type(f, R.id.forget_val_password, "new030");
        type(f, R.id.forget_val_password_replay, "new031");
        assertEquals("密码不一致", ((TextView) f.findViewById(R.id.error_msg)).getText().toString());
        assertFalse(submit.isEnabled());
        type(f, R.id.forget_val_password_replay, "new030");
        assertTrue(submit.isEnabled());
        submit.performClick();
        waitFor("changed", f::isFinishing);
        assertEquals("修改成功，请牢记您的新密码", toast());
        login("13900000030", "new030");
    }

    @Test
    public void anUnknownPhoneGetsNoCodeAndShortPasswordsAreRefused() {
        ForgetPasswordActivity f = open();
        type(f, R.id.forget_phone, "13900000031");
        f.findViewById(R.id.btn_getVailCode).performClick();
        waitFor("refusal", () -> "该手机号未注册".equals(toast()));
        type(f, R.id.forget_val_password, "abc");
        type(f, R.id.forget_val_password_replay, "abc");
        assertEquals("密码必须大于或者等于6位", ((TextView) f.findViewById(R.id.error_msg)).getText().toString());
    }
}
