/*
 * A centered dialog with one editable field, used for entering a note or a tag. The callback
 * constructor reports which button closed it through ConfirmCallBack. The list constructor treats
 * the field as a tag: it rolls back typed input that fails RegexUtils.checkTag and rejects
 * duplicates of the supplied tag list. It records the outcome in the public Add field, and the
 * caller reads the text back through getTag. The setters return the dialog so they can be chained
 * before show().
 */
package cn.fj.ty.daixe.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.utils.RegexUtils;

import java.util.ArrayList;
import java.util.List;

public class TagDialog extends Dialog {
    private Context context = null;
    private ImageView confirm_icon;
    private TextView confirm_title;
    private ClearEditText confirm_text;
    private Button confirm_ok, confirm_cancel;
    private ConfirmCallBack confirmCallBack;
    /**
     * Trimmed field text, captured when OK is pressed and compared against the tag list.
     */
    private String Confirm_Text;
    private Handler mHandler;
    /**
     * Set only by the list constructor's buttons: true when OK accepts a new or changed tag, false
     * on cancel or an unchanged edit. As a Boolean it stays null until one of those buttons sets
     * it.
     */
    public Boolean Add;
    /**
     * Existing tags; the list constructor replaces it with the caller's list, which must be
     * non-null because OK calls contains on it.
     */
    private List<String> list=new ArrayList<String>();

    public TagDialog(Context context, ConfirmCallBack callBack) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        setContentView(R.layout.dialog_addtag);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        confirmCallBack = callBack;

        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        // Two thirds of the display width, with integer division before the multiply: 1080 gives
        // 360*2=720, and 1000 gives 333*2=666.
        wl.width = wm.getDefaultDisplay().getWidth() / 3 * 2;
        window.setAttributes(wl);

        confirm_icon = (ImageView) findViewById(R.id.confirm_icon);
        confirm_title = (TextView) findViewById(R.id.confirm_title);
        confirm_text = (ClearEditText) findViewById(R.id.confirm_text);


        confirm_ok = (Button) findViewById(R.id.confirm_ok);
        confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Confirm_Text = confirm_text.getText().toString().trim();
                // An empty note keeps the dialog open with a toast; the callback only fires when
                // the dialog actually closes.
                if (Confirm_Text.isEmpty()) {
                    Toast.makeText(context, "备注不能为空!", Toast.LENGTH_SHORT).show();
                } else {
                    dismiss();
                    confirmCallBack.OnDismiss(true);
                }
            }
        });
        confirm_cancel = (Button) findViewById(R.id.confirm_cancel);
        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                confirmCallBack.OnDismiss(false);
            }
        });

    }
    /**
     * content is either the marker "#add#", meaning a new tag is being created, or the current
     * text of the tag being edited.
     */
    public TagDialog(Context context, List<String> list,final String content) {
        super(context, R.style.CustomProgressDialog);
        this.context = context;
        this.list=list;
        setContentView(R.layout.dialog_addtag);
        getWindow().getAttributes().gravity = Gravity.CENTER;
        setCancelable(false);
        setCanceledOnTouchOutside(false);


        // Created on the constructing thread; MilClose and AutoClose post to it.
        mHandler = new Handler();
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        WindowManager wm = (WindowManager) context.getSystemService(context.WINDOW_SERVICE);
        wl.width = wm.getDefaultDisplay().getWidth() / 3 * 2;
        window.setAttributes(wl);

        confirm_icon = (ImageView) findViewById(R.id.confirm_icon);
        confirm_title = (TextView) findViewById(R.id.confirm_title);
        confirm_text = (ClearEditText) findViewById(R.id.confirm_text);
        confirm_ok = (Button) findViewById(R.id.confirm_ok);

        // 输入不符合标签规则时回退到输入前的内容
        confirm_text.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only insertions (count != 0) are checked, so deletions never trigger a rollback.
                // If the whole text fails checkTag, it is cut back to the part before start,
                // dropping the inserted characters and anything after them. For example, typing
                // "!" at position 2 of "ab" gives "ab!"; on failure it becomes "ab" with the
                // cursor at 2. The setText call fires this listener again with start 0.
                if(count!=0){
                    String code=s.toString();
                    if(!RegexUtils.checkTag(code)){
                        if(start==0){
                            confirm_text.setText("");
                            confirm_text.requestFocus();
                            confirm_text.setSelection(start);
                        }else{
                            confirm_text.setText(code.substring(0,start));
                            confirm_text.requestFocus();
                            confirm_text.setSelection(start);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });



        confirm_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Confirm_Text = confirm_text.getText().toString().trim();
                // Add mode rejects empty text and any tag already in list; otherwise it closes
                // with Add=true.
                if(content.equals("#add#")){
                    if (Confirm_Text.isEmpty()) {
                        Toast.makeText(context, "标签不能为空!", Toast.LENGTH_SHORT).show();
                    } else if(list.contains(Confirm_Text)){
                        Toast.makeText(context, "您已经添加过该标签，请勿重复添加！", Toast.LENGTH_SHORT).show();
                    }else {
                        Add = true;
                        dismiss();
                    }
                }else{
                    // Edit mode closes with Add=false when the text is unchanged. Otherwise the
                    // text must not already be in list, and there is no separate empty check here.
                    if(Confirm_Text.equals(content)){
                        dismiss();
                        Add = false;
                    }else if(list.contains(Confirm_Text)){
                        Toast.makeText(context, "您已经添加过该标签，请勿重复添加！", Toast.LENGTH_SHORT).show();
                    }else{
                        Add = true;
                        dismiss();
                    }
                }
            }
        });
        // Moves the cursor to the end of whatever text the layout starts with.
        confirm_text.setSelection(confirm_text.getText().length());
        confirm_cancel = (Button) findViewById(R.id.confirm_cancel);
        confirm_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel always closes with Add=false, so a caller can tell it apart from an
                // accepted change.
                Add = false;
                dismiss();
            }
        });

    }

    /**
     * Called only by the callback constructor's buttons, with true for OK and false for cancel.
     */
    public interface ConfirmCallBack {
        void OnDismiss(boolean confirmed);
    }

    /**
     * Shared by MilClose and AutoClose to dismiss the dialog later on mHandler.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * Reads the field directly rather than Confirm_Text, so it reflects the current text even if
     * OK was never pressed.
     */
    public String getTag(){
        return confirm_text.getText().toString().trim();
    }
    /**
     * Dismisses after mil milliseconds. It needs mHandler, which only the list constructor
     * creates.
     */
    public TagDialog MilClose(int mil) {
        mHandler.postDelayed(runnable, mil);//mil毫秒后执行runnable
        return this;
    }

    public TagDialog AutoClose() {
        mHandler.postDelayed(runnable, 2000);//2000表示2秒后执行runnable
        return this;
    }


    public TagDialog SetConfirmTitle(String title) {
        confirm_title.setText(title);
        return this;
    }

    /**
     * In list mode the watcher sees this as an insertion at 0, so text that fails checkTag is
     * cleared to "".
     */
    public TagDialog SetConfirmText(String text) {
        confirm_text.setText(text);
        confirm_text.setSelection(confirm_text.getText().length());
        return this;
    }

    public TagDialog SetOkText(String text) {
        confirm_ok.setText(text);
        return this;
    }

}
