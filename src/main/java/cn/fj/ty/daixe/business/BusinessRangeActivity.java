/*
 * Lets the logged-in user edit a single text field and save it to the server. loadData fetches the
 * current user through CheckUserLogin and pre-fills the box with user_sign. The button sends the
 * box's text together with the login id to "USER/UpdateUserInfo", and the reply is handled by
 * BusinessRangeHandler, which closes the screen on success.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;
import cn.fj.ty.daixe.utils.RegexUtils;

import org.json.JSONObject;

public class BusinessRangeActivity extends BaseActivity {

    private EditText edit_request_submit;
    private Button btn_request_submit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_range);
        initView();
        loadData();
    }

    @Override
    public void loadData() {
        // The login callback writes into edit_request_submit, so initView must already have run,
        // as it does in onCreate.
        header.initTitle("个性签名").initTitleBack();
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                edit_request_submit.setText(user.user_sign);
            }

            @Override
            public void OnLoginFail() {

            }
        });
    }

    @Override
    public void initView() {
        edit_request_submit=(EditText)findViewById(R.id.edit_request_submit);
        btn_request_submit=(Button)findViewById(R.id.btn_request_submit);

        btn_request_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String BusinessRange=edit_request_submit.getText().toString();
                // When RegexUtils.checkStringNull rejects the text, a prompt is shown and no
                // request is sent.
                if (!RegexUtils.checkStringNull(BusinessRange))
                {
                    ShowMessage("请至少输入几个字吧~");
                }
                else
                {
                    try
                    {
                        // The body carries the login id as Guid and the typed text as UserInfo,
                        // for example {"Guid":"abc","UserInfo":"hello"}.
                        JSONObject jsonObject=new JSONObject();
                        jsonObject.put("Guid",mSpUtil.getLoginId());
                        jsonObject.put("UserInfo",BusinessRange);

                        NetRequest request=new NetRequest(new BusinessRangeHandler(BusinessRangeActivity.this), "USER/UpdateUserInfo",jsonObject,BusinessRangeActivity.this);
                        request.sendRequest();
                    }catch (Exception e){}
                }
            }
        });
    }

    private class BusinessRangeHandler extends NetHandler
    {

        public BusinessRangeHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Only what == 1 acts here. It raises isUpdateUserServer on the shared UpdateTrigger,
            // shows a confirmation and closes the screen. Any other code leaves the screen open
            // after the base handling.
            if (msg.what==1)
            {
                UpdateTrigger.getInstant().isUpdateUserServer=true;
                ShowMessage("修改成功！");
                finish();
            }
        }
    }

}
