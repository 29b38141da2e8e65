/*
 * Shows the signed-in user's profile and sends taps on the nickname, phone and email rows to the
 * screens that change them. loadData asks the base class CheckUserLogin for the current user. On
 * success it fills the rows and keeps the user and its email-verify flag, which onClick later
 * reads to pick an email screen. On failure it closes the activity. onResume reloads when a shared
 * UpdateTrigger flag for email or personal data is set.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.callback.OnLoadUserInfoSuccess;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.widget.DaiSelectView;

public class PersonalActivity extends BaseActivity implements View.OnClickListener {

    private DaiSelectView mine_name, mine_sex, mine_id, mine_nick, mine_phone, mine_email;
    /**
     * Set only in the login-success callback of loadData; onClick reads its user_email to choose
     * the email screen.
     */
    private sso_user CurrentUser;
    /**
     * Copied from the user on every load and stays 0 until the first one. A value other than 0 or
     * 1 makes the email row open nothing.
     */
    private int EmailIsVerify;//0-未验证 1-已验证

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal);
        initView();
        loadData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each flag is cleared before reloading so that one change causes one reload; if both
        // flags are set, loadData runs twice.
        if (UpdateTrigger.getInstant().isUpdateEmail) {
            UpdateTrigger.getInstant().isUpdateEmail = false;
            loadData();
        }
        if (UpdateTrigger.getInstant().isUpdatePersonal) {
            UpdateTrigger.getInstant().isUpdatePersonal = false;
            loadData();
        }
    }

    @Override
    public void initView() {
        header.initTitleBack().initTitle("我的资料");
        mine_name = (DaiSelectView) findViewById(R.id.mine_name);
        mine_sex = (DaiSelectView) findViewById(R.id.mine_sex);
        mine_id = (DaiSelectView) findViewById(R.id.mine_id);
        mine_nick = (DaiSelectView) findViewById(R.id.mine_nick);
        mine_phone = (DaiSelectView) findViewById(R.id.mine_phone);
        mine_email = (DaiSelectView) findViewById(R.id.mine_email);
        mine_phone = (DaiSelectView) findViewById(R.id.mine_phone);
        mine_nick.setClick(this);
        // Phone and email taps reach onClick, which dispatches on the view id.
        mine_phone.setOnClickListener(this);
        mine_email.setOnClickListener(this);
    }

    private void RefreshUserFromNet() {
        RefreshUserFromNet(new OnLoadUserInfoSuccess() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFail(String ErrorMessage) {
            }
        });
    }

    @Override
    public void loadData() {
        CheckUserLogin(new LoginRequest() {
            @Override
            public void OnLoginSuccess(sso_user data) {
                CurrentUser = data;
                mine_name.setText(CurrentUser.real_name);
                mine_sex.setText(CurrentUser.sex);
                mine_id.setText(CurrentUser.user_id_no);
                mine_nick.setText(CurrentUser.user_nick_name);
                mine_phone.setText(CurrentUser.user_phone);
                EmailIsVerify = CurrentUser.user_email_verify;
                // For example, verify 0 with email "-" or "" shows the unbound label, verify 0
                // with a real address shows the unverified label, and any nonzero verify shows the
                // address itself.
                if (EmailIsVerify == 0){
                    if (CurrentUser.user_email.equals("-") || CurrentUser.user_email.equals(""))
                    {
                        mine_email.setText("未绑定");
                    }
                    else
                    {
                        mine_email.setText("未验证");
                    }
                } 
                else
                {
                    mine_email.setText(CurrentUser.user_email);
                }

            }

            @Override
            public void OnLoginFail() {
                // Without a logged-in user there is nothing to show, so the screen closes.
                PersonalActivity.this.finish();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mine_phone:
                startActivity(new Intent(this, ModifyPhoneActivity.class));
                break;
            case R.id.mine_email:
                // Uses the same three-way test as loadData, so the label the user saw matches the
                // screen that opens.
                if (EmailIsVerify == 0) {
                    //未验证
                    if (CurrentUser.user_email.equals("-") || CurrentUser.user_email.equals("")){
                        //未绑定
                        startActivity(new Intent(this, BindEmailActivity.class));
                    }
                    else {
                        //绑定之后未验证
                        startActivity(new Intent(this, EmailNotVerifyActivity.class));
                    }
                } else if (EmailIsVerify == 1) {
                    //绑定之后已验证
                    startActivity(new Intent(this, UnBindEmailActivity.class));
                }
                break;
            case R.id.mine_nick:
                startActivity(new Intent(this, ModifyNickNameActivity.class));
                break;
            default:
                break;
        }
    }
}
