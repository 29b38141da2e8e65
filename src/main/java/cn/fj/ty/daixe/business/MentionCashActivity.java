/*
 * Withdrawal form: the user enters an Alipay account and an amount. Submit rejects amounts that
 * are not positive, converts the amount to fen, and posts it with the login id to "Pay/PayApply".
 * When the reply is not an error, the user's data is refreshed from the server. If the refresh
 * succeeds, a message is shown, FinanceFlowActivity opens on the withdrawals category and this
 * page closes; if it fails, its error message is shown. loadData is empty, so the balance fields
 * are not filled by this page.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.callback.OnLoadUserInfoSuccess;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;

import org.json.JSONObject;

/**
 * 提现申请
 **/
public class MentionCashActivity extends BaseActivity implements View.OnClickListener {
    private EditText alipay_username;
    private EditText alipay_money;
    private TextView user_money;
    private TextView user_froze_money;
    private Button btn_mention_submit;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mention_cash);
        initView();
        header.initTitle("提现申请").initTitleBack();
        loadData();
    }

    @Override
    public void initView() {
        user_money = (TextView) findViewById(R.id.user_money);
        user_froze_money = (TextView) findViewById(R.id.user_froze_money);
        alipay_username = (EditText) findViewById(R.id.alipay_username);
        alipay_money = (EditText) findViewById(R.id.alipay_money);
        btn_mention_submit = (Button) findViewById(R.id.btn_mention_submit);
        btn_mention_submit.setOnClickListener(this);
    }

    @Override
    public void loadData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_mention_submit:
                Submit();
                break;
        }
    }

    private void Submit() {
        try {
            // Empty or non-numeric input throws NumberFormatException, which is caught below with
            // no message shown; zero or a negative amount shows the toast instead.
            if (Float.parseFloat(alipay_money.getText().toString()) <= 0)
                Toast.makeText(this, "申请金额输入有误", Toast.LENGTH_SHORT).show();
            else {
                JSONObject paramsObject = new JSONObject();
                paramsObject.put("Guid", mSpUtil.getLoginId());
                // The amount in yuan is sent in fen: "50" becomes "5000", "50.5" becomes "5050".
                paramsObject.put("Money", String.valueOf(Math.round(Double.parseDouble(alipay_money.getText().toString()) * 100)));
                paramsObject.put("Alipay", alipay_username.getText().toString());
                // The reply goes to MentionCashHandler, which is built with this activity as its
                // context.
                NetRequest request = new NetRequest(new MentionCashHandler(MentionCashActivity.this), "Pay/PayApply", paramsObject, MentionCashActivity.this);
                request.sendRequest();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    private class MentionCashHandler extends NetHandler {
        public MentionCashHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == -1 means the request failed, and nothing more happens here.
            if (msg.what != -1) {
                // The success message waits until the user's data has been refreshed, so the flow
                // page that opens next works from current data.
                RefreshUserFromNet(new OnLoadUserInfoSuccess() {
                    @Override
                    public void onSuccess() {
                        ShowMessage("提现申请成功，等待审核");
                        Intent intent = new Intent(MentionCashActivity.this, FinanceFlowActivity.class);
                        intent.putExtra("category", "UCENTER_WITH_DRAWALS");
                        startActivity(intent);
                        // Closing the form means that going back from the flow page does not
                        // return to it.
                        finish();
                    }

                    @Override
                    public void onFail(String ErrorMessage) {
                        ShowMessage(ErrorMessage);
                    }
                });
            }
        }
    }
}
