/*
 * Drives the shared title bar of an activity's layout: each method finds its view by a fixed id in
 * the given activity on every call, so the bar must be in the content view before any method is
 * used. The public init methods return this for chaining and delegate to private setters. The
 * right-button color methods toggle the button between a disabled gray state and an enabled white
 * state.
 */
package cn.fj.ty.daixe.base;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.utils.DisplayUtil;

public class Header {
    private Activity activity;
    private Handler handler;

    public Header(Activity act) {
        activity = act;
    }

    /**
     * 初始化页面标题栏
     *
     * @param Title
     */
    public Header initTitle(String Title) {
        setTitle(Title);
        return this;
    }

    /**
     * 初始化页面标题返回按钮
     */
    public Header initTitleBack() {
        // The default back label is 返回; the button then finishes the activity.
        setBackButton("返回");
        return this;
    }

    /**
     * 初始化页面标题返回按钮
     */
    public Header initTitleBack(String text) {
        setBackButton(text);
        return this;
    }

    public Header initRightButton(String RightButtonTxt, View.OnClickListener clickListener) {
        setRightButton(RightButtonTxt, clickListener);
        return this;
    }

    public Header initRightButtonColor() {
        setRightButtonColor();
        return this;
    }

    /**
     * Undoes initRightButtonColor by restoring white text and re-enabling clicks; unlike
     * setRightButton, it assumes the button exists.
     */
    public Header resumeRightButtonColor() {
        Button btnRight = (Button) activity.findViewById(R.id.btn_right_button);
        btnRight.setTextColor(activity.getResources().getColor(R.color.white));
        btnRight.setEnabled(true);
        return this;
    }

    /**
     * 设置标题栏右边按钮
     *
     * @param RightButtonTxt
     * @param clickListener
     */
    private void setRightButton(String RightButtonTxt, View.OnClickListener clickListener) {
        Button btnRight = (Button) activity.findViewById(R.id.btn_right_button);
        // A layout without a right button is tolerated; the call then changes nothing.
        if (btnRight != null) {
            btnRight.setText(RightButtonTxt);
            btnRight.setVisibility(View.VISIBLE);
            btnRight.setOnClickListener(clickListener);
        }
    }

    /**
     * 设置标题栏右边按钮颜色变化
     */
    private void setRightButtonColor() {
        // Gray text plus the disabled state marks the right button as unavailable.
        Button btnRight = (Button) activity.findViewById(R.id.btn_right_button);
        btnRight.setTextColor(activity.getResources().getColor(R.color.gray2));
        btnRight.setEnabled(false);
    }

    /**
     * 设置标题栏中间标题
     *
     * @param Title
     */
    private void setTitle(String Title) {
        TextView txtTitle = (TextView) activity.findViewById(R.id.title_text);
        // A missing title view is ignored, the same way as a missing right button.
        if (txtTitle != null) {
            txtTitle.setText(Title);
        }
    }

    /**
     * Replaces the finish-on-click listener that setBackButton installs.
     */
    public void setBackButtonOnClickListener(View.OnClickListener l) {
        Button btnBack = (Button) activity.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(l);
    }

    /**
     * Stores the handler and swaps the back button's listener for one whose click does nothing.
     */
    public void setBackButtonHandler(final Handler handler) {
        Button btnBack = (Button) activity.findViewById(R.id.btn_back);
        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
        this.handler = handler;
    }


    private void setBackButton(String text) {
        Button btnBack = (Button) activity.findViewById(R.id.btn_back);
        btnBack.setText(text);
        Drawable[] drawables = btnBack.getCompoundDrawables();
        // Resizes the left drawable to 11 by 18 dp, converted to pixels by DisplayUtil, before
        // reattaching all four; the layout must give the back button a left drawable, since index
        // 0 is used directly.
        drawables[0].setBounds(0, 0, DisplayUtil.dip2px(activity,11), DisplayUtil.dip2px(activity,18));
        btnBack.setCompoundDrawables(drawables[0], drawables[1], drawables[2], drawables[3]);
        if (btnBack != null) {
            btnBack.setVisibility(View.VISIBLE);
            // The default click finishes the hosting activity.
            btnBack.setOnClickListener(new View.OnClickListener() {


                @Override
                public void onClick(View view) {
                    activity.finish();
                }
            });
        }
    }
}
