/*
 * An Activity subclass with no overrides, relying entirely on Activity defaults.
 */
package cn.fj.ty.daixe.widget.browser;

import android.app.Activity;

public class xWebViewActivity extends Activity {

}
