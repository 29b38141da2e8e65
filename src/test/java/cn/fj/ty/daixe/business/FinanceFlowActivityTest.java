package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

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
    public void aFailedReloadEndsThePullSpinner() throws Exception {
        login("13900000702", "pw0702");
        FinanceFlowActivity f = open();
        PullToRefreshListView gains = list(f, R.id.list_gain_view), withdrawals = list(f, R.id.list_mention_view);
        ApiServer.breakRoute("Pay/PayList", 500);
        ApiServer.breakRoute("Pay/ApplyList", 500);
        Lists.pull(gains, true);
        Lists.pull(withdrawals, true);
        assertTrue(gains.isRefreshing() && withdrawals.isRefreshing());
        waitFor("spinners end", () -> !gains.isRefreshing() && !withdrawals.isRefreshing());
    }
}
