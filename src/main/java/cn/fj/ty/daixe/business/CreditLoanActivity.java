/*
 * Runs a credit loan application form: it gathers customer details, lets the user pick a product,
 * validates the form, saves it to the server and then opens material upload. onCreate calls
 * initView (binds views, fills the sex, house and car options from the local dictionary table),
 * then loadData (prefills from intent extras). If a "loan_id" extra is present, it calls
 * loadLoanInfo, whose LoanInfoHandler fills the form from the server. A product picked in
 * SelectProductActivity comes back through onActivityResult and sets _product and the period
 * options. submit posts the form with an operation code, and SubmitHandler stores the returned
 * loan ids before UploadMaterial. _product, loan_id, RecordId and operation are the state these
 * steps share.
 */
package cn.fj.ty.daixe.business;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.business.model.product;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.DaiEditView;
import cn.fj.ty.daixe.widget.DaiSelectView;

import com.litesuits.orm.db.assit.QueryBuilder;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class CreditLoanActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Starts as the "loan_id" extra and is replaced by the server's sguid after each save. It is
	 * sent as Guid, so later saves name the same loan.
	 */
	private String loan_id;
	private String RecordId;
	private DaiEditView text_customer_name;
	private DaiEditView text_customer_cer;
	private DaiEditView text_customer_phone;
	private DaiEditView text_customer_money;
	private DaiEditView text_customer_other;
	private DaiSelectView text_customer_sex;
	private DaiSelectView text_customer_term;
	private DaiSelectView text_customer_house;
	private DaiSelectView text_customer_car;

	private ImageView loan_s_product_img;
	private TextView loan_s_product;
	private TextView loan_s_product_comment;
	private TextView product_earning;

	private Button button_start_loan;
	private LinearLayout loan_s_product_layout;

	/**
	 * Stays null until a product is chosen or loaded from the server; while it is null, submit and
	 * UploadMaterial send the user to product selection.
	 */
	private product _product;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_loan);
		initView();
		// Must follow initView because it writes into the bound views.
		loadData();

		try {
			// This is read after loadData, so a loaded loan's name, phone and amount overwrite any
			// values prefilled from extras.
			loan_id = getIntent().getStringExtra("loan_id");
			if (loan_id != null) {
				loadLoanInfo();
			}
		} catch (Exception ex) {
			ShowMessage(ex.getMessage());
		}
	}

	@Override
	public void loadData() {
		Intent intent = getIntent();
		if (intent != null) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				// The CustomerName key alone decides whether all three fields are prefilled.
				if (bundle.get("CustomerName") != null) {
					String CustomerName = bundle.getString("CustomerName");
					String ApplyMoney = bundle.getString("ApplyMoney");
					String Telephone = bundle.getString("Telephone");

					text_customer_name.setText(CustomerName);
					text_customer_money.setText(ApplyMoney);
					text_customer_phone.setText(Telephone);
				}
			}
		}
	}

	private void loadLoanInfo() {
		// The request body is single-quoted JSON built by string joining, with loan_id placed
		// inside as it is.
		NetRequest request = new NetRequest(new LoanInfoHandler(this), "Loan/GetLoan", "{'SGuid':'" + loan_id + "'}", CreditLoanActivity.this);
		request.sendRequest();
	}

	@Override
	public void initView() {
		// The header save button submits with operation 1 straight away, with no check of the
		// verification state.
		header.initTitle("信用贷款").initTitleBack().initRightButton("保存", new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submit(1);
			}
		});
		text_customer_name = (DaiEditView) findViewById(R.id.text_customer_name);
		text_customer_cer = (DaiEditView) findViewById(R.id.text_customer_cer);
		text_customer_phone = (DaiEditView) findViewById(R.id.text_customer_phone);
		text_customer_money = (DaiEditView) findViewById(R.id.text_customer_money);
		text_customer_other = (DaiEditView) findViewById(R.id.text_customer_other);
		text_customer_sex = (DaiSelectView) findViewById(R.id.text_customer_sex);
		text_customer_term = (DaiSelectView) findViewById(R.id.text_customer_term);
		text_customer_house = (DaiSelectView) findViewById(R.id.text_customer_house);
		text_customer_car = (DaiSelectView) findViewById(R.id.text_customer_car);

		loan_s_product_img = (ImageView) findViewById(R.id.loan_s_product_img);
		loan_s_product = (TextView) findViewById(R.id.loan_s_product);
		loan_s_product_comment = (TextView) findViewById(R.id.loan_s_product_comment);
		product_earning = (TextView) findViewById(R.id.product_earning);
		// The term options are not bound here; they depend on the product and are bound once one
		// is chosen or loaded.
		text_customer_sex.BindData(getCode("性别"));

		text_customer_house.BindData(getCode("是否有房"));
		text_customer_car.BindData(getCode("是否有车"));

		button_start_loan = (Button) findViewById(R.id.button_start_loan);
		button_start_loan.setOnClickListener(this);
		loan_s_product_layout = (LinearLayout) findViewById(R.id.loan_s_product_layout);
		loan_s_product_layout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.loan_s_product_layout:
			SelectProduct();
			break;
		case R.id.button_start_loan:
			// Verify state 2 starts the loan at once with operation 2. States 0, 1 and 3 ask for
			// confirmation first, and saving submits with operation 1. Any other state shows the
			// dialog with empty text.
			if (mSpUtil.getVerify() == 2) {
				submit(2);
			} else {
				String tipText = "";
				if (mSpUtil.getVerify() == 0) {
					tipText = "您的身份还未认证，您可以先保存,待认证过后再意向客户内重新发起,是否保存？";
				}
				if (mSpUtil.getVerify() == 1) {
					tipText = "您的身份还未通过认证,请等待通过后再发起审核，请可以先保存，是否保存？";
				}
				if (mSpUtil.getVerify() == 3) {
					tipText = "您的身份认证失败,需要重新认证，您可以先保存后重新认证，是否保存？";
				}

				new ConfirmDialog(CreditLoanActivity.this, new ConfirmDialog.ConfirmCallBack() {
					@Override
					public void OnDismiss(boolean IsOk) {
						if (IsOk) {
							submit(1);
						}
					}
				}).SetConfirmTitle("认证提醒").SetConfirmText(tipText).SetOkText("保存").SetCancelText("取消").show();

			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only resultCode is checked, and SelectProduct is the only caller of
		// startActivityForResult here, so any RESULT_OK is read as a product pick.
		switch (resultCode) {
		case Activity.RESULT_OK:
			_product = (product) data.getExtras().getSerializable("product");
			if (_product != null) {
				ImageLoader.getInstance().displayImage(_product.getFundsImages(), loan_s_product_img);
				loan_s_product.setText(_product.getProductName());
				text_customer_money.setHint(_product.getLawMoney() + "-" + _product.getMaxMoney() + "万的限额");
				loan_s_product_comment.setText(_product.getInterestComment());
				product_earning.setVisibility(View.VISIBLE);
				product_earning.setText("奖励+返佣");

				Map<String, String> map = new HashMap<String, String>();
				String minPeriod = "", maxPeriod = "";

				// The first element is taken as the minimum and the last as the maximum, in array
				// order. For example ["6","12","24"] gives the hint "6期-24期" and map entries such
				// as "12期" to "12".
				if (_product.getLoanPeriodsArray().size() > 0) {
					for (int i = 0; i < _product.getLoanPeriodsArray().size(); i++) {
						if (i == 0) {
							minPeriod = _product.getLoanPeriodsArray().get(i);
						}
						if (i == _product.getLoanPeriodsArray().size() - 1) {
							maxPeriod = _product.getLoanPeriodsArray().get(i);
						}

						map.put(_product.getLoanPeriodsArray().get(i) + "期", _product.getLoanPeriodsArray().get(i));
					}
				}

				text_customer_term.BindData(map);
				text_customer_term.setHint(minPeriod + "期-" + maxPeriod + "期");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Maps each codeName to its codeValue for one codeType. A duplicate name keeps the later row,
	 * and an unknown type gives an empty map.
	 */
	private Map<String, String> getCode(String type) {
		QueryBuilder queryBuilder = new QueryBuilder(DirCode.class).appendOrderAscBy("codeSort").where("codeType=?", new String[] { type });
		List<DirCode> dictionaryList = db.query(queryBuilder);
		Map<String, String> result = new HashMap<String, String>();

		for (DirCode dictionary : dictionaryList) {
			result.put(dictionary.codeName, dictionary.codeValue);
		}

		return result;
	}

	private void SelectProduct() {
		Intent intent = new Intent(CreditLoanActivity.this, SelectProductActivity.class);
		startActivityForResult(intent, 0);
	}

	/**
	 * loan_id and RecordId come from the loaded loan or from the saved one (SubmitHandler).
	 */
	private void UploadMaterial() {
		if (_product == null) {
			ShowMessage("请先选择产品");
			SelectProduct();
		} else {
			Intent intent = new Intent(CreditLoanActivity.this, MaterialActivity.class);
			intent.putExtra("loanId", loan_id);
			intent.putExtra("productId", _product.getUuid());
			intent.putExtra("RecordId", RecordId);
			startActivity(intent);
		}
	}

	/**
	 * Set by submit so that SubmitHandler knows which action produced the response: 1 saves, 2
	 * starts the loan.
	 */
	int operation;

	private void submit(int _operation) {
		try {
			operation = _operation;
			if (_product == null) {
				ShowMessage("请先选择产品");
				SelectProduct();
			} else {

				// 客户姓名
				String UserName = text_customer_name.getText().trim();
				// The name must be non-empty and must pass the Chinese-character check; the cursor
				// is moved back to the field on failure.
				if (!RegexUtils.checkStringNull(UserName)) {
					ShowMessage("请输入名字");
					text_customer_name.requestFocus();
					return;
				} else {
					if (!RegexUtils.checkChinese(UserName)) {
						ShowMessage("请输入中文姓名");
						text_customer_name.requestFocus();
						return;
					}
				}
				// 身份证号码
				String UserCard = text_customer_cer.getText().toString().trim();
				if (!RegexUtils.checkIdCard(UserCard)) {
					ShowMessage("身份证号码有误");
					return;
				}
				// 性别
				if (text_customer_sex.getValue() == null) {
					ShowMessage("请选择性别");
					return;
				}
				String UserSex = text_customer_sex.getValue();

				// 手机号
				String Phone = text_customer_phone.getText().toString().trim();
				if (!RegexUtils.checkMobile(Phone)) {
					ShowMessage("手机号码有误");
					return;
				}

				// 贷款金额
				String Money = text_customer_money.getText().toString();
				// The amount is in units of 万 and must be an integer within the product's range.
				// For example, with a range of 5 to 50, "60" is rejected. Text such as "5.5" makes
				// parseInt throw, and the outer catch shows the exception message.
				if (Money.equals("") || Money.length() <= 0) {
					ShowMessage("请输入贷款金额");
					return;
				} else {
					if (Integer.parseInt(Money) > _product.getMaxMoney() || Integer.parseInt(Money) < _product.getLawMoney()) {
						ShowMessage("贷款金额应在" + _product.getLawMoney() + "万-" + _product.getMaxMoney() + "万之间");
						return;
					}
				}

				String term = text_customer_term.getValue();
				if (term == null || term.equals("") || term.length() <= 0) {
					ShowMessage("请选择贷款期数");
					return;

				}
				JSONObject jsonParams = new JSONObject();
				// Guid is sent only when a loan id is known, so the first save creates a record
				// and later saves carry the returned sguid.
				if (loan_id != null && !loan_id.equals("")) {
					jsonParams.put("Guid", loan_id);
				}
				jsonParams.put("SaleGuid", mSpUtil.getLoginId());
				jsonParams.put("UserName", UserName);

				jsonParams.put("UserCard", UserCard);
				jsonParams.put("Phone", Phone);
				jsonParams.put("ProductId", _product.getProductId());
				jsonParams.put("Money", Money);
				jsonParams.put("Period", text_customer_term.getValue());

				jsonParams.put("UserSex", UserSex);
				jsonParams.put("UserHasCar", text_customer_car.getValue());
				jsonParams.put("UserHouse", text_customer_house.getValue());
				jsonParams.put("Scomment", text_customer_other.getText());
				// The operation code tells the server whether to only save (1) or to start the
				// loan (2).
				jsonParams.put("Operation", _operation);
				jsonParams.put("Region", mSpUtil.getLoanCityID());

				NetRequest request = new NetRequest(new SubmitHandler(this), "loan/SaveUserLoanInfo", jsonParams, CreditLoanActivity.this);
				request.sendRequest();
			}
		} catch (Exception e) {
			ShowMessage(e.getMessage());
		}
	}

	private class SubmitHandler extends NetHandler {

		public SubmitHandler(Context context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Any result other than -1 counts as saved and leads on to material upload of the saved loan.
			if (msg.what != -1) {
				// The response object is read for sguid and id; the handler saves both so
				// UploadMaterial can pass them to MaterialActivity.
				JSONObject loan = (JSONObject) msg.obj;
				loan_id = loan.optString("sguid");
				RecordId = loan.optString("id");
				if (operation == 2) {
					ShowMessage("请完善资料");
				}

				UploadMaterial();
			}
		}
	}

	private class LoanInfoHandler extends NetHandler {
		public LoanInfoHandler(Context context) {
			super(context);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Only what == 1 fills the form; any other value shows a failure message and closes
			// the activity.
			if (msg.what == 1) {
				JSONObject jsonObject = (JSONObject) msg.obj;
				try {
					// A loan_id that is not an integer, such as a GUID string, leaves lid at 0.
					// The product, ID card, sex and term block below runs only when lid is 0. For
					// example "42" skips that block, while a GUID fills it.
					int lid = 0;
					try {
						lid = Integer.parseInt(loan_id);
					} catch (NumberFormatException e) {
					}
					JSONObject productObject = jsonObject.getJSONObject("Product");
					JSONObject loanObject = jsonObject.getJSONObject("LoanRecords");
					RecordId = loanObject.optString("id");
					if (lid == 0) {
						_product = new product();
						_product.setProductId(productObject.optInt("id"));
						_product.setUuid(productObject.optString("sguid"));
						// If lowMoney or maxMoney is not an integer, the exception is swallowed by
						// the outer catch and no later field is filled.
						_product.setLawMoney(Integer.parseInt(productObject.optString("lowMoney")));
						_product.setMaxMoney(Integer.parseInt(productObject.optString("maxMoney")));

						text_customer_cer.setText(loanObject.optString("userCer"));

						text_customer_sex.setText(jsonObject.optString("userSexText"));
						text_customer_sex.setValue(loanObject.optString("userSex"));

						ImageLoader.getInstance().displayImage(productObject.optString("productPortraits"), loan_s_product_img);

						loan_s_product.setText(productObject.optString("productName"));
						loan_s_product_comment.setText(productObject.optString("interestComment"));
						product_earning.setVisibility(View.VISIBLE);
						product_earning.setText("返佣" + productObject.optString("earnings") + "元");
						text_customer_money.setHint(productObject.optString("lowMoney") + "-" + productObject.optString("maxMoney") + "万的限额");

						// A missing applyPeriod gives 0, which is then shown as "0期".
						int applyPeriod = loanObject.optInt("applyPeriod", 0);

						JSONArray array = productObject.getJSONArray("loanPeriodsArray");
						Map<String, String> map = new HashMap<String, String>();
						for (int i = 0; i < array.length(); i++) {
							map.put(array.optString(i) + "期", array.optString(i));
						}
						text_customer_term.BindData(map);
						text_customer_term.setText(String.valueOf(applyPeriod) + "期");
						text_customer_term.setValue(String.valueOf(applyPeriod));
					}

					text_customer_name.setText(loanObject.optString("realName"));

					text_customer_phone.setText(loanObject.optString("userPhone"));

					text_customer_money.setText(loanObject.optString("applyMoney"));

					text_customer_house.SelectValue(loanObject.optString("userHouse"));
					text_customer_car.SelectValue(loanObject.optString("userHasCar"));
					// The literal string "null" from the server is shown as an empty comment.
					text_customer_other.setText(loanObject.optString("scomment").equals("null") ? "" : loanObject.optString("scomment"));
				} catch (Exception e) {
				}
			} else {
				ShowMessage("加载贷款信息失败！");
				finish();
			}
		}
	}
}
