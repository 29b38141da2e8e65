package cn.fj.ty.daixe.business.jsInteface;

import android.webkit.JavascriptInterface;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.BroswerActivity;
import cn.fj.ty.daixe.business.PopupWindow.MenuItem;

/**
 * 页面桥 "business": a page adds an entry to the browser's menu with business.addMenu(name, link);
 * tapping it opens link in the browser.
 */
public class BusinessJavaScriptInterface {
    private final BroswerActivity activity;

    public BusinessJavaScriptInterface(BroswerActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void addMenu(String menuName, String menuLink) {
        MenuItem _menu = new MenuItem();
        _menu.menu_id = "js_link";
        _menu.menu_title = menuName;
        _menu.menu_icon = R.drawable.icon_internet;
        _menu.menu_link = menuLink;
        // The browser's menu list is rebuilt at each page start.
        activity.menuItems.add(_menu);
    }
}
