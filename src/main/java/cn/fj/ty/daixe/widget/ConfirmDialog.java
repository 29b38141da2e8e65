/*
 * A modal yes/no dialog built from the dialog_confirm layout, centred and two-thirds of the screen
 * width. The callback constructor finds the views and wires both buttons to dismiss the dialog and
 * report the choice through ConfirmCallBack.OnDismiss. The Set methods return the dialog so the
 * title, text and button labels can be chained before show(). The Set methods rely on the views
 * that only the callback constructor looks up.
 */
package cn.fj.ty.daixe.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;

public class ConfirmDialog extends Dialog {

	private Context context = null;
	private Button confirm_ok;
	private TextView confirm_text;
	private Button confirm_cancel;
	private TextView confirm_title;
	private ConfirmCallBack confirmCallBack;
	private ImageView confirm_icon;

	public ConfirmDialog(Context context, int theme) {
		// Only applies the theme; it loads no layout and sets no callback.
		super(context, theme);
	}

	public ConfirmDialog(Context ctx, ConfirmCallBack callback) {
		super(ctx, R.style.CustomProgressDialog);
		this.context = ctx;
		setContentView(R.layout.dialog_confirm);
		getWindow().getAttributes().gravity = Gravity.CENTER;

		// The user must press a button: the back key and outside touches are ignored unless
		// SetCancelable is called later.
		setCancelable(false);
		setCanceledOnTouchOutside(false);

		this.confirmCallBack = callback;

		Window window = getWindow();

		WindowManager.LayoutParams wl = window.getAttributes();
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		// Divides before multiplying: a 1080 px display gives 720, and a 1000 px display gives 333
		// × 2 = 666.
		wl.width = wm.getDefaultDisplay().getWidth() / 3 * 2;

		window.setAttributes(wl);

		confirm_icon = (ImageView) findViewById(R.id.confirm_icon);
		confirm_title = (TextView) findViewById(R.id.confirm_title);
		confirm_text = (TextView) findViewById(R.id.confirm_text);
		confirm_ok = (Button) findViewById(R.id.confirm_ok);
		confirm_ok.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the listener learns the choice; the cancel button
				// below follows the same order with false.
				ConfirmDialog.this.dismiss();
				ConfirmDialog.this.confirmCallBack.OnDismiss(true);
			}
		});

		confirm_cancel = (Button) findViewById(R.id.confirm_cancel);
		confirm_cancel.setOnClickListener(new android.view.View.OnClickListener() {

			@Override
			public void onClick(View v) {
				ConfirmDialog.this.dismiss();
				ConfirmDialog.this.confirmCallBack.OnDismiss(false);
			}
		});
	}

	public ConfirmDialog SetConfirmTitle(String titleText) {
		this.confirm_title.setText(titleText);
		return this;
	}
	public ConfirmDialog SetCancelable( ) {
		// Once this is called, closing by the back key or an outside touch never calls OnDismiss,
		// because only the buttons call it.
		setCancelable(true);
		setCanceledOnTouchOutside(true);
		return this;
	}

	public ConfirmDialog SetConfirmText(String dataText) {
		this.confirm_text.setText(dataText);
		return this;
	}

	public ConfirmDialog SetCancelText(String text) {
		this.confirm_cancel.setText(text);
		return this;
	}

	public ConfirmDialog SetOkText(String text) {
		this.confirm_ok.setText(text);
		return this;
	}

	public interface ConfirmCallBack {
		/**
		 * IsOk is true for the confirm button and false for the cancel button.
		 */
		void OnDismiss(boolean IsOk);
	}
}
