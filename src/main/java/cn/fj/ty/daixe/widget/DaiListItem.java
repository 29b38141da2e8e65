/*
 * Builds a list row from XML attributes: an optional left icon, a single-line caption with a small
 * marker beside it, and a right icon. initAttr runs before initView and only stores values in
 * fields, which initView then reads to size and fill the children; swapping the two calls would
 * build the row from defaults. addMarker and removeMarker toggle the marker after construction.
 */
package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.utils.DisplayUtil;

public class DaiListItem extends LinearLayout {
    /**
     * These fields are filled by initAttr and read by initView; anything the XML leaves out stays
     * at the Java default of null or 0.
     */
    private String ButtonText;
    private int TextSize;
    private int TextColor;
    private int IconSize;
    /**
     * Left icon resource; android's list_selector_background serves as the "no icon" marker value.
     */
    private int IconResource;
    private TextView text;
    private ImageView icon;
    private ImageView imageView;
    /**
     * Right icon resource; it is -1 when the attribute can't be resolved and 0 when the attribute
     * is absent.
     */
    private int RightIconResource;
    private ImageView marker;


    /**
     * There is only an XML constructor, so the row always needs an AttributeSet.
     */
    public DaiListItem(Context context,
                       AttributeSet attrs) {
        super(context, attrs);
        initAttr(attrs);
        initView();
    }

    private void initAttr(AttributeSet attrs) {
        TypedArray a = this.getContext().obtainStyledAttributes(attrs,
                R.styleable.DaiEditView);
        IconResource = android.R.drawable.list_selector_background;

        if (a != null) {
            int cnt = a.getIndexCount();
            for (int i = 0; i < cnt; i++) {
                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.DaiEditView_contentText:
                        ButtonText = a.getString(attr);
                        break;
                    case R.styleable.DaiEditView_contentTextSize:
                        TextSize = a.getDimensionPixelSize(attr, 15);
                        break;
                    case R.styleable.DaiEditView_rightIcon:
                        // A value of -1 here suppresses the right icon in initView. If rightIcon
                        // isn't given at all, the field stays 0, which is not -1, so the icon view
                        // is still added with image resource 0.
                        RightIconResource = a.getResourceId(attr, -1);
                        break;
                    case R.styleable.DaiEditView_leftIcon:
                        IconResource = a.getResourceId(attr, android.R.drawable.list_selector_background);
                        break;
                    case R.styleable.DaiEditView_iconSize:
                        IconSize = a.getDimensionPixelSize(attr, 15);
                        break;
                    case R.styleable.DaiEditView_contentTextColor:
                        TextColor = a.getColor(attr, Color.WHITE);
                        break;
                }

            }

        }
        a.recycle();
    }

    /**
     * Sets the image on the right icon, which exists only when RightIconResource isn't -1.
     */
    public void setRightIcon(Drawable resource) {
        icon.setImageDrawable(resource);
    }

    private void initView() {
        this.setOrientation(LinearLayout.HORIZONTAL);
        imageView = new ImageView(getContext());
        // With the marker value, imageView stays empty but is still added, so the left slot keeps
        // its 15dp margin.
        if (IconResource != android.R.drawable.list_selector_background) {
            imageView.setImageResource(IconResource);
        }

        LayoutParams lp = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The icon is square at IconSize; without an iconSize attribute both sides are 0.
        lp.width = IconSize;
        lp.height = IconSize;
        lp.gravity = Gravity.CENTER_VERTICAL;
        lp.leftMargin = DisplayUtil.dip2px(getContext(), 15);
        this.addView(imageView, lp);

        LayoutParams lpText = new LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT, 1);
        // Inner horizontal layout that holds the caption and the marker, and takes the remaining
        // width through weight 1 in lpText.
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.HORIZONTAL);
        lpText.leftMargin = DisplayUtil.dip2px(getContext(), 15);
        LayoutParams lps = new LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        text = new TextView(getContext());
        text.setSingleLine();
        text.setGravity(Gravity.CENTER_VERTICAL);
        // Without the size or color attribute the text keeps the TextView's own.
        if (TextSize > 0) text.setTextSize(TypedValue.COMPLEX_UNIT_PX, TextSize);
        if (TextColor != 0) text.setTextColor(TextColor);
        text.setText(ButtonText);
        layout.addView(text, lps);

        LayoutParams lp0 = new LayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT);
        // The marker is 10dp square, sits 10dp after the text and 15dp from the top.
        lp0.width = DisplayUtil.dip2px(getContext(), 10);
        lp0.height = DisplayUtil.dip2px(getContext(), 10);
        lp0.leftMargin = DisplayUtil.dip2px(getContext(), 10);
        lp0.topMargin = DisplayUtil.dip2px(getContext(), 15);
        marker = new ImageView(getContext());
        marker.setImageResource(R.drawable.new_sign);
        // INVISIBLE rather than GONE keeps its space, so toggling the marker never shifts the
        // caption.
        marker.setVisibility(INVISIBLE);
        layout.addView(marker, lp0);


        this.addView(layout, lpText);


        // icon is created only here, and setRightIcon depends on it.
        if (RightIconResource != -1) {
            LayoutParams lp1 = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);

            lp1.topMargin = DisplayUtil.dip2px(getContext(), 15);
            lp1.bottomMargin = DisplayUtil.dip2px(getContext(), 15);
            lp1.rightMargin = DisplayUtil.dip2px(getContext(), 10);
            icon = new ImageView(getContext());
            icon.setImageResource(RightIconResource);
            this.addView(icon, lp1);
        }
    }

    public void removeMarker() {
        marker.setVisibility(INVISIBLE);
    }

    /**
     * Shows the marker; removeMarker hides it again while keeping its space.
     */
    public void addMarker() {
        marker.setVisibility(VISIBLE);
    }


}
