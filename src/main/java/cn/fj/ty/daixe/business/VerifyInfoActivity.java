/*
 * Shows the user's real-name verification state from mSpUtil.getVerify(): 0 means not verified, 1
 * under review, 2 passed and 3 rejected, each with its own image and text. The button is shown
 * only for 0 and 3 and opens VerifyActivity. On resume, if UpdateTrigger flags a user update, the
 * user is fetched again from the server and the screen is redrawn. For state 3 the rejection
 * reason is requested from the server.
 */
package cn.fj.ty.daixe.business;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.OnLoadUserInfoSuccess;
import cn.fj.ty.daixe.net.NetHandler;
import cn.fj.ty.daixe.net.NetRequest;

import org.json.JSONObject;

/**
 * 用户认证界面
 */
public class VerifyInfoActivity extends BaseActivity {

    private ImageView img_verify_head;
    private TextView txt_verify_info;
    private Button btn_verify_info;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_info);
        header.initTitleBack().initTitle("实名认证");
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared only in onSuccess, so a failed refresh is tried again on the next
        // resume.
        if (UpdateTrigger.getInstant().isUpdateUserServer)
            RefreshUserFromNet(new OnLoadUserInfoSuccess() {
                @Override
                public void onSuccess() {
                    loadData();
                    UpdateTrigger.getInstant().isUpdateUserServer = false;
                }

                @Override
                public void onFail(String ErrorMessage) {
                }
            });
    }

    @Override
    public void loadData() {
        int verify = mSpUtil.getVerify();
        // The button is hidden first, so states 1 and 2 and any value outside 0–3 leave it hidden.
        btn_verify_info.setVisibility(View.GONE);
        // A value outside 0–3 changes nothing else; the image and text stay as the layout or an
        // earlier call left them.
        switch (verify) {
            case 0:
                img_verify_head.setImageResource(R.drawable.auth_none);
                btn_verify_info.setText("马上认证");
                btn_verify_info.setVisibility(View.VISIBLE);
                txt_verify_info.setTextColor(getResources().getColor(R.color.tip_font_color));
                txt_verify_info.setText("        您好，您目前还未认证，不能开展业务，请先提交申请认证，填写认证需要的审核资料，以便下一步开展业务。");
                break;
            case 1:
                img_verify_head.setImageResource(R.drawable.auth_ing);
                txt_verify_info.setTextColor(getResources().getColor(R.color.tip_font_color));
                txt_verify_info.setText("        提交认证用户较多，请您耐心等待，我们将尽快审核您的资质条件。");
                break;
            case 2:
                img_verify_head.setImageResource(R.drawable.auth_success);
                txt_verify_info.setTextColor(getResources().getColor(R.color.tip_font_color));
                txt_verify_info.setText("        您上传的资质已经通过我们的认证，您可以立即发起贷款业务。");
                break;
            case 3:
                img_verify_head.setImageResource(R.drawable.auth_failure);
                btn_verify_info.setText("重新认证");
                txt_verify_info.setTextColor(getResources().getColor(R.color.tip_font_color));
                btn_verify_info.setVisibility(View.VISIBLE);
                // The state 3 text arrives later from loadFailReson; until the reply comes, the
                // previous text stays.
                loadFailReson();
                break;
        }
    }

    @Override
    public void initView() {
        img_verify_head = (ImageView) findViewById(R.id.img_verify_head);
        txt_verify_info = (TextView) findViewById(R.id.txt_verify_info);
        btn_verify_info = (Button) findViewById(R.id.btn_verify_info);
        btn_verify_info.setVisibility(View.GONE);
        btn_verify_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(VerifyInfoActivity.this, VerifyActivity.class));
            }
        });
    }

    private void loadFailReson() {
        // The body is built by concatenation, with the login id placed between quotes as SGuid.
        NetRequest request = new NetRequest(new FailHandler(this), "User/GetAttestationInfo", "{\"SGuid\":\"" + mSpUtil.getLoginId() + "\"}", this);
        request.sendRequest();
    }

    private class FailHandler extends NetHandler {

        public FailHandler(Context context) {
            super(context);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what == 1 carries the JSONObject. A Reason equal to the text "null", which optString
            // gives for a JSON null, falls back to the default rejection text. A missing key gives
            // an empty string, which is shown as is.
            if (msg.what == 1) {
                JSONObject jsonObject = (JSONObject) msg.obj;
                String Reason = jsonObject.optString("Reason");
                if (!Reason.equals("null"))
                    txt_verify_info.setText("        " + Reason);
                else
                    txt_verify_info.setText("        您上传的资质不符合我们的要求，我们暂时不能通过您的审核。您可以选择按要求重新提交资料进行认证，或者直接联系客服。");
                return;
            }
            // arg1 == 17 also gets the default text; any other failure leaves the text unchanged
            // after NetHandler's own handling in super.
            if (msg.arg1 == 17) {
                txt_verify_info.setText("        您上传的资质不符合我们的要求，我们暂时不能通过您的审核。您可以选择按要求重新提交资料进行认证，或者直接联系客服。");
            }
        }
    }


}
