/*
 * Tests the messages screen. It checks its conversation and friend tabs, with friends read from
 * the server's "friends" table. Opening a friend's profile and sending from it produces a
 * conversation, and tapping the head shows my card. After a recreation, the fragment frame has one
 * child before the friend tab is opened and two after. Friends already loaded stay shown when
 * reloading fails. The last test calls HttpPost's request helpers directly: each send adds one
 * filter parameter, and a failed cached request reports error, then end.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.xTRequestCall;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J15: the messages tab, its conversations and friends, and my QR card. */
public class ConversionActivityTest extends AppTest {
    /** A friendship as Communication/AddCommunication makes it (stubs/server CommunicationApi). */
    static void befriend(JSONObject user, JSONObject friend, String remark) throws Exception {
        // Each friendship is keyed by the pair of guids. RemarkName is the name the list shows
        // beside the nickname, and may be empty.
        State.table("friends").put(user.getString("XdyGuid") + "/" + friend.getString("XdyGuid"), new JSONObject()
                .put("XdyGuid", user.getString("XdyGuid")).put("HailFellowGuid", friend.getString("XdyGuid")).put("RemarkName", remark));
    }

    @Test
    public void friendsOpenTheirProfileAChatShowsAsConversationAndTheHeadShowsMyCard() throws Exception {
        JSONObject me = login("13900000011", "pw0011");
        JSONObject peer = State.addUser("13900000012", "pw0012").put("NickName", "李四").put("PersonalitySignature", "专做房贷");
        befriend(me, peer, "老李");
        ConversionActivity a = start(ConversionActivity.class);
        waitFor("empty conversations", () -> screen(a).contains("暂无会话"));

        tap(a.findViewById(R.id.tab_friend));
        // A friend's row shows the remark, the nickname and the signature.
        waitFor("friend list", () -> screen(a).containsAll(java.util.Arrays.asList("老李", "李四", "专做房贷")));
        ListView list = ((PullToRefreshListView) a.findViewById(R.id.friendList)).getRefreshableView();
        // Position 1 with id 0 is the first friend row.
        list.performItemClick(null, 1, 0);
        SalesmanActivity profile = next(a, SalesmanActivity.class);
        waitFor("profile", () -> screen(profile).contains("专做房贷"));
        assertTrue(screen(profile).toString(), screen(profile).contains("老李"));

        tap(profile.findViewById(R.id.send_button));
        // The new screen loads conversations again, and the chat begun from the profile now
        // appears there.
        ConversionActivity again = start(ConversionActivity.class);
        waitFor("conversation with 李四", () -> screen(again).contains("李四"));

        tap(again.findViewById(R.id.current_login_user));
        // The first text in the card dialog is my own nickname.
        assertEquals(me.getString("NickName"), dialog().get(0));
    }

    /** Recreated (a rotation), the screen keeps one fragment per tab and the friend tab still shows. */
    @Test
    public void aRecreatedScreenKeepsOneFragmentPerTab() throws Exception {
        JSONObject me = login("13900000015", "pw0015");
        befriend(me, State.addUser("13900000016", "pw0016").put("NickName", "赵六"), "");
        // setup drives the activity through its full start. recreate then rebuilds it as a
        // configuration change would.
        ActivityController<ConversionActivity> c = Robolectric.buildActivity(ConversionActivity.class).setup();
        c.recreate();
        assertEquals(1, ((ViewGroup) c.get().findViewById(R.id.conversion_frame)).getChildCount());
        tap(c.get().findViewById(R.id.tab_friend));
        waitFor("friend list", () -> screen(c.get()).contains("赵六"));
        c.recreate();
        // Opening the friend tab added its fragment, and recreation keeps both fragments, giving
        // two children.
        assertEquals(2, ((ViewGroup) c.get().findViewById(R.id.conversion_frame)).getChildCount());
        // After recreation, the conversation fragment is the visible one. The friend list is kept
        // but hidden, so 赵六 is not on screen.
        assertTrue(c.get().getSupportFragmentManager().findFragmentByTag(ConversionActivity.FRAGMENT_CONVERSION).isVisible());
        assertFalse(screen(c.get()).contains("赵六"));
    }

    @Test
    public void friendsStayCachedWhenTheListCannotBeLoaded() throws Exception {
        JSONObject me = login("13900000011", "pw0011");
        JSONObject li = State.addUser("13900000012", "pw0012").put("NickName", "李四");
        befriend(me, li, "");
        ConversionActivity a = start(ConversionActivity.class);
        tap(a.findViewById(R.id.tab_friend));
        waitFor("friend list", () -> screen(a).contains("李四"));

        // From here on, the friend-list route answers 500. The new screen shows the network error
        // toast but still lists the friend loaded earlier.
        ApiServer.breakRoute("Communication/GetCommunicationList", 500);
        ConversionActivity again = start(ConversionActivity.class);
        tap(again.findViewById(R.id.tab_friend));
        waitFor("error", () -> "网络错误~".equals(toast()));
        assertTrue(screen(again).toString(), screen(again).contains("李四"));
        // A failed pull-down keeps the cached rows, and a tap on one still opens that friend.
        PullToRefreshListView friends = again.findViewById(R.id.friendList);
        // The pull-down refresh runs against the broken route, and its end is awaited before the
        // row is tapped.
        Lists.pull(friends, true);
        waitFor("pull ends", () -> !friends.isRefreshing());
        friends.getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(li.getString("XdyGuid"), next(again, SalesmanActivity.class).getIntent().getStringExtra("Guid"));
    }

    @Test
    @SuppressWarnings({"rawtypes", "unchecked"})
    public void requestsSendOneFilterAndAFailedCachedRequestEndsOnceWithItsError() {
        List<String> events = new ArrayList<>();
        xTRequestCall call = new xTRequestCall() {
            public void OnSuccess(Object o) { events.add("ok"); }
            public void OnError(Throwable ex, boolean b) { events.add("error"); }
            public void OnFinished() { events.add("end"); }
        };
        String route = "Version/GetVersionList";
        DecodeParams typed = new DecodeParams(route), list = new DecodeParams(route);
        HttpPost.SendDecodeTRequest(typed, Object.class, call);
        HttpPost.SendDecodeLTRequest(list, Object.class, call);
        // Both counts are read right after sending, before any reply, so the filter parameter is
        // added when the request is built.
        assertEquals(Arrays.asList(1, 1), Arrays.asList(typed.getParams("filter").size(), list.getParams("filter").size()));
        waitFor("both end", () -> Collections.frequency(events, "end") == 2);
        for (int status : new int[]{500, 200}) { // no reply and nothing cached, then an empty reply
            events.clear();
            ApiServer.breakRoute(route, status);
            // With either status, the callback sees exactly error, then end. There is no success,
            // and end arrives once.
            HttpPost.SendDecodeCacheRequest(new DecodeParams(route), Object.class, call);
            waitFor("end", () -> events.contains("end"));
            assertEquals(Arrays.asList("error", "end"), events);
        }
    }
}
