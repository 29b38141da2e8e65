/*
 * A modal dialog for typing or editing a tag, sized to two thirds of the display width. The OK
 * button trims the input and compares it with the original content and the list of existing tags.
 * It closes with Add set to true only for a new tag that RegexUtils.CheckAddress does not match;
 * otherwise it shows a toast and stays open, or closes with Add false. Callers read Add and getTag
 * once it closes. MilClose and AutoClose post a delayed dismiss on a handler.
 */
package cn.fj.ty.daixe.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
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

public class EditTagDialog extends Dialog {
	private Context context = null;
	private TextView confirm_title;
	private ClearEditText confirm_text;
	private Button confirm_ok, confirm_cancel;
	private ImageView confirm_icon;
	/**
	 * A Boolean object, so it is null until OK or Cancel sets it.
	 */
	public Boolean Add;
	private String content;
	/**
	 * The constructor replaces this with the caller's list, which the duplicate check then reads.
	 */
	private List<String> list=new ArrayList<String>();

	public EditTagDialog(Context context,int theme) {
		super(context, theme);
	}

	public EditTagDialog(Context context,List<String> list,String content) {
		super(context, R.style.CustomProgressDialog);
		this.context = context;
		this.content=content;
		this.list=list;
		setContentView(R.layout.dialog_addtag);
		getWindow().getAttributes().gravity = Gravity.CENTER;

		// With both off, the back key and outside taps do not close it; only the buttons or a
		// posted close do.
		this.setCancelable(false);
		this.setCanceledOnTouchOutside(false);
		
		mHandler=new Handler();
		
		/** 设置宽度 */
		Window window = this.getWindow();
		WindowManager.LayoutParams wl = window.getAttributes();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		// The division comes first and is integer division: a 1080-px display gives 1080/3*2 =
		// 720, and a 1000-px one gives 333*2 = 666.
		wl.width=wm.getDefaultDisplay().getWidth()/3*2;  
		window.setAttributes(wl);	
		
		confirm_icon = (ImageView) findViewById(R.id.confirm_icon);
		confirm_title = (TextView) findViewById(R.id.confirm_title);
		confirm_text = (ClearEditText) findViewById(R.id.confirm_text);

		confirm_ok = (Button) findViewById(R.id.confirm_ok);
		confirm_ok.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String EditedText=confirm_text.getText().toString().trim();
				// Unchanged text closes with Add false, so keeping the old tag is not reported as
				// a duplicate.
				if(EditedText.equals(content)){
					EditTagDialog.this.dismiss();
					Add=false;
				}else if(!list.contains(EditedText)){
					// When CheckAddress matches, a toast is shown and the dialog stays open.
					if(RegexUtils.CheckAddress(EditedText)){
						Toast.makeText(context, "标签不能包含符号!", Toast.LENGTH_SHORT).show();
					}else {
						Add=true;
						EditTagDialog.this.dismiss();
					}
				}else {
					Toast.makeText(context, "您已经添加过该标签，请勿重复添加！", Toast.LENGTH_SHORT).show();
				}				
			}
		});
		confirm_cancel = (Button) findViewById(R.id.confirm_cancel);
		confirm_cancel.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {	
				Add=false;
				EditTagDialog.this.dismiss();				
			}
		});
	}

	/** 读取当前文本内容 */
	public String getTag(){
		// Trimmed the same way as the OK check, so this is exactly the text that was validated.
		return confirm_text.getText().toString().trim();
	}
	
	private Handler mHandler;
	
	/** 关闭对话框 */
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			EditTagDialog.this.dismiss();
		}
	};

	/** 在多少毫秒后关闭 */
	public EditTagDialog MilClose(int mil){
		this.mHandler.postDelayed(runnable, mil);
		return this;
	}

	/** 2秒后关闭 */
	public EditTagDialog AutoClose(){
		this.mHandler.postDelayed(runnable, 2000);
		return this;
	}

	/**设置提交框标题*/
	public EditTagDialog SetConfirmTitle(String title){
		this.confirm_title.setText(title);
		return this;
	}

	/**设置内容*/
	public EditTagDialog SetConfirmText(String content){
		this.confirm_text.setText(content);
		// Moves the cursor to the end of the new text.
		this.confirm_text.setSelection(confirm_text.getText().length());
		return this;
	}
}
