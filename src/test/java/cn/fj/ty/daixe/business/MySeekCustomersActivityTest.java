/*
 * Robolectric tests for the list of leads the user has bought and the detail screen of one lead,
 * run against a fake server whose tables are held in State. The buy helper stands in for a
 * purchase by writing a purchase record and marking the lead as bought. The first test covers
 * calling, favouriting and deleting, and ends by feeding the detail screen's result back to the
 * list. The other tests cover opening the list while logged out, and paging after failed loads.
 * Screen helpers such as start, waitFor, names and pull come from LeadScreens.
 */
package cn.fj.ty.daixe.business;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J49: my bought leads (MySeekCustomersActivity → SeekCustomerDatailActivity). */
public class MySeekCustomersActivityTest extends LeadScreens {
    /**
     * Every names, row, list and pull call in these tests reads this list view.
     */
    static final int LIST = R.id.grabListView;

    /** The user's purchase of a lead, as Tao/BuyConsumer records it. */
    static void buy(JSONObject user, String lead) throws Exception {
        String me = user.getString("XdyGuid");
        // The purchase is keyed "b-" plus the lead id, so buying the same lead twice overwrites
        // one record instead of adding a second.
        State.table("taoBuys").put("b-" + lead, new JSONObject().put("Guid", "b-" + lead).put("Sguid", lead).put("XdyGuid", me)
                .put("AddTime", "2016-06-02 09:00").put("IsFavorites", false));
        JSONArray leads = State.list("leads");
        // Each lead whose sguid matches gets BoughtBy set to the buyer; if none matches, only the
        // purchase record is added.
        for (int i = 0; i < leads.length(); i++)
            if (leads.getJSONObject(i).getString("sguid").equals(lead)) leads.getJSONObject(i).put("BoughtBy", me);
    }

    @Test
    public void boughtLeadIsCalledFavouritedAndDeleted() throws Exception {
        JSONObject user = login("13900001231", "pass12");
        buy(user, "t-2001");
        buy(user, "t-2002");
        MySeekCustomersActivity a = start(MySeekCustomersActivity.class);
        // The second name, 张伟, is row 1, and that row's phone, gender and note are checked next.
        waitFor("list", () -> names(a, LIST).equals(asList("李娜", "张伟")));
        View r = row(list(a, LIST), 1);
        assertTrue(texts(r).toString(), texts(r).containsAll(asList("先生", "13900001111", "公积金缴存五年")));
        r.findViewById(R.id.icon_phone).performClick();
        assertEquals("tel:13900001111", started(a).getDataString());

        clickRow(list(a, LIST), 1);
        // The intent is peeked rather than consumed, so the same intent can later start a second
        // detail screen and carry the detail's result back to the list.
        Intent toDetail = shadowOf(a).peekNextStartedActivity();
        SeekCustomerDatailActivity d = next(a, SeekCustomerDatailActivity.class);
        waitFor("detail", () -> screen(d).contains("13900001111"));
        assertTrue(screen(d).toString(), screen(d).containsAll(asList("张伟", "先生", "10", "公积金缴存五年")));
        click(d, R.id.phone);
        Intent call = started(d);
        // The detail screen's phone button must use ACTION_CALL, while the list row's icon is
        // checked only for its tel: data.
        assertEquals(Intent.ACTION_CALL + " tel:13900001111", call.getAction() + " " + call.getDataString());
        click(d, R.id.sms);
        assertEquals("smsto:13900001111", started(d).getDataString());
        menu(d, R.id.right_btn, d.menu, "收藏到我的客户列表");
        waitFor("favourite", () -> "收藏成功！".equals(toast()));
        // The favourite is the only customer this test creates, so the first entry is the one
        // saved; Identity 1 and CityCode 0591 are stored with it.
        JSONObject c = State.table("customers").values().iterator().next();
        assertEquals("张伟 13900001111 1 0591", c.getString("Name") + " " + c.getString("Phone") + " " + c.getString("Identity")
                + " " + c.getString("CityCode"));

        // A new detail screen built from the same intent must still know that this lead is already
        // a favourite.
        SeekCustomerDatailActivity again = start(SeekCustomerDatailActivity.class, toDetail);
        waitFor("detail", () -> screen(again).contains("13900001111"));
        menu(again, R.id.right_btn, again.menu, "收藏到我的客户列表");
        assertEquals("您已经收藏过该客户了！", toast());
        menu(again, R.id.right_btn, again.menu, "删除");
        answer(R.id.confirm_ok);
        waitFor("deleted", again::isFinishing);
        assertEquals("删除成功！", toast());
        // Result code 5 is what the detail returns after a delete; delivering it to the list makes
        // the list reload without 张伟.
        assertEquals(5, shadowOf(again).getResultCode());
        shadowOf(a).receiveResult(toDetail, 5, null);
        waitFor("list again", () -> names(a, LIST).equals(asList("李娜")));
    }

    @Test
    public void loggedOutListLoadsOnceTheUserLogsIn() throws Exception {
        MySeekCustomersActivity a = start(MySeekCustomersActivity.class);
        // Opened without a login, the list starts LoginActivity before it loads anything.
        Intent toLogin = started(a);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The purchase is seeded before the OK result arrives, so the row shown must come from a
        // load made after the login.
        buy(login("13900001232", "pass12"), "t-2003");
        shadowOf(a).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitFor("list", () -> names(a, LIST).equals(asList("吴军")));
    }

    @Test
    public void failedLoadTakesTheLoadingDialogDownAndTheNextPullAsksForItsPage() throws Exception {
        String me = login("13900001233", "pass12").getString("XdyGuid");
        // Eleven purchases is one more than a page of ten: the first page shows 10 rows and the
        // second page adds the 11th.
        for (int i = 0; i < 11; i++)
            State.table("taoBuys").put("b" + i, new JSONObject().put("Guid", "b" + i).put("Sguid", "t-2001").put("XdyGuid", me));
        // A status of 500 makes the list route fail, and 0 restores it.
        ApiServer.breakRoute("Tao/GetUserConsumerList", 500);
        MySeekCustomersActivity[] a = new MySeekCustomersActivity[1];
        // The one-element array lets the lambda hand back the started activity;
        // failsWithoutLoading checks that a failed load does not leave the loading dialog up.
        failsWithoutLoading(() -> a[0] = start(MySeekCustomersActivity.class));
        ApiServer.breakRoute("Tao/GetUserConsumerList", 0);
        // After the first load failed, the pull still fetches page 1, giving 10 names.
        pull(a[0], LIST, true);
        waitFor("page 1", () -> names(a[0], LIST).size() == 10);
        ApiServer.breakRoute("Tao/GetUserConsumerList", 500);
        // This failed pull must not move the page counter, so the repeated pull that follows gets
        // page 2 and the count reaches 11.
        failsWithoutLoading(() -> pull(a[0], LIST, true));
        ApiServer.breakRoute("Tao/GetUserConsumerList", 0);
        pull(a[0], LIST, true);
        waitFor("page 2", () -> names(a[0], LIST).size() == 11);
    }

}
