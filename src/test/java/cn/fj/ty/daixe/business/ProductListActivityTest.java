/*
 * Tests for the product list and product detail. Products are stored on the phone, so a new list
 * screen shows them until a pull fetches fresh ones. Products missing fields must still show, and
 * failed or empty replies must leave the list unchanged. A detail screen opened without an id must
 * close.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONArray;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J41: products of the home city, kept on the phone until pulled, and their detail. */
public class ProductListActivityTest extends LoanFixtures {
    /**
     * Joins a row's texts into one string for contains checks and failure messages.
     */
    static String row(PullToRefreshListView list, int row) {
        return texts(row(list.getRefreshableView(), row)).toString();
    }

    @Test
    public void storedProductsShowUntilPulledAndOpenTheirInfoAndDocuments() throws Exception {
        agent(2);
        PullToRefreshListView first = start(ProductListActivity.class).findViewById(R.id.productListView);
        waitFor("products", () -> rows(first) == 2);
        assertTrue(row(first, 0), row(first, 0).contains("薪易贷"));
        ((JSONArray) State.data("products")).remove(1);
        ProductListActivity a = start(ProductListActivity.class);
        PullToRefreshListView list = a.findViewById(R.id.productListView);
        waitFor("stored products", () -> rows(list) == 2);
        pull(list, false);
        // The pull replaces the stored list with the server's single product.
        waitFor("fresh products", () -> rows(list) == 1);
        clickRow(list, 0);
        ProductInfoActivity info = next(a, ProductInfoActivity.class);
        // The detail loads after the screen starts, so the wait checks that the quota view exists
        // and shows 5-50万.
        waitFor("info", () -> info.findViewById(R.id.product_quota) != null && text(info, R.id.product_quota).equals("5-50万"));
        assertEquals("薪易贷", text(info, R.id.title_text));
        info.findViewById(R.id.tab_pData).performClick();
        waitFor("documents", () -> screen(info).contains("工资流水"));
    }

    @Test
    public void aProductWithoutFeeOrPeriodsShowsAndAPageAnUnreadableReplyOrNoListRepeatsNothing() throws Exception {
        agent(2);
        JSONArray products = (JSONArray) State.data("products");
        products.getJSONObject(0).remove("interestFee");
        products.getJSONObject(1).remove("loanPeriodsArray");
        PullToRefreshListView list = start(ProductListActivity.class).findViewById(R.id.productListView);
        waitFor("products", () -> rows(list) == 2);
        // A product without interestFee shows its fee as 0%.
        assertTrue(row(list, 0), row(list, 0).contains("0%"));
        pull(list, true);
        // Gives the pull's reply time to arrive before the count is checked.
        idle(300);
        assertEquals(2, rows(list));
        // The route is broken with status 200 and then 204; neither reply may change the two rows.
        ApiServer.breakRoute("Product/GetProductList", 200);
        Lists.pull(list, true);
        waitFor("pull ends", () -> !list.isRefreshing());
        ApiServer.breakRoute("Product/GetProductList", 204);
        Lists.pull(list, true);
        waitFor("pull after a reply without a list ends", () -> !list.isRefreshing());
        assertEquals(2, rows(list));
    }

    @Test
    public void aProductWithoutIdIsNotFound() {
        // An intent with no product id is refused with a toast, and the screen closes.
        Activity a = start(ProductInfoActivity.class, new Intent());
        assertEquals("未找到相应产品", toast());
        assertTrue(a.isFinishing());
    }
}
