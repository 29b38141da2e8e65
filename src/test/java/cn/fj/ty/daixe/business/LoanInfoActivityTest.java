/*
 * Checks a loan's detail screen and each screen it opens: the borrower's rows, the documents, the
 * borrower's other loans and reapplying a loan that failed. show starts the detail with the loan's
 * sguid as loanId and waits until layout_all becomes visible, which the test takes as the sign
 * that the loan is shown. The borrower's other loans are also reloaded while the server route
 * fails, to check that the list stays usable.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.ApiServer;

/** J43: one loan's detail and what it opens. */
public class LoanInfoActivityTest extends LoanFixtures {
    /**
     * layout_all turning visible is the only sign this helper waits for before returning.
     */
    static LoanInfoActivity show(JSONObject loan) throws Exception {
        LoanInfoActivity a = start(LoanInfoActivity.class, new Intent().putExtra("loanId", loan.getString("sguid")));
        waitFor("loan", () -> a.findViewById(R.id.layout_all).getVisibility() == View.VISIBLE);
        return a;
    }

    @Test
    public void detailShowsTheLoanAndOpensBorrowerRowsDocumentsAndOtherLoans() throws Exception {
        JSONObject u = agent(2), l = loan(u, "王五", "350102198505051234", 3);
        // A second loan with the same identity number gives the counts 1 and 2 in the expected
        // text.
        loan(u, "王五", "350102198505051234", 4);
        LoanInfoActivity a = show(l);
        // The expected text comes from loan(): applyMoney 8 shows as 8万, applyPeriod 12 as 12期,
        // and product 1 as 薪易贷.
        assertEquals("贷款产品：薪易贷 申请金额：8万 申请期数：12期 正在贷款：1 历史贷款：2", text(a, R.id.loan_product) + " "
                + text(a, R.id.loan_apply_money) + " " + text(a, R.id.loan_apply_term) + " " + text(a, R.id.loan_in) + " " + text(a, R.id.loan_all));
        // A state-3 loan shows neither a failure reason nor the reapply button.
        assertEquals(View.GONE, a.findViewById(R.id.loan_fail).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.button_re_loan).getVisibility());

        a.findViewById(R.id.btn_right_button).performClick();
        ListView rows = next(a, LoanInfoDetialyActivity.class).findViewById(R.id.layout_loan_info);
        List<String> shown = new ArrayList<>();
        // Builds every row from the adapter and collects its texts, so the check does not depend
        // on which rows are laid out.
        for (int i = 0; i < rows.getCount(); i++)
            shown.addAll(texts(rows.getAdapter().getView(i, null, rows)));
        // userSex "2" is shown as 女.
        assertTrue(shown.toString(), shown.containsAll(List.of("姓名", "王五", "性别", "女", "身份证", "350102198505051234")));

        a.findViewById(R.id.button_customer_info).performClick();
        Intent docs = shadowOf(a).getNextStartedActivity();
        // The documents screen gets the loan's sguid, the product sguid and the numeric id as
        // RecordId.
        assertEquals(l.getString("sguid") + " p-1-xinyidai " + l.getInt("id"), docs.getStringExtra("loanId") + " "
                + docs.getStringExtra("productId") + " " + docs.getStringExtra("RecordId"));

        a.findViewById(R.id.button_loan_in).performClick();
        CustomerLoanActivity list = next(a, CustomerLoanActivity.class);
        PullToRefreshListView loans = list.findViewById(R.id.loan_list);
        // Both of the borrower's loans are listed.
        waitFor("the borrower's loans", () -> rows(loans) == 2);
        ApiServer.breakRoute("Loan/GetLoanList", 500);
        // A pull to reload while the list route fails with 500 must show the load failure message.
        pull(loans, false);
        waitFor("failed reload", () -> dialog().contains("加载失败，请检查网络设置~"));
        // After the failed reload the rows that were loaded still open a loan's detail.
        clickRow(loans, 0);
        assertEquals(LoanInfoActivity.class.getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aFailedLoanShowsItsReasonAndIsReappliedInTheForm() throws Exception {
        // State 6 is above 4, so loan() sets applyComment to 征信不良, which becomes the failure
        // reason.
        JSONObject l = loan(agent(2), "王五", "350102198505051234", 6);
        LoanInfoActivity a = show(l);
        assertEquals("失败原因：征信不良", text(a, R.id.loan_fail));
        a.findViewById(R.id.button_re_loan).performClick();
        // Reapplying passes the failed loan's sguid to the form as loan_id.
        assertEquals(l.getString("sguid"), next(a, CreditLoanActivity.class).getIntent().getStringExtra("loan_id"));
    }
}
