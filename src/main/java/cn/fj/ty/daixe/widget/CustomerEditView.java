/*
 * Builds a horizontal row of a fixed-width label and a single-line ClearEditText, then styles both
 * from DaiEditView attributes read out of the layout XML. initView must run before initAttr,
 * because initAttr writes straight into the label and field that initView creates. The inputStyle
 * attribute can attach a TextWatcher that checks the whole text after each insertion with a
 * RegexUtils method. When the check fails, the watcher cuts the text back to what came before the
 * insertion. The public setters and getText read and write the two child views directly.
 */
package cn.fj.ty.daixe.widget;

import android.annotation.SuppressLint;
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
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.utils.DisplayUtil;
import cn.fj.ty.daixe.utils.EditTextUtil;
import cn.fj.ty.daixe.utils.RegexUtils;

@SuppressLint("NewApi")
public class CustomerEditView extends LinearLayout {
    /**
     * Fixed-width caption on the left; its text comes from the labelText attribute or from
     * setLabelText.
     */
    private TextView label;
    /**
     * Input field that fills the rest of the row; every text and hint accessor below goes through
     * it.
     */
    private ClearEditText text;

    /**
     * Set at the end of a successful initView, so a repeated call adds no second pair of children.
     */
    private boolean isInit = false;
    private boolean isFirst = true;


    /**
     * Code-only constructor that builds the children but applies no attributes, so the label and
     * field keep TextView defaults until the setters are used.
     */
    public CustomerEditView(Context context) {

        super(context);
        initView();
    }

    public CustomerEditView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
        initAttr(attrs);
    }

    public CustomerEditView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
        initAttr(attrs);
    }

    /**
     * Walks only the attributes actually present in the XML, through getIndexCount and getIndex,
     * so absent ones never overwrite the defaults from initView. Any exception, including one
     * thrown inside a case, is printed and ends the loop; attributes already applied stay in
     * place, and recycle is skipped.
     */
    private void initAttr(AttributeSet attrs) {
        try {
            TypedArray a = this.getContext().obtainStyledAttributes(attrs,
                    R.styleable.DaiEditView);

            if (a != null) {
                int cnt = a.getIndexCount();

                for (int i = 0; i < cnt; i++) {
                    int attr = a.getIndex(i);
                    // Case numbers are positions in R.styleable.DaiEditView as returned by
                    // getIndex.
                    switch (attr) {
                        case R.styleable.DaiEditView_labelText:
                            setLabelText(a.getString(attr));
                            break;
                        case R.styleable.DaiEditView_labelTextSize:
                            // The dimension is already in pixels, hence COMPLEX_UNIT_PX; 15 is
                            // only the fallback when the value can't be resolved.
                            label.setTextSize(TypedValue.COMPLEX_UNIT_PX, a.getDimensionPixelSize(attr, 15));
                            break;
                        case R.styleable.DaiEditView_labelTextColor:
                            label.setTextColor(a.getColor(attr, Color.WHITE));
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
                        case R.styleable.DaiEditView_maxInputLength:
                            int length = a.getInt(attr, 0);
                            // Replaces the field's filter array with a single length cap; for
                            // example, maxInputLength 18 lets at most 18 characters in.
                            text.setFilters(new InputFilter[]{new InputFilter.LengthFilter(length)});
                            break;
                        case R.styleable.DaiEditView_inputStyle:
                            // Four styles are recognised: name, ID and detail get a validating
                            // watcher, and Phone only switches to a numeric keyboard. Name, ID and
                            // Phone also set a tag, and "name" is tagged "Name". Any other value
                            // matches no branch and changes nothing.
                            String inputStyle = a.getString(R.styleable.DaiEditView_inputStyle);
                            if (inputStyle.equals("name")) {
                                addEditListener(text, "name");
                                text.setTag("Name");
                            } else if (inputStyle.equals("ID")) {
                                text.setTag("ID");
                                addEditListener(text, "ID");
                            } else if (inputStyle.equals("detail")) {
                                addEditListener(text, "detail");
                            }
                            if (inputStyle.equals("Phone"))
                            {
                                text.setTag("Phone");
                                text.setInputType(InputType.TYPE_CLASS_NUMBER);
                            }
                            break;
                        // Writes the raw int as the input type; if inputStyle Phone is also
                        // present, whichever of the two is processed later decides the final type.
                        case R.styleable.DaiEditView_contentInputType:
                            int type = a.getInt(attr, 0);
                            text.setInputType(type);
                            break;
                    }
                }
            }
            a.recycle();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Attaches a watcher whose rule is chosen by type; an unknown type matches no branch, so that
     * watcher accepts everything.
     */
    private void addEditListener(final EditText edit, final String type) {
        edit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
                if (count == 0) return; //删除字符，不需要判断
                String editText = s.toString();//得到输入的字符串
                // The check covers the full string and not just the new characters, so an already
                // failing prefix also triggers limitEdit.
                if (type.equals("name")) {
                    if (!RegexUtils.checkChinese(editText)) {
                        limitEdit(edit, start, editText);
                    }
                } else if (type.equals("ID")) {
                    if (!RegexUtils.checkID(editText)) {
                        limitEdit(edit, start, editText);
                    }
                } else if (type.equals("detail")) {
                    if (!RegexUtils.checkTag(editText)) {
                        limitEdit(edit, start, editText);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Keeps only the characters before start, dropping the inserted ones and anything after them,
     * and puts the cursor at start. For example, "张三" plus a typed "a" gives start 2, so the field
     * goes back to "张三" with the cursor at 2. setText fires the watcher again with start 0 on the
     * shortened text; if that check also fails the field is cleared, and the clearing change has
     * count 0, so it stops there.
     */
    private void limitEdit(EditText edit, int start, String editText) {
        // With start 0 nothing comes before the insertion, so the whole field is emptied.
        if (start == 0) {
            edit.setText("");
            edit.requestFocus();//将光标焦点移入EditText文本框中
            edit.setSelection(start);//让光标定位在最新输入字符的后面
        } else {
            edit.setText(editText.substring(0, start));
            edit.requestFocus();//将光标焦点移入EditText文本框中
            edit.setSelection(start);//让光标定位在最新输入字符的后面
        }
    }

    /**
     * The order of the addView calls sets the children left to right: label first, then the field.
     */
    private void initView() {
        try {
            if (!isInit) {
                this.setOrientation(LinearLayout.HORIZONTAL);
                ViewGroup.LayoutParams p = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
                // The label width comes from the text_label_width1 dimension; the WRAP_CONTENT
                // passed above is overwritten.
                p.width = this.getResources().getDimensionPixelSize(
                        R.dimen.text_label_width1);
                //Label
                label = new TextView(getContext());
                // The left padding of 40 is in raw pixels, while the field's right margin below
                // goes through DisplayUtil.dip2px.
                label.setPadding(40, 0, 0, 0);
                label.setGravity(Gravity.CENTER_VERTICAL);
                this.addView(label, p);
                //EditText
                LayoutParams lp0 = new LayoutParams(
                        LayoutParams.MATCH_PARENT,
                        LayoutParams.WRAP_CONTENT, 1);
                // Weight 1 lets the field take the width left after the label; its text is
                // right-aligned, with a 30dp right margin.
                text = new ClearEditText(getContext());
                lp0.rightMargin = DisplayUtil.dip2px(getContext(), 30);
                text.setSingleLine();
                text.setGravity(Gravity.RIGHT);
                EditTextUtil.OnTouchListenter(text);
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
        this.label.setText(text);
    }

    public void setText(String text) {
        this.text.setText(text);
    }

    /**
     * Returns the field's current content as a plain String.
     */
    public String getText() {
        return this.text.getText().toString();
    }

    /**
     * Moves the cursor to the end of the current text, for example after setText has filled the
     * field.
     */
    public void setSelection() {
        this.text.setSelection(this.text.length());
       }




}
