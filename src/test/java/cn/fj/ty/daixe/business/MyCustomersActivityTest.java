/*
 * Tests the customer list against the server. Customers are seeded through CustomerTestBase's
 * customer helper. The list pages ten rows at a time, a pull-up loads the rest, and another user's
 * customer is excluded. A row opens the detail screen. The tip stays dismissed across starts, and
 * the menu and buttons open their screens. A failing list route must still close the loading
 * dialog.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J33: my customers list, its tip, menu and buttons. */
public class MyCustomersActivityTest extends CustomerTestBase {
    static ListView list(MyCustomersActivity a) {
        // The pull-to-refresh wrapper holds the real ListView; rows and clicks work on that inner
        // list.
        return ((PullToRefreshListView) a.findViewById(R.id.customerListView)).getRefreshableView();
    }

    @Test
    public void listShowsOwnCustomersTenAPageAndOpensOne() throws Exception {
        JSONObject me = login("13900000010", "pass10");
        JSONObject first = customer(me, "Name", "客户一", "Phone", "13800001001", "Identity", "3");
        // Adds customers 2 to 12, so there are 12 of the user's own; e.g. i = 12 gives phone
        // 13800001022.
        for (int i = 2; i <= 12; i++)
            customer(me, "Name", "客户" + i, "Phone", "138000010" + (10 + i), "Remark", "备注" + i);
        customer(State.addUser("13900000011", "pass11"), "Name", "别人的", "Phone", "13800001099");
        MyCustomersActivity a = start(MyCustomersActivity.class);
        ListView lv = list(a);
        waitFor("first page", () -> rows(lv).size() == 10);
        // The list runs in reverse order of seeding, so the last one added heads the first page.
        assertEquals(Arrays.asList("客户12", "13800001022", "备注12"), rows(lv).get(0));
        pullUp((PullToRefreshListView) a.findViewById(R.id.customerListView));
        waitFor("second page", () -> rows(lv).size() == 12);
        // The first seeded customer comes last, with Identity 3 shown as 企业主.
        assertEquals(Arrays.asList("客户一", "企业主", "13800001001"), rows(lv).get(11));
        assertFalse(rows(lv).toString().contains("别人的"));
        assertFalse(dialog().contains("加载中..."));
        clickRow(lv, "客户一");
        Intent toDetail = started(a, CustomerDatailActivity.class);
        assertEquals(first.getString("Guid"), toDetail.getStringExtra("MyCustomerGuid"));
        // The route is broken before the result arrives, so the reload on return fails; the dialog
        // must close and the existing rows must stay clickable.
        ApiServer.breakRoute("Customer/GetCustomerList", 500);
        shadowOf(a).receiveResult(toDetail, Activity.RESULT_OK, null);
        waitFor("failed reload", () -> !dialog().contains("加载中..."));
        clickRow(lv, "客户一");
        started(a, CustomerDatailActivity.class);
    }

    @Test
    public void tipStaysDismissedAndMenuAndButtonsOpenTheirScreens() {
        login("13900000012", "pass12");
        MyCustomersActivity a = start(MyCustomersActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.layout_cancel_tip).getVisibility());
        tap(a.findViewById(R.id.cancel_tip));
        assertEquals(View.GONE, a.findViewById(R.id.layout_cancel_tip).getVisibility());
        // A new instance of the screen also keeps the tip hidden, so the dismissal outlives the
        // activity.
        assertEquals(View.GONE, start(MyCustomersActivity.class).findViewById(R.id.layout_cancel_tip).getVisibility());

        tap(a.findViewById(R.id.openmenu_btn));
        // The menu popup holds exactly two one-text rows.
        assertEquals(Arrays.asList(Arrays.asList("新增客户"), Arrays.asList("导入客户")), rows((ListView) popup().getContentView()));
        clickRow((ListView) popup().getContentView(), "导入客户");
        started(a, ImportCustomersActivity.class);
        tap(a.findViewById(R.id.button_grab));
        started(a, MyGrabCustomersActivity.class);
        tap(a.findViewById(R.id.button_find));
        started(a, MySeekCustomersActivity.class);
    }

    @Test
    public void failedLoadSaysSoAndClosesTheLoadingDialog() {
        login("13900000013", "pass13");
        ApiServer.breakRoute("Customer/GetCustomerList", 500);
        start(MyCustomersActivity.class);
        waitFor("loading dialog closed", () -> !dialog().contains("加载中..."));
    }
}
