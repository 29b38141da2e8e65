/*
 * A horizontal LinearLayout subclass that stores a verification code string and a
 * VerifyCodeRequest listener, each replaced by its setter. All three constructors only pass their
 * arguments to LinearLayout.
 */
package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import cn.fj.ty.daixe.widget.interfaces.VerifyCodeRequest;

public class VerifyCodeTextView extends LinearLayout {

    private VerifyCodeRequest _OnVerifyCodeRequest;

    public VerifyCodeTextView(Context context) {
        super(context);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VerifyCodeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private String verifyCode;

    public void setVerifyCode(String _code) {
        this.verifyCode = _code;
    }

    public void setVerifyCodeRequest(VerifyCodeRequest _codeRequest) {
        this._OnVerifyCodeRequest = _codeRequest;
    }

    private void initView() {
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
