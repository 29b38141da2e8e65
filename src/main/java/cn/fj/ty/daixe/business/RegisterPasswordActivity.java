/*
 * Handles a second registration step that gets the phone and verify values from the launching
 * intent. It collects the password twice and an optional recommender, validates them, and sends
 * them as a JSON object to "User/Register" through NetRequest. RegisterHandler receives the result
 * message and opens LoginActivity unless the message's what is -1.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;
import cn.fj.ty.daixe.utils.RegexUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class RegisterPasswordActivity extends BaseActivity implements View.OnClickListener {

    EditText register_recommend_user;
    EditText password;
    EditText replay_password;
    String phone;
    String verify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password);
        header.initTitle("注册会员").initTitleBack();
        initView();
        // phone is read from the intent inside initView, so this check only works after initView
        // has run; a missing extra closes the screen.
        if(phone==null)
        {
            Toast.makeText(this,"参数错误！",Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public void loadData() {

    }

    @Override
    public void initView() {

        Button btnSubmit=(Button) findViewById(R.id.btn_register_submit);
        password=(EditText) findViewById(R.id.register_password);
        replay_password= (EditText) findViewById(R.id.register_replay_password);
        register_recommend_user= (EditText) findViewById(R.id.register_recommend_user);
        phone=getIntent().getStringExtra("phone");
        verify=getIntent().getStringExtra("verify");

        btnSubmit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {//提交按钮
        // Validation order: both fields non-empty, both equal, then RegexUtils.CheckPassword. Only
        // the pattern failure moves focus to the password field.
        if(password.getText().length()==0||replay_password.getText().length()==0)
            Toast.makeText(this,"请输入密码",Toast.LENGTH_SHORT).show();
        else if(!password.getText().toString().equals(replay_password.getText().toString()))
            Toast.makeText(this,"密码不一致",Toast.LENGTH_SHORT).show();
        else if(!RegexUtils.CheckPassword(password.getText().toString())){
            Toast.makeText(this,"密码应该是6~22位字符组合!",Toast.LENGTH_SHORT).show();
            password.requestFocus();
        }
        else
        {
            // The body uses the same keys as RegisterActivity's register request, except that
            // DeviceType is the string "1" here.
            JSONObject object=null;
            try{
                    TelephonyManager tm = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);
                    object = new JSONObject();
                    object.put("Phone",phone);
                    object.put("Verify",verify);
                    object.put("Password",password.getText().toString());
                    object.put("RecommendUser",register_recommend_user.getText().toString());
                    object.put("Device",tm.getDeviceId());
                    object.put("DeviceType","1");
                    // The request gets the handler, the endpoint path, the JSON body and this
                    // activity as context.
                    NetRequest request = new NetRequest(new RegisterHandler(this), "User/Register", object, this);
                    request.sendRequest();
                }
                catch(JSONException e)
                {

                }
        }
    }
    private class RegisterHandler extends NetHandler {

        public RegisterHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // The base NetHandler handling runs first; then a what of -1 is treated as failure and
            // nothing more is done.
            super.handleMessage(msg);
            if(msg.what!=-1)
            {
                Toast.makeText(RegisterPasswordActivity.this,"注册成功",Toast.LENGTH_SHORT).show();
                // The login screen opens with CLEAR_TOP, as in RegisterActivity, so screens above
                // an existing LoginActivity are removed.
                Intent i = new Intent(RegisterPasswordActivity.this, LoginActivity.class);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
            }
        }
    }
}
