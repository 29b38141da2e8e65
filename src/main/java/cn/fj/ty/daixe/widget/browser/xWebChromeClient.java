/*
 * A WebChromeClient subclass with no overrides, so it keeps every default behaviour.
 */
package cn.fj.ty.daixe.widget.browser;

import android.webkit.WebChromeClient;

public class xWebChromeClient extends WebChromeClient {

}
