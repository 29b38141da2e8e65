/*
 * Runs a two-stage password reset: the phone number is sent to get a verification code, and the
 * code the server returns is kept in ServerCode. When the typed code matches it, the phone and
 * code fields lock and the password fields and submit button appear. One shared watcher on both
 * password fields enables submit only when both are filled, at least six characters long and
 * equal. Submit posts the phone and new password through NetRequest, and SubmitHandler closes the
 * screen on success. GetVerify also starts a 60-second countdown on the code button, which is
 * reset early if the server refuses.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;

import org.json.JSONObject;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {

    private Context thisContext;
    private EditText txtValCode, txtPhone, txtPassword, txtPasswordReplay;
    private TextView btnValCode, error_msg;
    private Button btnForgetSubmit;
    /**
     * Set only when GetVerify gets a successful reply. Until then it is null, and
     * String.equals(null) is false, so no typed code can unlock the password stage.
     */
    private String ServerCode;
    /**
     * Created in GetVerify after the request is sent. The failure branches cancel it so the button
     * can be used again before the minute runs out.
     */
    private CountDownTimer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // Kept as the Context for the Toasts in Submit and GetVerify.
        thisContext = this;
        initView();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {
        header.initTitle("忘记密码").initTitleBack();

        txtValCode = (EditText) findViewById(R.id.forget_val_code);
        txtPhone = (EditText) findViewById(R.id.forget_phone);
        btnValCode = (TextView) findViewById(R.id.btn_getVailCode);
        btnForgetSubmit = (Button) findViewById(R.id.btn_forget_submit);
        error_msg = (TextView) findViewById(R.id.error_msg);

        txtPassword = (EditText) findViewById(R.id.forget_val_password);
        txtPasswordReplay = (EditText) findViewById(R.id.forget_val_password_replay);

        txtValCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String code = s.toString();
                // Only an exact match with the server code moves on; any other text leaves the
                // form as it is.
                if (!code.equals(ServerCode)) {

                } else {
                    txtPhone.setEnabled(false);
                    txtValCode.setEnabled(false);
                    // Replacing the text fires this listener again. That pass reaches the empty
                    // branch unless the replacement equals the code, and the field is disabled
                    // from here on.
                    txtValCode.setText("验证成功");
                    txtPassword.setVisibility(View.VISIBLE);
                    txtPasswordReplay.setVisibility(View.VISIBLE);
                    btnForgetSubmit.setVisibility(View.VISIBLE);
                    // Submit is shown but kept disabled until the password watcher approves both
                    // fields.
                    btnForgetSubmit.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Both fields share one watcher, so editing either one re-checks the pair.
        txtPassword.addTextChangedListener(watcher);
        txtPasswordReplay.addTextChangedListener(watcher);
        btnValCode.setOnClickListener(this);
        btnForgetSubmit.setOnClickListener(this);
    }

    TextWatcher watcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Both fields are read here instead of s, because the change may come from either
            // field.
            String editPassword = txtPassword.getText().toString().trim();
            String editPasswordReplay = txtPasswordReplay.getText().toString().trim();
            // Submit is disabled first, and only the matching branch turns it back on. For
            // example, "abc123" twice enables it, "abc12" fails the length check, and "abc123"
            // against "abc124" shows the mismatch text.
            btnForgetSubmit.setEnabled(false);
            if (editPassword.equals("") || editPasswordReplay.equals("")) {
                error_msg.setVisibility(View.VISIBLE);
                error_msg.setText("密码不能为空");
                return;
            }
            // Only the trimmed first password is measured, since the second must equal it anyway.
            if (editPassword.length() >= 6) {
                if (editPassword.equals(editPasswordReplay)) {
                    btnForgetSubmit.setEnabled(true);
                    error_msg.setVisibility(View.GONE);
                }
                else{
                    error_msg.setVisibility(View.VISIBLE);
                    error_msg.setText("密码不一致");
                }
            } else {
                error_msg.setVisibility(View.VISIBLE);
                error_msg.setText("密码必须大于或者等于6位");
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getVailCode:
                GetVerify();
                break;
            case R.id.btn_forget_submit:
                Submit();
                break;
        }
    }

    public void Submit() {
        // Stops with a prompt and moves focus to the code field when it is empty.
        if (txtValCode.getText().equals("") || txtValCode.getText().length() <= 0) {
            Toast.makeText(thisContext, "请输入验证码", Toast.LENGTH_SHORT).show();
            txtValCode.requestFocus();
            return;
        }
        String Phone = txtPhone.getText().toString();
        try {
            JSONObject object = new JSONObject();
            object.put("Phone", Phone);
            // The password is sent as typed, without the trim the watcher applied when it checked
            // it.
            object.put("NewPsw", txtPassword.getText());
            // The server reply is delivered to SubmitHandler.
            NetRequest request = new NetRequest(new SubmitHandler(this), "User/UpdatePswNoVerify", object, this);
            request.sendRequest();
        } catch (Exception ex) {

        }
    }

    public void GetVerify() {
        // Asks for a phone number and focuses that field when it is empty, before any request or
        // countdown starts.
        if (txtPhone.getText().equals("") || txtPhone.getText().length() <= 0) {
            Toast.makeText(thisContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
            txtPhone.requestFocus();
            return;
        }

        DecodeParams params = new DecodeParams("User/GetVerifyCode");
        params.addPostParams("Phone", txtPhone.getText());
        // Posts the phone number with Category "4" to User/GetVerifyCode.
        params.addPostParams("Category", "4");
        HttpPost.SendDecodeRequest(params, new xRequestCallBack() {
            @Override
            public void onSuccess(Response result) {
                // On a true result, the returned value becomes ServerCode for the code listener to
                // compare. Otherwise the countdown stops and the button is reset the same way
                // onFinish resets it.
                if (result.getResult()) {
                    Toast.makeText(ForgetPasswordActivity.this, "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT).show();
                    ServerCode = result.getValueString();
                } else {
                    timer.cancel();
                    btnValCode.setText("重新获取验证码");
                    btnValCode.setClickable(true);
                    btnValCode.setTextColor(Color.rgb(29, 185, 242));
                }
            }

            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Errors only show their message, and the countdown keeps running.
                ShowMessage(ex.getMessage());
            }

            @Override
            public void onCancelled(org.xutils.common.Callback.CancelledException cex) {

            }

            @Override
            public void onFinished() {

            }
        });

        // The button is locked and greyed for the whole countdown, so it cannot start another
        // request.
        btnValCode.setClickable(false);
        btnValCode.setTextColor(Color.rgb(128, 128, 128));
        // Runs 60000 ms in total and ticks every 1000 ms. The label shows whole seconds left, so
        // 45200 ms displays as "45秒".
        timer = new CountDownTimer(1000 * 60, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                btnValCode.setText(millisUntilFinished / 1000 + "秒");
            }

            @Override
            public void onFinish() {
                btnValCode.setText("重新获取验证码");
                btnValCode.setClickable(true);
                btnValCode.setTextColor(Color.rgb(29, 185, 242));
            }
        };
        timer.start();
    }

    /**
     * Handles a message-based reply: any what other than -1 reads obj as a Response and stores its
     * msg as ServerCode, while -1 resets the countdown button.
     */
    private class VerifyHandler extends NetHandler {
        public VerifyHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                cn.fj.ty.daixe.net.Response json = (cn.fj.ty.daixe.net.Response) msg.obj;
                Toast.makeText(ForgetPasswordActivity.this, "验证码已发送到手机，请注意查收", Toast.LENGTH_SHORT).show();
                ServerCode = json.getMsg();
            } else {
                timer.cancel();
                btnValCode.setText("重新获取验证码");
                btnValCode.setClickable(true);
                btnValCode.setTextColor(Color.rgb(29, 185, 242));
            }
        }
    }

    /**
     * A success reply shows a confirmation and closes the screen. A -1 reply leaves the screen
     * open with nothing done here.
     */
    private class SubmitHandler extends NetHandler {
        public SubmitHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what != -1) {
                Toast.makeText(ForgetPasswordActivity.this, "修改成功，请牢记您的新密码", Toast.LENGTH_SHORT).show();
                finish();
            }


        }
    }
}
