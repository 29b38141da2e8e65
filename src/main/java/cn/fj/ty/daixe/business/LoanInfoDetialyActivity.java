/*
 * Lists label/value rows that arrive as a serializable BundleInfo under "loan_info". The row data
 * and title are read first, then the ListView is found, then the adapter joins the two, so
 * loadData needs both earlier steps.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.widget.ListView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.adapter.LoanInfoAdapter;
import cn.fj.ty.daixe.business.model.BundleInfo;
import cn.fj.ty.daixe.business.model.BunleInfoLayout;

import java.util.List;

public class LoanInfoDetialyActivity extends BaseActivity {
	ListView layout;
	List<BunleInfoLayout> data;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan_info_detialy);
		initData();
		initView();
		loadData();
	}

	private void initData() {
		BundleInfo info = (BundleInfo) getIntent().getExtras().getSerializable(
				"loan_info");
		data = info.data;
		header.initTitle(info.titleName).initTitleBack();

	}

	@Override
	public void loadData() {
		// An empty list shows a message and asks the activity to finish.
		if(data.size()==0){
			ShowMessage("没有数据~");
			finish();
		}
		LoanInfoAdapter adapter = new LoanInfoAdapter(LoanInfoDetialyActivity.this, data);
		layout.setAdapter(adapter);

	}

	@Override
	public void initView() {
		layout = (ListView) findViewById(R.id.layout_loan_info);
	}

}
