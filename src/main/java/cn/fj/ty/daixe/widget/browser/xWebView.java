/*
 * A WebView subclass whose three constructors only pass their arguments to WebView, so it can be
 * created in code or inflated from XML.
 */
package cn.fj.ty.daixe.widget.browser;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class xWebView extends WebView {
    public xWebView(Context context) {
        super(context);
    }

    public xWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public xWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
