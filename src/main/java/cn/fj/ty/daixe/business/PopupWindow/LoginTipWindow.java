/*
 * Shows a full-screen prompt with two choices: Continue opens ImprovePersonalActivity and closes
 * the prompt, and After just closes it. The context passed in must be an Activity, because it
 * supplies the screen width and starts the next screen.
 */
package cn.fj.ty.daixe.business.PopupWindow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.ImprovePersonalActivity;

public class LoginTipWindow extends PopupWindow {
	
	private View contentView;
	private TextView Continue;
	private TextView After;
	private Context contextTem;

	/**
	 * Builds an empty popup: contentView stays null and no buttons are wired.
	 */
	public LoginTipWindow() {
		super();
	}
	
	public LoginTipWindow(Context context) {
		super();
		contextTem = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(context.LAYOUT_INFLATER_SERVICE);
		contentView = inflater.inflate(R.layout.alert_dialog, null);
		DisplayMetrics dm = new DisplayMetrics();
	    ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);
	    setContentView(contentView);
	    setWidth(dm.widthPixels);
	    setHeight(LayoutParams.FILL_PARENT);
	    update();
	    ColorDrawable dw = new ColorDrawable(0x00);
	    setBackgroundDrawable(dw);
	    setAnimationStyle(R.style.AnimationFade);
	    initView();
	}
	
	private void initView()
	{
		Continue = (TextView)contentView.findViewById(R.id.Continue);
		After = (TextView)contentView.findViewById(R.id.after);
		Continue.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The activity is started from the stored context before the prompt is dismissed.
				contextTem.startActivity(new Intent(contextTem,ImprovePersonalActivity.class));
				dismiss();
			}
		});
		
		After.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
	
	/**
	 * Toggles the prompt: opens it at the bottom of the window holding v, or closes it when it is
	 * already showing.
	 */
	public void Show(View v){
		if(!this.isShowing()){
			showAtLocation(v, Gravity.BOTTOM, 0, 0);
		} else {
			dismiss();
		}
	}
}
