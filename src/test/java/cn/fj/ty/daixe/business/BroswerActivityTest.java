/*
 * Tests the in-app browser. It opens with url and title extras. Its menu lists Refresh first, then
 * items switched on by flags in the page's query, then items added through the "business"
 * JavaScript interface. Each menu entry is checked for its effect: reload, an outside ACTION_VIEW
 * intent, a new browser for an added item, and a share prompt leading to ShareWindow. The
 * WebViewClient is also checked: it keeps same-site links inside and hands other sites to the
 * outside browser.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.webkit.WebViewClient;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.PopupWindow.ShareWindow;
import cn.fj.ty.daixe.business.jsInteface.BusinessJavaScriptInterface;

/** J28: the in-app browser and its menu. */
public class BroswerActivityTest extends AppTest {
    /**
     * Both query flags are set to 1, which is what adds "在浏览器打开" and "分享页面" to the menu. The plain
     * page in the last test has neither flag.
     */
    private static final String PAGE = "http://mobile.loanapp.example/v5/Event?is_open_browser_menu=1&is_open_share_menu=1";

    private static BroswerActivity open(String url) {
        return (BroswerActivity) start(new Intent(RuntimeEnvironment.getApplication(), BroswerActivity.class)
                .putExtra("url", url).putExtra("title", "活动"));
    }

    /** Opens the menu: the titles it offers. */
    private static List<String> menu(BroswerActivity b) {
        // Each call reopens the menu popup, so the titles reflect the items added so far.
        b.findViewById(R.id.button_menu).performClick();
        List<String> titles = new ArrayList<>();
        for (List<String> row : rows((ListView) popup().getContentView()))
            titles.add(row.get(0));
        return titles;
    }

    private static void pick(BroswerActivity b, String title) {
        // The menu is reopened to find the row's position. A title that is missing gives -1.
        int at = menu(b).indexOf(title);
        clickRow((ListView) popup().getContentView(), at);
    }

    @Test
    public void menuRefreshesOpensOutsideSharesAndOffersThePagesItems() {
        BroswerActivity b = open(PAGE);
        assertTrue(screen(b).contains("活动"));
        assertEquals(PAGE, shadowOf(b.webView).getLastLoadedUrl());
        ((BusinessJavaScriptInterface) shadowOf(b.webView).getJavascriptInterface("business"))
                .addMenu("我的订单", "http://mobile.loanapp.example/v5/Orders");
        assertEquals(Arrays.asList("刷新", "在浏览器打开", "分享页面", "我的订单"), menu(b));

        pick(b, "刷新");
        // The count is 1 because this is the first reload since the page opened.
        assertEquals(1, shadowOf(b.webView).getReloadInvocations());
        pick(b, "在浏览器打开");
        Intent outside = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals(PAGE, outside.getDataString());
        pick(b, "我的订单");
        // An added item opens a new browser loading that item's address, not the current page.
        assertEquals("http://mobile.loanapp.example/v5/Orders", shadowOf(next(b, BroswerActivity.class).webView).getLastLoadedUrl());

        pick(b, "分享页面");
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The share prompt's edit field starts with the cards_summary string. Confirming it shows
        // the ShareWindow popup.
        assertEquals(b.getString(R.string.cards_summary), ((TextView) ask.findViewById(R.id.edtInput)).getText().toString());
        Lists.press(AlertDialog.BUTTON_POSITIVE);
        assertTrue(popup() instanceof ShareWindow && popup().isShowing());
    }

    /** A link to another site leaves the page bridges behind: it opens in the outside browser. */
    @Test
    public void linksToAnotherSiteOpenOutside() {
        BroswerActivity b = open(PAGE);
        WebViewClient client = shadowOf(b.webView).getWebViewClient();
        // false lets the WebView load a same-site page in place. true below means the activity
        // handled the link itself.
        assertFalse(client.shouldOverrideUrlLoading(b.webView, "http://mobile.loanapp.example/v5/Orders"));
        assertTrue(client.shouldOverrideUrlLoading(b.webView, "http://other.example/page"));
        Intent outside = shadowOf(b).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://other.example/page", outside.getAction() + " " + outside.getDataString());
    }

    @Test
    public void aPlainPageOffersOnlyRefresh() {
        assertEquals(Arrays.asList("刷新"), menu(open("http://mobile.loanapp.example/v5/Page?id=7")));
    }
}
