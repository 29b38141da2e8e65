package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 圆角标签：a TextView whose background is a rounded rectangle with half-height corners, redrawn
 * whenever its size changes.
 */
public class RoundTextView extends TextView {

    public RoundTextView(Context context) {
        super(context);
    }

    public RoundTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RoundTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        setBackgroundRounded(w, h, this, true);
    }

    /**
     * Gives v a rounded background of width x height; isFill fills it with a light red, otherwise
     * only the red outline is drawn.
     */
    public void setBackgroundRounded(int width, int height, RoundTextView v, boolean isFill) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.RECTANGLE);
        drawable.setSize(width, height);
        drawable.setCornerRadius(height / 2f);
        drawable.setStroke(1, Color.rgb(232, 17, 34));
        drawable.setColor(isFill ? Color.rgb(253, 236, 238) : Color.TRANSPARENT);
        v.setBackgroundDrawable(drawable);
    }
}
