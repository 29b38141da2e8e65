/*
 * Tests for the message centre, which has three tabs in a ViewPager: all messages at index 0,
 * personal at 1 and system at 2. open() seeds one user's personal and system messages plus another
 * user's message, then opens the screen through the push handler. The tests then check titles,
 * read marks, the link each message opens, refreshes (including a failed one) and paging.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.constants.PushConstant;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.MsgApi;
import cn.fj.ty.daixe.server.State;

/** J32: the message centre (Msg/GetMsgList), read marks, opening a message. */
public class NotifyActivityTest extends AppTest {
    /**
     * Set by open(); every tab lookup goes through this activity.
     */
    private NotifyActivity notify;
    /**
     * Id of the personal message, used to check the link that opening it sends.
     */
    private int reviewed;

    private PullToRefreshListView tab(int i) {
        ViewPager pager = notify.findViewById(R.id.notify_pager);
        // Each tab is a fragment taken from the pager's adapter, and its list is looked up inside
        // that fragment's view.
        return ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i).getView().findViewById(R.id.notify_list_view);
    }

    private static List<String> titles(PullToRefreshListView list) {
        List<String> out = new java.util.ArrayList<>();
        // The first text of each row is the message title.
        for (List<String> row : Lists.rows(list))
            out.add(row.get(0));
        return out;
    }

    /** Whether row i of a list shows as read: no dot, a grey title. */
    private static boolean read(PullToRefreshListView list, int i) {
        ListView lv = list.getRefreshableView();
        // Position i + 1 skips the header row that the refreshable list puts at position 0.
        View row = lv.getAdapter().getView(i + 1, null, lv);
        // Read means both things at once: the unread dot is gone and the title is drawn in
        // rgb(221, 221, 221).
        return row.findViewById(R.id.notify_dot).getVisibility() == View.GONE
                && ((TextView) row.findViewById(R.id.notify_title)).getCurrentTextColor() == Color.rgb(221, 221, 221);
    }

    /** A user with a personal and a system message, the list opened from a push. */
    private void open() throws Exception {
        String guid = State.addUser("13900000801", "pw0801").getString("XdyGuid");
        // Category 1 messages appear on the personal tab and category 2 messages on the system
        // tab.
        reviewed = MsgApi.send(guid, 1, "审核通过", "您的贷款申请已通过审核").getInt("id");
        // Another user's message, which must not be counted in the two rows.
        MsgApi.send(State.addUser("13900000802", "pw").getString("XdyGuid"), 1, "别人的消息", "不是你的");
        MsgApi.send(guid, 2, "系统维护", "今晚系统维护");
        login("13900000801", "pw0801");
        Application app = RuntimeEnvironment.getApplication();
        // The list is opened through push handling, so the activity is taken from what the
        // application started.
        PushConstant.ExecuteNotify(new JSONObject().put("category", PushConstant.NOTIFY_LIST), app);
        notify = (NotifyActivity) start(shadowOf(app).getNextStartedActivity());
        waitFor("messages", () -> tab(0) != null && Lists.rows(tab(0)).size() == 2);
    }

    @Test
    public void myMessagesShowAndOpeningOneMarksItRead() throws Exception {
        open();
        // Newest first: the system message was sent after the personal one.
        assertEquals(Arrays.asList("系统维护", "审核通过"), titles(tab(0)));
        assertTrue(!read(tab(0), 0) && !read(tab(0), 1));
        notify.findViewById(R.id.notify_tab_system).performClick();
        waitFor("system tab", () -> titles(tab(2)).equals(Arrays.asList("系统维护")));
        // Opening 审核通过 passes its id in the url extra, and marks only that row read, on this tab
        // and on the personal tab.
        clickRow(tab(0).getRefreshableView(), 1);
        assertEquals(notify.getString(R.string.NOTIFY_LINK) + "?id=" + reviewed,
                shadowOf(notify).getNextStartedActivity().getStringExtra("url"));
        assertTrue(read(tab(0), 1) && !read(tab(0), 0));
        notify.findViewById(R.id.notify_tab_person).performClick();
        waitFor("personal tab", () -> titles(tab(1)).equals(Arrays.asList("审核通过")));
        assertTrue(read(tab(1), 0));
    }

    @Test
    public void aRefreshBringsOnlyNewMessagesAndKeepsReadMarks() throws Exception {
        open();
        clickRow(tab(0).getRefreshableView(), 1);
        // The new message is sent after the earlier one was opened, so the refresh must keep that
        // read mark.
        MsgApi.send(State.userByPhone("13900000801").getString("XdyGuid"), 2, "新功能上线", "积分充值已开放");
        Lists.pull(tab(0), true);
        waitFor("new message", () -> Lists.rows(tab(0)).size() == 3 && !tab(0).isRefreshing());
        assertEquals(Arrays.asList("新功能上线", "系统维护", "审核通过"), titles(tab(0)));
        // Newest first, the read message moves from row 1 to row 2 and keeps its grey mark.
        assertTrue(read(tab(0), 2) && !read(tab(0), 1));
        // A failed refresh keeps the messages, and opening one still works.
        ApiServer.breakRoute("Msg/GetMsgList", 500);
        // The failed pull must leave the three rows in place, and opening one of them must still
        // start the message link.
        Lists.pull(tab(0), true);
        waitFor("failed refresh", () -> !tab(0).isRefreshing());
        clickRow(tab(0).getRefreshableView(), 0);
        assertEquals(3, Lists.rows(tab(0)).size());
        assertTrue(shadowOf(notify).getNextStartedActivity().getStringExtra("url").startsWith(notify.getString(R.string.NOTIFY_LINK)));
    }

    @Test
    public void aTabFlaggedForReloadStartsAgainAtItsFirstPage() throws Exception {
        open();
        // Ten more personal messages make 11 personal and 12 in all, more than one page of 10.
        for (int i = 0; i < 10; i++)
            MsgApi.send(State.userByPhone("13900000801").getString("XdyGuid"), 1, "消息" + i, "内容");
        Lists.pull(tab(0), true);
        waitFor("page 1", () -> Lists.rows(tab(0)).size() == 10 && !tab(0).isRefreshing());
        notify.findViewById(R.id.notify_tab_person).performClick();
        waitFor("personal page 1", () -> Lists.rows(tab(1)).size() == 10);
        // Pulling up on the personal tab loads its second page, for 11 rows.
        Lists.pull(tab(1), false);
        waitFor("personal page 2", () -> Lists.rows(tab(1)).size() == 11);
        notify.findViewById(R.id.notify_tab_all).performClick();
        // Opening a message from the all tab flags the personal tab for reload.
        clickRow(tab(0).getRefreshableView(), 0);
        notify.findViewById(R.id.notify_tab_person).performClick();
        // Runs the pending main-thread work so the reload finishes; the personal tab is then back
        // at its first page of 10.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals(10, Lists.rows(tab(1)).size());
    }
}
