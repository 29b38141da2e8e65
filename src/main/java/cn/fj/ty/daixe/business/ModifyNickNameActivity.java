/*
 * Lets the logged-in user change their nickname. loadData gets the user through CheckUserLogin and
 * fills the field in, with dashes removed. Submit checks the text and then posts it to the
 * User/UpdateNickName endpoint. If the server accepts it, the in-memory user is changed and saved
 * with db.update, isUpdatePersonal is raised on UpdateTrigger, and the screen closes.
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
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.widget.ClearEditText;

import org.xutils.common.Callback;

/***
 * 昵称修改
 */
public class ModifyNickNameActivity extends BaseActivity implements View.OnClickListener {
    ClearEditText txt_nick_name;
    Button btn_nick_submit;
    String nickName;
    /**
     * Filled by the login callback; Submit reads its xdy_uuid and writes the accepted nickname
     * into it.
     */
    sso_user loginUser;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_nick_name);
        initView();
        loadData();
    }


    @Override
    protected void onStop() {
        super.onStop();
        DismissMessage();
    }

    @Override
    public void loadData() {
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user user) {
                loginUser = user;
                txt_nick_name.setText(loginUser.user_nick_name.replace("-", ""));
                // Moves the cursor to the end of the text so that typing continues the existing
                // name.
                txt_nick_name.setSelection(txt_nick_name.length());
            }

            @Override
            public void OnLoginFail() {

            }
        });
    }

    @Override
    public void initView() {
        header.initTitle("昵称修改").initTitleBack();
        txt_nick_name = (ClearEditText) findViewById(R.id.txt_nick_name);
        btn_nick_submit = (Button) findViewById(R.id.btn_nick_submit);
        btn_nick_submit.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_nick_submit:
                Submit();
                break;
        }
    }

    /***
     * 提交更改
     */
    private void Submit() {
        nickName = txt_nick_name.getText().toString();
        // Checked first and without regard to case, so "NULL" or "Null" is refused; the text is
        // not trimmed, so " null" passes this test.
        if (nickName.toLowerCase().equals("null")) {
            ShowMessage("不允许输入[null]字符！");
        } else {
            // The empty check is left to RegexUtils.checkStringNull, which must return true for
            // the text to go on.
            if (!RegexUtils.checkStringNull(nickName)) {
                ShowMessage("昵称不能为空");
            }else if(nickName.length()>10){
                ShowMessage("昵称不能超过10个字");
            }else{

                //更新服务器数据
                DecodeParams decodeParams = new DecodeParams("User/UpdateNickName");
                decodeParams.addPostParams("XdyGuid", loginUser.xdy_uuid);
                decodeParams.addPostParams("NewNickName", nickName);
                HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
                    @Override
                    public void onSuccess(Response result) {

                        // On a false result the local user stays unchanged and the server's
                        // message is shown instead.
                        if (result.getResult()) {

                            //更新内存数据
                            loginUser.user_nick_name = nickName;
                            db.update(loginUser);
                            // This screen raises isUpdatePersonal, while the Alipay screen raises
                            // isUpdateInfomationMaintenance.
                            UpdateTrigger.getInstant().isUpdatePersonal = true;
                            ShowMessage("昵称已更新");
                            finish();
                        } else {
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
        }
    }

}
