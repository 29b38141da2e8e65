/*
 * Tests grabbed customers. grab seeds a row in the server's grabs table and marks the matching
 * grab order as taken. The list shows the user's grabs, and the row icons start call and SMS
 * intents. The detail screen collects a grab into the customers table only once. Deleting closes
 * the detail screen with result code 5, and feeding that back reloads the list. Other tests cover
 * the logged-out start, a missing LoanAmount and failing routes.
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
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J47: my grabbed customers (MyGrabCustomersActivity → GrabCustomerDatailActivity). */
public class MyGrabCustomersActivityTest extends LeadScreens {
    /**
     * The list view id passed to the names, row and list helpers of LeadScreens.
     */
    static final int LIST = R.id.grabListView;

    /** The user's grab of an order, as GrabSignle/GrabSignle records it. */
    static String grab(JSONObject user, String order) throws Exception {
        // The grab guid comes from the order guid, e.g. g-1001 gives r-g-1001, so grabbing the
        // same order twice overwrites one row.
        String me = user.getString("XdyGuid"), guid = "r-" + order;
        State.table("grabs").put(guid, new JSONObject().put("Guid", guid).put("OrderGuid", order).put("XdyGuid", me)
                .put("AddTime", "2016-06-01 10:00"));
        JSONArray orders = State.list("grabOrders");
        // Every grabOrders entry with this Guid gets TakenBy set; if none matches, the grab row is
        // still added.
        for (int i = 0; i < orders.length(); i++)
            if (orders.getJSONObject(i).getString("Guid").equals(order)) orders.getJSONObject(i).put("TakenBy", me);
        // The returned guid is what the detail screen takes as MyCustomerGuid.
        return guid;
    }

    @Test
    public void grabbedCustomerIsCalledCollectedAndDeleted() throws Exception {
        JSONObject user = login("13900001211", "pass12");
        grab(user, "g-1001");
        grab(user, "g-1003");
        MyGrabCustomersActivity a = start(MyGrabCustomersActivity.class);
        waitFor("list", () -> names(a, LIST).equals(asList("黄强", "陈明")));
        View r = row(list(a, LIST), 1);
        assertTrue(texts(r).toString(), texts(r).containsAll(asList("13800000001", "上班族", "信用贷款", "20")));
        r.findViewById(R.id.icon_phone).performClick();
        // started consumes the next started intent, so the call and SMS intents are checked one
        // after the other.
        Intent call = started(a);
        assertEquals(Intent.ACTION_CALL + " tel:13800000001", call.getAction() + " " + call.getDataString());
        r.findViewById(R.id.icon_msm).performClick();
        assertEquals("smsto:13800000001", started(a).getDataString());

        clickRow(list(a, LIST), 1);
        // Peeked so next() can still build the detail screen from the same intent, which is later
        // used to route its result.
        Intent toDetail = shadowOf(a).peekNextStartedActivity();
        GrabCustomerDatailActivity d = next(a, GrabCustomerDatailActivity.class);
        waitFor("detail", () -> screen(d).contains("13800000001"));
        assertTrue(screen(d).toString(), screen(d).containsAll(asList("陈明", "福州", "已婚", "本科", "福州云帆科技")));
        click(d, R.id.sms_white);
        assertEquals("smsto:13800000001", started(d).getDataString());
        menu(d, R.id.btn_grab_detail_menu, d.menu, "收藏到我的客户列表");
        waitFor("collected", () -> "收藏成功！".equals(toast()));
        JSONObject c = State.table("customers").values().iterator().next();
        // The collected customer copies the grab's name and phone and stores the fields Identity,
        // HasCreditCard and SourceCategory, plus the collecting user's XdyGuid.
        assertEquals("陈明 13800000001 1 T 0 " + user.getString("XdyGuid"), c.getString("Name") + " " + c.getString("Phone") + " "
                + c.getString("Identity") + " " + c.getString("HasCreditCard") + " " + c.getString("SourceCategory") + " " + c.getString("XdyGuid"));
        menu(d, R.id.btn_grab_detail_menu, d.menu, "收藏到我的客户列表");
        // A second collect only shows this toast, so the customers table gets no duplicate.
        assertEquals("您已经收藏过该客户了！", toast());

        menu(d, R.id.btn_grab_detail_menu, d.menu, "删除");
        assertTrue(dialog().toString(), dialog().contains("确定要删除该客户？"));
        answer(R.id.confirm_ok);
        waitFor("deleted", d::isFinishing);
        assertEquals("删除成功！", toast());
        assertEquals(5, shadowOf(d).getResultCode());
        // Delivering result code 5 makes the list reload without the deleted grab.
        shadowOf(a).receiveResult(toDetail, 5, null);
        waitFor("list again", () -> names(a, LIST).equals(asList("黄强")));
    }

    @Test
    public void loggedOutListLoadsOnceTheUserLogsIn() throws Exception {
        MyGrabCustomersActivity a = start(MyGrabCustomersActivity.class);
        // Logged out, the list starts LoginActivity instead of loading.
        Intent toLogin = started(a);
        assertEquals(LoginActivity.class.getName(), toLogin.getComponent().getClassName());
        // The grab is seeded after login but before the result, so the list loaded on return must
        // include it.
        grab(login("13900001212", "pass12"), "g-1002");
        shadowOf(a).receiveResult(toLogin, Activity.RESULT_OK, null);
        waitFor("list", () -> names(a, LIST).equals(asList("林芳")));
    }

    @Test
    public void detailWithoutALoanAmountShowsTheOtherFields() throws Exception {
        String record = grab(login("13900001214", "pass12"), "g-1001");
        // Without LoanAmount, the detail must still show its other fields and must not leave the
        // loading dialog up.
        State.list("grabOrders").getJSONObject(0).remove("LoanAmount");
        GrabCustomerDatailActivity d = start(GrabCustomerDatailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GrabCustomerDatailActivity.class).putExtra("MyCustomerGuid", record));
        waitFor("detail", () -> screen(d).containsAll(asList("福州", "已婚", "福州云帆科技")) && !loading());
    }

    @Test
    public void failedLoadsTakeTheLoadingDialogDown() throws Exception {
        String record = grab(login("13900001213", "pass12"), "g-1001");
        // Each route is broken just before the screen that uses it, so each start meets one
        // failing request.
        ApiServer.breakRoute("GrabSignle/GetGrabSignleMyList", 500);
        failsWithoutLoading(() -> start(MyGrabCustomersActivity.class));
        ApiServer.breakRoute("GrabSignle/GetGrabSingleMyDetails", 500);
        failsWithoutLoading(() -> start(GrabCustomerDatailActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), GrabCustomerDatailActivity.class).putExtra("MyCustomerGuid", record)));
    }
}
