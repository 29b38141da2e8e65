/*
 * Shows one customer's details, fetched by the "loan_id" intent extra, and lets the user dial the
 * customer, start a credit loan for them or delete the record. onCreate must run bindArgs before
 * the id check, then initView before loadData, because the response handler writes into the views
 * that initView looks up. IntentionInfoHandler fills those views and keeps the response in
 * UserJson, which startCustomerLoan later reads. Deletion goes through a confirm dialog and
 * DeleteHandler, which on success sets two UpdateTrigger flags and closes the screen.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;
import cn.fj.ty.daixe.widget.ConfirmDialog;

import org.json.JSONObject;

public class IntentionInfoActivity extends BaseActivity implements
		View.OnClickListener {
	private TextView customer_name;
	private TextView customer_apply_money;
	private TextView customer_apply_term;
	private TextView customer_source;
	private TextView customer_apply_time;
	private TextView customer_phone;
	private RelativeLayout layout_intention;
	private TextView layout_apply_remark;
	private LinearLayout layout_3;
	private String loan_id;
	private JSONObject UserJson;
	private RelativeLayout layout_user_phone;
	private Button button_submit;
	private ImageView customer_head;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_intention_info);
		bindArgs();
		// getStringExtra returns null when the extra is absent, so both a missing extra and the
		// literal "0" end the screen before any view or request is set up.
		if (loan_id == null || loan_id.equals("0")) {
			ShowMessage("参数错误！");
			this.finish();
			return;
		}
		initView();
		loadData();
	}

	private void bindArgs() {
		loan_id = "0";
		try {
			loan_id = this.getIntent().getStringExtra("loan_id");

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void initView() {
		// The delete request body is built by string concatenation, so loan_id "abc" gives
		// "{'SGuid':'abc'}". The dialog text reads customer_name at click time, so it shows
		// whatever name the load has put there so far.
		this.header.initTitle("客户详情").initTitleBack()
				.initRightButton("删除客户", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						new ConfirmDialog(IntentionInfoActivity.this,
								new ConfirmDialog.ConfirmCallBack() {
									@Override
									public void OnDismiss(boolean IsOk) {
										if (IsOk) {
											NetRequest request = new NetRequest(
													new DeleteHandler(IntentionInfoActivity.this),
													"Loan/DeleteLoan",
													"{'SGuid':'" + loan_id
															+ "'}",
													IntentionInfoActivity.this);
											request.sendRequest();
										}
									}
								}).SetOkText("马上删除").SetCancelText("取消")
								.SetConfirmTitle("删除确认")
								.SetConfirmText("是否要删除客户["+customer_name.getText()+"]").show();
					}
				});

		customer_head = (ImageView) findViewById(R.id.customer_head);
		customer_name = (TextView) findViewById(R.id.customer_name);
		customer_apply_money = (TextView) findViewById(R.id.customer_apply_money);
		customer_apply_term = (TextView) findViewById(R.id.customer_apply_term);
		customer_source = (TextView) findViewById(R.id.customer_source);
		customer_apply_time = (TextView) findViewById(R.id.customer_apply_time);
		customer_phone = (TextView) findViewById(R.id.customer_phone);
		layout_intention = (RelativeLayout) findViewById(R.id.layout_intention);
		layout_apply_remark = (TextView) findViewById(R.id.layout_apply_remark);
		layout_3 = (LinearLayout) findViewById(R.id.layout_3);
		// The details block stays hidden until a response arrives; the handler makes it visible
		// and animates it in.
		layout_intention.setVisibility(View.GONE);
		layout_user_phone = (RelativeLayout) findViewById(R.id.layout_user_phone);
		button_submit = (Button) findViewById(R.id.button_submit);
		button_submit.setOnClickListener(this);
		layout_user_phone.setOnClickListener(this);
	}

	@Override
	public void loadData() {
		NetRequest request = new NetRequest(IntentionInfoHandler,
				"Loan/GetFastLoanInfo", "{'SGuid':'" + loan_id + "'}", this);
		request.sendRequest();
	}

	private NetHandler IntentionInfoHandler = new NetHandler(this) {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any what other than -1 counts as a reply, and msg.obj is then read as a JSONObject.
			// A null object leaves the block hidden, but the dialog is still dismissed below.
			if (msg.what != -1) {
				UserJson = (JSONObject) msg.obj;
				if (UserJson != null) {
					customer_name.setText(UserJson.optString("userName"));
					// The money value is shown with a unit string appended, so "5" is shown as 5
					// followed by that unit.
					customer_apply_money.setText(UserJson
							.optString("loanMoney") + "万元");
					customer_source.setText(UserJson.optString("channelText"));
					customer_apply_time.setText(UserJson
							.optString("addTimeText"));
					customer_phone.setText(UserJson.optString("userPhone"));
					// The head image is only swapped for this one userSex value; any other value
					// keeps the layout's default image.
					if (UserJson.optString("userSex").equals("女")) {
						customer_head
								.setImageResource(R.drawable.user_woman_photo);
					}
					// The remark row is shown only for these two channel values, and its text
					// comes from the "Remark" key.
					if (UserJson.optString("channelText").equals("淘客户")
							|| UserJson.optString("channelText").equals(
									"抢单客户")) {
						layout_3.setVisibility(View.VISIBLE);
						layout_apply_remark.setText(UserJson
								.optString("Remark"));

					}
					layout_intention.setVisibility(View.VISIBLE);
					setShowAnimation(layout_intention);
				}
			} else {
				ShowError(null);
			}
			// Runs after both branches, so the loading dialog is dismissed on failure as well.
			DismissDialog();
		}

	};

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.layout_user_phone:
			String tel = this.customer_phone.getText().toString();
			// An empty phone text skips the dial. ACTION_DIAL opens the dialer with the number
			// filled in, without placing the call.
			if (!tel.equals("")) {
				Intent intent = new Intent();
				intent.setAction(Intent.ACTION_DIAL);
				intent.setData(Uri.parse("tel:" + tel));
				startActivity(intent);
			}
			break;
		case R.id.button_submit:
			startCustomerLoan();
			break;
		}
	}

	/**
	 * Reads UserJson, so it expects the load handler to have stored a response first. The three
	 * extras are passed as strings, money included.
	 */
	public void startCustomerLoan() {
		Intent intent = new Intent(this, CreditLoanActivity.class);
		intent.putExtra("CustomerName", UserJson.optString("userName"));
		intent.putExtra("Telephone", UserJson.optString("userPhone"));
		intent.putExtra("ApplyMoney", UserJson.optString("loanMoney"));
		startActivity(intent);
	}

	private class DeleteHandler extends NetHandler {

		public DeleteHandler(Context context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 counts as success here, stricter than the load handler's check
			// against -1. On success the two shared UpdateTrigger flags are set before finish.
			if (msg.what == 1) {
				ShowMessage("删除成功了");
				UpdateTrigger.getInstant().isUpdateUserServer=true;
				UpdateTrigger.getInstant().isUpdateIntention=true;
				IntentionInfoActivity.this.finish();
			} else {
				ShowMessage("删除失败，请重试");
			}
		}
	}

}
