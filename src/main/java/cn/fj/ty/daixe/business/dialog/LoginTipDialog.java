/*
 * Asks the user whether to go on completing their personal information, in a dialog that the back
 * key does not close. The constructor inflates the layout and sizes the window, then initView
 * wires the two buttons. One opens ImprovePersonalActivity and the other only dismisses. Both also
 * close the host Activity through ActivityManager when isCloseActivity is true.
 */
package cn.fj.ty.daixe.business.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.ActivityManager;
import cn.fj.ty.daixe.business.ImprovePersonalActivity;

public class LoginTipDialog extends Dialog {

	private View contentView;
	private Context contextTem;

	private TextView Continue;
	private TextView After;

	/**
	 * When true, either button also closes the Activity passed in as context, so that context must
	 * be an Activity.
	 */
	private Boolean isCloseActivity;

	/**
	 * Returns false without calling super, and super is where Dialog starts tracking the back
	 * press, so its key-up handling does not close the dialog. The toast only reminds the user to
	 * pick one of the two buttons.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			Toast.makeText(contextTem, "请选择是否继续完善信息！", Toast.LENGTH_SHORT).show();
		}
		return false;
	}

	public LoginTipDialog(Context context, Boolean isCloseActivity) {
		super(context, R.style.CustomProgressDialog);
		contextTem = context;

		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		contentView = inflater.inflate(R.layout.alert_dialog, null);
		this.isCloseActivity = isCloseActivity;
		DisplayMetrics dm = new DisplayMetrics();
		((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		setContentView(contentView);
		// /设置dialog的宽度，全屏
		Window dialogWindow = this.getWindow();
		dialogWindow.setWindowAnimations(R.style.AnimationFade);
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
		lp.width = d.getWidth(); // 设置宽度

		dialogWindow.setAttributes(lp);

		initView();
	}

	private void initView() {
		new ActivityManager();
		Continue = (TextView) findViewById(R.id.Continue);
		After = (TextView) findViewById(R.id.after);
		Continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 界面跳转
				contextTem.startActivity(new Intent(contextTem, ImprovePersonalActivity.class));
				dismiss();
				if (isCloseActivity) {
					ActivityManager.getInstance().closeActivity((Activity) contextTem);
				}
			}
		});
		After.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (isCloseActivity) {
					ActivityManager.getInstance().closeActivity((Activity) contextTem);
				}
			}
		});
	}
}
