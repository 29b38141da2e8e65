package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.DaiEditView;

/** J13 PersonalActivity, J11 nickname, J10 email bind, change and unbind. */
public class PersonalActivityTest extends AccountScreens {
    @Test
    public void theProfileIsShownAndTheNicknameChanged() throws Exception {
        JSONObject user = State.addUser("13900000050", "pass50").put("Name", "王五").put("Sex", "男").put("IdNumber", "350102199001011234");
        login("13900000050", "pass50");
        ActivityController<PersonalActivity> c = Robolectric.buildActivity(PersonalActivity.class).setup();
        PersonalActivity p = c.get();
        assertTrue(screen(p).toString(), screen(p).containsAll(Arrays.asList("王五", "男", "350102199001011234",
                "13900000050", "未绑定")));
        p.findViewById(R.id.mine_nick).performClick();
        ModifyNickNameActivity n = next(p, ModifyNickNameActivity.class);
        type(n, R.id.txt_nick_name, "Null");
        n.findViewById(R.id.btn_nick_submit).performClick();
        assertEquals("不允许输入[null]字符！", toast());
        type(n, R.id.txt_nick_name, "一二三四五六七八九十一");
        n.findViewById(R.id.btn_nick_submit).performClick();
        assertEquals("昵称不能超过10个字", toast());
        type(n, R.id.txt_nick_name, "老王");
        n.findViewById(R.id.btn_nick_submit).performClick();
        waitFor("saved", n::isFinishing);
        assertEquals("昵称已更新", toast());
        assertEquals("老王", user.getString("NickName"));
        c.pause().resume();
        assertTrue(screen(p).contains("老王"));
    }

    @Test
    public void anEmailIsBoundChangedAndUnbound() throws Exception {
        JSONObject user = State.addUser("13900000051", "pass51");
        login("13900000051", "pass51");
        PersonalActivity p = start(PersonalActivity.class);
        p.findViewById(R.id.mine_email).performClick();
        ActivityController<BindEmailActivity> bind = nextRun(p, BindEmailActivity.class);
        ((DaiEditView) bind.get().findViewById(R.id.email)).setText("wang");
        tap(bind.get().findViewById(R.id.submit));
        assertEquals("请输入正确的邮箱！", toast());
        ((DaiEditView) bind.get().findViewById(R.id.email)).setText("wang@example.com");
        tap(bind.get().findViewById(R.id.submit));
        waitFor("mail sent", () -> shadowOf(bind.get()).peekNextStartedActivity() != null);
        VerifyTipActivity tip = next(bind.get(), VerifyTipActivity.class);
        assertTrue(screen(tip).contains("验证邮件已发送至wang@example.com，请登录邮箱点击链接完成验证。"));
        tap(tip.findViewById(R.id.btn_finish));
        bind.pause().resume();
        assertTrue(bind.get().isFinishing());
        assertEquals("wang@example.com", user.getString("Email"));

        login("13900000051", "pass51");
        p = start(PersonalActivity.class);
        assertTrue(screen(p).contains("未验证"));
        p.findViewById(R.id.mine_email).performClick();
        EmailNotVerifyActivity change = next(p, EmailNotVerifyActivity.class);
        DaiEditView email = change.findViewById(R.id.email);
        assertEquals("wang@example.com", email.getText());
        email.setText("wang5@example.com");
        tap(change.findViewById(R.id.sure));
        waitFor("changed", change::isFinishing);
        assertEquals("发送成功！", toast());
        assertEquals("wang5@example.com", user.getString("Email"));

        user.put("Emailverification", 1); // the mail's link was followed
        login("13900000051", "pass51");
        p = start(PersonalActivity.class);
        p.findViewById(R.id.mine_email).performClick();
        UnBindEmailActivity unbind = next(p, UnBindEmailActivity.class);
        assertTrue(screen(unbind).contains("wang5@example.com"));
        tap(unbind.findViewById(R.id.btnUnbind));
        waitFor("unbound", unbind::isFinishing);
        assertEquals("解绑成功！", toast());
        assertEquals("", user.getString("Email"));
    }
}
