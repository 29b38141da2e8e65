/*
 * Shows a filter popup with five selectors (profession identity, car and house, loan type, social
 * and accumulation situation) and returns the chosen codes through public fields. The constructor
 * stores the current values and binds each selector to a name-to-value map: three maps are read
 * from the DirCode table by code type and two are fixed. It then preselects the stored values. The
 * confirm button copies the selections into the fields and clears isClose; the back button sets
 * isClose and keeps the old values. Callers read isClose and the fields after the popup is
 * dismissed.
 */
package cn.fj.ty.daixe.business.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.widget.DaiSelectView;

import com.litesuits.orm.db.DataBase;
import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public  class FineCustomerWindow extends PopupWindow{
	private View contentView;
	private Context context;
	DataBase db;
	DaiSelectView seek_profession_identity;
	DaiSelectView seek_car_house;
	DaiSelectView seek_loan_type;
	DaiSelectView seek_social_situation;
	DaiSelectView seek_accumulation_situation;
	/**
	 * Stays true unless the confirm button closed the popup, so callers can skip the fields when
	 * the user backed out.
	 */
	public boolean isClose = true;
	public String IdentityCode;
	public int loanSituation;
	public int houseCarSituation;
	public int socialSituation;
	public int accumulationSituation;
	Button btn_back;
	Button btn_right_button;

	public FineCustomerWindow(Context context,DataBase db,String IdentityCode,int loanSituation,int houseCarSituation,int socialSituation,int accumulationSituation) {
		super();
		this.db = db;
		this.IdentityCode = IdentityCode;
		this.loanSituation = loanSituation;
		this.houseCarSituation = houseCarSituation;
		this.socialSituation = socialSituation;
		this.accumulationSituation = accumulationSituation;
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.fine_filter_layout, null);
	    setContentView(contentView);
	    btn_back = (Button) contentView.findViewById(R.id.btn_back);
	    btn_right_button = (Button) contentView.findViewById(R.id.btn_right_button);
	    seek_profession_identity = (DaiSelectView) contentView.findViewById(R.id.seek_profession_identity);
	    seek_car_house = (DaiSelectView) contentView.findViewById(R.id.seek_car_house);
	    seek_loan_type = (DaiSelectView) contentView.findViewById(R.id.seek_loan_type);
	    seek_social_situation  = (DaiSelectView) contentView.findViewById(R.id.seek_social_situation);
	    seek_accumulation_situation  = (DaiSelectView) contentView.findViewById(R.id.seek_accumulation_situation);
	    seek_profession_identity.BindData(getCode("职业身份"));
	    seek_car_house.BindData(getCode("房车情况"));
	    seek_social_situation.BindData(getCode());
	    seek_loan_type.BindData(getCode("贷款类型"));
	    seek_accumulation_situation.BindData(getCode());
	    btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClose = true;
				dismiss();
			}
		});
	    btn_right_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isClose = false;
				 FineCustomerWindow.this.IdentityCode = seek_profession_identity.getValue();
				 // parseInt requires the selected value in each of these four selectors to be a
				 // numeric string, such as the -1 every map contains or the 0 and 1 of the fixed
				 // maps.
				 FineCustomerWindow.this.houseCarSituation = Integer.parseInt(seek_car_house.getValue());
				 FineCustomerWindow.this.loanSituation = Integer.parseInt(seek_loan_type.getValue());
				 FineCustomerWindow.this.socialSituation = Integer.parseInt(seek_social_situation.getValue());
				 FineCustomerWindow.this.accumulationSituation = Integer.parseInt(seek_accumulation_situation.getValue());
				 dismiss();
			}
		});
	    
	    // Sizing happens after the listeners are set: the width is the screen width in pixels and
	    // the height fills the parent.
	    DisplayMetrics dm = new DisplayMetrics();
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    setWidth(dm.widthPixels);
	    setHeight(LayoutParams.FILL_PARENT);
	    setFocusable(true);
	    setOutsideTouchable(true);
	    update();
	    ColorDrawable dw = new ColorDrawable(Color.argb(127, 255, 0, 255));
	    setBackgroundDrawable(dw);
	    setAnimationStyle(R.style.AnimationRight);
	    // Preselects the values passed to the constructor, after the options have been bound
	    // above.
	    seek_profession_identity.SelectValue(IdentityCode);
		seek_car_house.SelectValue(String.valueOf(houseCarSituation));
		seek_loan_type.SelectValue(String.valueOf(loanSituation));
		seek_social_situation.SelectValue(String.valueOf(socialSituation));
		seek_accumulation_situation.SelectValue(String.valueOf(accumulationSituation));
	}
	
	/**
	 * Queries DirCode rows whose codeType equals the argument and maps each codeName to its
	 * codeValue, plus one entry mapping to -1. The TreeMap orders the entries by name string
	 * rather than by codeSort, and a repeated name keeps the last row's value.
	 */
	private Map<String,String> getCode(String CodeType)
	{
		QueryBuilder qb = new QueryBuilder(DirCode.class)
		.appendOrderAscBy("codeSort")
        .where("codeType=?", new String[]{CodeType});
		List<DirCode> array = db.query(qb);
		Map<String, String> result = new TreeMap<String, String>();
		result.put("全部", "-1");
		for(DirCode item : array)
		{
			result.put(item.codeName, item.codeValue);
		}
		return result;
	}
	
	/**
	 * A fixed three-entry map used for the social and accumulation selectors, with the values -1,
	 * 1 and 0.
	 */
	private Map<String,String> getCode()
	{
		Map<String, String> result = new TreeMap<String, String>();
		result.put("全部", "-1");
		result.put("有", "1");
		result.put("没有", "0");
		return result;
	}
	
	/**
	 * Toggles the popup: drops it below v, or closes it when it is already showing.
	 */
	public void Show(View v){
		if(!this.isShowing()){
			showAsDropDown(v);
		} else {
			dismiss();
		}
	}
}
