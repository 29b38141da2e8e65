/*
 * Covers the withdrawal form and its entries in the server's withdrawals table. apply fills the
 * account and amount and submits. The first test then follows the app into FinanceFlowActivity,
 * where the withdrawal tab lists the pending request. The other tests check that decimal amounts
 * are converted to fen and that zero is refused.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v4.view.ViewPager;
import android.text.InputType;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;

/** J30: a withdrawal application (Pay/PayApply), then the finance flow's withdrawal tab. */
public class MentionCashActivityTest extends AppTest {
    private static MentionCashActivity apply(String alipay, String money) {
        // Each call starts a fresh screen and returns right after the click, so callers must wait
        // on isFinishing or read the toast themselves.
        MentionCashActivity m = start(MentionCashActivity.class);
        ((TextView) m.findViewById(R.id.alipay_username)).setText(alipay);
        ((TextView) m.findViewById(R.id.alipay_money)).setText(money);
        m.findViewById(R.id.btn_mention_submit).performClick();
        return m;
    }

    @Test
    public void anApplicationWaitsForReviewInTheFinanceFlow() throws Exception {
        JSONObject u = login("13900000601", "pw0601");
        MentionCashActivity m = apply("wang@pay.example", "50");
        // The amount field must use the plain number input type.
        assertEquals("whole yuan", InputType.TYPE_CLASS_NUMBER, ((TextView) m.findViewById(R.id.alipay_money)).getInputType());
        waitFor("applied", m::isFinishing);
        assertEquals("提现申请成功，等待审核", toast());
        JSONObject w = State.table("withdrawals").values().iterator().next();
        assertEquals(u.getString("XdyGuid"), w.getString("XdyGuid"));
        assertEquals("wang@pay.example", w.getString("Alipay"));
        // Amounts are stored in fen: 50 yuan becomes 5000.
        assertEquals(5000, w.getInt("Money"));

        FinanceFlowActivity flow = next(m, FinanceFlowActivity.class);
        // The withdrawal tab is page 1 of the pager; its list may not be built yet, hence the null
        // check before counting rows.
        waitFor("withdrawal tab", () -> ((ViewPager) flow.findViewById(R.id.finance_flow_vPager)).getCurrentItem() == 1
                && flow.findViewById(R.id.list_mention_view) != null
                && Lists.rows((PullToRefreshListView) flow.findViewById(R.id.list_mention_view)).size() == 1);
        // The stored 5000 fen is shown back as 50.00元.
        assertTrue(Lists.rows((PullToRefreshListView) flow.findViewById(R.id.list_mention_view)).get(0)
                .containsAll(Arrays.asList("提现", "50.00元", "待审核")));
    }

    @Test
    public void anAmountWithFenIsSentInFen() throws Exception {
        login("13900000603", "pw0603");
        MentionCashActivity m = apply("wang@pay.example", "50.5");
        waitFor("applied", m::isFinishing);
        // 50.5 yuan × 100 = 5050 fen, so the decimal part survives the conversion.
        assertEquals(5050, State.table("withdrawals").values().iterator().next().getInt("Money"));
    }

    @Test
    public void aZeroAmountIsRefused() {
        login("13900000602", "pw0602");
        // A zero amount only raises the toast; the withdrawals table stays empty.
        apply("wang@pay.example", "0");
        assertEquals("申请金额输入有误", toast());
        assertTrue(State.table("withdrawals").isEmpty());
    }
}
