/*
 * Shows a web page inside the app from the title and url passed in the Intent. onCreate configures
 * the WebView in initView, then loadData registers two JavaScript bridges, business and xdy, and
 * loads the url, then initPopupWindow builds the menu. The menu list is rebuilt at every page
 * start from query flags in the current URL, and pages can add entries through xdy.addMenu. The
 * back key steps back through history or closes the screen, and links to another host open in the
 * outside browser.
 */
package cn.fj.ty.daixe.business;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.BaseActivity;
import cn.fj.ty.daixe.business.PopupWindow.MenuItem;
import cn.fj.ty.daixe.business.PopupWindow.PopupMenu;
import cn.fj.ty.daixe.business.PopupWindow.ShareWindow;
import cn.fj.ty.daixe.business.callback.OnMenuClickRequest;
import cn.fj.ty.daixe.business.jsInteface.BusinessJavaScriptInterface;

import java.util.ArrayList;
import java.util.List;

/*
 *
 * 浏览器类
 * */
public class BroswerActivity extends BaseActivity implements View.OnClickListener, OnMenuClickRequest {

    /**
     * A non-empty stitle overrides page titles. url is the starting address, and its host decides
     * which links stay in the WebView.
     */
    private String stitle, url;
    public WebView webView;
    private ImageView button_menu;
    private PopupMenu popupMenu;
    /**
     * Shared list: initPopupWindow replaces its contents, the xdy bridge appends to it, and each
     * menu tap builds a PopupMenu from it.
     */
    public List<MenuItem> menuItems;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_broswer);
        initView();
        loadData();
        initPopupWindow();
    }

    @Override
    protected void onDestroy() {
        // The WebView is destroyed before the superclass teardown.
        webView.destroy();
        super.onDestroy();
    }

    @Override
    public void loadData() {
         // Bridges are registered before loadUrl so the first page can already call them.
         webView.addJavascriptInterface(new BusinessJavaScriptInterface(BroswerActivity.this), "business");
         webView.addJavascriptInterface(new BrowserJavaScriptInterface(), "xdy");
         webView.loadUrl(url);
    }

    @Override
    public void initView() {
        header.initTitleBack("关闭");
        button_menu = (ImageView) findViewById(R.id.button_menu);
        button_menu.setOnClickListener(this);
        // webView is only found and configured in this branch; without an Intent the activity
        // finishes.
        if (getIntent() != null) {
            stitle = getIntent().getStringExtra("title");
            url = getIntent().getStringExtra("url");
            if (stitle != null && !stitle.equals(""))
                header.initTitle(stitle);
            webView = (WebView) findViewById(R.id.webView);
            /**
             * WebViewClient就是帮助WebView去处理一些页面控制和请求通知
             */
            webView.setWebChromeClient(new webChromeClientClass());
            webView.setWebViewClient(new webClientClass());
            WebSettings webSettings = webView.getSettings();
            webSettings.setSavePassword(false);
            webSettings.setSaveFormData(false);
            // 设置js可用
            webSettings.setJavaScriptEnabled(true);
            //禁止放大放小
            webSettings.setSupportZoom(false);
        } else {
            finish();
        }

    }

    /**
     * Refresh is always the first item. The flags come from the current page's query string:
     * is_open_browser_menu=1 adds open-in-browser, and is_open_share_menu=1 adds share. For
     * example, a URL carrying only is_open_share_menu=1 gives refresh then share. A new list is
     * made each call, so items added by JavaScript last only until the next page start.
     */
    private void initPopupWindow() {

        menuItems = new ArrayList<MenuItem>();
        MenuItem menuItem1 = new MenuItem();
        menuItem1.menu_id = "refresh";
        menuItem1.menu_title = "刷新";
        menuItem1.menu_icon = R.drawable.icon_refresh;
        menuItems.add(menuItem1);

        Uri uri = Uri.parse(webView.getUrl());
        String is_open_browser_menu = uri.getQueryParameter("is_open_browser_menu");
        String is_open_share_menu = uri.getQueryParameter("is_open_share_menu");

        MenuItem menuItem3 = null;
        if (is_open_browser_menu != null && is_open_browser_menu.equals("1")) {
            menuItem3 = new MenuItem();
            menuItem3.menu_id = "open_internet";
            menuItem3.menu_title = "在浏览器打开";
            menuItem3.menu_icon = R.drawable.icon_internet;
            menuItems.add(menuItem3);
        }
        if (is_open_share_menu != null && is_open_share_menu.equals("1")) {
            MenuItem menuItem2 = new MenuItem();
            menuItem2.menu_id = "share";
            menuItem2.menu_title = "分享页面";
            menuItem2.menu_icon = R.drawable.icon_share;
            menuItems.add(menuItem2);
        }


    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        // A back key down is consumed here and never passed on; every other event goes to the
        // default dispatch.
        boolean flag = false;
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_DOWN) {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                finish();
            }
        } else {
            flag = super.dispatchKeyEvent(event);
        }
        return flag;

    }

    @Override
    public void onClick(View view) {
        // A new PopupMenu is built on each tap so it reflects the current menuItems. The mask is
        // shown before the menu and hidden by the dismiss listener.
        if (view.getId() == button_menu.getId()) {

            //一开始初始化化默认的几个参数
            popupMenu = new PopupMenu(BroswerActivity.this, menuItems, this);
            //关闭菜单时，将黑色蒙版隐藏掉
            popupMenu.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    hideMask();
                }
            });
            //添加蒙版
            ShowMask(view);
            //显示菜单，传入一个锚点view
            popupMenu.showAsDropDown(view);

        }
    }

    class webClientClass extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String link) {
            // The page bridges are for the site opened here: a page of another site opens in the outside browser.
            String host = Uri.parse(link).getHost();
            // A link with no host stays in the WebView, as does one whose host matches the
            // starting url's host, ignoring case. Any other link opens through ACTION_VIEW, and
            // returning true stops the WebView from loading it.
            if (host == null || host.equalsIgnoreCase(Uri.parse(url).getHost())) return false;
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            // The menu is reset for every new page, and the progress dialog shown here is
            // dismissed in onPageFinished.
            initPopupWindow();
            ShowDialog();//显示进度条
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            DismissDialog();//加载完毕，将进度条隐藏掉
        }
    }

    class webChromeClientClass extends WebChromeClient {
        /**
         * The page's own title is used only when no title came with the Intent; otherwise the
         * Intent title is kept.
         */
        public void onReceivedTitle(WebView view, String title) {
            if (stitle == null || stitle.equals("")) {
                super.onReceivedTitle(view, title);
                header.initTitle(title);
            } else
                header.initTitle(stitle);
        }
    }

    @Override
    public void OnClick(MenuItem menuItem) {
        // These ids match those set in initPopupWindow and addMenu; js_link opens the item's
        // menu_link through LinkUrl.
        if (menuItem.menu_id.equals("refresh")) {
            // 刷新
            webView.reload();
        } else if (menuItem.menu_id.equals("open_internet")) {
            // 在浏览器打开
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            Uri content_url = Uri.parse(webView.getUrl());
            intent.setData(content_url);
            startActivity(intent);
        } else if (menuItem.menu_id.equals("js_link")) {
            //添加的js 连接菜单
            LinkUrl(menuItem.menu_link);
        } else if (menuItem.menu_id.equals("share")) {
            Shares();
        }
    }


    private void Shares() {
        // The dialog's edit field is prefilled with cards_summary, and the dialog cannot be
        // cancelled with back.
        final View textEntryView = LayoutInflater.from(this).inflate(R.layout.dialoglayout, null);
        final EditText edtInput = (EditText) textEntryView.findViewById(R.id.edtInput);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, R.style.Base_V11_Theme_AppCompat_Light_Dialog);

        edtInput.setText(getString(R.string.cards_summary));
        builder.setCancelable(false);
        builder.setTitle("填写分享自定义语");
        builder.setView(textEntryView);

        builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                // The edited text is passed both as the second and the last argument, together
                // with the page's current URL. The keyboard is then hidden.
                ShareWindow shareDialogFragment = new ShareWindow(BroswerActivity.this, edtInput.getText().toString(), webView.getUrl(), edtInput.getText().toString());
                shareDialogFragment.showPopupWindow(webView);
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(edtInput.getWindowToken(), 0);

            }
        });
        builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int whichButton) {
                dialog.dismiss();
            }
        });
        builder.show();
    }

    class BrowserJavaScriptInterface {

        @JavascriptInterface
        public void addMenu(String menuName, String menuLink) {
            // Each call appends one js_link item with the internet icon; calling twice with the
            // same name adds two entries.
            MenuItem menuItem = new MenuItem();
            menuItem.menu_id = "js_link";
            menuItem.menu_title = menuName;
            menuItem.menu_icon = R.drawable.icon_internet;
            menuItem.menu_link = menuLink;
            menuItems.add(menuItem);
        }
    }

}
