package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.server.State;

/** J11: change the phone (a code of category 3 to the new phone, User/UpdatePhone). */
public class ModifyPhoneActivityTest extends AccountScreens {
    @Test
    public void theNewPhoneIsConfirmedWithItsCode() throws Exception {
        State.addUser("13900000101", "pass101");
        JSONObject user = login("13900000100", "pass100");
        PersonalActivity p = start(PersonalActivity.class);
        p.findViewById(R.id.mine_phone).performClick();
        ModifyPhoneActivity m = next(p, ModifyPhoneActivity.class);
        type(m, R.id.txt_phone, "139");
        m.findViewById(R.id.send_verify).performClick();
        assertEquals("请输入正确的手机号码", toast());
        type(m, R.id.txt_phone, "13900000101");
        m.findViewById(R.id.send_verify).performClick();
        waitFor("taken", () -> "该手机号已注册".equals(toast()));
        type(m, R.id.txt_phone, "13900000102");
        m.findViewById(R.id.send_verify).performClick();
        waitFor("code sent", () -> State.table("verifyCodes").containsKey("3/13900000102"));
        String code = sentCode("3", "13900000102");
        type(m, R.id.verifyCode, code.equals("000000") ? "111111" : "000000");
        m.findViewById(R.id.btn_phone_submit).performClick();
        waitFor("wrong code", () -> "验证码错误".equals(toast()));
        type(m, R.id.verifyCode, code);
        m.findViewById(R.id.btn_phone_submit).performClick();
        waitFor("changed", m::isFinishing);
        assertEquals("13900000102", user.getString("Phone"));
        assertEquals("13900000102", stored().user_phone);
        assertTrue(UpdateTrigger.getInstant().isUpdateUserServer);
    }
}
