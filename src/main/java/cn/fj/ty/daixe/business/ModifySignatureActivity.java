/*
 * Lets a signed-in user edit their personal signature. loadData gets the current user from
 * CheckUserLogin and prefills the field, and the submit button posts the trimmed text to
 * User/UpdatePersonalitySignature. On a true result the signature is saved on the cached user
 * through db, a flag on UpdateTrigger is set and the screen closes; otherwise the server's message
 * is shown.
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

public class ModifySignatureActivity extends BaseActivity
implements View.OnClickListener{
    Button btn_nick_submit;
    ClearEditText txt_signature;
    sso_user loginUser;
    String signature;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_modify_signature);
        // initView must run before loadData, because the login callback writes into txt_signature.
        initView();
        loadData();
    }

    @Override
    public void loadData() {
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                loginUser = user;
                // Hyphens are stripped from the stored signature before display, so a stored "-"
                // shows as an empty field; the cursor then moves to the end of the text.
                txt_signature.setText(user.user_sign.replace("-",""));
                txt_signature.setSelection(txt_signature.length());
            }

            @Override
            public void OnLoginFail() {

            }
        });
    }

    @Override
    protected void onStop() {
        super.onStop();
        DismissMessage();
    }

    @Override
    public void initView() {
        header.initTitle("个性签名修改").initTitleBack();
        txt_signature = (ClearEditText) findViewById(R.id.txt_signature);
        txt_signature.setSelection(txt_signature.length());
        btn_nick_submit = (Button) findViewById(R.id.btn_nick_submit);
        btn_nick_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_nick_submit:
                Submit();
                break;
        }
    }
    /**
     * The trimmed text is kept in the signature field so the callback stores exactly what was
     * sent. Blank or whitespace-only input stops here with a message. The request reads loginUser,
     * so it relies on the login callback having already run.
     */
    private void Submit(){
        signature = txt_signature.getText().toString().trim();
        if( signature.isEmpty() ){
            ShowMessage("个性签名不能为空");
        }else{
            DecodeParams decodeParams = new DecodeParams("User/UpdatePersonalitySignature");
            decodeParams.addPostParams("XdyGuid", loginUser.xdy_uuid);
            decodeParams.addPostParams("PersonalitySignature", signature);
            HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
                @Override
                public void onSuccess(Response result) {
                    if (result.getResult()){
                        loginUser.user_sign = signature;
                        db.update(loginUser);
                        // After the local save, raises the shared isUpdateInfomationMaintenance
                        // flag on the UpdateTrigger instance.
                        UpdateTrigger.getInstant().isUpdateInfomationMaintenance=true;
                        ShowMessage("个性签名已更新");
                        finish();
                    }else{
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
    }
}
