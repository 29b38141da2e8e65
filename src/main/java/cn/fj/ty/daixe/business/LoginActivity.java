/*
 * Logs the user in. After checking that both fields are non-empty, it posts the credentials,
 * device code and push registration id. On success it clears the stored notifications and user,
 * then registers a push alias and tags. It then stores the new current user, sets up the chat
 * database and flags other screens to refresh, and closes. The progress dialog is opened before
 * the request and closed in onFinished.
 */
package cn.fj.ty.daixe.business;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.constants.UserConstants;
import cn.fj.ty.daixe.business.model.notify;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.widget.ClearEditText;

import com.xiaomi.mipush.sdk.MiPushClient;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.common.Callback;

/**
 * 登录
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener{
	
	Button btnLogin;
	ClearEditText txtUserName,txtPassword;
	TextView btn_forget_password;
	private sso_user LoginUser;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		initView();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 10 rebuilds the header and rebinds the views and listeners.
		if (requestCode==10){
			initView();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void loadData(){

	}

	@Override
	public void initView(){
		header.initRightButton("注册", new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(LoginActivity.this,RegisterActivity.class));
			}
		}).initTitle("用户登录").initTitleBack();
		
		btnLogin=(Button)findViewById(R.id.btn_login);
		txtUserName=(ClearEditText)findViewById(R.id.loginName);
		txtPassword=(ClearEditText)findViewById(R.id.loginPassword);
		btn_forget_password=(TextView) findViewById(R.id.btn_forget_password);
		
		
		btn_forget_password.setOnClickListener(this);
		btnLogin.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		if(view.getId()==R.id.btn_login){
			// Each field is checked in turn; the first empty one shows a message, gets focus and
			// stops the login.
			if(txtUserName.getText()==null||txtUserName.getText().length()<=0)
			{
				ShowMessage("用户名密码不能为空");
				txtUserName.requestFocus();
				return;
			}
			else if(txtPassword.getText()==null||txtPassword.getText().length()<=0)
			{
				ShowMessage("密码不能为空");
				txtPassword.requestFocus();
				return;
			}
			Login(txtUserName.getText().toString(),txtPassword.getText().toString());
		}
		if (view.getId()==R.id.btn_forget_password){
			startActivity(new Intent(this,ForgetPasswordActivity.class));
		}
		
	}
	
	/**
	 * The password is final so the callback can capture it and store it with the refreshed user.
	 */
	private void Login(String username,final String password){
		LoanApplication application = (LoanApplication)getApplication();
		DecodeParams params = new DecodeParams("User/Login");
		params.addPostParams("LoginName", username);
		params.addPostParams("Password", password);
		params.addPostParams("Device", application.PhoneCode);
		params.addPostParams("DeviceType", "1");
		params.addPostParams("PushChannelId", MiPushClient.getRegId(LoginActivity.this));
				ShowDialog("登录中...");
		HttpPost.SendDecodeRequest(params,new xRequestCallBack() {
			@Override
			public void onSuccess(Response result) {
				// Stored notifications and users are deleted before the new user is written, so
				// the database holds only the user who just logged in.
				LoginActivity.this.db.deleteAll(notify.class);
				LoginActivity.this.db.deleteAll(sso_user.class);
				LoginActivity.this.ShowMessage("登录成功");
				JSONObject json = result.getValue();
				MiPushClient.setAlias(LoginActivity.this, json.optString("UserID"), null);
				JSONArray list = json.optJSONArray("PushTag");
				// A missing PushTag array skips the loop; otherwise each tag is subscribed
				// separately.
				for(int i=0;list!=null && i<list.length();i++){
					MiPushClient.subscribe(LoginActivity.this, list.optString(i), null);
				}
				// The current user is set before initChatDB, which is passed that user.
				LoanApplication.getInstance().CurrentUser=RefreshDbUser(json,password);
				initChatDB(LoanApplication.getInstance().CurrentUser);
				// The XdyGuid from the reply is kept in a static field for other screens.
				UserConstants.user_uuid=json.optString("XdyGuid");
				// 更新“我的”页面
				UpdateTrigger.getInstant().isLoginOperation = true;
				UpdateTrigger.getInstant().isUpdateMine = true;
				LoginUser= LoanApplication.getInstance().CurrentUser;
				LoginActivity.this.finish();
			}
			@Override
			public void onSuccess(String resultStr) {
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
				// xUtils calls onFinished after success, error or cancel, so the dialog closes on
				// every path.
				DismissDialog();
			}
		});
		
	}

}
