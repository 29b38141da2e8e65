/*
 * Shows the details of one loan. The screen reads the loan id from its intent and requests the
 * loan record. A Handler then fills the text views from three parts of the reply: Product,
 * LoanRecords and UserMerchant. The click handlers use the JSON fields that the handler stored, so
 * they only have data once the reply has arrived. From here the user can open the customer's other
 * loans, material upload, merchant or borrower details, a re-application screen, or the phone
 * dialer.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.model.BundleInfo;
import cn.fj.ty.daixe.net.UnifiedRequest;

import org.json.JSONObject;

public class LoanInfoActivity extends BaseActivity implements View.OnClickListener {
	private TextView loan_process, loan_state, loan_fail, loan_product,
			loan_money, loan_apply_term, loan_inter, loan_apply_time,
			loan_success_time, loan_in, loan_all, loan_apply_money,
			loan_phone;
	private RelativeLayout button_loan_in, loan_info_phone,button_customer_info,button_mer_info;
	/**
	 * The loan id from the starting intent; it is sent in the request and passed on to the
	 * material and re-application screens.
	 */
	private String loanId;
	private  Button button_re_loan;

	private LinearLayout layout_all;
	/**
	 * The whole reply; the code reads the display texts (such as the sex, marriage and merchant
	 * type labels) from this top level, not from the nested objects.
	 */
	private JSONObject jsonObject;
	private JSONObject productObject;
	/**
	 * The loan record itself; most fields shown on screen and the ids passed to other screens come
	 * from here.
	 */
	private JSONObject loanObject;
	private JSONObject userMerchantObject;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_loan_info);
		initView();
		// The id is read before loadData because the request body is built from it.
		loanId = getIntent().getStringExtra("loanId");
		loadData();

	}

	@Override
	public void initView() {
		loan_process = (TextView) this.findViewById(R.id.loan_process);
		loan_state = (TextView) this.findViewById(R.id.loan_state);
		loan_fail = (TextView) this.findViewById(R.id.loan_fail);
		loan_product = (TextView) this.findViewById(R.id.loan_product);
		loan_apply_money = (TextView) this.findViewById(R.id.loan_apply_money);
		loan_money = (TextView) this.findViewById(R.id.loan_money);
		loan_apply_term = (TextView) this.findViewById(R.id.loan_apply_term);
		loan_inter = (TextView) this.findViewById(R.id.loan_inter);
		loan_apply_time = (TextView) this.findViewById(R.id.loan_apply_time);
		loan_success_time = (TextView) this
				.findViewById(R.id.loan_success_time);
		loan_phone = (TextView) this.findViewById(R.id.loan_phone);
		loan_in = (TextView) this.findViewById(R.id.loan_in);
		loan_all = (TextView) this.findViewById(R.id.loan_all);
		button_loan_in = (RelativeLayout) this.findViewById(R.id.button_loan_in);
		loan_info_phone = (RelativeLayout) this
				.findViewById(R.id.loan_info_phone);
		button_customer_info = (RelativeLayout) this
				.findViewById(R.id.button_customer_info);
		button_mer_info=(RelativeLayout) this
				.findViewById(R.id.button_mer_info);
		button_re_loan = (Button) this.findViewById(R.id.button_re_loan);

		button_loan_in.setOnClickListener(this);
		button_customer_info.setOnClickListener(this);
		button_mer_info.setOnClickListener(this);
		button_re_loan.setOnClickListener(this);
		loan_info_phone.setOnClickListener(this);
		layout_all = (LinearLayout) this.findViewById(R.id.layout_all);
	}

	@Override
	public void loadData() {
		// The body is built by joining strings with single quotes; for example, loanId "abc" and
		// login id "u1" give {'SGuid':'abc','SaleGuid':'u1'}.
		UnifiedRequest request = new UnifiedRequest(new LoanInfoHandler(),
				"Loan/GetLoan", "{'SGuid':'" + loanId + "','SaleGuid':'"
						+ mSpUtil.getLoginId() + "'}", this);

		request.sendRequest();
		// The content stays hidden, with a progress dialog over it, until the handler makes it
		// visible and animates it in.
		layout_all.setVisibility(View.GONE);
		ShowDialog();
	}

	private class LoanInfoHandler extends Handler {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// A what of -1 marks a failed request; any other value carries the JSON reply in obj.
			if (msg.what == -1) {
				ShowError(null);
			} else {
				jsonObject = (JSONObject) msg.obj;
				if (jsonObject != null) {
					productObject = jsonObject.optJSONObject("Product");
					loanObject = jsonObject.optJSONObject("LoanRecords");
					productObject = jsonObject.optJSONObject("Product");
					userMerchantObject=jsonObject.optJSONObject("UserMerchant");
					// The title bar's right button shows the borrower's real name and opens the
					// borrower detail screen.
					header.initTitle("贷款详情")
					.initTitleBack().initRightButton(loanObject.optString("realName"), new View.OnClickListener() {
									@Override
									public void onClick(View v) {
										CustomerInfo();
									}
								});

					loan_in.setText("正在贷款：" + jsonObject.optString("LoaningCount"));
					loan_all.setText("历史贷款：" + jsonObject.optString("LoanCount"));
					String applyProcessCodeStr="";
					// optString returns the text "null" for a JSON null, so this check turns it
					// into an empty string before it is shown.
					if(loanObject.optString("applyProgressCode", "").equals("null")){
						applyProcessCodeStr="";
					}else {
						applyProcessCodeStr=loanObject.optString("applyProgressCode","");
					}
					loan_process
							.setText("贷款进度："+jsonObject.optString("applyProgressText"));
					loan_state.setText("当前状态："+applyProcessCodeStr);
					// Only states 5 and 6 show a failure reason; for any other state the reason
					// row is hidden.
					if (loanObject.optInt("applyState") == 5||loanObject.optInt("applyState") == 6) {
						loan_fail
								.setText("失败原因："+(loanObject.optString(
										"applyComment").equals("null") ? "" : loanObject
										.optString("applyComment")));
					} else {
						loan_fail.setVisibility(View.GONE);
					}
					loan_product
							.setText("贷款产品："+productObject.optString("productName"));
					String applyMoneyStr = "";
					String approvalMoneyStr ="";
					if(loanObject.optString("applyMoney").equals("null")){
						applyMoneyStr="";
					}else {
						// The two amounts get different unit suffixes; for example, applyMoney 5
						// is shown as "5万" and approvalMoney 50000 as "50000元".
						applyMoneyStr=loanObject.optString("applyMoney")+"万";
					}
					if(loanObject.optString("approvalMoney").equals("null")){
						approvalMoneyStr="";
					}else {
						approvalMoneyStr=loanObject.optString("approvalMoney")+"元";
					}
					loan_apply_money.setText("申请金额：" + applyMoneyStr);
					loan_money.setText("放款金额："
							+ approvalMoneyStr);
					loan_apply_term.setText("申请期数："
									+ loanObject.optString("applyPeriod") + "期");
					loan_inter.setText("月利率："
									+ loanObject.optString("monthInterest")
									+ "%");
					loan_apply_time.setText("申请时间："
									+ jsonObject.optString("loanTimeText"));
					loan_success_time.setText("完成时间："
							+ jsonObject.optString("approvalTimeText"));
					loan_phone.setText(loanObject.optString("userPhone"));

					// optInt returns 0 both for a missing id and for an id of 0, so either case
					// hides the merchant-info button.
					if(userMerchantObject.optInt("id")==0){
						button_mer_info.setVisibility(View.GONE);
					}
					layout_all.setVisibility(View.VISIBLE);
					int applyState=loanObject.optInt("applyState", 0);
					// Only state 6 shows the re-apply button; it stays in its layout default
					// otherwise.
					if(applyState==6){
						button_re_loan.setVisibility(View.VISIBLE);
					}
					setShowAnimation(layout_all);
					
				} else {
					ShowError(null);
				}

			}
			// The dialog is dismissed on the error path and the success path alike.
			DismissDialog();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_loan_in:
			try {
				Intent intent = new Intent(this, CustomerLoanActivity.class);
				// An empty user GUID shows a message instead of opening the customer's loan list.
				String UserUUID = loanObject.optString("userGUID", "");
				if (UserUUID.equals("")) {
					ShowMessage("未找到其他贷款信息");
				} else {
					intent.putExtra("UserUUID", UserUUID);
					startActivity(intent);
				}
			} catch (Exception e) {

			}
			break;
		case R.id.button_customer_info:
			UploadMaterial();
			break;
		case R.id.button_mer_info:
			try {
				BundleInfo info=new BundleInfo();
				info.titleName = "商户信息";
				info.put("商户类型", jsonObject.optString("mer_typeText"));
				info.put("商户名称", userMerchantObject.optString("mer_name"));
				info.put("法人姓名", userMerchantObject.optString("mer_legal"));
				info.put("联系电话", userMerchantObject.optString("usermer_telphoneCer"));
				// The three POS rows are added only when the merchant type text differs from the
				// ordinary-merchant label.
				if(!jsonObject.optString("mer_typeText").equals("普通商户")){
					info.put("POS商户号", userMerchantObject.optString("mer_posnumber"));
					info.put("POS终端号码", userMerchantObject.optString("mer_terminumber"));
					info.put("POS首单交易日", userMerchantObject.optString("mer_posfirsttimeText"));
				}
				info.put("营业执照号", userMerchantObject.optString("mer_license"));
				info.put("商户性质", jsonObject.optString("mer_natureText"));
				info.put("商户规模", jsonObject.optString("mer_scaleText"));
				info.put("商户地址", jsonObject.optString("mer_address"), 1);
				info.put("商户店面", jsonObject.optString("mer_placetypeText"));
				info.put("商户付款方式", userMerchantObject.optString("mer_paytype"));
				info.put("商户交易类型", userMerchantObject.optString("mer_buinesstype"));
				Intent intent = new Intent(this, LoanInfoDetialyActivity.class);
				intent.putExtra("loan_info",info);
				startActivity(intent);
			} catch (Exception e) {
			}
			break;
		case R.id.button_re_loan:
			// The re-application screen gets this loan's id under the key "loan_id", not "loanId".
			Intent intent=new Intent(this,CreditLoanActivity.class);
			intent.putExtra("loan_id", loanId);
			startActivity(intent);
			break;
		case R.id.loan_info_phone:
			// The number comes from the text view, so it is empty until the reply has filled it;
			// nothing is dialled while it is empty.
			String tel = loan_phone.getText().toString();
			if (!tel.equals("")) {
				Intent intent1 = new Intent();
				intent1.setAction(Intent.ACTION_DIAL);
				intent1.setData(Uri.parse("tel:" + tel));
				startActivity(intent1);
			}
			break;
		}
	}

	//上传资料
	private void UploadMaterial(){
		// Passes the loan id, the product's sguid and the record's id to the material screen.
		Intent intent = new Intent(LoanInfoActivity.this, MaterialActivity.class);
		intent.putExtra("loanId", loanId);
		intent.putExtra("productId", productObject.optString("sguid"));
		intent.putExtra("RecordId", loanObject.optString("id"));
		startActivity(intent);
	}
	private void CustomerInfo() {
		try {
			BundleInfo info=new BundleInfo();
			info.titleName = "贷款人信息";
			// throws when the record has no email, which skips the details screen
			loanObject.get("userEmail");
			info.put("姓名", loanObject.optString("realName"));
			info.put("性别", jsonObject.optString("userSexText"));
			info.put("身份证", loanObject.optString("userCer"));
			info.put("婚姻状况", jsonObject.optString("userMarryText"));
			info.put("电子邮件", loanObject.optString("userEmail"));
			info.put("手机号码", loanObject.optString("userPhone"));
			info.put("最高学历", jsonObject.optString("userEducationText"));
			info.put("有无子女", jsonObject.optString("userChildText"));
			info.put("是否有车", jsonObject.optString("userHasCarText"));
			info.put("有无车贷", jsonObject.optString("userCarLoanText"));
			info.put("是否有房", jsonObject.optString("userHouseText"));
			info.put("有无房贷", jsonObject.optString("userHouseLoanText"));
			info.put("毕业学院", loanObject.optString("userSchool"));
			info.put("居住地址", loanObject.optString("userAddress"), 1);
			Intent intent = new Intent(this, LoanInfoDetialyActivity.class);
			intent.putExtra("loan_info",info);
			startActivity(intent);
		} catch (Exception e) {
		}
	}
}
