/*
 * Feeds push messages to the push receiver by broadcast and checks what each one does. Clicked
 * notifications open screens by category, pass-through messages set update flags or queue tasks
 * for Home, and identity review results are stored as a verify state.
 */
package cn.fj.ty.daixe.business.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.BroswerActivity;
import cn.fj.ty.daixe.business.FinanceFlowActivity;
import cn.fj.ty.daixe.business.HomeActivity;
import cn.fj.ty.daixe.business.NotifyActivity;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;

import com.xiaomi.mipush.sdk.MiPushMessage;

/** J4: push messages handed to the push receiver, as the push service broadcasts them. */
public class MessageReceiverTest extends AppTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Broadcasts a pushed message (passThrough 1) or a clicked notification (0) and returns the screen it opened. */
    private Intent push(int passThrough, String category, String value) {
        MiPushMessage m = new MiPushMessage();
        m.setPassThrough(passThrough);
        // Category and value are pasted into the JSON text unescaped, so they must not contain
        // quotes or backslashes.
        m.setContent("{\"category\":\"" + category + "\",\"value\":\"" + value + "\"}");
        // Clearing first makes the returned intent belong to this push, or null when the push
        // opened nothing.
        shadowOf(app).clearNextStartedActivities();
        app.sendBroadcast(new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").putExtra("message", m));
        // Idling the main looper runs the receiver before the started activity is read.
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(app).getNextStartedActivity();
    }

    private static String opened(Intent i) {
        return i == null ? null : i.getComponent().getClassName();
    }

    @Test
    public void clickedMessageNotificationOpensItsPageInTheBrowser() {
        Intent i = push(0, "NOTIFY_INFO", "42");
        assertEquals(BroswerActivity.class.getName(), opened(i));
        assertEquals("http://mobile.loanapp.example/v5/Notify?id=42", i.getStringExtra("url"));
        // Screens started from outside an activity need the new-task flag.
        assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void eachNotificationCategoryOpensItsScreen() {
        assertEquals(NotifyActivity.class.getName(), opened(push(0, "NOTIFY_LIST", "")));
        assertTrue(UpdateTrigger.getInstant().isUpdateNotify);
        Intent home = push(0, "CUS_PASSED", "7");
        assertEquals(HomeActivity.class.getName(), opened(home));
        assertEquals("CUS_PASSED", home.getStringExtra("category"));
        Intent flow = push(0, "UCENTER_WITH_DRAWALS", "");
        assertEquals(FinanceFlowActivity.class.getName(), opened(flow));
        assertEquals("UCENTER_WITH_DRAWALS", flow.getStringExtra("category"));
        assertTrue((flow.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        // An unknown category and a pass-through message both open nothing, so push returns null
        // for them.
        assertNull(push(0, "SOMETHING_NEW", ""));
        assertNull("a pass-through message opens nothing", push(1, "NOTIFY_INFO", "42"));
    }

    @Test
    public void identityReviewResultIsStored() {
        SharePreferenceUtil prefs = SharePreferenceUtil.getInstant(app);
        assertEquals(HomeActivity.class.getName(), opened(push(0, "UCENTER_AUTH", "TRUE")));
        assertEquals(2, prefs.getVerify());
        // State 2 comes from a clicked UCENTER_AUTH TRUE, and state 3 from a pass-through
        // MES_UCENTER_AUTH FALSE. The two crossed pushes after that change nothing.
        push(1, "MES_UCENTER_AUTH", "FALSE");
        assertEquals(3, prefs.getVerify());
        push(0, "MES_UCENTER_AUTH", "TRUE");
        push(1, "UCENTER_AUTH", "TRUE");
        assertEquals("each path reads only its own category", 3, prefs.getVerify());
    }

    @Test
    public void passThroughMessagesQueueTasksAndFlagsThatHomeTakesUp() {
        push(1, "MES_CUSTOMER_LOAN", "");
        assertTrue(UpdateTrigger.getInstant().isUpdateUserServer && UpdateTrigger.getInstant().isUpdateNotify);
        push(1, "MES_URL_LINK", "http://mobile.loanapp.example/v5/News/2,新活动");
        // Only the loan message's task is queued; a link value that holds only a url and a title
        // is dropped.
        assertEquals("a link without title and text is dropped", 1, ReceiverList.TaskList.size());
        start(HomeActivity.class);
        waitFor("tasks taken", ReceiverList.TaskList::isEmpty);

        // The flag is reset so the next assertion proves the auth message set it again.
        UpdateTrigger.getInstant().isUpdateUserServer = false;
        push(1, "MES_UCENTER_AUTH", "TRUE");
        push(1, "MES_URL_LINK", "http://mobile.loanapp.example/v5/News/2,新活动,积分翻倍,多余");
        assertTrue(UpdateTrigger.getInstant().isUpdateUserServer);
        // Index 0 holds the auth task and index 1 the link, read before any wait because Home
        // empties the queue as it shows tasks. From url,title,content,extra, the second and third
        // parts become Title and Content and the fourth is ignored.
        ReceiverTask link = ReceiverList.TaskList.get(1);
        assertEquals("新活动", link.Title);
        assertEquals("积分翻倍", link.Content);
        waitFor("link offer", () -> dialog().contains("马上查看"));
        assertTrue(dialog().contains("积分翻倍"));
        assertTrue(ReceiverList.TaskList.isEmpty());
    }
}
