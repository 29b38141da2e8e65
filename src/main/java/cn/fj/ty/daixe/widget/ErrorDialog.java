/*
 * A non-cancelable dialog as wide as the screen, showing an error message with a reload button and
 * a back button whose click listeners the caller sets. The context must be an Activity, because
 * its window manager supplies the display width.
 */
package cn.fj.ty.daixe.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import cn.fj.ty.daixe.R;

public class ErrorDialog extends Dialog {
	
	private TextView loadingText;
	private Button button_back,button_reload;


	public ErrorDialog(Context context) {
		super(context, R.style.DaiProgressDialog);
		setContentView(R.layout.notify_error);
		this.getWindow().getAttributes().gravity = Gravity.CENTER;

		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);

		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		DisplayMetrics dm =new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(dm);
		wl.width=dm.widthPixels;
		window.setAttributes(wl);

		// 对话框区域外的触摸事件交给后面的窗口处理
		wl.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;

		// Applied again so the added flag takes effect.
		window.setAttributes(wl);
		
		button_reload = (Button)findViewById(R.id.button_reload);
		button_back=(Button)findViewById(R.id.button_back);
		loadingText=(TextView)findViewById(R.id.loadingText);
		// Default label for the reload button; setButtonText replaces it.
		setButtonText("点击重试");
	}

	public void setReloadClick(android.view.View.OnClickListener listener){
		this.button_reload.setOnClickListener(listener);
	}
	
	public void setBackClick(android.view.View.OnClickListener listener){
		this.button_back.setOnClickListener(listener);
	}
	
	/**
	 * Hides only the reload button; the back button stays.
	 */
	public void hideButton(){
		this.button_reload.setVisibility(View.GONE);
	}
	
	public void setButtonText(String text){
		this.button_reload.setText(text);
	}

	public void setText(String text){
		this.loadingText.setText(text);
	}
}
