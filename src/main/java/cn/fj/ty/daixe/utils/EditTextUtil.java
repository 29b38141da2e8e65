/*
 * Attaches a touch listener to a ClearEditText that counts touch events and, on the third, focuses
 * the field, aligns its text to the top, sets two view tags to "true" and toggles the soft
 * keyboard.
 */
package cn.fj.ty.daixe.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.widget.ClearEditText;

/**
 * EditText touch helper
 */
public class EditTextUtil 
{
	
	public static void OnTouchListenter(final ClearEditText text)
	{
		text.setOnTouchListener(new View.OnTouchListener() {
			
			// The count belongs to this listener and keeps rising, so the block runs only once;
			// returning false leaves the view's normal touch handling in place.
			int touch_flag = 0;
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				touch_flag++;  
				// On the third touch event, focus the field and show the soft keyboard
				if (touch_flag == 3) {  
					
					text.clearFocus();
					text.setFocusable(true); 
					text.setFocusableInTouchMode(true);
					text.requestFocus();
					text.requestFocusFromTouch();
					text.setGravity(Gravity.TOP);
					text.setTag(R.id.tag_first, "true");
					text.setTag(R.id.tag_notclear, "true");
					InputMethodManager imm = (InputMethodManager) text.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				}
				return false;
			}
		});
		
		}
	
}
