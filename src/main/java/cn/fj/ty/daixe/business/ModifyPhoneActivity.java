/*
 * Changes the logged-in user's phone number in two steps: request a verification code for the new
 * number, then submit the number together with that code. loadData stores the user from
 * CheckUserLogin and closes the screen if login fails. Both buttons check the number with
 * RegexUtils.checkMobile first. Sending a code starts a 60-second TimeCount that locks and
 * relabels the send button. A successful update saves the user locally and raises two
 * UpdateTrigger flags, one of which makes MineActivity reload the user from the server.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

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
import cn.fj.ty.daixe.widget.ClearEditText;

import org.xutils.common.Callback;

public class ModifyPhoneActivity extends BaseActivity implements View.OnClickListener {
   private ClearEditText txt_phone;
    private EditText verifyCode;
    private Button send_verify,btn_phone_submit;
    /**
     * Built in initView as a 60 000 ms countdown ticking every 1000 ms, and started on each valid
     * send.
     */
    private TimeCount time;
    String Phone;
    String VerifyCode;
    /**
     * Null until the login callback fills it; if login fails, the screen finishes instead.
     */
    sso_user CurrentUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_phone);
        initView();
        loadData();


    }

    @Override
    public void loadData() {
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

    @Override
    protected void onStop() {
        super.onStop();
        DismissMessage();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Messages are dismissed on pause as well as on stop.
        DismissMessage();

    }


    @Override
    public void initView() {
        header.initTitle("修改手机").initTitleBack();



        txt_phone=(ClearEditText)findViewById(R.id.txt_phone);
        send_verify=(Button)findViewById(R.id.send_verify);
        btn_phone_submit=(Button)findViewById(R.id.btn_phone_submit);
        btn_phone_submit.setOnClickListener(this);

        verifyCode=(EditText)findViewById(R.id.verifyCode);
        send_verify.setOnClickListener(this);
        time = new TimeCount(1000 * 60, 1000);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.send_verify:
                // Phone is copied before validation, and this same copy is what the request sends.
                Phone = txt_phone.getText().toString();
                if (txt_phone.getText().equals("") || !(txt_phone.getText().length() > 0)) {
                    ShowMessage( "手机号不能为空");
                    txt_phone.requestFocus();
                } else if (RegexUtils.checkMobile(txt_phone.getText().toString()) == false) {
                    ShowMessage("请输入正确的手机号码");
                    txt_phone.requestFocus();
                } else {
                    // The countdown starts before the request is sent, so the button stays locked
                    // for the full minute even if the request then fails.
                    time.start();
                    DecodeParams params = new DecodeParams("User/GetVerifyCode");
                    params.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
                    params.addPostParams("Phone", Phone);
                    params.addPostParams("Category", "3");
                    HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
                        @Override
                        public void onSuccess(Response result) {
                            if(result.getResult()){
                                ShowMessage("验证码已发送到手机，请注意查收");
                            }else {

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
                break;
            case R.id.btn_phone_submit:
                Phone = txt_phone.getText().toString();
                // The same two number checks run again here, because the field may have been
                // edited after the code was sent.
                if (txt_phone.getText().equals("") || !(txt_phone.getText().length() > 0)) {
                    ShowMessage( "手机号不能为空");
                    txt_phone.requestFocus();
                } else if (RegexUtils.checkMobile(txt_phone.getText().toString()) == false) {
                    ShowMessage("请输入正确的手机号码");
                    txt_phone.requestFocus();
                } else {
                    VerifyCode=verifyCode.getText().toString().trim();
                    // Only emptiness after trimming is checked on the device; whether the code is
                    // correct is left to the server.
                    if (VerifyCode.isEmpty()) {
                        ShowMessage("验证码不能为空");
                    } else {
                        Submit();
                    }
                }
                break;
        }
    }

    /**
     * 提交
     */
    private void Submit() {
        DecodeParams decodeParams = new DecodeParams("User/UpdatePhone");
        decodeParams.addPostParams("XdyGuid", CurrentUser.xdy_uuid);
        decodeParams.addPostParams("NewPhone", Phone);
        decodeParams.addPostParams("VerifyCode", VerifyCode);
        HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // The server's message is shown whether the update succeeded or not.
                ShowMessage(result.getMsg());
                if (result.getResult()) {
                    CurrentUser.user_phone = Phone;
                    db.update(CurrentUser);
                    // isUpdateUserServer makes MineActivity reload the user from the server on its
                    // next resume; isUpdatePersonal is a separate flag on the same singleton.
                    UpdateTrigger.getInstant().isUpdateUserServer = true;
                    UpdateTrigger.getInstant().isUpdatePersonal=true;
                    finish();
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
    /**
     * Controls the send button's label and lock: each tick disables it and shows the whole seconds
     * left, and onFinish re-enables it with a resend label.
     */
    class TimeCount extends CountDownTimer {
        public TimeCount(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);//参数依次为总时长,和计时的时间间隔
        }

        @Override
        public void onFinish() {
            send_verify.setText("重新发送验证码");
            send_verify.setClickable(true);
        }

        @Override
        public void onTick(long millisUntilFinished) {

            send_verify.setClickable(false);//防止重复点击
            // Integer division drops the remainder, so 59 400 ms left shows as "59秒".
            send_verify.setText(millisUntilFinished / 1000 + "秒");
        }
    }
}
