package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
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
    /** From LoginActivity's 注册: asks for a code, types it, registers and returns to login. */
    private static RegisterActivity register() {
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.btn_right_button).performClick();
        return next(login, RegisterActivity.class);
    }

    private static void askCode(RegisterActivity r, String phone) {
        type(r, R.id.register_phone, phone);
        r.findViewById(R.id.btn_getVailCode).performClick();
        waitFor("code", () -> "验证码已发送到手机，请注意查收".equals(toast()));
    }

    @Test
    public void aNewPhoneRegistersWithTheSentCode() throws Exception {
        State.addUser("13900000020", "pass20");
        RegisterActivity r = register();
        ((CheckBox) r.findViewById(R.id.radioButton)).setChecked(true);
        askCode(r, "13900000021");
        type(r, R.id.register_val_code, sentCode("1", "13900000021"));
        assertEquals("验证已通过", toast());
        assertFalse(r.findViewById(R.id.register_phone).isEnabled());
        type(r, R.id.register_password, "pass21");
        type(r, R.id.register_recommend_user, "13900000020");
        r.findViewById(R.id.btn_register_next).performClick();
        waitFor("registered", () -> "注册成功".equals(toast()));
        Intent back = shadowOf(r).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        JSONObject u = State.userByPhone("13900000021");
        assertEquals("pass21", u.getString("Password"));
        assertEquals("13900000020", u.getString("RecommendUser"));
    }

    @Test
    public void agreementPhoneCodeAndPasswordAreChecked() throws Exception {
        State.addUser("13900000022", "pass22");
        RegisterActivity r = register();
        r.findViewById(R.id.btn_getVailCode).performClick();
        assertEquals("请先同意协议", toast());
        r.findViewById(R.id.register_licence).performClick();
        Intent link = shadowOf(r).getNextStartedActivity();
        assertEquals(BroswerActivity.class.getName(), link.getComponent().getClassName());
        assertEquals(r.getString(R.string.register_link), link.getStringExtra("url"));
        ((CheckBox) r.findViewById(R.id.radioButton)).setChecked(true);
        type(r, R.id.register_phone, "1390000");
        r.findViewById(R.id.btn_getVailCode).performClick();
        assertEquals("请输入正确的手机号码", toast());
        // a registered phone gets no code, and the button can be used again
        type(r, R.id.register_phone, "13900000022");
        r.findViewById(R.id.btn_getVailCode).performClick();
        waitFor("refusal", () -> "该手机号已注册".equals(toast()));
        assertEquals("重新获取验证码", ((TextView) r.findViewById(R.id.btn_getVailCode)).getText().toString());
        askCode(r, "13900000023");
        String code = sentCode("1", "13900000023");
        type(r, R.id.register_val_code, code.equals("000000") ? "111111" : "000000");
        type(r, R.id.register_password, "12345");
        r.findViewById(R.id.btn_register_next).performClick();
        assertEquals("密码应该是6~22位字符组合!", toast());
        type(r, R.id.register_password, "123456");
        r.findViewById(R.id.btn_register_next).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(toast()));
        assertNull(State.userByPhone("13900000023"));
    }

    @Test
    public void registerPasswordActivityRegistersWithThePhoneAndCodeItIsGiven() throws Exception {
        RegisterActivity r = register();
        ((CheckBox) r.findViewById(R.id.radioButton)).setChecked(true);
        askCode(r, "13900000024");
        Intent i = new Intent(r, RegisterPasswordActivity.class).putExtra("phone", "13900000024")
                .putExtra("verify", sentCode("1", "13900000024"));
        RegisterPasswordActivity p = start(RegisterPasswordActivity.class, i);
        type(p, R.id.register_password, "pass24");
        type(p, R.id.register_replay_password, "pass25");
        p.findViewById(R.id.btn_register_submit).performClick();
        assertEquals("密码不一致", toast());
        type(p, R.id.register_replay_password, "pass24");
        p.findViewById(R.id.btn_register_submit).performClick();
        waitFor("registered", () -> "注册成功".equals(toast()));
        assertEquals("pass24", State.userByPhone("13900000024").getString("Password"));
        assertTrue(start(RegisterPasswordActivity.class).isFinishing());
        assertEquals("参数错误！", toast());
    }
}
