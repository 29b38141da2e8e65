package cn.fj.ty.daixe.widget.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.fj.ty.daixe.R;

/**
 * Non-focusable popup that shows one message at half the screen width.
 */
public class NotifyWindow extends PopupWindow {
    private TextView notify_message;
    private View contentView;
    private Context context;
    public NotifyWindow(Context context,String message){
        super(context);
        this.context=context;
        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        contentView = inflater.inflate(
                R.layout.notify_layout, null);
        // context must be an Activity, or the cast throws ClassCastException.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(dm);//获取屏幕尺寸
        //设置弹出窗口的View
        this.setContentView(contentView);
        //设置弹出窗口的宽
        this.setWidth(dm.widthPixels/2);
        //设置弹出窗口的高
        this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        //设置弹出窗口不获取焦点
        this.setFocusable(false);
        // Touches outside the popup reach the window behind it, because the popup takes no focus.
        this.setOutsideTouchable(true);
        this.update();
        //实例化一个ColorDrawable颜色为透明
        ColorDrawable dw = new ColorDrawable(00000000);
        //设置弹出窗口的背景
        this.setBackgroundDrawable(dw);
        //设置弹出窗口动画
        this.setAnimationStyle(R.style.AnimationFade);
        notify_message=(TextView) contentView.findViewById(R.id.notify_message);
        notify_message.setText(message);

    }
    /**
     * Toggles the popup: a call while it is showing dismisses it. When myself is 1, it is placed
     * at the parent's screen position shifted up by the measured height of its content. Any other
     * value drops it down below parent.
     */
    public void Show(View parent,int myself){
        if(!(isShowing())){
            if(myself==1){
                int[] location=new int[2];
                parent.getLocationOnScreen(location);
                contentView.measure(View.MeasureSpec.makeMeasureSpec(getWidth(),View.MeasureSpec.EXACTLY),View.MeasureSpec.UNSPECIFIED);
                showAtLocation(parent,Gravity.NO_GRAVITY,location[0],location[1]-contentView.getMeasuredHeight());
            }else{
                showAsDropDown(parent);
            }
        }else{
            dismiss();
        }
    }
}
