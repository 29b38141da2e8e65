/*
 * Builds a horizontal form row from a spacer, a left label, a main label and a ClearEditText, then
 * styles it from DaiEditView XML attributes. Each constructor calls initView before initAttr,
 * because initAttr writes straight into the child views that initView creates. An inputStyle of
 * name, ID or detail attaches a TextWatcher. After each insertion, the watcher checks the whole
 * text with a RegexUtils test. When the check fails, limitEdit cuts the text back to what came
 * before the insertion point. Callers read and write the content through setText and getText,
 * which go straight to the inner field.
 */
package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.utils.DisplayUtil;
import cn.fj.ty.daixe.utils.RegexUtils;

/**
 * 完善个人资料输入框
 */
public class ImprovePersonalEditView extends LinearLayout {
    /**
     * The cases below are indices into R.styleable.DaiEditView.
     */
    private TextView label; //标签
    /**
     * Second label, placed between the spacer and the main label. Besides its text, it gets a
     * setWidth(16) call only when leftLabelText is set.
     */
    private TextView leftlabel; //标签
    /**
     * Empty TextView that only takes up the impro_text_label_width0 width at the start of the row;
     * nothing writes to it after initView.
     */
    private TextView nulllabel; //空白标签，占位
    /**
     * The only editable child; every public accessor and every validation watcher works on this
     * field.
     */
    private ClearEditText text; //文本输入框
    /**
     * Guards initView so the children are added once. It becomes true only after the last child is
     * added, so an exception part way through leaves it false.
     */
    private boolean isInit = false; //是否初始化


    /**
     * Construction from code: builds the children but applies no attributes, so the labels and the
     * field start empty with default styling.
     */
    public ImprovePersonalEditView(Context context) {
        super(context);
        initView();
    }

    public ImprovePersonalEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // initView has to run first, because initAttr dereferences label, leftlabel and text.
        initView();
        initAttr(attrs);
    }

    public ImprovePersonalEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initAttr(attrs);
    }

    /**
     * Attributes are applied in the order getIndex returns them. contentInputType and the ID/Email
     * branches of inputStyle both set the input type, and whichever runs last decides it.
     */
    private void initAttr(AttributeSet attrs) {
        // An exception here is printed and swallowed, so attributes handled before the failing one
        // stay applied and the later ones are skipped.
        try {
            TypedArray appearance = getContext().obtainStyledAttributes(attrs, R.styleable.DaiEditView);
            if (appearance != null) {
                int n = appearance.getIndexCount();
                for (int i = 0; i < n; i++) {
                    // getIndex yields only the attributes present in the XML, so any unset ones
                    // leave the child views as initView made them.
                    int attr = appearance.getIndex(i);
                    switch (attr) {
                        case R.styleable.DaiEditView_labelText://标签内容
                            this.setLabelText(appearance.getString(attr));
                            break;
                        case R.styleable.DaiEditView_labelTextSize://标签字体大小
                            // Sizes come back already converted to pixels and are applied with
                            // COMPLEX_UNIT_PX, so an sp or dp value from XML is not scaled a
                            // second time.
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
                        case R.styleable.DaiEditView_contentText://标签内容
                            this.text.setText(appearance.getString(attr));
                            break;
                        case R.styleable.DaiEditView_contentTextSize://标签字体大小
                            this.text.setTextSize(TypedValue.COMPLEX_UNIT_PX, appearance.getDimensionPixelSize(attr, 15));
                            break;
                        case R.styleable.DaiEditView_contentTextColor://标签内容字体颜色
                            this.text.setTextColor(appearance.getColor(attr, Color.WHITE));
                            break;
                        case R.styleable.DaiEditView_maxInputLength://最大输入长度
                            // setFilters replaces the whole filter array, so this LengthFilter
                            // becomes the only filter on the field.
                            int length = appearance.getInt(attr, 0);
                            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                            break;
                        case R.styleable.DaiEditView_contentInputType://输入框中文字元素类型
                            // The raw integer goes straight to setInputType, so the XML value must
                            // already be a valid InputType flag combination.
                            int type = appearance.getInt(attr, 0);
                            text.setInputType(type);
                            break;
                        case R.styleable.DaiEditView_inputStyle://功能输入框类型
                            // The comparisons are exact and case sensitive, so only name, ID,
                            // detail and Email have an effect; any other string changes nothing.
                            String inputStyle = appearance.getString(attr);
                            if (inputStyle.equals("name")) { //姓名
                                addEditListener(text, "name");
                                // The tag goes on the inner field, not on this layout. Note that
                                // detail is validated but left untagged, while Email is tagged but
                                // not validated.
                                text.setTag("Name");
                            } else if (inputStyle.equals("ID")) { //身份证号
                                text.setInputType(InputType.TYPE_NUMBER_FLAG_DECIMAL);
                                text.setTag("ID");
                                addEditListener(text, "ID");
                            } else if (inputStyle.equals("detail")) { //详细地址
                                addEditListener(text, "detail");
                            } else if (inputStyle.equals("Email")) { //电子邮箱
                                text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                                text.setTag("Email");
                            }
                            break;
                        case R.styleable.DaiEditView_hintText://输入框默认文字
                            this.text.setHint(appearance.getString(attr));
                            break;
                    }
                }
            }
            appearance.recycle();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 绑定输入事件
     */
    private void addEditListener(final ClearEditText edit, final String type) {
        // Each call adds another watcher to the field. The type string captured here selects which
        // RegexUtils check runs.
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // count is the number of characters just inserted, so pure deletions (count 0) are
                // never checked and never cause a rollback.
                if (count != 0) {
                    // The whole current text is checked, not just the characters that were
                    // inserted.
                    String code = s.toString();
                    if (type.equals("name")) { //姓名
                        if (!RegexUtils.checkChinese(code)) {
                            limitEdit(edit, start, code);
                        }
                    } else if (type.equals("ID")) { //身份证号
                        if (!RegexUtils.checkID(code)) {
                            limitEdit(edit, start, code);
                        }
                    } else if (type.equals("detail")) { //详细地址
                        if (!RegexUtils.checkTag(code)) {
                            limitEdit(edit, start, code);
                        }
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * 输入的非法字符处理逻辑
     */
    private void limitEdit(ClearEditText edit, int start, String code) {
        // Rolls the text back to the characters before start, where the rejected insertion began,
        // and puts the cursor there. Example: the field holds abc, x is typed at start 3, and the
        // check on abcx fails; the text becomes code.substring(0, 3), that is abc, with the cursor
        // at 3. Anything after the insertion point, such as text following a paste in the middle,
        // is dropped as well. The setText call fires onTextChanged again, so the shortened text is
        // checked once more.
        if (start == 0) {
            edit.setText("");
            edit.requestFocus();
            edit.setSelection(start);
        } else {
            edit.setText(code.substring(0, start));
            edit.requestFocus();
            edit.setSelection(start);
        }
    }

    /**
     * Adds the four children in row order: spacer, left label, main label, input field. The three
     * labels use fixed widths from dimension resources and fill the row height.
     */
    private void initView() {
        try {
            // A second call does nothing once isInit is true.
            if (!isInit) {
                this.setOrientation(LinearLayout.HORIZONTAL);

                // Plain ViewGroup.LayoutParams are turned into LinearLayout params by addView,
                // with no weight, so each label keeps exactly its dimension width.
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

                // Weight 1 gives the field the width that is left after the fixed-width labels and
                // its own right margin.
                LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
                text = new ClearEditText(this.getContext());
                // The 15dp margin is converted to pixels for the current screen density by dip2px.
                textParams.rightMargin = DisplayUtil.dip2px(this.getContext(), 15);
                // Single-line mode keeps Enter from adding line breaks, so the row height stays
                // fixed.
                text.setSingleLine();
                text.setGravity(Gravity.CENTER_VERTICAL);
                this.addView(text, textParams);
                this.isInit = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Moves the cursor past the last character, for example after the field has been filled with
     * setText.
     */
    public void setSelection() {
        text.setSelection(text.length());
    }

    public void setHint(String hint) {
        text.setHint(hint);
    }

    /**
     * Writes the main label, the same path that the labelText attribute takes.
     */
    public void setLabelText(String text) {
        label.setText(text);
    }

    /**
     * If an inputStyle watcher is attached, text set here is checked like typed text. Since the
     * insertion starts at 0, a value that fails the check empties the field.
     */
    public void setText(String text) {
        this.text.setText(text);
    }

    /**
     * Returns the typed content as a String; the hint is never returned.
     */
    public String getText() {
        return this.text.getText().toString();
    }


}
