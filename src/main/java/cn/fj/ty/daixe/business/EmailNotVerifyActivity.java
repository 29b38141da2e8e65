/*
 * Lets the signed-in user enter an email address and request a verification code for it. initView
 * sets the title, runs the login check and prefills the field with the user's current email.
 * Tapping the confirm button trims and checks the address before loadData posts it. On success,
 * loadData raises the isUpdateEmail flag on UpdateTrigger and closes the screen.
 */
package cn.fj.ty.daixe.business;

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

@ContentView(R.layout.email_not_verify)
public class EmailNotVerifyActivity extends BaseActivity {

    @ViewInject(R.id.email)
    private DaiEditView email;
    /**
     * Set in ClickBtn just before loadData, which posts this value rather than reading the field
     * again.
     */
    private String Email;
    private sso_user CurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void loadData() {
        ShowDialog();
        DecodeParams params = new DecodeParams("User/SendEmailVerifyCode");
        params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        params.addPostParams("Email", Email);
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // Success is judged by the result flag. On failure the server's message is shown
                // and the screen stays open.
                if (result.getResult()) {
                    ShowMessage("发送成功！");
                    // Sets a flag on the shared UpdateTrigger instance, so other code holding it
                    // can see that the email was changed.
                    UpdateTrigger.getInstant().isUpdateEmail = true;
                    finish();
                } else {
                    ShowMessage(result.getMsg());
                }
            }
            @Override
            public void onSuccess(String result) {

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
                DismissDialog();
            }
        });

    }

    @Override
    public void initView() {
        header.initTitle("修改邮箱").initTitleBack();
        //检测登录
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                CurrentUser=user;
                email.setText(CurrentUser.user_email);
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });
    }

    @Event(R.id.sure)
    private void ClickBtn(View v){
        // Trimmed before both checks, so leading or trailing spaces neither fail the format check
        // nor reach the server.
        Email=email.getText().toString().trim();
        if(!RegexUtils.checkStringNull(Email)){
            ShowMessage("邮箱不能为空！");
            email.requestFocus();
            return;
        }
        if(!RegexUtils.checkEmail(Email)){
            ShowMessage("请输入正确的邮箱！");
            email.requestFocus();
            return;
        }
        loadData();
    }
}
