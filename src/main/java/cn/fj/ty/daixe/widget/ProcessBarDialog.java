/*
 * Shows a centred dialog holding a NumberProgressBar from dialog_process_bar, which neither the
 * back key nor an outside touch closes. Callers move the bar through SetMax and SetProcess.
 */
package cn.fj.ty.daixe.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;

import cn.fj.ty.daixe.R;

import com.daimajia.numberprogressbar.NumberProgressBar;

public class ProcessBarDialog extends Dialog {
    private NumberProgressBar process_bar;
    private Context context = null;

    public ProcessBarDialog(Context context) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.dialog_process_bar);
        this.getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false); //设置是否可以取消
        setCanceledOnTouchOutside(false); //设置是否可以点其他取消

        process_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
        // With a maximum of 100, SetProcess takes a percentage unless SetMax changes the scale;
        // the themed constructor leaves the bar's own maximum in place.
        process_bar.setMax(100);
    }

    public ProcessBarDialog(Context context, int theme) {
        super(context, theme);
        setContentView(R.layout.dialog_process_bar);
        process_bar = (NumberProgressBar) findViewById(R.id.number_progress_bar);
    }

    public void SetMax(int max) {
        this.process_bar.setMax(max);
    }

    public void SetProcess(int process) {
        this.process_bar.setProgress(process);
    }
}
