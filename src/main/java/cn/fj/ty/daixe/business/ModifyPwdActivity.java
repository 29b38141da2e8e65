/*
 * Lets a signed-in user change their password. onCreate gets the current sso_user from
 * CheckUserLogin, and initView wires two masked fields with show/hide check boxes and a typing
 * filter. onClick validates the input and posts it to User/UpdatePassword. On a true result the
 * new password is encrypted with DESCoder, stored on the cached user through db, and the screen
 * closes. The request reads the user id and phone from CurrentUser, which only the login callback
 * sets.
 */
package cn.fj.ty.daixe.business;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.callback.LoginRequest;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.business.net.DecodeParams;
import cn.fj.ty.daixe.business.net.HttpPost;
import cn.fj.ty.daixe.business.net.Response;
import cn.fj.ty.daixe.business.net.xRequestCallBack;
import cn.fj.ty.daixe.utils.DESCoder;
import cn.fj.ty.daixe.utils.RegexUtils;

import org.xutils.common.Callback;

public class ModifyPwdActivity extends BaseActivity implements View.OnClickListener {
	private Button sure_pwd_btn;
	private EditText pwd_edit, newPwd_edit;
	private CheckBox newPwd_checkbox, pwd_checkbox;
	private String oldPwd;
	private sso_user CurrentUser;
	/**
	 * newPwd1 is a field so the request callback can encrypt exactly the value that was sent.
	 */
	String Guid, oriPwd, newPwd1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		super.setContentView(R.layout.activity_modify_pwd);
		// A failed login check closes the activity; a successful one caches the user and copies
		// its stored password into oldPwd.
		CheckUserLogin(new LoginRequest() {
			@Override
			public void OnLoginSuccess(sso_user user) {
				CurrentUser = user;
				oldPwd = CurrentUser.user_password;
			}

			@Override
			public void OnLoginFail() {
				finish();
			}
		});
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

	}

	@Override
	public void initView() {
		header.initTitle("修改密码").initTitleBack();
		sure_pwd_btn = (Button) findViewById(R.id.sure_pwd_btn);
		pwd_edit = (EditText) findViewById(R.id.pwd_edit);
		newPwd_edit = (EditText) findViewById(R.id.newPwd_edit);
		newPwd_checkbox = (CheckBox) findViewById(R.id.newPwd_checkbox);
		pwd_checkbox = (CheckBox) findViewById(R.id.pwd_checkbox);
		sure_pwd_btn.setOnClickListener(this);
		addEditTextListener(pwd_edit);
		addEditTextListener(newPwd_edit);
		//显示原始密码
		pwd_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				// Checked shows the old password as plain text and unchecked restores the dot
				// mask; the new-password box below follows the same pattern.
				if (isChecked) {
					pwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					pwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
		//显示新密码
		newPwd_checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					newPwd_edit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
				} else {
					newPwd_edit.setTransformationMethod(PasswordTransformationMethod.getInstance());
				}
			}
		});
	}

	/**
	 * Attaches a watcher that cuts the field back whenever RegexUtils.checkCotainChinese flags the
	 * text after an insertion.
	 */
	private void addEditTextListener(final EditText edit) {
		edit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// count is the number of characters just inserted, so deletions return at once.
				// This also ends the recursion when setText("") below fires the watcher again with
				// count 0.
				if (count == 0) {
					return;
				}
				String code = charSequence.toString();
				// Example: typing "X" at start 2 turns "abcd" into "abXcd"; if flagged, the field
				// is reset to "ab" with the cursor at 2, so "cd" after the insertion point is
				// dropped as well.
				if (RegexUtils.checkCotainChinese(code)) {
					if (start == 0) {
						edit.setText("");
						edit.requestFocus();
						edit.setSelection(start);
					} else {
						edit.setText(code.substring(0, start));
						edit.requestFocus();
						edit.setSelection(start);
					}
				}
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.sure_pwd_btn:
				newPwd1 = newPwd_edit.getText().toString().trim();
				String oldPwd = pwd_edit.getText().toString().trim();
				// Checks stop at the first failure, in this order: empty old password, empty new
				// password, new equal to old (both trimmed), then a new password under 6
				// characters; exactly 6 passes.
				if (pwd_edit.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "原始密码不能为空", Toast.LENGTH_SHORT).show();
					pwd_edit.requestFocus();
				} else if (newPwd_edit.getText().toString().trim().equals("")) {
					Toast.makeText(getApplicationContext(), "新密码不能为空", Toast.LENGTH_SHORT).show();
					newPwd_edit.requestFocus();
				}  else if (newPwd_edit.getText().toString().trim().equals(pwd_edit.getText().toString().trim())) {
					Toast.makeText(getApplicationContext(), "新密码和旧密码一样", Toast.LENGTH_SHORT).show();
					newPwd_edit.requestFocus();
				} else if (newPwd_edit.getText().toString().trim().length() < 6) {
					Toast.makeText(getApplicationContext(),
							"密码长度必须大于6位", Toast.LENGTH_SHORT).show();
				}
				else {
					oldPwd = pwd_edit.getText().toString().trim();
					// Both passwords are sent trimmed, as typed; the user guid and phone come from
					// the cached login user.
					DecodeParams decodeParams = new DecodeParams("User/UpdatePassword");
					decodeParams.addPostParams("UserGuid", CurrentUser.xdy_uuid);
					decodeParams.addPostParams("OldPsw", oldPwd);
					decodeParams.addPostParams("NewPsw", newPwd1);
					decodeParams.addPostParams("Phone", CurrentUser.user_phone);
					HttpPost.SendDecodeRequest(decodeParams, new xRequestCallBack() {
						@Override
						public void onSuccess(Response result) {
							if (result.getResult()) {
								// Only a true result touches local state, and the cached user then
								// holds the DES-encrypted new password rather than the plain text.
								CurrentUser.user_password = DESCoder.GetInstant().encrypt(newPwd1);
								db.update(CurrentUser);
								ShowMessage("修改成功");
								finish();
							} else {
								ShowMessage(result.getMsg());
							}
						}

						@Override
						public void onSuccess(String resultStr) {

						}

						// A request error shows the exception message and leaves the screen open
						// for another attempt.
						@Override
						public void onError(Throwable e, boolean isOnCallback) {
							ShowMessage(e.getMessage());
						}

						@Override
						public void onCancelled(Callback.CancelledException e) {

						}

						@Override
						public void onFinished() {

						}
					});
				}
				break;
		}
	}
}
