/*
 * Lets the user pick a loan type and a loan city, shows an ad banner, and starts a credit loan
 * application. onCreate builds the views, requests the ads, selects the credit type by default and
 * then checks the current city against the local City table. For an open city it copies the city's
 * id and name into the loan-city preferences; otherwise it disables the start button and shows a
 * message. Choosing a city in the popup saves it as the loan city and enables the button again.
 * SelectType, set by the two type handlers, decides what the start button does.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.PopupWindow.HotCityWindow;
import cn.fj.ty.daixe.business.constants.AdConstant;
import cn.fj.ty.daixe.business.model.IndexAd;
import cn.fj.ty.daixe.model.City;
import cn.fj.ty.daixe.net.UnifiedRequest;
import cn.fj.ty.daixe.widget.AdvertView;
import cn.fj.ty.daixe.widget.ConfirmDialog;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoanActivity extends BaseActivity implements View.OnClickListener {

	LinearLayout credit_type;
	LinearLayout mortgage_type;
	LinearLayout button_select_city;
	TextView credit_type_text;
	TextView mortgage_type_text;
	Button button_start_loan;
	AdvertView loan_ad;
	TextView loan_area;
	/**
	 * 0 means credit and 1 means mortgage. selectCredit and selectMortgage are the only writers.
	 */
	private int SelectType;
	HotCityWindow cityWindow;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_loan);
		initView();
		loadAdImage();

		selectCredit();
		// In both branches the area label shows the current city name; only an open city is also
		// saved as the loan city.
		if(isOpenCity(mSpUtil.getCityID())){
			this.mSpUtil.setLoanCityID(mSpUtil.getCityID());
			this.mSpUtil.setLoanCityName(mSpUtil.getCityName());
			this.loan_area.setText(mSpUtil.getCityName());
		}else{
			this.button_start_loan.setEnabled(false);
			this.loan_area.setText(mSpUtil.getCityName());
			this.ShowMessage("目前不支持"+mSpUtil.getCityName()+"的贷款申请");
		}
	}
	
	/**
	 * Counts City rows with this city_id whose is_open is true; any count above zero means loans
	 * can be applied for there.
	 */
	private boolean isOpenCity(String cityID){
		QueryBuilder queryBuilder = new QueryBuilder(City.class).where(
				"city_id=? and is_open=?", new Object[] { cityID, true });
		long cityCount = db.queryCount(queryBuilder);
		return cityCount>0;
	}
	private City getOpenCity(){
		QueryBuilder queryBuilder = new QueryBuilder(City.class).where(
				"is_open=?", new Object[] {  true });
		List<City> cities =db.query(queryBuilder);
		return cities.size()==0?null:cities.get(0);
	}

	@Override
	public void loadData() {

	}

	@Override
	public void initView() {
		this.header.initTitleBack().initTitle("选择贷款类型");
		loan_ad = (AdvertView) this.findViewById(R.id.loan_ad);
		credit_type = (LinearLayout) this.findViewById(R.id.credit_type);
		mortgage_type = (LinearLayout) this.findViewById(R.id.mortgage_type);
		button_select_city = (LinearLayout) this.findViewById(R.id.button_select_city);
		
		credit_type_text = (TextView) this.findViewById(R.id.credit_type_text);
		mortgage_type_text = (TextView) this
				.findViewById(R.id.mortgage_type_text);
		loan_area = (TextView) this.findViewById(R.id.loan_area);
		button_start_loan = (Button) this.findViewById(R.id.button_start_loan);
		credit_type.setOnClickListener(this);
		mortgage_type.setOnClickListener(this);
		button_start_loan.setOnClickListener(this);
		button_select_city.setOnClickListener(this);
	}

	/**
	 * selectCredit and selectMortgage mirror each other: each gives its own tile the selected
	 * background and text colour and resets the other tile.
	 */
	private void selectCredit() {
		SelectType = 0;
		mortgage_type.setBackgroundResource(R.drawable.lt_bg);
		credit_type.setBackgroundResource(R.drawable.lt_bg_select);
		credit_type_text.setTextColor(getResources().getColor(
				R.color.loan_select_color));
		mortgage_type_text.setTextColor(getResources().getColor(
				R.color.loan_color));
	}
	private void selectMortgage() {
		SelectType = 1;
		credit_type.setBackgroundResource(R.drawable.lt_bg);
		mortgage_type.setBackgroundResource(R.drawable.lt_bg_select);
		mortgage_type_text.setTextColor(getResources().getColor(
				R.color.loan_select_color));
		credit_type_text.setTextColor(getResources().getColor(
				R.color.loan_color));
	}
	
	
	/**
	 * Asks for the ads of area 2. The reply is handled on the main thread by AdImageHandler, which
	 * binds the banner.
	 */
	private void loadAdImage() {
		UnifiedRequest request = new UnifiedRequest(new AdImageHandler(),
				"ad/GetAdList", "{'ADArea':2}", this);
		request.sendRequest();
	}

	/**
	 * A failed request (what -1) leaves the banner empty; otherwise msg.obj is a JSONArray of ad
	 * objects. Each one becomes an IndexAd in array order.
	 */
	public class AdImageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == -1) return;
			List<IndexAd> adList = new ArrayList<IndexAd>();
			JSONArray data = (JSONArray) msg.obj;
			for (int i = 0; i < data.length(); i++) {
				JSONObject jsonObject = data.optJSONObject(i);
				IndexAd indexAd = new IndexAd();
				indexAd.pic = jsonObject.optString("PicUrl");
				indexAd.type = jsonObject.optInt("AdType");
				indexAd.module = jsonObject.optString("Module");
				indexAd.module_id = jsonObject.optString("Parameter");
				indexAd.url = jsonObject.optString("Url");
				adList.add(indexAd);
			}
			// The click ignores position and reads the banner's current item. Type 1 opens an
			// in-app screen through AdConstant; any other type opens the item's url with LinkUrl.
			loan_ad.BindData(adList, new AdvertView.onAdvertClick() {
				@Override
				public void onClick(int position) {
					IndexAd indexAd = loan_ad.GetCurrent();
					if (indexAd.type == 1) {
						try {
							if (indexAd.module.equals("card")) {
								// The "card" module is only opened directly at verify state 2.
								// States 0, 1 and 3 each pick their own prompt, another value
								// leaves the prompt empty, and OK in the dialog opens
								// VerifyInfoActivity in every case.
								if (mSpUtil.getVerify() != 2) {
									String tipText = "";
									if (mSpUtil.getVerify() == 0) {
										tipText = "您的身份需要认证,是否马上认证？";
									}
									if (mSpUtil.getVerify() == 1) {
										tipText = "您的身份还未通过认证,请等待通过后再发起展业推广。";
									}
									if (mSpUtil.getVerify() == 3) {
										tipText = "您的身份认证失败,是否重新认证？";
									}
									new ConfirmDialog(LoanActivity.this,
											new ConfirmDialog.ConfirmCallBack() {
												@Override
												public void OnDismiss(
														boolean IsOk) {
													if (IsOk) {
														Intent authentication_intent = new Intent(
																LoanActivity.this,
																VerifyInfoActivity.class);
														startActivity(authentication_intent);
													}
												}
											}).SetConfirmTitle("认证提醒")
											.SetConfirmText(tipText)
											.SetOkText("查看认证").SetCancelText("取消")
											.show();
								} else {
									Intent adIntent = AdConstant.GetAdIntent(
											LoanActivity.this, indexAd.module,
											indexAd.module_id, mSpUtil);
									startActivity(adIntent);
								}
							} else {
								Intent adIntent = AdConstant.GetAdIntent(
										LoanActivity.this, indexAd.module,
										indexAd.module_id, mSpUtil);
								startActivity(adIntent);
							}

						} catch (Exception ex) {
							ex.printStackTrace();
						}
					} else {
						LinkUrl(indexAd.url);
					}
				}
			});
			// Starts the banner's automatic paging once the data is bound.
			loan_ad.autoChange();

		}

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.credit_type:
			selectCredit();
			break;
		case R.id.mortgage_type:
			selectMortgage();
			break;
		case R.id.button_start_loan:
			// Only the credit type opens CreditLoanActivity; with the mortgage type only a message
			// is shown.
			if(SelectType==0)
			{
				Intent creditIntent=new Intent(this,CreditLoanActivity.class);
				startActivity(creditIntent);
			}else{
				ShowMessage("抵押贷款暂时还未开通申请！");
			}
			break;
			
		case R.id.button_select_city:
			
			// A new popup is built on each click and anchored to the title text. Its current
			// selection is seeded from the saved loan city after it is shown.
			cityWindow= new HotCityWindow(this,db);
			cityWindow.Show(this.findViewById(R.id.title_text));
			cityWindow.selectCityCode=mSpUtil.getLoanCityID();
			cityWindow.selectCityName=mSpUtil.getLoanCityName();
			cityWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
				@Override
				public void onDismiss() {
					// On dismiss the popup's selection is saved and shown, and the start button is
					// enabled. If the user closes it without choosing, the seeded loan city is
					// written back unchanged.
					mSpUtil.setLoanCityID(cityWindow.selectCityCode);
					mSpUtil.setLoanCityName(cityWindow.selectCityName);
					loan_area.setText(cityWindow.selectCityName);
					button_start_loan.setEnabled(true);
				}
			});
			break;
		}

	}
}
