/*
 * Shows the salesperson's fast-loan applicants as a paged pull-to-refresh list and opens
 * IntentionInfoActivity for a tapped row. Pulling down resets to page 1 and drops the adapter so
 * the next result builds a fresh one; pulling up asks for the next page, which is appended to the
 * current adapter. The shared UpdateTrigger flag, cleared on create, lets the detail screen ask
 * for a full reload, which onResume carries out. PageIndex and PageSize are inherited and sent
 * with each request.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.adapter.IntentionAdapter;
import cn.fj.ty.daixe.business.model.Loan;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;

/**
 * 意向客户（快速贷款申请）列表
 */
@ContentView(R.layout.activity_intention)
public class IntentionActivity extends BaseActivity {
    @ViewInject(R.id.intention_list)
    private PullToRefreshListView intention_list;
    private IntentionAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        header.initTitle("意向客户").initTitleBack();
        initView();
        // Clearing the flag before the first load stops a flag left over from an earlier visit
        // from causing a second load in onResume, which runs right after onCreate.
        UpdateTrigger.getInstant().isUpdateIntention = false;
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 详情页删除客户后重新加载
        if (UpdateTrigger.getInstant().isUpdateIntention) {
            UpdateTrigger.getInstant().isUpdateIntention = false;
            PageIndex = 1;
            // Nulling the adapter makes the next successful response create and set a new adapter
            // instead of appending to the old rows.
            adapter = null;
            loadData();
        }
    }

    @Override
    public void initView() {
        intention_list.getRefreshableView().setDivider(null);
        intention_list.getRefreshableView().setSelector(android.R.color.transparent);
        intention_list.setMode(PullToRefreshBase.Mode.BOTH);
        intention_list.getLoadingLayoutProxy(false, true).setPullLabel("加载更多");
        intention_list.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex = 1;
                adapter = null;
                loadData();
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                PageIndex++;
                loadData();
            }
        });
        intention_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(IntentionActivity.this, IntentionInfoActivity.class);
                // The list's own header rows shift position, so the row is found by id, which
                // comes from the adapter.
                intent.putExtra("loan_id", ((Loan) adapter.getItem((int) id)).LoanUUID);
                startActivity(intent);
            }
        });
    }

    @Override
    public void loadData() {
        DecodeParams params = DecodeParams.Builder("Loan/GetFastLoanList")
                .addPostParams("SaleGuid", mSpUtil.getLoginId())
                .addPostParams("PageIndex", PageIndex)
                .addPostParams("PageSize", PageSize);
        ShowDialog();
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                JSONArray jsonArray = result.getArrayValue();
                List<Loan> loans = new ArrayList<Loan>();
                // A null array yields an empty page instead of an exception.
                for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.optJSONObject(i);
                    Loan loan = new Loan();
                    loan.LoanUUID = json.optString("SGuid");
                    loan.CustomerName = json.optString("userName");
                    loan.UserSex = json.optString("userSex");
                    loan.MobilePhoneNumber = json.optString("userPhone");
                    loan.ProductName = json.optString("productName");
                    loan.ApplyMoney = json.optInt("loanMoney");
                    loan.LoanTime = json.optString("addTimeText");
                    // Every applicant gets state 0; the status shown to the user comes from
                    // channelText.
                    loan.LoanState = 0;
                    loan.LoanStateText = json.optString("channelText");
                    loans.add(loan);
                }
                // The first page, or the first after a reset, creates the adapter; later pages are
                // appended to it.
                if (adapter == null) {
                    adapter = new IntentionAdapter(loans, IntentionActivity.this);
                    intention_list.setAdapter(adapter);
                } else {
                    adapter.AddItems(loans);
                    adapter.notifyDataSetChanged();
                }
                // isEmpty covers all loaded rows, so the empty view shows only when no page has
                // any rows, not when a later page comes back empty.
                if (adapter.isEmpty()) {
                    ShowEmpty("还没有意向客户哦~");
                }
            }

            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                ShowError(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs after either outcome, so the pull indicator and the dialog are always
                // dismissed and the list can be pulled again.
                intention_list.onRefreshComplete();
                DismissDialog();
            }
        });
    }
}
