/*
 * Shows the current user's email address, and each tap on the unbind button sends an unbind
 * request for that user's XdyGuid. The user comes from CheckUserLogin; if the login check fails,
 * the screen closes. A loading dialog covers the request and is dismissed on every reported
 * outcome. Success shows a message and closes the screen; a rejected request shows the server's
 * message; a transport error shows the exception message.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;

import org.xutils.common.Callback;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 解绑邮箱界面
 */
@ContentView(R.layout.activity_unbind_email)
public class UnBindEmailActivity extends BaseActivity {
    @ViewInject(R.id.email)
    private TextView email;
    /**
     * Email copied from the user when the login check succeeds.
     */
    private String Email;
    /**
     * Supplies xdy_uuid for the unbind request.
     */
    private sso_user CurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void loadData() {
        // Every branch below dismisses this dialog itself, because onFinished does nothing.
        ShowDialog();
        DecodeParams decodeParams = new DecodeParams("User/UnbindEmail");
        // Relies on CurrentUser being set by the login check callback.
        decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // A false result means the server refused; its message is shown and the screen
                // stays open.
                if (result.getResult()) {
                    DismissDialog();
                    ShowMessage("解绑成功！");
                    finish();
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
                // Transport errors show the exception's message text.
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

    /**
     * 初始化邮箱信息
     */
    @Override
    public void initView() {
        header.initTitle("解绑邮箱").initTitleBack();
        // A failed check closes the screen; a successful one stores the user and email.
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                CurrentUser = user;
                Email = CurrentUser.user_email;
            }

            @Override
            public void OnLoginFail() {
                finish();
            }
        });
        email.setText(Email);
        // Fake bold thickens the stroke of whichever font is already set.
        email.getPaint().setFakeBoldText(true);
    }

    /**
     * 解绑邮箱事件
     *
     * @param view 当前视图
     */
    @Event(R.id.btnUnbind)
    private void ClickBtn(View view) {
        // There is no guard against repeated taps, so each tap starts a new request.
        loadData();
    }
}
