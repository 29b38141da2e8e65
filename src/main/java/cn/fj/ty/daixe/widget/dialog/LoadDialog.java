/*
 * A centered, non-cancelable loading dialog, two thirds of the display wide, with an animated
 * image and a message line. The image animation starts once the window gets a focus change.
 * MilClose and AutoClose post a shared runnable to a handler that dismisses the dialog after a
 * delay, and each returns the dialog for chaining.
 */
package cn.fj.ty.daixe.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;

public class LoadDialog extends Dialog {
    private Context context = null;
    private TextView confirm_text;
    private Handler mHandler;
    /**
     * Leaves mHandler and confirm_text null, so the setters and the close timers need the
     * one-argument constructor.
     */
    public LoadDialog(Context context, int theme) {
        super(context, theme);
    }

    public LoadDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.dialog_notify);
        getWindow().getAttributes().gravity= Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        mHandler = new Handler();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // Integer division first: 1080 pixels gives 360*2=720.
        wl.width = wm.getDefaultDisplay().getWidth() / 3 * 2;
        window.setAttributes(wl);
        confirm_text = (TextView) findViewById(R.id.confirm_text);
    }

    /**
     * Runs on every focus change, gained or lost. The loading image's background must be an
     * AnimationDrawable or the cast fails. It is started here because the window is attached by
     * then.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) imageView
                .getBackground();
        animationDrawable.start();
    }


    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Each call posts another dismissal; with mil=1500 the dialog closes 1.5 seconds later on the
     * constructing thread's looper.
     */
    public LoadDialog MilClose(int mil) {
        mHandler.postDelayed(runnable, mil);//mil毫秒后执行runnable
        return this;
    }

    public LoadDialog AutoClose() {
        mHandler.postDelayed(runnable, 2000);//2000表示2秒后执行runnable
        return this;
    }



    public LoadDialog SetConfirmText(String text) {
        confirm_text.setText(text);
        return this;
    }

}
