/*
 * Checks the help centre: its beginner guide page, the feedback screen that posts to the server's
 * feedback table, and the version row fed by the update agent's listener. submit() types text and
 * taps submit, then returns the same screen, so the caller can wait for it to finish or submit
 * again. Another test points the updater at a local port where the download fails and waits for
 * its progress dialog to close.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.utils.UpdateProgram;

/** J26: the help centre, feedback (User/AddFeedback) and the version row. */
public class HelpActivityTest extends AppTest {
    private static QuestionRequestActivity submit(QuestionRequestActivity q, String text) throws Exception {
        ((TextView) q.findViewById(R.id.question_content)).setText(text);
        tap(q.findViewById(R.id.question_submit));
        return q;
    }

    @Test
    public void pagesFeedbackAndTheVersionRow() throws Exception {
        JSONObject u = login("13900000401", "pw0401");
        HelpActivity help = start(HelpActivity.class);
        // The listener is read from UmengUpdateAgent's static field after the help screen starts,
        // so calling it later delivers an update answer to this screen.
        UmengUpdateListener check = ReflectionHelpers.getStaticField(UmengUpdateAgent.class, "listener");
        waitFor("update check", () -> screen(help).contains("3.0.0"));
        help.findViewById(R.id.button_novice).performClick();
        Intent page = shadowOf(help).getNextStartedActivity();
        assertEquals("http://mobile.example/v2/Page?id=1931", page.getStringExtra("url"));
        assertEquals("新手入门", page.getStringExtra("title"));

        help.findViewById(R.id.button_choice).performClick();
        QuestionRequestActivity q = submit(next(help, QuestionRequestActivity.class), "客户列表加载慢");
        waitFor("sent", q::isFinishing);
        assertEquals("提交成功，感谢您的反馈", toast());
        JSONObject sent = State.table("feedback").values().iterator().next();
        assertEquals(u.getString("XdyGuid"), sent.getString("XdyGuid"));
        assertEquals("客户列表加载慢", sent.getString("Content"));

        help.findViewById(R.id.button_version).performClick();
        // With no update, a toast says there is none and the row keeps the installed version
        // 3.0.0.
        waitFor("no update", () -> "暂时还没有最新版本哦".equals(toast()));
        assertTrue(screen(help).contains("3.0.0"));

        // A found update shows its version with the red point.
        UpdateResponse update = new UpdateResponse();
        update.version = "3.1.0";
        // Status 0 with version 3.1.0 changes the row's text and puts a drawable in its third
        // child, the red point.
        check.onUpdateReturned(0, update);
        assertTrue(screen(help).contains("有新版本：3.1.0"));
        assertNotNull(((ImageView) ((ViewGroup) help.findViewById(R.id.button_version)).getChildAt(2)).getDrawable());
    }

    @Test
    public void aFailedUpdateDownloadClosesItsProgressDialog() {
        // The URL points at port 1 on the local host, where the download is expected to fail. The
        // progress dialog is shown first and must close after the failure.
        new UpdateProgram().UpdateFromUrl(start(HelpActivity.class), "http://127.0.0.1:1/xdy_v2.apk");
        Dialog progress = ShadowDialog.getLatestDialog();
        assertTrue(progress.isShowing());
        waitFor("progress closed", () -> !progress.isShowing());
    }

    @Test
    public void feedbackNeedsTextAndIsTakenWhenLoggedOut() throws Exception {
        // Whitespace-only text is refused with a toast, and the same instance stays open for the
        // second submit.
        QuestionRequestActivity q = submit(start(QuestionRequestActivity.class), "  ");
        assertEquals("请填写您遇到的问题或建议", toast());
        submit(q, "希望增加夜间模式");
        waitFor("sent", q::isFinishing);
        assertEquals(1, State.table("feedback").size());
        // Without a login the feedback is still stored, with XdyGuid -1.
        assertEquals("-1", State.table("feedback").values().iterator().next().optString("XdyGuid"));
    }
}
