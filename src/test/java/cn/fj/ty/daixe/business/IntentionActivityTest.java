/*
 * Checks the intention-customer list, the detail it opens, deleting a lead and starting a loan
 * from it, against loans seeded into State. openFirst seeds one agent with a state-0 loan for 赵六
 * and a state-3 loan for 王五, then waits until the list shows exactly one row and taps it, so every
 * test that calls it starts on 赵六's detail. The list's controller and view are kept in fields so
 * the deletion test can later pause and resume the list and count its rows again.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.DaiEditView;

/** J44: intention customers, their detail, deletion and the loan started from one. */
public class IntentionActivityTest extends LoanFixtures {
    /**
     * Kept past openFirst so a test can drive the list's lifecycle after the detail screen has
     * closed.
     */
    ActivityController<IntentionActivity> list;
    PullToRefreshListView rows;

    IntentionInfoActivity openFirst() throws Exception {
        JSONObject u = agent(2);
        // Only this state-0 loan is a lead; its identity number is left empty.
        loan(u, "赵六", "", 0);
        loan(u, "王五", "350102198505051234", 3);
        list = Robolectric.buildActivity(IntentionActivity.class).setup();
        rows = list.get().findViewById(R.id.intention_list);
        // One row, not two, shows the state-3 loan of 王五 is left out of the intention list.
        waitFor("intentions", () -> rows(rows) == 1);
        clickRow(rows, 0);
        IntentionInfoActivity info = next(list.get(), IntentionInfoActivity.class);
        waitFor("intention", () -> text(info, R.id.customer_name).equals("赵六"));
        return info;
    }

    @Test
    public void anIntentionShowsItsLeadAndStartsAPrefilledLoan() throws Exception {
        IntentionInfoActivity info = openFirst();
        // The expected text follows from loan(): applyMoney 8 shows as 8万元, channelText 淘客户 and
        // Remark 急用.
        assertEquals("8万元 淘客户 急用", text(info, R.id.customer_apply_money) + " " + text(info, R.id.customer_source) + " "
                + text(info, R.id.layout_apply_remark));
        info.findViewById(R.id.button_submit).performClick();
        CreditLoanActivity form = next(info, CreditLoanActivity.class);
        // The loan form is expected to be prefilled from the lead: its name, the phone 13800000001
        // that loan() gives every loan, and the amount 8.
        assertEquals("赵六 13800000001 8", ((DaiEditView) form.findViewById(R.id.text_customer_name)).getText() + " "
                + ((DaiEditView) form.findViewById(R.id.text_customer_phone)).getText() + " "
                + ((DaiEditView) form.findViewById(R.id.text_customer_money)).getText());
    }

    @Test
    public void aDeletedIntentionIsGoneFromTheList() throws Exception {
        IntentionInfoActivity info = openFirst();
        info.findViewById(R.id.btn_right_button).performClick();
        // The confirm dialog must name the lead that is about to be deleted.
        assertTrue(dialog().toString(), dialog().contains("是否要删除客户[赵六]"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor("deleted", info::isFinishing);
        assertEquals("删除成功了", toast());
        // One loan is left after the deletion, the state-3 loan of 王五, so only the lead was
        // removed.
        assertEquals(1, State.table("loans").size());
        // The list is expected to reload on resume; once it does, it shows the deletion.
        list.pause().resume();
        waitFor("empty list", () -> rows(rows) == 0);
    }

    @Test
    public void withoutAnIdTheDetailClosesAndAsksNothing() {
        // An intent with no extras, so the detail screen has no id to load.
        IntentionInfoActivity info = start(IntentionInfoActivity.class, new Intent());
        assertTrue(info.isFinishing());
        // Waits 1.5 s so that a reply to any request would have time to arrive; the toast still
        // being the parameter error shows that no request was answered.
        idle(1500);
        assertEquals("参数错误！", toast());
    }
}
