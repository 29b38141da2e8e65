/*
 * Builds a horizontal form row whose value is picked from a list rather than typed. The row holds
 * a spacer, a left label, a main label, a text showing the chosen name, an optional red-point icon
 * with tip text, and a trailing icon. Callers supply the choices with BindData as a name-to-value
 * map. A click then opens a SelectDialog listing them, and picking one stores the name as the
 * shown text and the value in the value field. The click listener is removed while the dialog is
 * open and restored on dismiss, so repeated taps open only one dialog. SelectValue and
 * GetValueText go the other way, from a stored value back to its display name.
 */
package cn.fj.ty.daixe.widget;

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

/**
 * 完善个人资料选择框
 */
public class ImprovePersonalSelectView extends LinearLayout implements View.OnClickListener {
    /**
     * The cases in initAttr use the same DaiEditView indices as the edit view.
     */
    private TextView label; //标签

    /**
     * Second label between the spacer and the main label, styled from the leftLabel attributes.
     */
    private TextView leftlabel; //标签
    private TextView nulllabel; //空白标签，占位
    /**
     * Shows the display name (map key) of the current choice; the user cannot edit it.
     */
    private TextView text; //文本
    /**
     * Tip text to the right of the red-point icon. It stays hidden until tipText is set in XML or
     * SetTip is called.
     */
    private TextView tag; //标签
    /**
     * Small icon drawn just before the tip text. initView hides it, and only SetTip with
     * isShowPoint true shows it.
     */
    private ImageView tagIcon; //标签
    /**
     * Trailing icon; it gets an image only through the rightIcon attribute.
     */
    private ImageView icon; //图标

    private boolean isInit = false; //是否初始化

    /**
     * Title passed to SelectDialog. initView sets it to 请选择, and the selectTitle attribute can
     * replace it.
     */
    private String SelectTitleText;
    /**
     * Maps display name to stored value. It is null until BindData is called, and while it is null
     * a click does nothing.
     */
    private Map<String, String> selectData;

    /**
     * Value of the current choice, set by the dialog, setValue or SelectValue; null until one of
     * them runs.
     */
    private String value;

    /**
     * A row built in code gets no click listener, so tapping it opens no dialog unless a listener
     * is added later.
     */
    public ImprovePersonalSelectView(Context context) {
        super(context);
        initView();
    }

    public ImprovePersonalSelectView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A failure while building or styling is printed and swallowed, which can leave a partly
        // built row.
        try {
            initView();
            initAttr(attrs);
            // Only this constructor wires the row to its own onClick; the three-argument
            // constructor does not.
            setOnClickListener(this);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public ImprovePersonalSelectView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        try {
            initView();
            initAttr(attrs);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    //获取自定义属性值
    private void initAttr(AttributeSet attrs) {
        // Unlike the edit view, this method has no try block of its own, so an exception
        // propagates to the constructor's catch.
        TypedArray appearance = getContext().obtainStyledAttributes(attrs, R.styleable.DaiEditView);
        if (appearance != null) {
            int n = appearance.getIndexCount();
            for (int i = 0; i < n; i++) {
                // getIndex lists only the attributes present in the XML, so unset ones keep what
                // initView set.
                int attr = appearance.getIndex(i);
                switch (attr) {
                    case R.styleable.DaiEditView_labelText://标签内容
                        this.label.setText(appearance.getString(attr));
                        break;
                    case R.styleable.DaiEditView_labelTextSize://标签字体大小
                        this.label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appearance.getDimensionPixelSize(attr, 15));
                        break;
                    case R.styleable.DaiEditView_labelTextColor://标签内容字体颜色
                        this.label.setTextColor(appearance.getColor(attr, Color.WHITE));
                        break;
                    case R.styleable.DaiEditView_leftLabelText://标签内容
                        this.leftlabel.setText(appearance.getString(attr));
                        leftlabel.setWidth(16);
                        break;
                    case R.styleable.DaiEditView_leftLabelTextSize://标签字体大小
                        this.leftlabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, appearance.getDimensionPixelSize(attr, 15));
                        break;
                    case R.styleable.DaiEditView_leftLabelTextColor://标签内容字体颜色
                        this.leftlabel.setTextColor(appearance.getColor(R.styleable.DaiEditView_leftLabelTextColor, Color.WHITE));
                        break;
                    case R.styleable.DaiEditView_contentText://文本内容
                        this.text.setText(appearance.getString(attr));
                        break;
                    case R.styleable.DaiEditView_contentTextSize://文本字体大小
                        this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, appearance.getDimensionPixelSize(attr, 15));
                        break;
                    case R.styleable.DaiEditView_contentTextColor://文本内容字体颜色
                        this.text.setTextColor(appearance.getColor(attr, Color.WHITE));
                        break;
                    case R.styleable.DaiEditView_hintText://默认文字
                        this.text.setHint(appearance.getString(attr));
                        break;
                    case R.styleable.DaiEditView_selectTitle:
                        SelectTitleText = appearance.getString(attr);
                        break;
                    case R.styleable.DaiEditView_rightIcon://图标地址
                        // Falls back to apply_now_gray when the attribute is present but does not
                        // resolve to a resource id.
                        int iconResource = appearance.getResourceId(attr, R.drawable.apply_now_gray);
                        icon.setImageResource(iconResource);
                        break;
                    case R.styleable.DaiEditView_tipText://文本内容
                        // Setting tipText shows the tip text, but the red-point icon stays hidden;
                        // only SetTip can show it.
                        tag.setVisibility(TextView.VISIBLE);
                        String tagText = appearance.getString(attr);
                        tag.setText(tagText);
                        break;
                    case R.styleable.DaiEditView_tipIcon://图标地址
                        // Also stores the id in tagIconResource. initView has already applied
                        // red_point, so this call replaces that image.
                        tagIconResource = appearance.getResourceId(attr, R.drawable.red_point);
                        tagIcon.setImageResource(tagIconResource);
                        break;
                }

            }
        }
        appearance.recycle();
    }

    /**
     * Image id for tagIcon. Field initializers run before the constructor body, so initView
     * already sees red_point here.
     */
    int tagIconResource = R.drawable.red_point;

    /**
     * Always makes the tip text visible; isShowPoint decides only the icon, which uses GONE and so
     * frees its space when hidden.
     */
    public void SetTip(String tipText, boolean isShowPoint) {
        tag.setVisibility(TextView.VISIBLE);
        tag.setText(tipText);
        if (isShowPoint) {
            tagIcon.setVisibility(ImageView.VISIBLE);
        } else {
            tagIcon.setVisibility(ImageView.GONE);
        }
    }

    /**
     * Selects by stored value. The matching display name is looked up first, and both value and
     * text are set only when a name is found. An unknown value leaves the current choice
     * untouched. BindData must have been called first, since GetValueText iterates selectData.
     */
    public void SelectValue(String value) {
        if (!GetValueText(value).equals("")) {
            this.setValue(value);
            this.setText(GetValueText(value));
        }
    }

    //根据value获取key显示字段
    public String GetValueText(String cvalue) {
        // The empty string stands for not found, which is what SelectValue tests for.
        String text = "";
        // Linear search over the map's values; if several names share a value, the first in the
        // map's iteration order wins. With {男: 1, 女: 2}, GetValueText("2") returns 女 and
        // GetValueText("3") returns the empty string.
        for (Map.Entry<String, String> entry : selectData.entrySet()) {
            if (entry.getValue().equals(cvalue)) {
                text = entry.getKey();
                break;
            }
        }
        return text;
    }

    //初始化按钮
    private void initView() {
        // Children are added in the order spacer, left label, main label, text, tag icon, tip
        // text, trailing icon. The params for the tip views are built before text but added after
        // it.
        if (!isInit) {
            // Default dialog title, set before initAttr runs so that a selectTitle attribute can
            // override it.
            SelectTitleText = "请选择";
            this.setOrientation(LinearLayout.HORIZONTAL);

            ViewGroup.LayoutParams nullparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            nullparams.width = this.getResources().getDimensionPixelSize(R.dimen.impro_text_label_width0);
            nulllabel = new TextView(this.getContext());
            this.addView(nulllabel, nullparams);

            ViewGroup.LayoutParams leftparams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            leftparams.width = this.getResources().getDimensionPixelSize(R.dimen.impro_text_label_width1);
            leftlabel = new TextView(this.getContext());
            leftlabel.setGravity(Gravity.CENTER_VERTICAL);
            this.addView(leftlabel, leftparams);

            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            params.width = this.getResources().getDimensionPixelSize(R.dimen.impro_label_width);
            label = new TextView(this.getContext());
            label.setGravity(Gravity.CENTER_VERTICAL);

            this.addView(label, params);
            LinearLayout.LayoutParams tagParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            //参数设置
            tag = new TextView(this.getContext());
            tag.setGravity(Gravity.CENTER_VERTICAL);
            tag.setVisibility(TextView.GONE);
            // This size is in sp, the default unit of setTextSize, unlike the pixel sizes that the
            // attributes apply.
            tag.setTextSize(12);
            tag.setTextColor(getResources().getColor(R.color.tip_font_color));
            tagParams.rightMargin = DisplayUtil.dip2px(this.getContext(), 15);
            tagParams.leftMargin = DisplayUtil.dip2px(this.getContext(), 5);
            LinearLayout.LayoutParams tagIconParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);
            tagIcon = new ImageView(this.getContext());
            // Uses the field's current id, which is red_point at this point.
            tagIcon.setImageResource(tagIconResource);

            // Weight 1 lets text take the spare width, pushing the tip views and the trailing icon
            // to the right end.
            LinearLayout.LayoutParams textparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
            text = new TextView(this.getContext());
            text.setGravity(Gravity.CENTER_VERTICAL);
            //参数设置
            this.addView(text, textparams);
            // tagIcon and tag follow text, so they sit between the weighted text and the trailing
            // icon.
            this.addView(tagIcon, tagIconParams);
            this.addView(tag, tagParams);

            LinearLayout.LayoutParams iconparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT);

            // The 15dp top and bottom margins shrink the trailing icon inside the row height, and
            // the 10dp right margin keeps it off the edge.
            iconparams.topMargin = DisplayUtil.dip2px(this.getContext(), 15);
            iconparams.bottomMargin = DisplayUtil.dip2px(this.getContext(), 15);
            iconparams.rightMargin = DisplayUtil.dip2px(this.getContext(), 10);
            icon = new ImageView(this.getContext());
            this.addView(icon, iconparams);
            // Hidden even though it already has an image; SetTip turns it on.
            tagIcon.setVisibility(GONE);
            this.isInit = true;
        }
    }


    /**
     * Changes only the stored value, not the shown text; SelectValue updates both.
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

    /**
     * Returns the shown display name. It can disagree with getValue if setText or setValue was
     * called on its own.
     */
    public String getText() {
        return this.text.getText().toString();
    }

    public void setHint(String hint) {
        text.setHint(hint);
    }

    /**
     * Keeps a reference to the caller's map rather than a copy, so later changes to it show in the
     * next dialog and in GetValueText.
     */
    public void BindData(Map<String, String> data) {
        this.selectData = data;
    }

    /**
     * Replaces the row's click listener; with any other listener, taps no longer open the
     * selection dialog.
     */
    public void setClick(OnClickListener listener) {
        this.setOnClickListener(listener);
    }

    /**
     * The dialog currently shown. It is replaced on every opening click and used by the item
     * callback to dismiss itself.
     */
    SelectDialog dialog;

    @Override
    public void onClick(View v) {
        // Without bound data, a click does nothing.
        if (selectData != null) {
            // Removing the listener while the dialog is open stops a second tap from opening
            // another dialog; onDismiss puts it back.
            this.setOnClickListener(null);
            // Each option becomes a map with the keys name and value, the shape that SelectDialog
            // receives.
            List<Map<String, Object>> data = new ArrayList<>();
            // An entry named 全部 goes first whatever the map's order. A 全部 key mapped to null is
            // left out entirely, because the loop below always skips it.
            if (selectData.get("全部") != null) //如果包含“全部”字样
            {
                Map<String, Object> map = new HashMap<>();
                map.put("name", "全部");
                map.put("value", selectData.get("全部"));
                data.add(map);
            }
            // The other entries follow in the map's own iteration order: a HashMap gives no fixed
            // order, while a LinkedHashMap keeps insertion order. For example, {全部: 0, 男: 1, 女: 2}
            // in a LinkedHashMap lists 全部, 男, 女.
            for (Map.Entry<String, String> entry : selectData.entrySet()) {
                Map<String, Object> map = new HashMap<>();
                if (!"全部".equals(entry.getKey())) {
                    map.put("name", entry.getKey());
                    map.put("value", entry.getValue());
                    data.add(map);
                }
            }
            dialog = new SelectDialog(getContext(), SelectTitleText, data);
            //选项点击事件
            dialog.setItemClick(new SelectDialog.OnSelectItemClick() {
                @Override
                public void OnClick(String name, String value) {
                    // The item's name becomes the shown text and its value the stored value.
                    // Dismissing the dialog then restores the click listener through onDismiss.
                    setText(name);
                    setValue(value);
                    dialog.dismiss(); //关闭对话框
                }
            });
            //当窗口关闭时触发，恢复点击事件
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    // Restores this view as its own click listener whenever the dialog closes.
                    // This also replaces any listener set through setClick while the dialog was
                    // open.
                    setOnClickListener(ImprovePersonalSelectView.this);
                }
            });
            dialog.show();
        }
    }
}
