/*
 * Tests for the profile screen and the screens it opens: nickname, phone change with an SMS code,
 * and binding, changing and unbinding an email. Each flow is started from PersonalActivity, and
 * the tests check both the toasts and the user record in State. Some tests keep an
 * ActivityController so that pausing and resuming can be driven.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.DaiEditView;

/** J13 PersonalActivity; J11 nickname and phone; J10 email bind, change and unbind. */
public class PersonalActivityTest extends AccountScreens {
    @Test
    public void theProfileIsShownAndTheNicknameChanged() throws Exception {
        // The returned record is the server's own copy, so the saved nickname is read straight
        // from it.
        JSONObject user = State.addUser("13900000050", "pass50").put("Name", "王五").put("Sex", "男");
        login("13900000050", "pass50");
        // The controller is kept so that pausing and resuming can later refresh what the screen
        // shows.
        ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity p = c.get();
        assertTrue(screen(p).containsAll(Arrays.asList("王五", "男", "13900000050", "未绑定")));
        press(p, R.id.mine_nick);
        ModifyNickNameActivity n = next(p, ModifyNickNameActivity.class);
        type(n, R.id.txt_nick_name, "老王");
        press(n, R.id.btn_nick_submit);
        waitFor("saved", n::isFinishing);
        assertEquals("昵称已更新", toast());
        assertEquals("老王", user.getString("NickName"));
        // On resume the screen shows the nickname saved on the other screen.
        c.pause().resume();
        assertTrue(screen(p).contains("老王"));
    }

    /** The new phone gets a code of category 3, which User/UpdatePhone checks. */
    @Test
    public void theNewPhoneIsConfirmedWithItsCode() throws Exception {
        JSONObject user = login("13900000100", "pass100");
        PersonalActivity p = start(PersonalActivity.class);
        press(p, R.id.mine_phone);
        ModifyPhoneActivity m = next(p, ModifyPhoneActivity.class);
        type(m, R.id.txt_phone, "13900000102");
        press(m, R.id.send_verify);
        waitFor("code sent", () -> "验证码已发送到手机，请注意查收".equals(toast()));
        // Sending a code alone must not set the personal-update flag.
        assertFalse("nothing changed yet", UpdateTrigger.getInstant().isUpdatePersonal);
        // Phone-change codes are sent with category 3.
        String code = sentCode("3", "13900000102");
        // Picks a code that always differs from the real one: 111111 if the real code is 000000,
        // otherwise 000000.
        type(m, R.id.verifyCode, code.equals("000000") ? "111111" : "000000");
        press(m, R.id.btn_phone_submit);
        waitFor("wrong code", () -> "验证码错误".equals(toast()));
        type(m, R.id.verifyCode, code);
        press(m, R.id.btn_phone_submit);
        waitFor("changed", m::isFinishing);
        assertEquals("13900000102", user.getString("Phone"));
        // The new phone must be saved on the device as well as on the server.
        assertEquals("13900000102", stored().user_phone);
        assertTrue(UpdateTrigger.getInstant().isUpdateUserServer && UpdateTrigger.getInstant().isUpdatePersonal);
    }

    /** Opened without a login, the phone and password screens ask for one and close when none is given. */
    @Test
    public void phoneAndPasswordScreensCloseWithoutALogin() {
        // Each screen first asks for a login; a cancelled login must close it.
        for (Class<? extends Activity> type : Arrays.asList(ModifyPhoneActivity.class, ModifyPwdActivity.class)) {
            Activity a = start(type);
            // Delivers RESULT_CANCELED for the login request that the screen started for a result.
            shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
            assertTrue(type.getSimpleName(), a.isFinishing());
        }
    }

    @Test
    public void anEmailIsBoundChangedAndUnbound() throws Exception {
        JSONObject user = login("13900000051", "pass51");
        PersonalActivity p = start(PersonalActivity.class);
        press(p, R.id.mine_email);
        // The email screen is built from the started intent through a controller, so it can be
        // paused and resumed later.
        ActivityController<BindEmailActivity> bind = Robolectric.buildActivity(BindEmailActivity.class,
                shadowOf(p).getNextStartedActivity()).setup();
        DaiEditView email = bind.get().findViewById(R.id.email);
        email.setText("wang");
        tap(bind.get().findViewById(R.id.submit));
        // "wang" has no domain, so it is refused at once without waiting for a reply.
        assertEquals("请输入正确的邮箱！", toast());
        email.setText("wang@example.com");
        tap(bind.get().findViewById(R.id.submit));
        // Waits for the server reply, which starts the tip screen.
        waitFor("mail sent", () -> shadowOf(bind.get()).peekNextStartedActivity() != null);
        VerifyTipActivity tip = next(bind.get(), VerifyTipActivity.class);
        assertTrue(screen(tip).contains("验证邮件已发送至wang@example.com，请登录邮箱点击链接完成验证。"));
        tap(tip.findViewById(R.id.btn_finish));
        // After the tip screen is finished, resuming the email screen closes it.
        bind.pause().resume();
        assertTrue(bind.get().isFinishing());
        assertEquals("wang@example.com", user.getString("Email"));

        login("13900000051", "pass51");
        p = start(PersonalActivity.class);
        // The freshly started profile shows the bound email as 未验证, and its row now opens
        // EmailNotVerifyActivity.
        assertTrue(screen(p).contains("未验证"));
        press(p, R.id.mine_email);
        EmailNotVerifyActivity change = next(p, EmailNotVerifyActivity.class);
        email = change.findViewById(R.id.email);
        assertEquals("wang@example.com", email.getText());
        email.setText("wang5@example.com");
        tap(change.findViewById(R.id.sure));
        waitFor("changed", change::isFinishing);
        assertEquals("发送成功！", toast());
        // Changing an unverified email rewrites the stored address.
        assertEquals("wang5@example.com", user.getString("Email"));

        user.put("Emailverification", 1); // the mail's link was followed
        login("13900000051", "pass51");
        p = start(PersonalActivity.class);
        press(p, R.id.mine_email);
        UnBindEmailActivity unbind = next(p, UnBindEmailActivity.class);
        assertTrue(screen(unbind).contains("wang5@example.com"));
        tap(unbind.findViewById(R.id.btnUnbind));
        waitFor("unbound", unbind::isFinishing);
        assertEquals("解绑成功！", toast());
        // Unbinding leaves an empty string in Email rather than removing the field.
        assertEquals("", user.getString("Email"));
    }
}
