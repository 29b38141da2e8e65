/*
 * Shows a paged pull-to-refresh list of the logged-in seller's loans for one ApplyState,
 * optionally narrowed to one user, fetched from "Loan/GetLoanList". Pulling down sets PageIndex
 * back to 1 and drops the adapter, so the next reply builds a fresh list. Pulling up raises
 * PageIndex and appends that page's rows to the existing adapter. loadData and onCreate both go
 * through loadLoanList, and loadListHandler parses each reply into customer_loan rows. Tapping a
 * row opens LoanInfoActivity for that loan.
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

public class LoanCustomerActivity extends BaseActivity {
	PullToRefreshListView loan_list;
	LoanCustomerAdapter adapter;
	private int ApplyState;
	private String UserUUID; 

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
			// Without extras getExtras is null and the exception path sets ApplyState to 0.
			// UserUUID then stays null, which the request treats as no user filter.
			ApplyState = intent.getExtras().getInt("ApplyState");
			UserUUID= intent.getExtras().getString("UserUUID");
		} catch (Exception e) {
			ApplyState = 0;
		}
	}

	@Override
	public void loadData() {
		loadLoanList();
	}

	@Override
	public void initView() {
		loan_list = (PullToRefreshListView) this.findViewById(R.id.loan_list);
		loan_list.getRefreshableView().setDivider(null);
		loan_list.getRefreshableView().setSelector(android.R.color.transparent);
		loan_list.setOnItemClickListener(new ItemClickHandler());
		// BOTH turns on pull-down refresh and pull-up paging. Only the bottom loading layout gets
		// its own pull label.
		loan_list.setMode(PullToRefreshBase.Mode.BOTH);
		loan_list.getLoadingLayoutProxy(false, true)
				.setPullLabel("加载更多");
		loan_list
				.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

					@Override
					public void onPullDownToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PageIndex = 1;
						// Dropping the adapter makes the next reply replace the list instead of
						// appending to the old rows.
						adapter = null;
						loadData();
					}

					@Override
					public void onPullUpToRefresh(
							PullToRefreshBase<ListView> refreshView) {
						PageIndex++;
						loadData();
					}
				});
		// Only states 3, 4 and 5 set a title and back button; any other state leaves the header as
		// it is.
		switch (ApplyState) {
		case 3:
			this.header.initTitle("贷款项（待审核）").initTitleBack();
			break;
		case 4:
			this.header.initTitle("贷款项（已通过）").initTitleBack();
			break;
		case 5:
			this.header.initTitle("贷款项（未通过）").initTitleBack();
			break;
		}

	}

	private void loadLoanList() {
		// For example ApplyState 4 on the second page sends SaleGuid, ApplyState 4, PageIndex 2
		// and PageSize. UserGuid is added only for a non-empty UserUUID.
		JSONObject jsonParams = new JSONObject();
		try {
			jsonParams.put("SaleGuid", mSpUtil.getLoginId());
			jsonParams.put("ApplyState", ApplyState);
			jsonParams.put("PageIndex", PageIndex);
			jsonParams.put("PageSize", PageSize);
			if(UserUUID!=null && !UserUUID.equals("")){
				jsonParams.put("UserGuid",UserUUID);
			}
			UnifiedRequest request = new UnifiedRequest(new loadListHandler(),
					"Loan/GetLoanList", jsonParams, this);
			request.sendRequest();
			// Any exception while building the parameters skips both the request and the loading
			// dialog.
			ShowDialog();
		} catch (Exception e) {

		}
	}

	private class loadListHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what != -1) {
				JSONArray jsonArray = (JSONArray) msg.obj;
				List<customer_loan> result = new ArrayList<customer_loan>();
				// The loan id is read from the "LoadGuid" key. The two approval fields fall back
				// to an empty string when the key is absent.
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jdata = jsonArray.optJSONObject(i);
					customer_loan loan = new customer_loan();
					loan.setLoan_id(jdata.optString("LoadGuid"));
					loan.setUser_name(jdata.optString("UserName"));
					loan.setApply_money(jdata.optInt("ApplyMoney"));
					loan.LoanTime = jdata.optString("LoanTime");
					loan.IsPos = jdata.optBoolean("IsPos");
					loan.setProduct_name(jdata.optString("ProductName"));
					loan.setUser_sex(jdata.optString("UserSex"));
					loan.setTel_phone(jdata.optString("UserPhone"));
					loan.setLoan_state_str(jdata.optString("ApplyProgress"));
					loan.setLoan_state(jdata.optInt("StateCode"));
					loan.ApprovalMoney=jdata.optString("ApprovalMoney","");
					loan.ApprovalTime=jdata.optString("ApprovalTime","");
					result.add(loan);

				}
				// The first page, or the first reply after a pull-down, creates the adapter; later
				// pages are appended with AddItems.
				if (adapter == null) {
					adapter = new LoanCustomerAdapter(result,
							LoanCustomerActivity.this);
					loan_list.setAdapter(adapter);
				} else {
					adapter.AddItems(result);
				}
				// The empty state depends on all rows loaded so far, so an empty later page does
				// not trigger it while earlier rows remain.
				if (adapter.isEmpty()) {
					ShowEmpty("暂时还木有发起贷款哦~");
				}
			} else {
				ShowError(null);
			}
			// Runs in both branches so the pull indicator and the loading dialog are always
			// cleared.
			loan_list.onRefreshComplete();
			DismissDialog();
		}

	}

	private class ItemClickHandler implements AdapterView.OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			Intent intent = new Intent(LoanCustomerActivity.this,
					LoanInfoActivity.class);
			// The item is looked up by the row id, not by the list position.
			intent.putExtra("loanId",
					adapter.getPositonItem((int) id).getLoan_id());
			startActivity(intent);
		}

	}
}
