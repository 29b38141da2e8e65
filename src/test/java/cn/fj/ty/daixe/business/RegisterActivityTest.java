/*
 * Tests for registration through RegisterActivity and RegisterPasswordActivity, opened from
 * LoginActivity's 注册 button. The tests ask for an SMS code, read the code the fake server sent
 * with category 1, and check the agreement, the phone, the code and the password rules. They also
 * check that a wrong code or a refused step creates no user.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.CheckBox;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;

/** J7: register, with RegisterActivity and RegisterPasswordActivity. */
public class RegisterActivityTest extends AccountScreens {
    /** From LoginActivity's 注册. */
    private static RegisterActivity open() {
        LoginActivity login = start(LoginActivity.class);
        press(login, R.id.btn_right_button);
        return next(login, RegisterActivity.class);
    }

    private static void askCode(RegisterActivity r, String phone) {
        type(r, R.id.register_phone, phone);
        press(r, R.id.btn_getVailCode);
        // Waits for the toast confirming that the server sent the code.
        waitFor("code", () -> "验证码已发送到手机，请注意查收".equals(toast()));
    }

    @Test
    public void aNewPhoneRegistersWithTheSentCode() throws Exception {
        RegisterActivity r = open();
        ((CheckBox) r.findViewById(R.id.radioButton)).setChecked(true);
        askCode(r, "13900000021");
        // Typing the right code checks it at once: it shows 验证已通过 and locks the phone field.
        type(r, R.id.register_val_code, sentCode("1", "13900000021"));
        assertEquals("验证已通过", toast());
        assertFalse(r.findViewById(R.id.register_phone).isEnabled());
        type(r, R.id.register_password, "pass21");
        // The recommender's phone is saved on the new user as RecommendUser.
        type(r, R.id.register_recommend_user, "13900000020");
        press(r, R.id.btn_register_next);
        waitFor("registered", () -> "注册成功".equals(toast()));
        // A finished registration goes back to LoginActivity.
        assertEquals(LoginActivity.class.getName(), shadowOf(r).getNextStartedActivity().getComponent().getClassName());
        JSONObject u = State.userByPhone("13900000021");
        assertEquals("pass21", u.getString("Password"));
        assertEquals("13900000020", u.getString("RecommendUser"));
    }

    @Test
    public void agreementPhoneCodeAndPasswordAreChecked() throws Exception {
        State.addUser("13900000022", "pass22");
        RegisterActivity r = open();
        press(r, R.id.btn_getVailCode);
        // Without the agreement, asking for a code only shows this toast.
        assertEquals("请先同意协议", toast());
        press(r, R.id.register_licence);
        Intent link = shadowOf(r).getNextStartedActivity();
        assertEquals(BroswerActivity.class.getName(), link.getComponent().getClassName());
        // The agreement link opens the browser screen with the register_link url.
        assertEquals(r.getString(R.string.register_link), link.getStringExtra("url"));
        ((CheckBox) r.findViewById(R.id.radioButton)).setChecked(true);
        type(r, R.id.register_phone, "13900000022");
        press(r, R.id.btn_getVailCode);
        waitFor("refusal", () -> "该手机号已注册".equals(toast()));
        // An already registered phone is refused, and the button offers to ask for a code again.
        assertEquals("重新获取验证码", ((TextView) r.findViewById(R.id.btn_getVailCode)).getText().toString());
        askCode(r, "13900000023");
        String code = sentCode("1", "13900000023");
        // Uses the same always-different wrong code as the phone test.
        type(r, R.id.register_val_code, code.equals("000000") ? "111111" : "000000");
        // Five characters is below the 6-22 range and is refused locally, with no wait needed.
        type(r, R.id.register_password, "12345");
        press(r, R.id.btn_register_next);
        assertEquals("密码应该是6~22位字符组合!", toast());
        type(r, R.id.register_password, "123456");
        press(r, R.id.btn_register_next);
        waitFor("wrong code", () -> "验证码错误".equals(toast()));
        // The wrong code creates no user.
        assertNull(State.userByPhone("13900000023"));

        // RegisterPasswordActivity registers with the phone and code it is given
        assertTrue(start(RegisterPasswordActivity.class).isFinishing());
        assertEquals("参数错误！", toast());
        RegisterPasswordActivity p = start(RegisterPasswordActivity.class, new Intent(r, RegisterPasswordActivity.class)
                .putExtra("phone", "13900000023").putExtra("verify", code));
        type(p, R.id.register_password, "pass23");
        // A mismatched repeat password is refused before anything is sent.
        type(p, R.id.register_replay_password, "pass24");
        press(p, R.id.btn_register_submit);
        assertEquals("密码不一致", toast());
        type(p, R.id.register_replay_password, "pass23");
        press(p, R.id.btn_register_submit);
        waitFor("registered", () -> "注册成功".equals(toast()));
        assertEquals("pass23", State.userByPhone("13900000023").getString("Password"));
    }
}
