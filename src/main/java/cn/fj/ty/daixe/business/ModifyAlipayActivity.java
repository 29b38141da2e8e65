/*
 * Lets the logged-in user edit the Alipay account held on their user record. loadData gets the
 * user through CheckUserLogin and fills the field in. Submit sends the trimmed text to the
 * User/UpdateAlipay endpoint. Only when the server reports success does it change the in-memory
 * user, save it with db.update, raise the isUpdateInfomationMaintenance flag and close the screen.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.widget.ClearEditText;

import org.xutils.common.Callback;

public class ModifyAlipayActivity extends BaseActivity implements View.OnClickListener {
    Button submit;
    ClearEditText alipay;
    String alipayText;
    /**
     * Set in loadData's login callback; Submit reads its xdy_uuid and writes the new account into
     * it.
     */
    sso_user loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_alipay);
        initView();
        loadData();
    }

    @Override
    public void loadData() {

        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                loginUser = user;
                // Dashes are removed before display, so a stored "-" shows as an empty field; the
                // cursor is then moved to the end of the text.
                alipay.setText(loginUser.user_alipay.replace("-", ""));
                alipay.setSelection(alipay.getText().length());
            }

            @Override
            public void OnLoginFail() {

            }
        });
    }

    @Override
    public void initView() {
        header.initTitle("支付宝修改").initTitleBack();
        alipay = (ClearEditText) findViewById(R.id.alipay);

        submit = (Button) findViewById(R.id.submit);
        submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                Submit();
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Removes any message still on screen once the activity stops.
        DismissMessage();
    }

    /***
     * 提交更改
     */
    private void Submit() {
        alipayText = alipay.getText().toString().trim();
        // The only check here is whether the trimmed value is empty; no format check is made.
        if (alipayText.isEmpty()) {
            ShowMessage("支付宝不能为空");
        } else {
            //更新服务器数据
            DecodeParams decodeParams = new DecodeParams("User/UpdateAlipay");
            decodeParams.addPostParams("XdyGuid", loginUser.xdy_uuid);
            decodeParams.addPostParams("Alipay", alipayText);
            HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
                @Override
                public void onSuccess(Response result) {

                    // A false result leaves the local user unchanged and shows the server's
                    // message; transport failures go to onError, which shows the exception
                    // message.
                    if (result.getResult()) {

                        //更新内存数据
                        loginUser.user_alipay = alipayText;
                        db.update(loginUser);
                        // Set on the shared UpdateTrigger singleton, and only after the local save
                        // has run.
                        UpdateTrigger.getInstant().isUpdateInfomationMaintenance = true;
                        ShowMessage("支付宝已更新");
                        finish();
                    } else {
                        ShowMessage(result.getMsg());
                    }
                }

                @Override
                public void onSuccess(String result) {

                }

                @Override
                public void onError(Throwable ex, boolean isOnCallback) {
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
    }
}
