/*
 * Form screen that creates a customer record. initView requires a logged-in user, closing the
 * screen if login fails, sets up the header's back and save buttons, and fills the select views
 * from DirCode dictionary rows in the local database. Saving goes through loadData. It validates
 * name, phone and the optional ID number, builds a "Customer/AddCustomer" DecodeParams from the
 * fields, and posts it via HttpPost; a successful result returns RESULT_OK and finishes. Leaving
 * through the back key or the header's back button first asks whether to save. The city popup
 * supplies cityCode through onDismiss.
 */
package cn.fj.ty.daixe.business;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.PopupWindow.CityWindow;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.widget.ConfirmDialog;
import cn.fj.ty.daixe.widget.CustomerEditView;
import cn.fj.ty.daixe.widget.CustomerSelectView;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_customer)
public class AddCustomerActivity extends BaseActivity  implements PopupWindow.OnDismissListener{

    @ViewInject(R.id.name)
    private CustomerEditView name;
    @ViewInject(R.id.phone)
    private CustomerEditView phone;
    @ViewInject(R.id.id_number)
    private CustomerEditView id_number;
    @ViewInject(R.id.company)
    private CustomerEditView company;

    @ViewInject(R.id.identity)
    private CustomerSelectView identity;
    @ViewInject(R.id.city)
    private CustomerSelectView city;
    @ViewInject(R.id.workTime)
    private EditText workTime;
    @ViewInject(R.id.houseProperty)
    private EditText houseProperty;
    @ViewInject(R.id.carProperty)
    private EditText carProperty;
    @ViewInject(R.id.wage)
    private EditText wage;
    @ViewInject(R.id.accumulationFund)
    private EditText accumulationFund;
    @ViewInject(R.id.socialSecurity)
    private EditText socialSecurity;
    @ViewInject(R.id.edu)
    private CustomerSelectView edu;
    @ViewInject(R.id.wageType)
    private CustomerSelectView wageType;
    @ViewInject(R.id.hasCreditCard)
    private CustomerSelectView hasCreditCard;
    @ViewInject(R.id.remark)
    private EditText remark;
    @ViewInject(R.id.marriageStatus)
    private CustomerSelectView marriageStatus;
    @ViewInject(R.id.loan_money)
    private EditText loan_money;
    @ViewInject(R.id.loan_period)
    private EditText loan_period;
    /**
     * Set by the login callback. Params reads xdy_uuid from it, so it must be set before saving.
     */
    private sso_user CurrentUser;
    /**
     * Null until a city is chosen in the popup; while null, CityCode is left out of the request.
     */
    String cityCode = null;
    private Date datetime;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    //    重寫onKeyDown
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // A first back press, not an auto-repeat, is replaced by the save prompt. super is skipped
        // so the activity does not close by itself.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            IsCommitRevise();
            return false;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void IsCommitRevise() {
        // "保存" calls loadData, which finishes only on a successful server result; the other choice
        // finishes without saving.
        new ConfirmDialog(this, new ConfirmDialog.ConfirmCallBack() {
            @Override
            public void OnDismiss(boolean IsOk) {
                if (IsOk)
                    loadData();
                else
                    finish();
            }
        }).SetConfirmTitle("提示").SetConfirmText("是否保存客户信息").SetOkText("保存").show();
    }

    @Override
    public void loadData() {
        // Only the name is trimmed; phone and ID are validated as typed.
        final String Name = name.getText().toString().trim();
        if (!RegexUtils.checkStringNull(Name)) {
            ShowMessage("真实姓名不能为空");
            name.requestFocus();
            return;
        }
        else if (!RegexUtils.checkChinese(Name)) {
            ShowMessage("真实姓名应该为汉字");
            name.requestFocus();
            return;
        }
        String Phone = phone.getText().toString();
        if (!RegexUtils.checkMobile(Phone)) {
            ShowMessage("请输入正确的手机号码");
            phone.requestFocus();
            return;
        }
        String ID = id_number.getText().toString();
        // The ID number is optional and is checked only when non-empty.
        if (!"".equals(ID)) {
            if (!RegexUtils.checkIdCard(ID)) {
                ShowMessage("身份证号码格式有误");
                id_number.requestFocus();
                return;
            }
        }
        DecodeParams params = Params();
        // Params returns null when any numeric field fails to parse, for example "12a" in wage.
        // The message does not say which field is wrong.
        if (params == null) {
            ShowMessage("请输入正确的数字");
            return;
        }
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                ShowMessage(result.getMsg());
                // The server message is shown in both cases; only a true result closes the screen
                // with RESULT_OK.
                if (result.getResult()) {
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // A request error only shows its message, and the form stays open.
                ShowMessage(ex.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });
    }


    @Override
    public void initView() {
        // With no stored user, the login screen opens and this callback fires later from
        // onActivityResult. A failed login closes the form.
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                CurrentUser = user;
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });
        header.initTitleBack().initTitle("新增客户").initRightButton("保存", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                loadData();
            }
        });
        header.setBackButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                IsCommitRevise();
            }
        });
        // Each select list is filled from the stored dictionary codes of one type, mapping label
        // to code value.
        marriageStatus.BindData(getCode("婚姻状况"));
        edu.BindData(getCode("最高学历"));
        identity.BindData(getCode("职业身份"));
        wageType.BindData(getCode("工资发放形式"));

       hasCreditCard.BindData(gethasCreditCard());
        // Places the cursor at the end of any existing text in each field.
        wage.setSelection(wage.length());
        workTime.setSelection(workTime.length());
        name.setSelection();
        phone.setSelection();
        remark.setSelection(remark.length());
        id_number.setSelection();
        company.setSelection();
        houseProperty.setSelection(houseProperty.length());
        carProperty.setSelection(carProperty.length());
        loan_money.setSelection(loan_money.length());
        loan_period.setSelection(loan_period.length());
        accumulationFund.setSelection(accumulationFund.length());
        socialSecurity.setSelection(socialSecurity.length());
    }

    /**
     * Builds the save request. Select values are added only when one was picked, and text fields
     * only when non-empty. Numeric fields go through Integer.parseInt, so "5000" becomes 5000,
     * while "5000.5" throws and makes the whole method return null.
     */
    private DecodeParams Params() {
        DecodeParams params = new DecodeParams("Customer/AddCustomer");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("SourceCategory", "3");//客户来源
        params.addPostParams("Name", name.getText().toString());
        params.addPostParams("Phone", phone.getText().toString());
        try {

            if (identity.getValue() != null)
                params.addPostParams("Identity", Integer.parseInt(identity.getValue()));
            if (marriageStatus.getValue() != null)
                params.addPostParams("MarriageStatus", Integer.parseInt(marriageStatus.getValue()));
            if (edu.getValue() != null)
                params.addPostParams("Edu", Integer.parseInt(edu.getValue()));
            if (!wage.getText().toString().equals(""))
                params.addPostParams("MonthlyPay", Integer.parseInt(wage.getText().toString()));
            if (wageType.getValue() != null)
                params.addPostParams("WageProvideType", Integer.parseInt(wageType.getValue()));
            if (!company.getText().toString().equals(""))
                params.addPostParams("CompanyName", company.getText().toString());
            if (!workTime.getText().toString().equals(""))
                params.addPostParams("CurrentWorkTime", Integer.parseInt(workTime.getText().toString()));
            // Sent as the raw "T"/"F" code from gethasCreditCard rather than as an integer.
            if (hasCreditCard.getValue() != null)
                params.addPostParams("HasCreditCard", hasCreditCard.getValue());
            if (!houseProperty.getText().toString().equals(""))
                params.addPostParams("HouseProperty", Integer.parseInt(houseProperty.getText().toString()));
            if (cityCode != null)//地址
                params.addPostParams("CityCode", cityCode);
            if (!carProperty.getText().toString().equals(""))
                params.addPostParams("CarProperty", Integer.parseInt(carProperty.getText().toString()));
            if (!accumulationFund.getText().toString().equals(""))
                params.addPostParams("AccumulationFund", Integer.parseInt(accumulationFund.getText().toString()));
            if (!socialSecurity.getText().toString().equals(""))
                params.addPostParams("SocialSecurity", Integer.parseInt(socialSecurity.getText().toString()));
            if (!id_number.getText().toString().equals(""))
                params.addPostParams("IdNumber", id_number.getText().toString());
            if (!remark.getText().toString().equals(""))
                params.addPostParams("Remark", remark.getText().toString());
            if (!loan_money.getText().toString().equals(""))
                params.addPostParams("LoanAmount",  Integer.parseInt(loan_money.getText().toString()));
            if (!loan_period.getText().toString().equals(""))
                params.addPostParams("LoanDeadline", Integer.parseInt(loan_period.getText().toString()));
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
        return params;
    }

    private Map<String, String> getCode(String type) {
        // Rows are queried in ascending codeSort, but a HashMap does not keep that order. A
        // repeated codeName keeps the value of the later row.
        QueryBuilder qb = new QueryBuilder(DirCode.class).appendOrderAscBy("codeSort").where("codeType=?", new String[]{type});
        List<DirCode> DictionaryList = db.query(qb);
        Map<String, String> result = new HashMap<String, String>();
        for (DirCode dictionary : DictionaryList) {
            result.put(dictionary.codeName, dictionary.codeValue);
        }
        return result;
    }

    private Map<String, String> gethasCreditCard() {
        // Fixed two-entry map from label to code for the credit-card select.
        Map<String, String> result = new HashMap<String, String>();
        result.put("有", "T");
        result.put("没有", "F");
        return result;
    }

    private CityWindow cityWindow;

    @Event(R.id.city)
    private void OnCityClick(View view) {
        // A new window is created on each click, and this activity listens for its dismissal.
        cityWindow = new CityWindow(this, db);
        cityWindow.Show(view);
        cityWindow.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // When the window reports IsClickClose, the previously chosen city and code are kept.
        if (cityWindow.IsClickClose)
            return;
        // Names longer than five characters are shown cut to five plus "…", so "ABCDEFG" becomes
        // "ABCDE…"; the code is stored in full.
        String txtValue = cityWindow.selectCityName.length() > 5 ? cityWindow.selectCityName.substring(0, 5) + "…" : cityWindow.selectCityName;
        city.setText(txtValue);
        cityCode = cityWindow.selectCityCode;
    }
}
