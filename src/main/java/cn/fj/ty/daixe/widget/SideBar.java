/*
 * An A–Z and # index bar. It draws each letter in an equal slice of its height and maps a touch's
 * y position to a slice. choose holds the slice now touched, and onDraw highlights it. When the
 * slice changes, the listener and the optional dialog TextView are given that letter. Lifting or
 * cancelling the touch clears the highlight and hides the dialog.
 */
package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * 右侧字母索引条 A–Z、#：触摸时回调所在字母，并在 setTextView 给的 TextView 中显示它。
 */
public class SideBar extends View {
    /**
     * The index of each letter is its slice, counted from the top: 27 slices in all.
     */
    public static final String[] letters = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N",
            "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }

    private OnTouchingLetterChangedListener onTouchingLetterChangedListener;
    /**
     * -1 means no letter is highlighted.
     */
    private int choose = -1;
    private final Paint paint = new Paint();
    private TextView mTextDialog;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SideBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setTextView(TextView mTextDialog) {
        this.mTextDialog = mTextDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        this.onTouchingLetterChangedListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        // Each letter gets an equal share of the height; at a height of 540 each slice is 20 px.
        float singleHeight = (float) getHeight() / letters.length;
        paint.setAntiAlias(true);
        // The text is 80% of the smaller of slice height and bar width, so letters fit both ways.
        paint.setTextSize(Math.min(singleHeight * 0.8f, width * 0.8f));
        for (int i = 0; i < letters.length; i++) {
            paint.setColor(i == choose ? Color.rgb(232, 17, 34) : Color.rgb(102, 102, 102));
            paint.setFakeBoldText(i == choose);
            float x = width / 2f - paint.measureText(letters[i]) / 2f;
            // The baseline sits 20% of a slice above the slice's bottom; with 20 px slices, letter
            // 0 is drawn at y = 16.
            canvas.drawText(letters[i], x, singleHeight * (i + 1) - singleHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The slice under the finger: y = 50 on a bar 540 high gives (int)(50 / 540 × 27) = 2,
        // which is "C". The cast truncates toward zero, so a y up to one slice above the top still
        // gives 0.
        int c = (int) (event.getY() / getHeight() * letters.length);
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            choose = -1;
            if (mTextDialog != null) {
                mTextDialog.setVisibility(View.INVISIBLE);
            }
        } else if (c != choose && c >= 0 && c < letters.length) {
            choose = c;
            if (onTouchingLetterChangedListener != null) {
                onTouchingLetterChangedListener.onTouchingLetterChanged(letters[c]);
            }
            if (mTextDialog != null) {
                mTextDialog.setText(letters[c]);
                mTextDialog.setVisibility(View.VISIBLE);
            }
        }
        invalidate();
        // Returning true takes every event, so the bar keeps receiving the rest of the gesture.
        return true;
    }
}
