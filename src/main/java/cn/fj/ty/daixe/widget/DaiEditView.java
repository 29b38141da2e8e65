/*
 * Builds a row of a centred fixed-width label and a ClearEditText, and styles them from
 * DaiEditView attributes. It is a plainer variant of CustomerEditView, with no input styles, no
 * length limit and no EditTextUtil touch hook. initView must run before initAttr, because the
 * attribute cases write into the children it creates. The setters and getText pass straight
 * through to the label and the field.
 */
package cn.fj.ty.daixe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.utils.DisplayUtil;

@SuppressLint("NewApi")
public class DaiEditView extends LinearLayout {
    /**
     * Caption on the left, sized by the text_label_width dimension.
     */
    private TextView label;
    private ClearEditText text;
    /**
     * Guards initView so the children are added only once.
     */
    private boolean isInit = false;

    /**
     * Code-only constructor with no attributes, so the children keep TextView defaults.
     */
    public DaiEditView(Context context) {
        super(context);
        initView();
    }

    public DaiEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAttr(attrs);
    }

    public DaiEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initAttr(attrs);
    }

    /**
     * Applies only attributes present in the XML; an exception is printed and skips the rest,
     * including recycle.
     */
    private void initAttr(AttributeSet attrs) {
        try {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs, R.styleable.DaiEditView);

            if (a != null) {
                int cnt = a.getIndexCount();

                for (int i = 0; i < cnt; i++) {
                    int attr = a.getIndex(i);
                    switch (attr) {
                        case R.styleable.DaiEditView_labelText:
                            this.setLabelText(a.getString(attr));
                            break;
                        case R.styleable.DaiEditView_labelTextSize:
                            // Pixel size taken from the attribute; 15 is just the fallback for a
                            // value that can't be resolved.
                            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 15));
                            break;
                        case R.styleable.DaiEditView_labelTextColor:
                            // Reads DaiEditView_labelTextColor directly, which in this case equals attr.
                            label.setTextColor(a.getColor(R.styleable.DaiEditView_labelTextColor, Color.WHITE));
                            break;
                        case R.styleable.DaiEditView_contentText:
                            text.setText(a.getString(attr));
                            break;
                        case R.styleable.DaiEditView_contentTextSize:
                            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 15));
                            break;
                        case R.styleable.DaiEditView_contentTextColor:
                            text.setTextColor(a.getColor(attr, Color.WHITE));
                            break;
                        case R.styleable.DaiEditView_hintText:
                            text.setHint(a.getString(attr));
                            break;
                        case R.styleable.DaiEditView_contentInputType:
                            // Raw input-type bits from the XML; 0 is the fallback if the value
                            // can't be read.
                            int inputType = a.getInt(attr, 0);
                            text.setInputType(inputType);
                            break;
                    }
                }
            }
            a.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        try {
            if (!isInit) {
                this.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                p.width = this.getResources().getDimensionPixelSize(
                        R.dimen.text_label_width);
                //Label
                label = new TextView(getContext());
                // The label text is centred both ways, unlike CustomerEditView's padded,
                // vertically centred label.
                label.setGravity(Gravity.CENTER);
                this.addView(label, p);
                //EditText
                LayoutParams lp0 = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, 1);
                text = new ClearEditText(getContext());
                // 15dp right margin; with weight 1 the field takes the rest of the row.
                lp0.rightMargin = DisplayUtil.dip2px(getContext(), 15);
                text.setGravity(Gravity.CENTER_VERTICAL);
                this.addView(text, lp0);
                isInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setHint(String text) {
        this.text.setHint(text);
    }

    public void setLabelText(String text) {
        label.setText(text);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    /**
     * Returns the field's current content as a String.
     */
    public String getText() {
        return this.text.getText().toString();
    }
}
