/*
 * Runs the member sign-up screen, which accepts input only while the agreement checkbox is ticked.
 * Tapping the code button posts the phone number to "User/GetVerifyCode" and starts a 60-second
 * countdown that locks the button. The code returned in the response is kept in ServerCode, and a
 * text watcher compares each edit of the code field against it. The register button validates the
 * code and password, then posts phone, code, password, optional recommender and device id to
 * "User/Register". On success it opens LoginActivity. The send callback and the countdown share
 * the timer field: a rejected send cancels the countdown that the same click started.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.ResponseResult;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.RegexUtils;

import com.google.gson.Gson;

import org.xutils.common.Callback;

public class RegisterActivity extends BaseActivity implements View.OnClickListener {


    /**
     * The phone and code fields are disabled once the typed code matches ServerCode, so the pair
     * sent to Register is the verified one.
     */
    private EditText txtValCode, txtPhone, register_password, register_recommend_user;
    private CheckBox radioButton, pwd_checkbox;
    private TextView btnValCode, register_licence;
    private Button btnRegister;
    private Context thisContext;
    /**
     * A new timer is created on each accepted code request; the failure branch of the send
     * callback cancels it.
     */
    private CountDownTimer timer;
    /**
     * Null until a code request succeeds; code.equals(null) is false, so no input can pass
     * verification before then.
     */
    private String ServerCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.register);
        // Kept so the anonymous listeners below can show toasts through thisContext.
        thisContext = this;
        initView();
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {

        // header comes from BaseActivity; the title is set and the back action wired in one chain.
        header.initTitle("注册会员").initTitleBack();
        txtValCode = (EditText) findViewById(R.id.register_val_code);
        txtPhone = (EditText) findViewById(R.id.register_phone);
        btnValCode = (TextView) findViewById(R.id.btn_getVailCode);
        btnRegister = (Button) findViewById(R.id.btn_register_next);
        register_licence = (TextView) findViewById(R.id.register_licence);
        register_password = (EditText) findViewById(R.id.register_password);
        register_recommend_user = (EditText) findViewById(R.id.register_recommend_user);
        radioButton = (CheckBox) findViewById(R.id.radioButton);
        pwd_checkbox= (CheckBox) findViewById(R.id.pwd_checkbox);
        // Checked shows the password as plain text; unchecked masks it again.
        pwd_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked) {
                    //如果选中，显示密码
                    register_password.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                }
                else {
                    //否则隐藏密码
                    register_password.setTransformationMethod(PasswordTransformationMethod.getInstance());
                }
            }
        });
        // Both the register button and the code button go to this activity's onClick, which
        // switches on the view id.
        btnRegister.setOnClickListener(this);

        txtValCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The whole current text is compared on every change; with ServerCode "1234",
                // typing 1, 12 and 123 do nothing and 1234 triggers the match.
                String code = s.toString();
                if (code.equals(ServerCode)) {
                    ShowMessage("验证已通过");
                    // Freezing both fields stops the phone number from being changed after the
                    // code for it has been accepted.
                    txtValCode.setEnabled(false);
                    txtPhone.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // The agreement link opens BroswerActivity with the URL from the register_link string
        // resource and a fixed title.
        register_licence.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RegisterActivity.this, BroswerActivity.class);
                intent.putExtra("url", getString(R.string.register_link));
                intent.putExtra("title", "信贷园注册协议");
                startActivity(intent);
            }
        });
        btnValCode.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // A code is requested only when the agreement is ticked; otherwise the else branch
            // asks the user to agree first.
            case R.id.btn_getVailCode:
               if(radioButton.isChecked()) {
                   if (txtPhone.getText().equals("") || txtPhone.getText().length() <= 0) {
                       Toast.makeText(thisContext, "请输入手机号码", Toast.LENGTH_SHORT).show();
                       txtPhone.requestFocus();
                   } else if (!RegexUtils.checkMobile(txtPhone.getText().toString())) {
                       Toast.makeText(thisContext, "请输入正确的手机号码", Toast.LENGTH_SHORT).show();
                       txtPhone.requestFocus();
                   } else {

                       DecodeParams params = new DecodeParams("User/GetVerifyCode");
                       // The Editable itself is passed as the phone value; Category is sent as
                       // "1".
                       params.addPostParams("Phone", txtPhone.getText());
                       params.addPostParams("Category", "1");
                       HttpPost.SendDecodePost(params, new xRequestCallBack() {
                           @Override
                           public void onError(Throwable ex, boolean isOnCallback) {

                           }

                           @Override
                           public void onCancelled(Callback.CancelledException cex) {

                           }

                           @Override
                           public void onFinished() {

                           }

                           @Override
                           public void onSuccess(Response result) {

                           }

                           @Override
                           public void onSuccess(String result) {
                               // Gson parses the raw response into ResponseResult; getResult()
                               // true means the code was sent and getValue() carries it.
                               ResponseResult<String> responseResult = new Gson().fromJson(result, ResponseResult.class);
                               if (responseResult.getResult()) {
                                   ShowMessage("验证码已发送到手机，请注意查收");
                                   ServerCode = responseResult.getValue();

                               } else {
                                   // On a rejected send, the countdown stops and the button gets
                                   // the same label, clickability and blue colour that onFinish
                                   // restores.
                                   timer.cancel();
                                   Toast.makeText(RegisterActivity.this, responseResult.getMsg(), Toast.LENGTH_SHORT).show();
                                   btnValCode.setText("重新获取验证码");
                                   btnValCode.setClickable(true);
                                   btnValCode.setTextColor(Color.rgb(29, 185, 242));
                               }

                           }
                       });
                       // The countdown runs 60000 ms with 1000 ms ticks. Integer division
                       // truncates, so 45500 ms left shows "45秒".
                       timer = new CountDownTimer(1000 * 60, 1000) {
                           public void onTick(long millisUntilFinished) {
                               // Clickability is reset to false on each tick, so the button stays
                               // locked until onFinish.
                               btnValCode.setClickable(false);
                               btnValCode.setText(millisUntilFinished / 1000 + "秒");
                               btnValCode.setTextColor(Color.rgb(128, 128, 128));
                           }

                           // After the full 60 s, the button is re-enabled so a new code can be
                           // requested.
                           public void onFinish() {
                               btnValCode.setText("重新获取验证码");
                               btnValCode.setClickable(true);
                               btnValCode.setTextColor(Color.rgb(29, 185, 242));
                           }
                       }.start();
                   }
               }
                else  {
                    ShowMessage("请先同意协议");
               }
                break;
            case R.id.btn_register_next:

                    // Registration also requires the agreement to be ticked.
                    if(radioButton.isChecked()) {
                        // The checks run in order: code present, password present, password
                        // pattern. The first check that fails shows its message and stops the
                        // request.
                        if (txtValCode.getText().equals("") || txtValCode.getText().length() <= 0) {
                            Toast.makeText(thisContext, "请输入验证码", Toast.LENGTH_SHORT).show();
                            txtValCode.requestFocus();
                        } else if (register_password.getText().length()==0) {
                            ShowMessage("请输入密码");
                        }else if (!RegexUtils.CheckPassword(register_password.getText().toString())) {
                            ShowMessage("密码应该是6~22位字符组合!");
                            register_password.requestFocus();
                        }
                        else
                        {
                            // The phone field may be disabled by now, but its text is still read
                            // as the phone value.
                            String Phone = txtPhone.getText().toString();
                            TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                            DecodeParams registerParam = new DecodeParams("User/Register");
                            registerParam.addPostParams("Phone", Phone);
                            registerParam.addPostParams("Verify", txtValCode.getText().toString());
                            registerParam.addPostParams("Password", register_password.getText().toString());
                            // An empty recommender field sends "" rather than its text.
                            registerParam.addPostParams("RecommendUser", register_recommend_user.getText().length()==0?"":register_recommend_user.getText().toString());
                            // The device id comes from TelephonyManager, and DeviceType is sent as
                            // the integer 1.
                            registerParam.addPostParams("Device", tm.getDeviceId());
                            registerParam.addPostParams("DeviceType", 1);
                            // Unlike the code request, this one reports success through
                            // onSuccess(Response), and errors show the exception message.
                            HttpPost.SendDecodeRequest(registerParam, new xRequestCallBack() {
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

                                @Override
                                public void onSuccess(Response result) {
                                    ShowMessage("注册成功");
                                    Intent i = new Intent(RegisterActivity.this, LoginActivity.class);
                                    // With CLEAR_TOP, if LoginActivity is already in the task, the
                                    // activities above it are removed, including this one.
                                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(i);
                                }

                                @Override
                                public void onSuccess(String result) {

                                }
                            });
                        }
                    }else {
                        ShowMessage("请先同意协议");
                }



                break;
        }

    }

}
