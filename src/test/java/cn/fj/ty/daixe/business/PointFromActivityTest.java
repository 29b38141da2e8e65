/*
 * Tests for the points report: records added through AccountApi for the logged-in user and for
 * another user, checked for order, signs, paging and a retry after a failed page.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.AccountApi;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J24: the points report (/Account/PayList). */
public class PointFromActivityTest extends AppTest {
    /**
     * Record i is +i when i is odd and -i when i is even, so with two records the list shows 记录2
     * at -2 and 记录1 at +1; the other user's 7 points must not appear.
     */
    private PullToRefreshListView open(int records) throws Exception {
        JSONObject u = State.addUser("13900000201", "pw0201");
        JSONObject other = State.addUser("13900000202", "pw0202");
        AccountApi.addPoints(other, 7, "别人的积分");
        for (int i = 1; i <= records; i++)
            AccountApi.addPoints(u, i % 2 == 0 ? -i : i, "记录" + i);
        login("13900000201", "pw0201");
        return start(PointFromActivity.class).findViewById(R.id.point_list);
    }

    @Test
    public void myPointRecordsShowNewestFirstAndATapShowsTheDetail() throws Exception {
        PullToRefreshListView list = open(2);
        waitFor("records", () -> Lists.rows(list).size() == 2);
        // Newest first, so 记录2 with -2 is the top row.
        assertTrue(Lists.rows(list).toString(), Lists.rows(list).get(0).containsAll(java.util.Arrays.asList("记录2", "-2", "点")));
        assertTrue(Lists.rows(list).get(1).containsAll(java.util.Arrays.asList("记录1", "+1")));
        clickRow(list.getRefreshableView(), 1);
        assertTrue(dialog().toString(), dialog().containsAll(java.util.Arrays.asList("详细", "记录1")));
    }

    @Test
    public void pullingUpAppendsPagesUntilNoneAreLeft() throws Exception {
        PullToRefreshListView list = open(12);
        // With 12 records and pages of 10, the first page shows 10 rows.
        waitFor("first page", () -> Lists.rows(list).size() == 10);
        Lists.pull(list, false);
        waitFor("second page", () -> Lists.rows(list).size() == 12 && !list.isRefreshing());
        // The second page adds the last 2 rows, ending with the oldest record, 记录1.
        assertEquals("记录1", Lists.rows(list).get(11).get(0));
        // A third pull finds nothing left; it shows the end toast and adds no rows.
        Lists.pull(list, false);
        waitFor("end", () -> "没有更多数据了~".equals(toast()));
        assertEquals(12, Lists.rows(list).size());
    }

    @Test
    public void aFailedPageIsAskedForAgain() throws Exception {
        PullToRefreshListView list = open(12);
        waitFor("first page", () -> Lists.rows(list).size() == 10);
        // The failed page must not move the page counter, so the next pull still brings rows 11
        // and 12.
        ApiServer.breakRoute("Account/PayList", 500);
        Lists.pull(list, false);
        waitFor("error shown", () -> toast() != null && !list.isRefreshing());
        ApiServer.breakRoute("Account/PayList", 0);
        Lists.pull(list, false);
        waitFor("second page", () -> Lists.rows(list).size() == 12);
    }
}
