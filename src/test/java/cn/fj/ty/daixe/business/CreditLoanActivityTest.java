/*
 * Tests the credit-loan form. A product chosen in SelectProductActivity (or built by withProduct)
 * sets the amount range and the terms. After the form is filled, a save creates a loan in the
 * server's "loans" table and opens MaterialActivity for that loan's documents. The tests cover the
 * fixed order of the field checks, the product list handling missing fields and failed reloads, an
 * unverified agent who saves the loan as an intention, and editing an existing loan in place.
 * Agents come from LoanFixtures' agent, with a verify level as the argument.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.product;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.DaiEditView;
import cn.fj.ty.daixe.widget.DaiSelectView;

/** J39: the credit loan form. */
public class CreditLoanActivityTest extends LoanFixtures {
    static Map<String, JSONObject> loans() {
        // The server's loans table. Its values are the loans as JSON.
        return State.table("loans");
    }

    static void edit(Activity a, int id, String text) {
        ((DaiEditView) a.findViewById(id)).setText(text);
    }

    static void select(Activity a, int id, String value) {
        ((DaiSelectView) a.findViewById(id)).setValue(value);
    }

    /** The documents screen opened after a save, for the loan the server holds. */
    static Intent documentsOf(Activity a, JSONObject loan) throws Exception {
        // The save is answered asynchronously, so the wait uses peek, which leaves the intent in
        // place, before get takes it. The intent must carry the loan's sguid as loanId, its id as
        // RecordId, and the product's uuid.
        waitFor("documents", () -> shadowOf(a).peekNextStartedActivity() != null);
        Intent docs = shadowOf(a).getNextStartedActivity();
        assertEquals(MaterialActivity.class.getName(), docs.getComponent().getClassName());
        assertEquals(loan.getString("sguid"), docs.getStringExtra("loanId"));
        assertEquals(loan.getString("id"), docs.getStringExtra("RecordId"));
        assertEquals("p-1-xinyidai", docs.getStringExtra("productId"));
        return docs;
    }

    /** The form after SelectProductActivity returned 薪易贷 (5–50万, 6 or 12 期). */
    static CreditLoanActivity withProduct() {
        CreditLoanActivity a = start(CreditLoanActivity.class);
        a.findViewById(R.id.loan_s_product_layout).performClick();
        product p = new product();
        p.setProductId(1);
        p.setUuid("p-1-xinyidai");
        p.setLawMoney(5);
        p.setMaxMoney(50);
        p.setLoanPeriodsArray(Arrays.asList("6", "12"));
        // The picker's intent is taken from the queue and answered with RESULT_OK and the built
        // product. Its 5 and 50 bounds are the ones the amount check quotes as 5万-50万.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK, new Intent().putExtra("product", p));
        return a;
    }

    /**
     * Amount 10 lies inside the product's 5 to 50 range. Sex and term are set as values ("2",
     * "12").
     */
    static void fill(Activity a) {
        edit(a, R.id.text_customer_name, "李四");
        edit(a, R.id.text_customer_cer, "350102199001011234");
        select(a, R.id.text_customer_sex, "2");
        edit(a, R.id.text_customer_phone, "13800000002");
        edit(a, R.id.text_customer_money, "10");
        select(a, R.id.text_customer_term, "12");
    }

    @Test
    public void pickedProductAndFormSaveALoanThatItsDocumentsOpenWith() throws Exception {
        agent(2);
        prefs().setLoanCityID("0591");
        CreditLoanActivity a = start(CreditLoanActivity.class);
        a.findViewById(R.id.loan_s_product_layout).performClick();
        Intent pick = shadowOf(a).getNextStartedActivity();
        SelectProductActivity s = (SelectProductActivity) start(pick);
        PullToRefreshListView list = s.findViewById(R.id.productListView);
        waitFor("products", () -> rows(list) == 2);
        clickRow(list, 0);
        // The picker ran as a separate activity, so its result and intent are handed back to the
        // form by hand.
        shadowOf(a).receiveResult(pick, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        assertEquals("薪易贷", text(a, R.id.loan_s_product));
        fill(a);
        a.findViewById(R.id.button_start_loan).performClick();
        waitFor("saved", () -> loans().size() == 1);
        JSONObject loan = loans().values().iterator().next();
        documentsOf(a, loan);
        assertEquals("请完善资料", toast());
        // For an agent verified at level 2, the saved loan gets applyState 3. This compares with 0
        // for the unverified agent below.
        assertEquals("李四 10 12 3", loan.getString("realName") + " " + loan.getInt("applyMoney") + " "
                + loan.getInt("applyPeriod") + " " + loan.getInt("applyState"));
    }

    @Test
    public void checksStopAtTheFirstWrongFieldInTheirOrder() throws Exception {
        agent(2);
        CreditLoanActivity a = start(CreditLoanActivity.class);
        a.findViewById(R.id.button_start_loan).performClick();
        assertEquals("请先选择产品", toast());
        assertEquals(SelectProductActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a = withProduct();
        // Each step sets one field, saves, and expects the toast of the first check that still
        // fails. The first step saves an empty form. "Li" is refused as a non-Chinese name. "51"
        // and "4" fall outside 5 to 50. "5.5" reaches the integer parse, whose exception message
        // becomes the toast. "50" passes, so the missing term is reported last.
        String[][] steps = {{"请输入名字"}, {"请输入中文姓名", "name", "Li"}, {"身份证号码有误", "name", "李四"},
                {"请选择性别", "cer", "350102199001011234"}, {"手机号码有误", "sex", "2"}, {"请输入贷款金额", "phone", "13800000002"},
                {"贷款金额应在5万-50万之间", "money", "51"}, {"贷款金额应在5万-50万之间", "money", "4"},
                {"For input string: \"5.5\"", "money", "5.5"}, {"请选择贷款期数", "money", "50"}};
        for (String[] step : steps) {
            if (step.length > 1) {
                if (step[1].equals("sex")) select(a, R.id.text_customer_sex, step[2]);
                else edit(a, a.getResources().getIdentifier("text_customer_" + step[1], "id", a.getPackageName()), step[2]);
            }
            a.findViewById(R.id.button_start_loan).performClick();
            assertEquals(step[0], toast());
        }
        // After the checks, half a second of idling gives any request time to arrive. The table
        // must still be empty.
        idle(500);
        assertTrue(loans().isEmpty());
    }

    @Test
    public void productsWithoutFeeOrPeriodsArePickableAndAFailedOrEmptyReloadEndsThePull() throws Exception {
        agent(2);
        prefs().setLoanCityID("0591");
        // The server's product list is edited in place before the screen loads it. The first
        // product loses interestFee and the second loses loanPeriodsArray, yet both rows are
        // shown.
        JSONArray products = (JSONArray) State.data("products");
        products.getJSONObject(0).remove("interestFee");
        products.getJSONObject(1).remove("loanPeriodsArray");
        PullToRefreshListView list = start(SelectProductActivity.class).findViewById(R.id.productListView);
        waitFor("products", () -> rows(list) == 2);
        ApiServer.breakRoute("Product/GetProductList", 500);
        Lists.pull(list, true);
        waitFor("pull ends", () -> !list.isRefreshing());
        // A 204 reply carries no list. The pull must still end, and the two rows already loaded
        // stay.
        ApiServer.breakRoute("Product/GetProductList", 204);
        Lists.pull(list, true);
        waitFor("pull after a reply without a list ends", () -> !list.isRefreshing());
        assertEquals(2, rows(list));
    }

    @Test
    public void unverifiedAgentIsAskedAndTheLoanIsKeptAsAnIntention() throws Exception {
        agent(0);
        CreditLoanActivity a = withProduct();
        fill(a);
        a.findViewById(R.id.button_start_loan).performClick();
        // For an unverified agent, the save first asks whether to keep the loan as an intention.
        // OK saves it with applyState 0, fast set to true and channel "自行录入", and still opens its
        // documents.
        assertTrue(dialog().toString(), dialog().contains("您的身份还未认证，您可以先保存,待认证过后再意向客户内重新发起,是否保存？"));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor("saved", () -> loans().size() == 1);
        JSONObject loan = loans().values().iterator().next();
        documentsOf(a, loan);
        assertEquals("0 true 自行录入", loan.getInt("applyState") + " " + loan.getBoolean("fast") + " " + loan.getString("channelText"));
    }

    @Test
    public void anExistingLoanIsLoadedAndSavedInPlace() throws Exception {
        JSONObject l = loan(agent(2), "王五", "350102198505051234", 6);
        // Passing the loan's sguid as loan_id makes the form load that loan and its product
        // instead of starting empty.
        CreditLoanActivity a = start(CreditLoanActivity.class, new Intent().putExtra("loan_id", l.getString("sguid")));
        waitFor("loan", () -> text(a, R.id.loan_s_product).equals("薪易贷"));
        DaiSelectView sex = a.findViewById(R.id.text_customer_sex), term = a.findViewById(R.id.text_customer_term);
        assertEquals("王五 350102198505051234 女 12期 有", ((DaiEditView) a.findViewById(R.id.text_customer_name)).getText() + " "
                + ((DaiEditView) a.findViewById(R.id.text_customer_cer)).getText() + " " + sex.getText() + " " + term.getText()
                + " " + ((DaiSelectView) a.findViewById(R.id.text_customer_house)).getText());
        edit(a, R.id.text_customer_money, "20");
        a.findViewById(R.id.button_start_loan).performClick();
        documentsOf(a, l);
        // Saving again updates the same loan, so the table still holds one. The loaded object l
        // shows the new amount 20 with state 3.
        assertEquals(1, loans().size());
        assertEquals("20 3", l.getInt("applyMoney") + " " + l.getInt("applyState"));
    }
}
