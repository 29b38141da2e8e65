/*
 * Lets a logged-in user bind an email address by requesting a verification code for it. xUtils
 * annotations supply the layout and the email field and route the submit button to ClickBtn.
 * initView checks the login, storing the user or closing the screen. ClickBtn validates the input
 * and calls loadData, which posts the user's uuid and the email to User/SendEmailVerifyCode and,
 * on success, opens VerifyTipActivity. onResume closes this screen when the shared UpdateTrigger
 * flag asks for it.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.widget.DaiEditView;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * The layout comes from this annotation, which is why onCreate never calls setContentView.
 */
@ContentView(R.layout.activity_bind_email)
public class BindEmailActivity extends BaseActivity {

    @ViewInject(R.id.email)
    private DaiEditView email;

    /**
     * Filled by the login callback in initView; loadData reads its xdy_uuid.
     */
    private sso_user CurrentUser;
    /**
     * Holds the trimmed text from the last submit; the request and the success handler both read
     * it.
     */
    private String Email;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag lives on a shared singleton. It is reset after finishing so that the next
        // opening of this screen is not closed at once.
        if(UpdateTrigger.getInstant().isFinishBindEmailActivity){
            finish();
            UpdateTrigger.getInstant().isFinishBindEmailActivity = false;
        }
    }

    @Override
    public void loadData() {
        // Every onSuccess branch and onError dismiss this progress dialog.
        ShowDialog();
        DecodeParams decodeParams = new DecodeParams("User/SendEmailVerifyCode");
        decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        decodeParams.addPostParams("Email", Email);
        HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // A false result keeps the user on this screen and shows the server's message.
                if (result.getResult()) {
                    Intent it = new Intent(BindEmailActivity.this, VerifyTipActivity.class);
                    it.putExtra("Email", Email);
                    DismissDialog();
                    startActivity(it);
                } else {
                    DismissDialog();
                    ShowMessage(result.getMsg());
                }
            }

            @Override
            public void onSuccess(String resultStr) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                DismissDialog();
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
        header.initTitle("绑定邮箱").initTitleBack();
        // A failed check finishes the activity, so CurrentUser is only used once login has
        // succeeded.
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
    }

    @Event(R.id.submit)
    private void ClickBtn(View v) {
        Email = email.getText().toString().trim();
        // The emptiness check runs before the format check, and only input passing both sends a
        // request.
        if (!RegexUtils.checkStringNull(Email)) {
            ShowMessage("邮箱不能为空！");
            email.requestFocus();
        } else if (!RegexUtils.checkEmail(Email)) {
            ShowMessage("请输入正确的邮箱！");
            email.requestFocus();
        } else {
            loadData();
        }
    }
}
