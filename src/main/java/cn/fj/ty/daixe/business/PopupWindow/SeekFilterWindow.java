/*
 * Shows a full-screen filter panel, loaded from seek_filter_layout, for choosing a professional
 * identity and house, house-loan, car and car-loan flags. The constructor takes the current
 * values, fills each selector with options and preselects those values. The confirm button copies
 * the selected values back into the public fields, sets isClose to false and dismisses. The back
 * button sets isClose to true and dismisses. Identity options come from DirCode rows in the
 * database; the four yes/no selectors share one fixed option set.
 */
package cn.fj.ty.daixe.business.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class SeekFilterWindow extends PopupWindow {

    private View contentView;

    private Context context;

    DaiSelectView selectView;

    DaiSelectView seek_has_house;

    DaiSelectView seek_has_house_loan;

    DaiSelectView seek_has_car;

    DaiSelectView seek_has_car_loan;

    DataBase db;

    Button btn_right_button,btn_back;


    /**
     * False only after the confirm button; true after the back button. Dismissal by an outside
     * touch changes neither this nor the filter fields.
     */
    public boolean isClose = true;

    public String IdentityCode; //身份

    /**
     * Each flag uses the option values of getCode(): -1 for "全部" (all), 1 for "有" (has), 0 for
     * "没有" (has not).
     */
    public int IsHasHouse; //是否有房

    public int IsHasHouseLoan;//是否有房贷

    public int IsHasCar;//是否有车

    public int IsHasCarLoan;//是否车贷


    public SeekFilterWindow(Context context, DataBase db, String IdentityCode, int IsHasCar, int IsHasHouse,int IsHasCarLoan,int IsHasHouseLoan) {

        this.db = db;

        this.IdentityCode = IdentityCode;

        this.IsHasCar = IsHasCar;

        this.IsHasHouse = IsHasHouse;

        this.IsHasCarLoan = IsHasCarLoan;

        this.IsHasHouseLoan = IsHasHouseLoan;

        this.context = context;

        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.seek_filter_layout, null);

        setContentView(contentView);

        btn_back = (Button) contentView.findViewById(R.id.btn_back);

        btn_right_button = (Button) contentView.findViewById(R.id.btn_right_button);

        selectView = (DaiSelectView) contentView.findViewById(R.id.seek_profession_identity);

        seek_has_house = (DaiSelectView) contentView.findViewById(R.id.seek_has_house);

        seek_has_house_loan = (DaiSelectView) contentView.findViewById(R.id.seek_has_house_loan);

        seek_has_car = (DaiSelectView) contentView.findViewById(R.id.seek_has_car);

        seek_has_car_loan = (DaiSelectView) contentView.findViewById(R.id.seek_has_car_loan);


        // Identity options are the DirCode rows whose codeType is "职业身份", plus the "全部" entry that
        // getCode(String) adds.
        selectView.BindData(getCode("职业身份"));

        // Each yes/no selector gets its own new map from getCode().
        seek_has_house.BindData(getCode());

        seek_has_house_loan.BindData(getCode());

        seek_has_car.BindData(getCode());

        seek_has_car_loan.BindData(getCode());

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

                // The fields are overwritten only here, so they hold the confirmed selection once
                // the window closes.
                SeekFilterWindow.this.IdentityCode =SeekFilterWindow.this. selectView.getValue();

                // parseInt throws NumberFormatException on a non-numeric value; the fixed options
                // "-1", "1" and "0" parse to -1, 1 and 0.
                SeekFilterWindow.this.IsHasHouse = Integer.parseInt(seek_has_house.getValue());

                SeekFilterWindow.this.IsHasHouseLoan = Integer.parseInt(seek_has_house_loan.getValue());

                SeekFilterWindow.this.IsHasCar = Integer.parseInt(seek_has_car.getValue());

                SeekFilterWindow.this.IsHasCarLoan = Integer.parseInt(seek_has_car_loan.getValue());

                dismiss();
            }
        });

        // The cast needs an Activity context; any other Context type throws ClassCastException
        // here.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);

        this.setWidth(dm.widthPixels);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        this.update();

        // Alpha 127 of 255 makes the background about half transparent.
        ColorDrawable dw = new ColorDrawable(Color.argb(127,255,0,255));

        this.setBackgroundDrawable(dw);

        this.setAnimationStyle(R.style.AnimationRight);

        // Preselection runs after BindData, so the values it names are already among the bound
        // options.
        selectView.SelectValue(IdentityCode);

        seek_has_house.SelectValue(String.valueOf(IsHasHouse));

        seek_has_house_loan.SelectValue(String.valueOf(IsHasHouseLoan));

        seek_has_car.SelectValue(String.valueOf(IsHasCar));

        seek_has_car_loan.SelectValue(String.valueOf(IsHasCarLoan));

    }

    /**
     * The query sorts rows by codeSort, but the TreeMap then orders entries by codeName. If two
     * rows share a codeName, the later row's codeValue replaces the earlier one.
     */
    private Map<String,String> getCode(String type)
    {

        QueryBuilder queryBuilder = new QueryBuilder(DirCode.class)
                .appendOrderAscBy("codeSort")
                .where("codeType=?", new String[]{type});

        List<DirCode> dictionaryList = db.query(queryBuilder);

        Map<String,String> result = new TreeMap<>();

        // The "all" option always maps to "-1", even when the query returns no rows.
        result.put("全部","-1");

        for (DirCode dictionary:dictionaryList) {

            result.put(dictionary.codeName,dictionary.codeValue);

        }

        return  result;
    }

    private Map<String,String> getCode()
    {
        Map<String,String> result = new TreeMap<>();

        result.put("全部","-1");

        result.put("有","1");

        result.put("没有","0");

        return result;
    }

    /**
     * Toggles visibility: the first call drops the window below parent, and a second call while it
     * is showing dismisses it.
     */
    public void  Show(View parent)
    {

        if (!isShowing()) {

            this.showAsDropDown(parent);

        } else {
            this.dismiss();
        }

    }

}
