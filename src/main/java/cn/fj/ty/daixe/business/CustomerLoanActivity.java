/*
 * Lists the loans of the logged-in salesperson, optionally narrowed to one user, in pages fetched
 * from Loan/GetLoanList. onCreate reads the optional user id, sets up the pull-to-refresh list and
 * requests the current page; pull-down resets to page 1 and pull-up asks for the next page, both
 * through loadData. loadListHandler turns the returned JSON array into customer_loan rows and
 * either replaces the adapter or appends to it, then ends the refresh and closes the dialog.
 * Tapping a row opens LoanInfoActivity with that loan's id.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.LoanCustomerAdapter;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.model.customer_loan;
import cn.fj.ty.daixe.net.UnifiedRequest;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CustomerLoanActivity extends BaseActivity {
    /**
     * Optional user filter; stays null when the intent has no extras, and then no UserGuid is
     * sent.
     */
    private String UserUUID;
    /**
     * Always 0 here and sent as the ApplyState filter.
     */
    private int ApplyState;
    PullToRefreshListView loan_list;
    LoanCustomerAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loan_customer);

        loadBundle();
        initView();
        loadLoanList();
    }

    private void loadBundle() {
        Intent intent = getIntent();
        try {
            // getExtras() returns null when no extras were passed; the resulting exception is
            // caught and UserUUID stays null.
            UserUUID = intent.getExtras().getString("UserUUID");
            ApplyState = 0;
        } catch (Exception ex) {

        }
    }

    @Override
    public void loadData() {
        loadLoanList();
    }

    @Override
    public void initView() {
        loan_list = ((PullToRefreshListView) findViewById(R.id.loan_list));
        loan_list.getRefreshableView().setDivider(null);
        loan_list.getRefreshableView().setSelector(android.R.color.transparent);

        loan_list.setOnItemClickListener(new ItemClickHandler());

        // BOTH enables pull-down refresh and pull-up paging; the label below is for the pull-up
        // end.
        loan_list.setMode(PullToRefreshBase.Mode.BOTH);
        loan_list.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        loan_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                // Page 1 makes the handler build a fresh adapter instead of appending to the old
                // rows. The old one stays until then, so its rows can still be tapped.
                PageIndex = 1;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                // The handler appends this page because PageIndex is no longer 1.
                PageIndex++;
                loadData();
            }
        });
    }

    private class ItemClickHandler implements AdapterView.OnItemClickListener {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            Intent intent = new Intent(CustomerLoanActivity.this, LoanInfoActivity.class);
            // The row id, cast to int, picks the item from the adapter.
            intent.putExtra("loanId", adapter.getPositonItem((int) id).getLoan_id());
            startActivity(intent);
        }
    }

    private void loadLoanList() {
        JSONObject jsonParams = new JSONObject();
        try {
            jsonParams.put("SaleGuid", mSpUtil.getLoginId());
            jsonParams.put("ApplyState", ApplyState);
            jsonParams.put("PageIndex", PageIndex);
            jsonParams.put("PageSize", PageSize);
            // A null or empty UserUUID leaves the filter out entirely.
            if (UserUUID != null && !UserUUID.equals("")) {
                jsonParams.put("UserGuid", UserUUID);
            }
            UnifiedRequest load_loan = new UnifiedRequest(new loadListHandler(), "Loan/GetLoanList", jsonParams, this);
            load_loan.sendRequest();
            // The dialog shows only once the request is sent; if building the params throws,
            // neither happens and the list is left as it is.
            ShowDialog();
        } catch (Exception ex) {
        }
    }

    private class loadListHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == -1 marks a failed request; otherwise obj holds the JSON array of loans.
            if (msg.what != -1) {
                JSONArray jsonArray = (JSONArray) msg.obj;
                List<customer_loan> result = new ArrayList<customer_loan>();
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jdata = jsonArray.optJSONObject(i);
                    customer_loan loan = new customer_loan();
                    // Missing keys fall back to optString's empty string, optInt's 0 and
                    // optBoolean's false.
                    loan.setLoan_id(jdata.optString("LoadGuid"));
                    String CustomerName = jdata.optString("UserName");
                    loan.setUser_name(CustomerName);
                    loan.setApply_money(jdata.optInt("ApplyMoney"));
                    loan.LoanTime = jdata.optString("LoanTime");
                    loan.IsPos = jdata.optBoolean("IsPos");
                    loan.setProduct_name(jdata.optString("ProductName"));
                    loan.setUser_sex(jdata.optString("UserSex"));
                    loan.setTel_phone(jdata.optString("UserPhone"));
                    loan.setLoan_state_str(jdata.optString("ApplyProgress"));
                    loan.setLoan_state(jdata.optInt("StateCode"));
                    loan.ApprovalMoney = jdata.optString("ApprovalMoney", "");
                    loan.ApprovalTime = jdata.optString("ApprovalTime", "");
                    result.add(loan);
                }
                header.initTitle("贷款情况").initTitleBack();
                // A null adapter or page 1 means first load or pull-down refresh. Otherwise the
                // page is appended.
                if (adapter == null || PageIndex == 1) {
                    adapter = new LoanCustomerAdapter(result, CustomerLoanActivity.this);
                    loan_list.setAdapter(adapter);
                } else {
                    adapter.AddItems(result);
                }
                // Checked after replacing or appending, so the empty message shows only when the
                // list has no rows at all.
                if (adapter.isEmpty()) {
                    ShowEmpty("暂时还木有发起贷款哦~");
                }
            } else {
                ShowError(null);
            }
            // Both branches end the pull gesture and close the dialog.
            loan_list.onRefreshComplete();
            DismissDialog();
        }
    }
}
