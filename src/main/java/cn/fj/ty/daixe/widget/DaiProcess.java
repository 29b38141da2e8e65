/*
 * Shows a non-cancellable loading dialog centred on screen, whose layout holds an ImageView with
 * an AnimationDrawable background that starts when the window's focus changes.
 */
package cn.fj.ty.daixe.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import cn.fj.ty.daixe.R;

public class DaiProcess extends Dialog {


    public DaiProcess(Context context) {
        super(context, R.style.DaiProgressDialog);
        setContentView(R.layout.dai_process);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        Window window = getWindow();
        window.setWindowAnimations(R.style.AnimationFadeOut);
        WindowManager.LayoutParams wl = window.getAttributes();
        // FLAG_NOT_TOUCH_MODAL passes touches outside the dialog window to the windows behind it,
        // while back and outside taps still can't cancel the dialog.
        wl.flags |= WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        window.setAttributes(wl);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Runs on gaining and on losing focus alike, since hasFocus isn't checked; it requires the
        // loadingImageView background to be an AnimationDrawable.
        ImageView loadingImageView = (ImageView) findViewById(R.id.loadingImageView);
        AnimationDrawable animationDrawable = (AnimationDrawable) loadingImageView.getBackground();
        animationDrawable.start();
    }
}
