/*
 * An EditText with a clear icon on its right edge that shows while the field is focused and not
 * empty; tapping the icon empties the text. When focus is lost, the text is validated by the
 * field's plain tag ("Phone", "Email", "ID", "Name") through RegexUtils. A failure pops up a
 * NotifyWindow message, puts an error icon in the right slot and sets isCer to false. While isCer
 * is false and the field is unfocused, a touch validates again instead of clearing. Keyed tags
 * adjust behaviour: tag_notclear "true" suppresses one clear tap, and tag_first "true"
 * right-aligns text after a valid blur.
 */
package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.utils.DisplayUtil;
import cn.fj.ty.daixe.utils.RegexUtils;
import cn.fj.ty.daixe.widget.dialog.NotifyWindow;

public class ClearEditText extends EditText implements
		 View.OnFocusChangeListener,
		   TextWatcher {
	private int width;
	private Drawable mClearDrawable;
	private Drawable mErrorDrawable;
	private boolean hasFoucs;
	/**
	 * Starts true, so touches only trigger validation after a validation has failed.
	 */
	private boolean isCer = true;

	public ClearEditText(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	public ClearEditText(Context context) {
		this(context, null);
	}

	public ClearEditText(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.editTextStyle);
	}

	private void Regex() {
		String value = getText().toString();
		// init sets the tag to "default", which falls through to the default branch, so no check
		// runs until a caller sets a known type.
		String type = getTag().toString();
		switch (type) {
		case "Phone":
			// A phone value must pass both the phone and the mobile checks.
			if (RegexUtils.checkPhone(value) && RegexUtils.checkMobile(value)) {
				isCer = true;
			} else {
				showErrorMessage("请输入正确的号码格式");
				isCer = false;
			}
			break;
		case "Email":
			if (!RegexUtils.checkEmail(value)) {
				showErrorMessage("请输入正确的电子邮件格式");
				isCer = false;
			} else {
				isCer = true;
			}
			break;
		case "ID":
			if (!RegexUtils.checkIdCard(value)) {
				showErrorMessage("请输入正确的身份证号码");
				isCer = false;
			} else {
				isCer = true;;
			}
			break;
		case "Name":
			if (!RegexUtils.checkStringNull(value)) {
				showErrorMessage("姓名不能为空");
				isCer = false;
			}
			else{
				isCer = true;
			}
			break;
		default:
			break;
		}
	
	}

	private void showErrorMessage(String message) {
		NotifyWindow nw = new NotifyWindow(this.getContext(), message);
		nw.Show(this, 0);
	}

	private void init(Context context) {
		this.setTag("default");
		// Stored under a key, separate from the plain tag that selects the validation type.
		this.setTag(R.id.tag_notclear, "false");
		width = DisplayUtil.dip2px(context, 20);
		// Slot 2 is the right drawable; when the layout supplies one, both the clear and error
		// icons use it, and the resources are only fallbacks.
		mClearDrawable = getCompoundDrawables()[2];
		if (mClearDrawable == null) {
			mClearDrawable = getResources().getDrawable(
					R.drawable.delete_selector);
		}
		// Bounds must be set because setCompoundDrawables draws with the bounds as given; the icon
		// is a 20 dp square.
		mClearDrawable.setBounds(0, 0, width, width);
		mErrorDrawable = getCompoundDrawables()[2];
		if (mErrorDrawable == null) {
			mErrorDrawable = getResources().getDrawable(
					R.drawable.error_icon);
		}
		mErrorDrawable.setBounds(0, 0, width, width);
		// Starts with an empty right slot, which also hides any right drawable from the layout
		// until focus and text call for it.
		setClearIconVisible(false);
		setOnFocusChangeListener(this);
		addTextChangedListener(this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isCer && !hasFoucs) {
			Regex();
		} else {
			switch (event.getAction()) {
			case MotionEvent.ACTION_UP:

				// True when x falls in the right padding area where the icon sits; with width 300,
				// total right padding 60 and plain right padding 10, x must lie between 240 and
				// 290.
				boolean touchable = event.getX() > (getWidth() - getTotalPaddingRight())
						&& (event.getX() < ((getWidth() - getPaddingRight())));

				// Clearing needs a right drawable present, so a tap there on an empty field does
				// nothing.
				if (getCompoundDrawables()[2] != null) {
					if (getTag(R.id.tag_notclear).equals("false")) {
						if (touchable) {
							setText("");
						}
					}
				}
				// A "true" value blocks only this one tap and is then reset, so the next tap can
				// clear again.
				if (getTag(R.id.tag_notclear).equals("true")) {
					setTag(R.id.tag_notclear, "false");
				}
				break;
			}
		}
		return super.onTouchEvent(event);
	}
	

	
	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		this.hasFoucs = hasFocus;
		if (hasFocus) {
			setClearIconVisible(getText().length() > 0);
		} else {
			setClearIconVisible(false);
			// Validation on blur comes after the clear icon is removed, so a failure leaves the
			// error icon alone in the right slot.
			Regex();
			if (!isCer) {
				setErrorIconVisible(true);
			}
			if (getTag(R.id.tag_first) != null) {
				if (isCer) {
					// Right-aligns the text only when validation passed and tag_first is set to
					// true.
					if (getTag(R.id.tag_first) == "true") {
						this.setGravity(Gravity.RIGHT);
					}
				}
			}
		}
	}

	protected void setClearIconVisible(boolean visible) {
		Drawable right = visible ? mClearDrawable : null;
		// Rebuilds the drawables with only the right slot replaced, keeping the left, top and
		// bottom ones.
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

	}

	protected void setErrorIconVisible(boolean visible) {
		Drawable right = visible ? mErrorDrawable : null;
		setCompoundDrawables(getCompoundDrawables()[0],
				getCompoundDrawables()[1], right, getCompoundDrawables()[3]);

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		if (hasFoucs) {
			// Only while focused, so text changes on an unfocused field leave the error icon in
			// place.
			setClearIconVisible(s.length() > 0);
		}
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	public void setShakeAnimation() {
		this.setAnimation(shakeAnimation(5));
	}

	public static Animation shakeAnimation(int counts) {
		// Moves up to 10 px right and back; the cycle interpolator repeats this counts times over
		// 1000 ms, so setShakeAnimation's 5 gives about 200 ms per swing.
		Animation translateAnimation = new TranslateAnimation(0, 10, 0, 0);
		translateAnimation.setInterpolator(new CycleInterpolator(counts));
		translateAnimation.setDuration(1000);
		return translateAnimation;
	}
}
