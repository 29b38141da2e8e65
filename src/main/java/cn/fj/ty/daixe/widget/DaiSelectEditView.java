/*
 * A horizontal row built in code with a fixed-width label, an editable text field, a tip dot, tip
 * text and a trailing icon, whose field can also be filled by picking from a dialog. initView
 * creates the children once and initAttr then styles them from XML, so that order is required.
 * BindData supplies a map of display text to value. A click turns that map into the item list of a
 * SelectDialog; the chosen item's text goes into the field and its value into the value field.
 * SelectValue and GetValueText do the reverse lookup from a value to its text.
 */
package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.dialog.SelectDialog;
import cn.fj.ty.daixe.utils.DisplayUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DaiSelectEditView extends LinearLayout implements View.OnClickListener {

    private EditText text;
    private TextView tag;
    private ImageView icon,tagIcon;
    private TextView label;
    /**
     * Code of the last chosen item, set by the dialog callback, SelectValue or setValue; typing
     * into the field does not change it.
     */
    private String value;
    /**
     * Keys are the texts shown and values the codes behind them; while this is null, a click does
     * nothing.
     */
    private Map<String, String> selectData;
    /**
     * Dialog title; initView sets a default and the selectTitle attribute can replace it.
     */
    private String SelectTitleText;

    /**
     * Guards initView so the children are added only once per instance.
     */
    private boolean isInit=false;

    /**
     * Kept as a field so initAttr can swap in the drawable from the tipIcon attribute.
     */
    int tagIconResource = R.drawable.red_point;//右上角图片

    /**
     * Built without attributes, the view gets its children but no XML styling and no click
     * listener.
     */
    public DaiSelectEditView(Context context){
        super(context);
        initView();
    }

    public DaiSelectEditView(Context context, AttributeSet attrs){
        super(context,attrs);
        try {
            initView();
            initAttr(attrs);

            // Only this two-argument constructor registers the view as its own click listener; the
            // three-argument one does not.
            setOnClickListener(this);
        }catch (Exception ex){
            // An exception during setup is only printed, so the view can come up partly styled.
            ex.printStackTrace();
        }
    }

    public DaiSelectEditView(Context context,AttributeSet attrs, int defStyle){
        super(context,attrs,defStyle);
        try {
            initView();
            initAttr(attrs);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    /** 初始化控件属性 */
    @SuppressWarnings("deprecation")
	private void initAttr(AttributeSet attrs){

        // Only attributes actually given in the XML are counted by getIndexCount, so anything not
        // given keeps what initView set.
        TypedArray appearance = getContext().obtainStyledAttributes(attrs, R.styleable.DaiEditView);
        int count;
        if (appearance != null) {
            count = appearance.getIndexCount();
            for (int i = 0; i < count; i++) {
                int attr = appearance.getIndex(i);
                switch (attr) {
                    case R.styleable.DaiEditView_labelText:
                        label.setText(appearance.getString(R.styleable.DaiEditView_labelText));
                        break;
                    case R.styleable.DaiEditView_labelTextSize://设置字体大小
                        // getDimensionPixelSize has already converted the dimension to pixels,
                        // hence COMPLEX_UNIT_PX; the fallback of 15 is 15 px.
                        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, appearance.getDimensionPixelSize(R.styleable.DaiEditView_labelTextSize, 15));
                        break;
                    case R.styleable.DaiEditView_labelTextColor://设置字体颜色
                        // Falls back to opaque white if no color can be read.
                        label.setTextColor(appearance.getColor(R.styleable.DaiEditView_labelTextColor,
                                0xffffffff));
                        break;
                    case R.styleable.DaiEditView_contentText:
                        text.setText(appearance.getString(R.styleable.DaiEditView_contentText));
                        break;
                    case R.styleable.DaiEditView_contentTextSize:
                        text.setTextSize(TypedValue.COMPLEX_UNIT_PX, appearance.getDimensionPixelSize(R.styleable.DaiEditView_contentTextSize, 15));
                        break;
                    case R.styleable.DaiEditView_contentTextColor://设置字体颜色
                        text.setTextColor(appearance.getColor(R.styleable.DaiEditView_contentTextColor,
                                0xffffffff));
                        break;
                    case R.styleable.DaiEditView_hintText://设置默认文字
                        text.setHint(appearance.getString(R.styleable.DaiEditView_hintText));
                        break;
                    case R.styleable.DaiEditView_rightIcon://显示小箭头
                        // Without this attribute the trailing icon shows nothing, since initView
                        // sets no image on it.
                        icon.setImageResource(appearance.getResourceId(attr, R.drawable.apply_now_gray));
                        break;
                    case R.styleable.DaiEditView_selectTitle:
                        SelectTitleText=appearance.getString(attr);
                        break;
                    case R.styleable.DaiEditView_tipText://右上角文字
                        // Giving tip text reveals the tag view, which initView hides.
                        tag.setVisibility(VISIBLE);
                        tag.setText(appearance.getString(attr));
                        break;
                    case R.styleable.DaiEditView_tipIcon://右上角图片
                        // Only the drawable changes; tagIcon stays GONE until SetTip is called
                        // with true.
                        tagIconResource=appearance.getResourceId(attr,R.drawable.red_point);
                        tagIcon.setImageResource(tagIconResource);
                        break;
                }
            }
        }
        appearance.recycle();

    }

    /** 显示提示文字，并决定是否显示提示图标 */
    public void SetTip(String text,boolean isShow){
        // The tag is shown even for empty text; only the dot depends on the flag.
        tag.setVisibility(View.VISIBLE);
        tag.setText(text);

        if(isShow){
            tagIcon.setVisibility(View.VISIBLE);
        }else {
            tagIcon.setVisibility(View.GONE);
        }
    }

    /** 根据Value选值 */
    public void SelectValue(String value){
        // GetValueText returns "" when no entry carries this value, so an unknown value leaves
        // text and value untouched. Example: with {"A":"1"}, SelectValue("1") shows "A" and stores
        // "1", while SelectValue("2") does nothing. BindData must have supplied the map first.
        if(!GetValueText(value).equals("")){
            setValue(value);
            setText(GetValueText(value));
        }
    }

    /** 根据Value获取显示文字 */
    public String GetValueText(String value){
        String result="";
        // Linear scan over the entries; if several keys share the value, the first one in the
        // map's iteration order wins.
        for (Map.Entry<String, String> stringStringEntry : selectData.entrySet()) {
            if(stringStringEntry.getValue().equals(value)){
                result=stringStringEntry.getKey();
                break;
            }
        }
        return result ;
    }

    private void initView(){
        if(!isInit){
            SelectTitleText="请选择";
            // Children are added left to right in this order: label, text field, tip dot, tip
            // text, trailing icon.
            setOrientation(LinearLayout.HORIZONTAL);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
            // The width from the text_label_width dimension replaces WRAP_CONTENT, so every
            // instance gets a label of the same width.
            params.width = getResources().getDimensionPixelSize(R.dimen.text_label_width);
            label = new TextView(getContext());
            label.setGravity(Gravity.CENTER);
            addView(label,params);

            LinearLayout.LayoutParams tagParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            LinearLayout.LayoutParams tagIconParams=new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            tag=new TextView(getContext());
            tag.setGravity(Gravity.CENTER_VERTICAL);
            tag.setVisibility(GONE);
            tag.setTextSize(12);
            tag.setTextColor(getResources().getColor(R.color.tip_font_color));
            // Margins are given in dp and converted to pixels by DisplayUtil.dip2px.
            tagParams.rightMargin= DisplayUtil.dip2px(getContext(),15);
            tagParams.leftMargin=DisplayUtil.dip2px(getContext(),5);
            tagIcon=new ImageView(getContext());
            tagIcon.setImageResource(tagIconResource);

            // A weight of 1 lets the field take the width left over after the other children.
            LinearLayout.LayoutParams editTextParams=new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f);
            text = new EditText(getContext());
            text.setGravity(Gravity.CENTER_VERTICAL);
            addView(text,editTextParams);
            addView(tagIcon,tagIconParams);
            addView(tag,tagParams);

            LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.MATCH_PARENT);
            // The top and bottom margins inset the icon within the row's full height.
            params1.topMargin = DisplayUtil.dip2px(getContext(), 15);
            params1.bottomMargin = DisplayUtil.dip2px(getContext(), 15);
            params1.rightMargin = DisplayUtil.dip2px(getContext(), 10);
            icon = new ImageView(getContext());
            addView(icon, params1);

            // The dot starts hidden; only SetTip with true shows it.
            tagIcon.setVisibility(GONE);

            isInit=true;
        }
    }

    /**
     * Stores the code without touching the shown text; pair it with setText, or use SelectValue.
     */
    public void setValue(String value){
        this.value = value;
    }

    public void setText(String text){
        this.text.setText(text);
    }

    public String getValue(){
        return value;
    }

    /**
     * Returns what is in the field now, which may have been edited by hand after a selection.
     */
    public String getText(){
        return text.getText().toString();
    }

    public void setHint(String text){
        this.text.setHint(text);
    }

    /** 绑定数据 */
    public void BindData(Map<String, String> data){
        // Keeps a reference to the caller's map, so later changes to it show up in the next dialog
        // and lookup.
        selectData=data;
    }

    /**
     * This replaces any listener, including the view's own, and then clicks no longer open the
     * select dialog.
     */
    public void setClick(OnClickListener e){
        setOnClickListener(e);
    }

    /**
     * Kept in a field so the item callback can dismiss it.
     */
    SelectDialog dialog;
    @SuppressWarnings("unchecked")
	@Override
    public void onClick(View v) {
        if(selectData!=null){
            // The listener is removed while the dialog is up, so repeated taps cannot open a
            // second dialog; onDismiss puts it back.
            setOnClickListener(null);
            ArrayList<Map<String,Object>> list = new ArrayList<>();
            //全部必须放在选项第一位置
            if(selectData.get("全部")!=null){
                Map<String, Object> map = new HashMap<>();
                map.put("name", "全部");
                map.put("value", selectData.get("全部"));
                list.add(map);
            }
            // Each entry becomes a map with "name" (the text shown) and "value" keys, the form
            // SelectDialog takes. The "全部" entry is skipped here because it was added above.
            for (Map.Entry<String, String> stringStringEntry : selectData.entrySet()) {
                Map<String, Object> map = new HashMap<>();
                if(!"全部".equals(stringStringEntry.getKey())){
                    map.put("name", stringStringEntry.getKey());
                    map.put("value", stringStringEntry.getValue());
                    list.add(map);
                }
            }
            dialog = new SelectDialog(getContext(), SelectTitleText,list);
            dialog.setItemClick(new SelectDialog.OnSelectItemClick() {
                @Override
                public void OnClick(String text, String value) {
                    // Text and value are set together, so they stay in step. dismiss then fires
                    // onDismiss, which restores the click listener.
                    setText(text);
                    setValue(value);
                    dialog.dismiss();
                }

            });
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    // This also runs when the dialog closes without a choice, so the row stays
                    // clickable.
                    setOnClickListener(DaiSelectEditView.this);
                }
            });
            dialog.show();
        }
    }


}
