/*
 * Checks the list of the agent's own loans filtered by the ApplyState extra, the colours of
 * recycled rows and the detail a row opens. byState starts the screen with a state and waits until
 * the list holds exactly the given number of rows. The seeded loans give the expected counts: the
 * agent has loans in states 3, 6, 5 and 4, and a state-3 loan of another user has to be left out.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;

/** J42: the agent's loans of one state. */
public class LoanCustomerActivityTest extends LoanFixtures {
    /**
     * Each call starts a new screen; the wait fails if the row count never reaches the given
     * number.
     */
    static LoanCustomerActivity byState(int state, int rows) {
        LoanCustomerActivity a = start(LoanCustomerActivity.class, new Intent().putExtra("ApplyState", state));
        PullToRefreshListView list = a.findViewById(R.id.loan_list);
        waitFor(rows + " loans", () -> rows(list) == rows);
        return a;
    }

    @Test
    public void loansOfAStateAreListedAndOpenTheirDetail() throws Exception {
        JSONObject u = agent(2);
        JSONObject waiting = loan(u, "王五", "350102198505051234", 3);
        loan(u, "王五", "350102198505051234", 6);
        loan(u, "李四", "350102199001011234", 5);
        loan(u, "赵六", "350102199201011234", 4);
        // This loan belongs to another user, so the agent's state-3 list must still hold one row.
        loan(State.addUser("13900000010", "pass10"), "钱七", "350102199301011234", 3);
        // State 5 lists two rows, the state-5 and the state-6 loan, under the 未通过 title.
        assertEquals("贷款项（未通过）", text(byState(5, 2), R.id.title_text));
        // A row built for the state-4 list is recycled by a state-5 adapter; the date and amount
        // then having the same colour shows the state-4 row's colouring is not kept.
        View reused = byState(5, 2).adapter.getView(0, byState(4, 1).adapter.getView(0, null, null), null);
        assertEquals(((TextView) reused.findViewById(R.id.apply_date)).getCurrentTextColor(),
                ((TextView) reused.findViewById(R.id.apply_money)).getCurrentTextColor());
        LoanCustomerActivity a = byState(3, 1);
        assertEquals("贷款项（待审核）", text(a, R.id.title_text));
        clickRow((PullToRefreshListView) a.findViewById(R.id.loan_list), 0);
        // Tapping the row hands the waiting loan's sguid to the detail as loanId.
        assertEquals(waiting.getString("sguid"), next(a, LoanInfoActivity.class).getIntent().getStringExtra("loanId"));
    }
}
