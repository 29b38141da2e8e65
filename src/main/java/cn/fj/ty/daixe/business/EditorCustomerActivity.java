/*
 * Lets a signed-in user edit one customer's record and send it back to the server. initView takes
 * the customer GUID from the intent, runs the login check, requests the customer's details to fill
 * the form, and binds the option lists of the select fields. Saving starts from the header button,
 * or from the back key and back button once the save is confirmed. loadData checks the key fields,
 * Params turns the form into an update request, and the screen closes only when the server's reply
 * message reports success. The city is picked in a popup whose dismissal lands in onDismiss, and a
 * code picked there takes precedence over the one loaded with the details.
 */
package cn.fj.ty.daixe.business;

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

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_edit_customer)
public class EditorCustomerActivity extends BaseActivity implements PopupWindow.OnDismissListener {

    @ViewInject(R.id.name)
    private CustomerEditView name;
    @ViewInject(R.id.phone)
    private CustomerEditView phone;
    @ViewInject(R.id.id_number)
    private CustomerEditView id_number;
    @ViewInject(R.id.company)
    private CustomerEditView company;
    @ViewInject(R.id.wage)
    private EditText wage;
    @ViewInject(R.id.workTime)
    private EditText workTime;
    @ViewInject(R.id.loan_money)
    private EditText loan_money;
    @ViewInject(R.id.loan_period)
    private EditText loan_period;
    @ViewInject(R.id.houseProperty)
    private EditText houseProperty;
    @ViewInject(R.id.carProperty)
    private EditText carProperty;
    @ViewInject(R.id.accumulationFund)
    private EditText accumulationFund;
    @ViewInject(R.id.socialSecurity)
    private EditText socialSecurity;

    @ViewInject(R.id.marriageStatus)
    private CustomerSelectView marriageStatus;
    @ViewInject(R.id.edu)
    private CustomerSelectView edu;
    @ViewInject(R.id.wageType)
    private CustomerSelectView wageType;
    @ViewInject(R.id.identity)
    private CustomerSelectView identity;
    @ViewInject(R.id.hasCreditCard)
    private CustomerSelectView hasCreditCard;
    @ViewInject(R.id.city)
    private CustomerSelectView city;
    /**
     * Set only in onDismiss after a city is picked in the popup; it stays null until then and,
     * when set, is the CityCode sent by Params.
     */
    String cityCode = null;
    /**
     * Filled from the details response with optString, which gives an empty string rather than
     * null for a missing key; Params sends it only when no city was picked in the popup.
     */
    private String loadedCityCode = null;
    private CityWindow cityWindow;
    @ViewInject(R.id.remark)
    private EditText remark;
    /**
     * Sent as MyCustomerGuid with both the details request and the update request.
     */
    private String MyCustomerGuid;
    private Date datetime;
    private sso_user CurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For the first back press super is not called, so the default back handling does not
        // close the screen and the confirm dialog decides instead.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            IsCommitRevise();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }

    }

    /**
     * Confirming runs loadData, which closes the screen only after a successful save, so a failed
     * check or server rejection leaves the user on the form. Declining closes without saving.
     */
    private void IsCommitRevise() {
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

    /**
     * Checks run in order: name not empty, name Chinese, phone a mobile number, ID number only if
     * given. The first failure shows a message, focuses that field and stops. A null result from
     * Params means a number field failed to parse.
     */
    @Override
    public void loadData() {
        //真实姓名
        String Name = name.getText().toString();
        if (!RegexUtils.checkStringNull(Name)) {
            ShowMessage("真实姓名不能为空");
            name.requestFocus();
            return;
        }
        if (!RegexUtils.checkChinese(Name)) {
            ShowMessage("真实姓名应该为汉字");
            name.requestFocus();
            return;
        }
        //手机号码
        String Phone = phone.getText().toString();
        if (!RegexUtils.checkMobile(Phone)) {
            ShowMessage("请输入正确的手机号码");
            phone.requestFocus();
            return;
        }
        //身份证号码
        String ID = id_number.getText().toString();
        // An empty ID number skips the check and Params then leaves IdNumber out of the request.
        if (!"".equals(ID)) {
            if (!RegexUtils.checkIdCard(ID)) {
                ShowMessage("身份证号码格式有误");
                id_number.requestFocus();
                return;
            }
        }
        DecodeParams params = Params();
        if (params == null) {
            ShowMessage("请输入正确的数字");
            return;
        }
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // Success is judged by the exact reply text "修改成功！", not by the result flag. Any
                // other message is only shown and the form stays open. RESULT_OK tells the calling
                // screen that the record changed.
                if(result.getMsg().equals("修改成功！")){
                    ShowMessage(result.getMsg());
                    setResult(RESULT_OK);
                    finish();
                }else {
                    ShowMessage(result.getMsg());
                }
            }

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {
                ShowMessage(e.getMessage());
            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {

            }
        });
    }

    @Override
    public void initView() {
        // Read before the login check, so both requests can carry it.
        MyCustomerGuid = getIntent().getStringExtra("MyCustomerGuid");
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
        // With no stored user the check has opened the login screen and there is no customer to
        // show: the screen closes, and the detail screen it came from stays.
        if (CurrentUser == null) {
            finish();
            return;
        }
        //获取客户管理信息
        DecodeParams params = new DecodeParams("Customer/GetCustomerDetails");
        // The request reads CurrentUser, which OnLoginSuccess has set by this point.
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("MyCustomerGuid", MyCustomerGuid);
        // The progress dialog is closed in onFinished, which runs after success, error or cancel
        // alike.
        ShowDialog();
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                JSONObject obj = result.getValue();
                loadedCityCode = obj.optString("CityCode");
                // Every field except Name and Phone has all "-" characters removed before display,
                // so a value of "-" shows as empty and "1-2" would show as "12".
                wage.setText(obj.optString("MonthlyPay").replace("-",""));
                workTime.setText(obj.optString("CurrentWorkTime").replace("-",""));
                name.setText(obj.optString("Name"));
                wageType.setText(obj.optString("WageProvideType").replace("-",""));
                phone.setText(obj.optString("Phone"));
                // Only the name is shown. The matching code is kept in loadedCityCode so that an
                // unchanged city can still be sent on save.
                city.setText(obj.optString("CityName").replace("-",""));
                remark.setText(obj.optString("Remark").replace("-",""));
                edu.setText(obj.optString("Edu").replace("-",""));
                id_number.setText(obj.optString("IdNumber").replace("-",""));
                marriageStatus.setText(obj.optString("MarriageStatus").replace("-",""));
                identity.setText(obj.optString("Identity").replace("-",""));
                company.setText(obj.optString("CompanyName").replace("-",""));
                hasCreditCard.setText(obj.optString("HasCreditCard").replace("-",""));
                houseProperty.setText(obj.optString("HouseProperty").replace("-",""));
                carProperty.setText(obj.optString("CarProperty").replace("-",""));
                loan_money.setText(obj.optString("LoanAmount").replace("-",""));
                loan_period.setText(obj.optString("LoanDeadline").replace("-",""));
                accumulationFund.setText(obj.optString("AccumulationFund").replace("-",""));
                socialSecurity.setText(obj.optString("SocialSecurity").replace("-",""));
                // Puts the cursor at the end of each filled text field.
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

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable e, boolean isOnCallback) {

            }

            @Override
            public void onCancelled(Callback.CancelledException e) {

            }

            @Override
            public void onFinished() {
                DismissDialog();
            }

        });
        // The header's right button saves at once without asking, while the header back button
        // goes through the same confirm dialog as the back key.
        header.initTitleBack().
                initTitle("编辑客户").
                initRightButton("保存", new View.OnClickListener() {
                    public void onClick(View v) {
                        loadData();
                    }
                });
        header.setBackButtonOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                IsCommitRevise();
            }
        });
        // Each select's options come from the local DirCode table for that code type. The credit
        // card select uses a fixed two-entry map instead.
        marriageStatus.BindData(getCode("婚姻状况"));
        edu.BindData(getCode("最高学历"));
        identity.BindData(getCode("职业身份"));
        wageType.BindData(getCode("工资发放形式"));
        hasCreditCard.BindData(gethasCreditCard());

    }

    /**
     * Dereferences CurrentUser, so it needs a completed login check. For each select, a value
     * chosen in this session is sent. Otherwise non-empty loaded text is mapped back to its code
     * through getCodeValue. Empty fields are left out of the request.
     */
    private DecodeParams Params() {
        DecodeParams params = new DecodeParams("Customer/UpdateCustomer");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("MyCustomerGuid", MyCustomerGuid);
        //真实姓名
        params.addPostParams("Name", name.getText().toString());
        //手机号码
        params.addPostParams("Phone", phone.getText().toString());

        // A parse failure in any field stops adding the fields after it, and null is returned so
        // that no incomplete update is sent.
        try {
            //职业身份
            if (identity.getValue() != null) {
                params.addPostParams("Identity", Integer.parseInt(identity.getValue()));
            } else {
                if (!identity.getText().isEmpty()) {
                    // getCodeValue returns 0 when the text matches no dictionary name, so unknown
                    // loaded text is sent as 0 rather than being left out.
                    params.addPostParams("Identity", getCodeValue("职业身份",identity.getText().toString()));
                }
            }
            //婚姻状况
            if (marriageStatus.getValue() != null) {
                params.addPostParams("MarriageStatus", Integer.parseInt(marriageStatus.getValue()));
            } else {
                if (!marriageStatus.getText().isEmpty()) {
                    params.addPostParams("MarriageStatus", getCodeValue("婚姻状况",marriageStatus.getText().toString()));
                }
            }
            //教育程度
            if (edu.getValue() != null) {
                params.addPostParams("Edu", Integer.parseInt(edu.getValue()));
            } else {
                if (!edu.getText().isEmpty()) {
                    params.addPostParams("Edu", getCodeValue("最高学历",edu.getText().toString()));
                }
            }
            //月收入
            if (!wage.getText().toString().equals("")) {
                // Numeric fields go through Integer.parseInt, so non-digit text or values beyond
                // int range throw, and nothing is sent.
                params.addPostParams("MonthlyPay", Integer.parseInt(wage.getText().toString()));
            }
            //工资发放方式
            if (wageType.getValue() != null) {
                params.addPostParams("WageProvideType", Integer.parseInt(wageType.getValue()));
            } else {
                if (!wageType.getText().isEmpty()) {
                    params.addPostParams("WageProvideType", getCodeValue("工资发放形式",wageType.getText().toString()));
                }
            }
            //公司名称
            if (!company.getText().toString().equals("")) {
                params.addPostParams("CompanyName", company.getText().toString());
            }
            //本单位工作年限
            if (!workTime.getText().toString().equals("")) {
                params.addPostParams("CurrentWorkTime", Integer.parseInt(workTime.getText().toString()));
            }
            //信用卡
            if (hasCreditCard.getValue() != null) {
                // Unlike the other selects, this value is sent as its string code, not parsed to
                // an int.
                params.addPostParams("HasCreditCard", hasCreditCard.getValue());
            } else {
                if (!hasCreditCard.getText().isEmpty()) {
                    String has = null;
                    if (hasCreditCard.getText().equals("有")) {
                        has = "T";
                    } else if (hasCreditCard.getText().equals("没有")) {
                        has = "F";
                    }
                    // Text that is neither "有" nor "没有" leaves has null, and that null is still
                    // added as HasCreditCard.
                    params.addPostParams("HasCreditCard", has);
                }
            }
            //房产信息
            if (!houseProperty.getText().toString().equals("")) {
                params.addPostParams("HouseProperty", Integer.parseInt(houseProperty.getText().toString()));
            }
            //城市
            if (cityCode != null) {
                params.addPostParams("CityCode", cityCode);
            } else {
                if (!city.getText().isEmpty()) {
                    if (loadedCityCode != null) {
                        params.addPostParams("CityCode", loadedCityCode);
                    }
                }
            }
            //车产信息
            if (!carProperty.getText().toString().equals("")) {
                params.addPostParams("CarProperty", Integer.parseInt(carProperty.getText().toString()));
            }
            //公积金月缴金额
            if (!accumulationFund.getText().toString().equals("")) {
                params.addPostParams("AccumulationFund", Integer.parseInt(accumulationFund.getText().toString()));
            }
            //社保缴纳情况
            if (!socialSecurity.getText().toString().equals("")) {
                params.addPostParams("SocialSecurity", Integer.parseInt(socialSecurity.getText().toString()));
            }
            //身份证号
            if (!id_number.getText().isEmpty()) {
                params.addPostParams("IdNumber", id_number.getText().toString());
            }

            //备注
            if (remark.getText().length() != 0) {
                params.addPostParams("Remark", remark.getText().toString());
            }
            //贷款年期
            if (!loan_period.getText().toString().equals("")) {
                // The loan period and amount are sent as plain text without parsing, so they can
                // never make Params return null.
                params.addPostParams("LoanDeadline", loan_period.getText().toString());
            }
            //贷款金额
            if (!loan_money.getText().toString().equals("")) {
                params.addPostParams("LoanAmount", loan_money.getText().toString());
            }
        }catch (Exception e){
            e.printStackTrace();
            return null;
        }
        return params;
    }

    //获取字典值
    private int getCodeValue(String type,String text) {
        QueryBuilder queryBuilder = new QueryBuilder(DirCode.class)
                .appendOrderAscBy("codeSort")
                .where("codeType=?",new String[]{type});
        List<DirCode> dictionaryList =  db.query(queryBuilder);
        int i=0;
        for(DirCode dic: dictionaryList){
            if(dic.codeName.equals(text)){
                i = Integer.parseInt(dic.codeValue);
                break;
            }
        }
        return i;
    }
    /**
     * Builds a name-to-value map for a select's options. If two rows share a codeName, the later
     * one in codeSort order wins. HashMap does not keep the sort order.
     */
    private Map<String, String> getCode(String type) {
        QueryBuilder queryBuilder = new QueryBuilder(DirCode.class)
                .appendOrderAscBy("codeSort")
                .where("codeType=?", new String[]{type});
        List<DirCode> dictionaryList = db.query(queryBuilder);
        Map<String, String> data = new HashMap<>();
        for (DirCode dic : dictionaryList) {
            data.put(dic.codeName, dic.codeValue);
        }
        return data;
    }

    private Map<String, String> gethasCreditCard() {
        Map<String, String> data = new HashMap<>();
        data.put("有", "T");
        data.put("没有", "F");
        return data;
    }

    @Event(R.id.city)
    private void OnCityClick(View view) {
        // A new popup is built on each tap and the listener is attached to that instance, so
        // onDismiss always reads the most recent popup.
        cityWindow = new CityWindow(this, db);
        cityWindow.Show(view);
        cityWindow.setOnDismissListener(this);
    }

    @Override
    public void onDismiss() {
        // IsClickClose marks a popup closed without a choice, and the city shown and cityCode are
        // then left as they were.
        if (cityWindow.IsClickClose)
            return;
        // Names longer than five characters are shortened for display: a seven-character name
        // shows its first five plus "…". cityCode keeps the full selection.
        String s = cityWindow.selectCityName.length() > 5 ? cityWindow.selectCityName.substring(0, 5) + "…" : cityWindow.selectCityName;
        city.setText(s);
        cityCode = cityWindow.selectCityCode;
    }
}
