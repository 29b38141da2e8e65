/*
 * A centered confirmation dialog, two thirds of the display wide, showing a title, a message and
 * OK/Cancel buttons. It reports which button closed it through ConfirmCallBack. By default the
 * back key and outside taps are ignored, so only the buttons close it until SetCancelable is
 * called. The setters return the dialog so they can be chained.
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

public class TipDialog extends Dialog {
    private Context context = null;
    private ImageView confirm_icon;
    private TextView confirm_title, confirm_text;
    private Button confirm_ok, confirm_cancel;
    private ConfirmCallBack confirmCallBack;
    /**
     * Only passes the theme to Dialog. No layout is set and the view fields stay null, so the
     * setters need the callback constructor.
     */
    public TipDialog(Context context, int theme) {
        super(context, theme);
    }

    public TipDialog(Context context, ConfirmCallBack callBack) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.dialog_confirm);
        getWindow().getAttributes().gravity= Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);// "点击外部不可取消"

        confirmCallBack = callBack;

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // Integer division first: a 1080-pixel display gives 360*2=720.
        wl.width = wm.getDefaultDisplay().getWidth() / 3 * 2;
        window.setAttributes(wl);

        confirm_icon = (ImageView) findViewById(R.id.confirm_icon);
        confirm_title = (TextView) findViewById(R.id.confirm_title);
        confirm_text = (TextView) findViewById(R.id.confirm_text);
        confirm_ok = (Button) findViewById(R.id.confirm_ok);
        confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismisses first, then reports true; cancel below reports false in the same
                // order.
                dismiss();
                confirmCallBack.OnDismiss(true);
            }
        });
        confirm_cancel = (Button) findViewById(R.id.confirm_cancel);
        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmCallBack.OnDismiss(false);
            }
        });

    }

    public interface ConfirmCallBack {
        void OnDismiss(boolean confirmed);
    }

    public TipDialog SetConfirmTitle(String title) {
        confirm_title.setText(title);
        return this;
    }
    /**
     * Re-enables the back key and outside taps that the constructor disabled. A dialog closed that
     * way never calls confirmCallBack, because only the button listeners do.
     */
    public TipDialog SetCancelable(){
        setCancelable(true);
        setCanceledOnTouchOutside(true);
        return this;
    }

    public TipDialog SetConfirmText(String text) {
        confirm_text.setText(text);
        return this;
    }

    public TipDialog SetCancelText(String text) {
        confirm_cancel.setText(text);
        return this;
    }

    public TipDialog SetOkText(String text) {
        confirm_ok.setText(text);
        return this;
    }



}
