/*
 * Shows a centred message dialog from the dialog_confirm layout, with a title, a text and a single
 * close button; the back key does not close it. The setters return this so that calls chain, as in
 * new NotifyDialog(ctx).SetConfirmTitle(t).SetConfirmText(s).AutoClose().show(). AutoClose and
 * MilClose post the same runnable to a Handler, so the dialog dismisses itself after a delay.
 * HideClose and ShowClose switch between a button-less notice and a closable one.
 */
package cn.fj.ty.daixe.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;

public class NotifyDialog extends Dialog {
    private Button confirm_ok, confirm_cancel;
    private Context context = null;
    private ImageView confirm_icon;
    private TextView confirm_title, confirm_text;
    /**
     * Created in the one-argument constructor on the calling thread's looper, so the delayed
     * dismiss runs on that thread.
     */
    private Handler mHandler;

    private LinearLayout layout_btn;

    public NotifyDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.dialog_confirm);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false); //设置是否可以取消
        setCanceledOnTouchOutside(false); //设置是否可以点其他取消

        //实例化Handler。
        mHandler = new Handler();
        //设置dialog的宽度
        Window dialogWindow = this.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        WindowManager m = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Display d = m.getDefaultDisplay(); // 获取屏幕宽、高用
        // Division runs before multiplication: a 1080-pixel-wide screen gives 1080 / 3 = 360, then
        // 360 * 2 = 720.
        lp.width = d.getWidth() / 3 * 2; // 宽度为屏幕的2/3
        dialogWindow.setAttributes(lp);

        confirm_icon = (ImageView) findViewById(R.id.confirm_icon);
        confirm_title = (TextView) findViewById(R.id.confirm_title);
        confirm_text = (TextView) findViewById(R.id.confirm_text);

        confirm_ok = (Button) findViewById(R.id.confirm_ok);
        // With the OK button hidden, the cancel button, relabelled 关闭, is the only button.
        confirm_ok.setVisibility(View.GONE);
        confirm_cancel = (Button) findViewById(R.id.confirm_cancel);
        confirm_cancel.setText("关闭");
        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        layout_btn = (LinearLayout) findViewById(R.id.layout_btn);
    }

    public NotifyDialog(Context context, int theme) {
        super(context, theme);
    }

    /**
     * Shared by AutoClose and MilClose, so each call to either one schedules another dismiss.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };


    /**
     * mil is a delay in milliseconds; AutoClose does the same with a fixed 2000.
     */
    public NotifyDialog MilClose(int mil) {
        mHandler.postDelayed(runnable, mil);
        return this;
    }

    public NotifyDialog HideClose()
    {
        confirm_cancel.setVisibility(View.GONE);
        layout_btn.setVisibility(View.GONE);
        // Outside touches stay ignored as well, so the dialog then closes only through a delayed
        // dismiss or a dismiss call from code.
        setCanceledOnTouchOutside(false); //设置是否可以点其他取消
        return this;
    }

    public NotifyDialog ShowClose()
    {
        confirm_cancel.setVisibility(View.VISIBLE);
        layout_btn.setVisibility(View.VISIBLE);
        // Outside touches now dismiss the dialog, but the back key still does not, because the
        // constructor's setCancelable(false) stands.
        setCanceledOnTouchOutside(true); //设置是否可以点其他取消
        return this;
    }

    public NotifyDialog AutoClose() {
        //设置 2000ms 后执行
        mHandler.postDelayed(runnable, 2000);
        return this;
    }

    public NotifyDialog SetConfirmTitle(String title) {
        this.confirm_title.setText(title);
        return this;
    }

    public NotifyDialog SetConfirmText(String text) {
        this.confirm_text.setText(text);
        return this;
    }



}
