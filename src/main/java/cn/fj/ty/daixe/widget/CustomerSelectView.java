/*
 * Shows a chosen option as a row of label, value text, optional tip text and tip icon, and a
 * right-hand icon, and opens a SelectDialog to pick a new option when tapped. The options come
 * from a map bound through BindData; its keys are the display texts and its values are the stored
 * values. Picking an item writes the key into the text view and the value into the value field,
 * and SelectValue does the same in reverse by looking up a key from its value. While the dialog is
 * open the view's click listener is removed, and it is put back on dismiss, so further taps open
 * no second dialog.
 */
package cn.fj.ty.daixe.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.dialog.SelectDialog;
import cn.fj.ty.daixe.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint("NewApi")
public class CustomerSelectView extends LinearLayout implements
        android.view.View.OnClickListener {
    private TextView label;
    private TextView text;
    private ImageView icon;
    private TextView tag;
    private ImageView tagIcon;
    /**
     * Maps display text to stored value; it is null until BindData is called, and onClick does
     * nothing while it is null.
     */
    private Map<String, String> selectData;
    /**
     * Stored value of the current choice, kept apart from the shown text; it is null until
     * setValue, SelectValue or a dialog pick sets it.
     */
    private String value;
    private boolean isInit = false;
    /**
     * Dialog title; initView sets a default, and the selectTitle attribute may replace it.
     */
    private String SelectTitleText;
    /**
     * The most recently opened dialog, kept so that the item callback can dismiss it.
     */
    SelectDialog dialog;
    /**
     * Tip icon drawable; red_point unless the tipIcon attribute supplies another.
     */
    int tagIconResource = R.drawable.red_point;

    public CustomerSelectView(Context context) {
        super(context);
        initView();
    }

    /**
     * Only this constructor registers the view as its own click listener; the other two leave
     * clicks to setClick or to a caller. Setup errors are printed, and the partly built view is
     * kept.
     */
    public CustomerSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        try {
            initView();
            initAttr(attrs);
            this.setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public CustomerSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initView();
            initAttr(attrs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Reads the same styleable as the edit views and applies only the attributes present in the
     * XML. It has no try/catch of its own, so an exception reaches the constructor's catch and the
     * remaining attributes are skipped.
     */
    private void initAttr(AttributeSet attrs) {
        TypedArray a = this.getContext().obtainStyledAttributes(attrs,
                R.styleable.DaiEditView);

        if (a != null) {
            int cnt = a.getIndexCount();

            for (int i = 0; i < cnt; i++) {

                int attr = a.getIndex(i);
                switch (attr) {
                    case R.styleable.DaiEditView_labelText:
                        label.setText(a.getString(attr));
                        break;
                    case R.styleable.DaiEditView_labelTextSize:
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 15));
                        break;
                    case R.styleable.DaiEditView_labelTextColor:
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
                    case R.styleable.DaiEditView_selectTitle:
                        SelectTitleText = a.getString(attr);
                        break;
                    case R.styleable.DaiEditView_rightIcon:
                        // getResourceId falls back to apply_now_gray when the attribute can't be
                        // resolved to a resource.
                        icon.setImageResource(a.getResourceId(attr,
                                        R.drawable.apply_now_gray)
                        );
                        break;
                    case R.styleable.DaiEditView_tipText:
                        // A tip text in the XML makes the tip visible at once; the tip icon stays
                        // hidden.
                        tag.setVisibility(VISIBLE);
                        String tagText = a.getString(attr);
                        tag.setText(tagText);
                        break;
                    case R.styleable.DaiEditView_tipIcon:
                        tagIconResource = a.getResourceId(attr, R.drawable.red_point);
                        // Changes only the image; initView leaves tagIcon GONE, and it stays GONE
                        // until SetTip is called with true.
                        tagIcon.setImageResource(tagIconResource);
                        break;
                }
            }
        }
        a.recycle();
    }

    /**
     * @param text
     * @param isShowPoint true显示红点，否则显示空
     */
    public void SetTip(String text, boolean isShowPoint) {
        // Always shows the tip text, even when it is empty; isShowPoint only decides whether the
        // icon beside it is VISIBLE or GONE, and GONE frees its space.
        tag.setVisibility(VISIBLE);
        tag.setText(text);
        if (isShowPoint) {
            tagIcon.setVisibility(VISIBLE);
        } else {
            tagIcon.setVisibility(GONE);
        }
    }

    /**
     * 根据value值选择文本
     *
     * @param value
     */
    public void SelectValue(String value) {

        // Looks up the text first; when no key maps to value nothing changes, so this call never
        // leaves the text and value out of step.
        String text = GetValueText(value);
        if (!text.equals("")) {
            this.setValue(value);
            this.setText(text);
        }
    }

    /**
     * 根据value，获取其文本
     *
     * @param value
     * @return value中对应的text，如不存在返回“”
     */
    public String GetValueText(String value) {
        // Linear scan over the map; when values repeat, the first key in iteration order wins.
        // BindData must have been called first.
        String text = "";
        for (Map.Entry<String, String> entry : selectData.entrySet()) {
            if (entry.getValue().equals(value)) {
                text = entry.getKey();
                break;
            }
        }
        return text;
    }

    @SuppressLint("ResourceAsColor")
    private void initView() {
        // Builds the children once; isInit is set at the end, so a later call adds nothing.
        if (!isInit) {
            // Default dialog title. initAttr runs after initView, so selectTitle can replace it.
            SelectTitleText = "请选择";
            this.setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            p.width = this.getResources().getDimensionPixelSize(
                    R.dimen.text_label_width1);
            //Label
            label = new TextView(getContext());
            // The left padding of 40 is in raw pixels; the icon margins below are converted from
            // dp.
            label.setPadding(40, 0, 0, 0);
            label.setGravity(Gravity.CENTER_VERTICAL);
            this.addView(label, p);
            //tagIcon
            LayoutParams tagIconLP = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // tagIcon is created here but added after text and tag, so the child order is label,
            // text, tag, tagIcon, icon.
            tagIcon = new ImageView(getContext());
            tagIcon.setImageResource(tagIconResource);

            LayoutParams lp0 = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT, 1);
            text = new TextView(getContext());
            // Weight 1 in lp0 makes the value text take the space left between the label and the
            // trailing views, with the text right-aligned.
            text.setGravity(Gravity.RIGHT);
            this.addView(text, lp0);
            // Tip text beside the value; hidden until SetTip or the tip-text attribute shows it.
            tag = new TextView(getContext());
            tag.setGravity(Gravity.CENTER_VERTICAL);
            tag.setVisibility(GONE);
            this.addView(tag, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));

            this.addView(tagIcon, tagIconLP);
            //src_icon
            LayoutParams iconlp = new LayoutParams(
                    LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT);
            // The icon gets 15dp above and below and 24dp on the right, so its MATCH_PARENT height
            // shrinks by the vertical margins.
            iconlp.topMargin = DisplayUtil.dip2px(getContext(), 15);
            iconlp.bottomMargin = DisplayUtil.dip2px(getContext(), 15);
            iconlp.rightMargin = DisplayUtil.dip2px(getContext(), 24);
            icon = new ImageView(getContext());
            this.addView(icon, iconlp);
            tagIcon.setVisibility(GONE);
            isInit = true;
        }


    }

    /**
     * setValue and setText each change one side only; callers that use them directly must keep the
     * text and value matching.
     */
    public void setValue(String value) {
        this.value = value;
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    public String getValue() {
        return this.value;
    }

    public String getText() {
        return this.text.getText().toString();
    }

    public void setHint(String text) {
        this.text.setHint(text);
    }

    /**
     * Stores the caller's map itself without a copy here, so later changes to it show up in the
     * next dialog.
     */
    public void BindData(Map<String, String> selectData) {

        this.selectData = selectData;

    }

    /**
     * Replaces the self-listener set by the two-attribute constructor, so the built-in dialog no
     * longer opens on a tap.
     */
    public void setClick(OnClickListener onClick) {
        this.setOnClickListener(onClick);
    }

    @Override
    public void onClick(View v) {
        if (selectData != null) {
            // Removing the listener keeps further taps from opening a second dialog; onDismiss
            // reattaches this view, not any listener set through setClick.
            this.setOnClickListener(null);
            List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
            // The 全部 entry goes first when its value is non-null, and the loop skips that key, so
            // it never appears twice. For example, {A=1, 全部=0, B=2} iterated as A, 全部, B gives
            // 全部/0, A/1, B/2. A 全部 key mapped to null is left out entirely.
            if (selectData.get("全部") != null) {
                Map<String, Object> map = new HashMap<String, Object>();
                map.put("name", "全部");
                map.put("value", selectData.get("全部"));
                list.add(map);
            }
            for (Map.Entry<String, String> entry : selectData.entrySet()) {
                // Each item is a map with the keys name and value, which is the shape handed to
                // SelectDialog.
                Map<String, Object> data = new HashMap<String, Object>();
                if (!"全部".equals(entry.getKey())) {
                    data.put("name", entry.getKey());
                    data.put("value", entry.getValue());
                    list.add(data);
                }
            }
            dialog = new SelectDialog(getContext(), SelectTitleText, list);
            dialog.setItemClick(new SelectDialog.OnSelectItemClick() {
                @Override
                public void OnClick(String text, String value) {
                    // Sets the text first, then the value, then dismisses, which fires the dismiss
                    // listener that restores click handling.
                    setText(text);
                    setValue(value);
                    dialog.dismiss();
                }
            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Runs on every dismissal, whether from a pick or otherwise, so the view
                    // becomes tappable again.
                    setOnClickListener(CustomerSelectView.this);
                }
            });
            dialog.show();

        }
    }
}
