/*
 * Mortgage loan application form. initView binds the customer fields and fills the sex and
 * collateral pickers from DirCode rows in the local db. submit validates the entries and posts
 * them as JSON to loan/SaveUserLoanInfo, and SubmitHandler reports the outcome. Validation stops
 * at the first bad field and shows a message for it.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.widget.DaiEditView;
import cn.fj.ty.daixe.widget.DaiSelectView;

import com.litesuits.orm.db.assit.QueryBuilder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class MortagageLoanActivity extends BaseActivity {
    private DaiEditView text_customer_name, text_customer_cer, text_customer_phone, text_customer_money, text_customer_other;
    private DaiSelectView text_customer_sex, text_mortagage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mortagage_loan);
        initView();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        header.initTitle("抵押贷款")
                .initTitleBack();
        text_customer_name = (DaiEditView) findViewById(R.id.text_customer_name);
        text_customer_cer = (DaiEditView) findViewById(R.id.text_customer_cer);
        text_customer_phone = (DaiEditView) findViewById(R.id.text_customer_phone);
        text_customer_money = (DaiEditView) findViewById(R.id.text_customer_money);
        text_customer_other = (DaiEditView) findViewById(R.id.text_customer_other);
        text_customer_sex = (DaiSelectView) findViewById(R.id.text_customer_sex);
        text_mortagage = (DaiSelectView) findViewById(R.id.text_mortagage);
        text_customer_sex.BindData(getCode("性别"));
        text_mortagage.BindData(getCode("抵押物品"));
    }

    /**
     * Loads the DirCode rows whose codeType equals type, ordered by codeSort, into a map from
     * codeName to codeValue. A repeated codeName keeps the later row's value, and no matching rows
     * give an empty map.
     */
    private Map<String, String> getCode(String type) {
        QueryBuilder queryBuilder = new QueryBuilder(DirCode.class)
                .appendOrderAscBy("codeSort")
                .where("codeType=?", new String[]{type});
        List<DirCode> dictionaryList = db.query(queryBuilder);
        Map<String, String> result = new HashMap<>();
        for (DirCode dictionary : dictionaryList) {
            result.put(dictionary.codeName, dictionary.codeValue);
        }
        return result;
    }

    /**
     * Checks run in this order: the name against checkStringNull and checkChinese, then the ID
     * card, a chosen sex, the mobile number and a non-empty amount. Each failure shows its message
     * and returns, and the amount is read untrimmed.
     */
    private void submit() {
        try {
            String UserName = text_customer_name.getText().trim();
            if (!RegexUtils.checkStringNull(UserName)) {
                ShowMessage("请输入名字");
                text_customer_name.requestFocus();
                return;
            }
            if (!RegexUtils.checkChinese(UserName)) {
                ShowMessage("请输入中文姓名");
                text_customer_name.requestFocus();
                return;
            }
            String UserCard = text_customer_cer.getText().toString().trim();
            if (!RegexUtils.checkIdCard(UserCard)) {
                ShowMessage("身份证号码有误");
                return;
            }
            if (text_customer_sex.getValue() == null) {
                ShowMessage("请选择性别");
                return;
            }
            String UserSex = text_customer_sex.getValue();
            String Phone = text_customer_phone.getText().toString().trim();
            if (!RegexUtils.checkMobile(Phone)) {
                ShowMessage("手机号码有误");
                return;
            }
            String Money = text_customer_money.getText().toString();
            if (Money.equals("") || Money.length() <= 0) {
                ShowMessage("请输入贷款金额");
                return;
            }
            // JSONObject.put throws the checked JSONException, which is why the body sits in a try
            // block. SaleGuid is the login id from mSpUtil, and the free-text comment is sent as
            // typed.
            JSONObject jsonParams = new JSONObject();
            jsonParams.put("SaleGuid", mSpUtil.getLoginId());
            jsonParams.put("UserName", UserName);
            jsonParams.put("UserCard", UserCard);
            jsonParams.put("Phone", Phone);
            jsonParams.put("Money", Money);
            jsonParams.put("UserSex", UserSex);
            jsonParams.put("Scomment", text_customer_other.getText());
            // SubmitHandler is an inner class, so it can call the activity's ShowMessage.
            NetRequest request = new NetRequest(new SubmitHandler(this), "loan/SaveUserLoanInfo", jsonParams, this);
            request.sendRequest();
        } catch (Exception e) {

        }
    }

    private class SubmitHandler extends NetHandler {

        public SubmitHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A what of -1 ends handling after NetHandler's own processing without a message; any
            // other value shows the loan-started notice.
            if (msg.what == -1)
                return;
            ShowMessage("已发起贷款");
        }
    }
}
