/*
 * Checks the finance flow screen's two tabs, earnings and withdrawals, against rows put straight
 * into the server's gains and withdrawals tables. open() starts the screen on the earnings
 * category, and list() waits until a tab's pull-to-refresh list exists and has an adapter. The
 * second test pages through eleven rows per table while the two list routes fail and recover. It
 * also checks that a reused row view recolours its status text.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.constants.PushConstant;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J31: the finance flow, earnings (Pay/PayList) and withdrawals (Pay/ApplyList). */
public class FinanceFlowActivityTest extends AppTest {
    private static FinanceFlowActivity open() {
        return (FinanceFlowActivity) start(new Intent(RuntimeEnvironment.getApplication(), FinanceFlowActivity.class)
                .putExtra("category", PushConstant.UCENTER_EARNINGS));
    }

    /**
     * A tab's list may be absent or not yet bound just after opening or switching tabs. The &&
     * short-circuit keeps the cast from running on a null view.
     */
    private static PullToRefreshListView list(FinanceFlowActivity f, int id) {
        waitFor("tab " + id, () -> f.findViewById(id) != null
                && ((PullToRefreshListView) f.findViewById(id)).getRefreshableView().getAdapter() != null);
        return f.findViewById(id);
    }

    @Test
    public void earningsAndWithdrawalsShowOnTheirTabs() throws Exception {
        JSONObject u = login("13900000701", "pw0701");
        String guid = u.getString("XdyGuid");
        State.table("gains").put("1", new JSONObject().put("XdyGuid", guid).put("Money", "300.00").put("Unit", "元")
                .put("Remark", "贷款佣金 张三").put("ApplyTime", "2024-05-06 10:00:00").put("PayPlace", 0).put("LogoUrl", ""));
        // The withdrawal Money 12000 is expected below as 120.00元, that is the stored number
        // divided by 100 with two decimals. The earnings Money string 300.00 is expected with its
        // Unit appended.
        State.table("withdrawals").put("2", new JSONObject().put("XdyGuid", guid).put("Money", 12000).put("Alipay", "a@pay.example")
                .put("ApplyTime", "2024-05-07 10:00:00").put("State", "待审核"));
        FinanceFlowActivity f = open();
        waitFor("earnings", () -> Lists.rows(list(f, R.id.list_gain_view)).size() == 1);
        assertTrue(Lists.rows(list(f, R.id.list_gain_view)).get(0).containsAll(Arrays.asList("贷款佣金 张三", "300.00元")));
        f.findViewById(R.id.tab_mention).performClick();
        waitFor("withdrawals", () -> Lists.rows(list(f, R.id.list_mention_view)).size() == 1);
        assertEquals(Arrays.asList("提现", "2024-05-07 10:00:00", "120.00元", "待审核"), Lists.rows(list(f, R.id.list_mention_view)).get(0));
    }

    @Test
    public void aFailedPullEndsTheSpinnerAndLaterPullsUpStillBringEveryPage() throws Exception {
        String guid = login("13900000702", "pw0702").getString("XdyGuid");
        // Eleven rows per table give a full first page of ten and a second page of one. Only w10
        // is pending, and the colour check below expects the red pending row at position 0.
        for (int i = 0; i < 11; i++) {
            State.table("gains").put("g" + i, new JSONObject().put("XdyGuid", guid).put("Money", i + ".00")
                    .put("Remark", "佣金 " + i).put("ApplyTime", "2024-05-06 10:00:00"));
            State.table("withdrawals").put("w" + i, new JSONObject().put("XdyGuid", guid).put("Money", 100 * i)
                    .put("ApplyTime", "2024-05-07 10:00:00").put("State", i == 10 ? "待审核" : "已打款"));
        }
        FinanceFlowActivity f = open();
        PullToRefreshListView gains = list(f, R.id.list_gain_view), withdrawals = list(f, R.id.list_mention_view);
        waitFor("first pages", () -> Lists.rows(gains).size() == 10 && Lists.rows(withdrawals).size() == 10);
        // Rounds 0 and 1 pull up and down with both routes answering 500, and rounds 2 and 3 pull
        // up with status 0. After each failure the spinner must still stop, and the later pulls
        // must still reach all 11 rows in each list.
        int[] status = {500, 500, 0, 0};
        boolean[] down = {false, true, false, false}; // up and down fail, then up twice
        for (int i = 0; i < status.length; i++) {
            ApiServer.breakRoute("Pay/PayList", status[i]);
            ApiServer.breakRoute("Pay/ApplyList", status[i]);
            Lists.pull(gains, down[i]);
            Lists.pull(withdrawals, down[i]);
            // Checked right after the pulls, so each spinner is known to have started before the
            // wait for it to stop.
            assertTrue(gains.isRefreshing() && withdrawals.isRefreshing());
            waitFor("spinners end", () -> !gains.isRefreshing() && !withdrawals.isRefreshing());
        }
        assertEquals(11, Lists.rows(gains).size());
        assertEquals(11, Lists.rows(withdrawals).size());
        // The pending withdrawal's red row view, reused for another one, shows that one's state in grey.
        ListAdapter rows = ((HeaderViewListAdapter) withdrawals.getRefreshableView().getAdapter()).getWrappedAdapter();
        View row = rows.getView(0, null, withdrawals);
        assertEquals(Color.rgb(232, 17, 34), ((TextView) row.findViewById(R.id.txt_gain_status)).getCurrentTextColor());
        // The same View object is checked again, so the adapter must set the status colour on
        // every bind, not only when it creates a row.
        rows.getView(1, row, withdrawals);
        assertEquals(0xFFAAAAAA, ((TextView) row.findViewById(R.id.txt_gain_status)).getCurrentTextColor());
    }
}
