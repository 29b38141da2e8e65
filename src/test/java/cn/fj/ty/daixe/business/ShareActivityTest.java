/*
 * Opens the share screen with a title and a link and taps targets in the popup grid. It then reads
 * what was shared back from Robolectric's log, keeping only entries under the tags Tencent and
 * WXAPI.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;

/** J29: sharing a page through ShareWindow (QQ, Qzone, WeChat chat, Moments). */
public class ShareActivityTest extends AppTest {
    private static final String LINK = "http://mobile.loanapp.example/v5/Share?id=7";

    /**
     * The tests pass one of two menu titles, which lead to different share flows, or null so that
     * the page's own title can show.
     */
    private static ShareActivity open(String title) {
        return (ShareActivity) start(new Intent(RuntimeEnvironment.getApplication(), ShareActivity.class)
                .putExtra("title", title).putExtra("url", LINK));
    }

    /** Taps a target in the share window shown last. */
    private static void shareTo(int target) {
        // The grid position doubles as the item ID, so target 0 to 3 selects the entry with the
        // same number.
        GridView grid = popup().getContentView().findViewById(R.id.grid_share_view);
        grid.performItemClick(null, target, target);
    }

    private static List<String> shared() {
        List<String> out = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            if (item.tag.equals("Tencent") || item.tag.equals("WXAPI")) out.add(item.msg.replaceAll("^.* shared", "shared"));
        return out;
    }

    /**
     * The shared title comes from the share_title string, not from the title extra. The first two
     * targets also carry the link, the two scene targets carry only the title, and the log order
     * matches the tap order.
     */
    @Test
    public void promotionSharesTheLinkToEachTarget() {
        ShareActivity share = open("我要推广");
        share.findViewById(R.id.button_menu).performClick();
        for (int i = 0; i < 4; i++)
            shareTo(i);
        String title = share.getString(R.string.share_title);
        assertEquals(List.of("shared to QQ: " + title + " " + LINK, "shared to Qzone: " + title + " " + LINK,
                "shared to scene 0: " + title, "shared to scene 1: " + title), shared());
    }

    @Test
    public void aBusinessCardAsksForItsTextFirst() {
        ShareActivity share = open("我要展业");
        share.findViewById(R.id.button_menu).performClick();
        assertTrue(dialog().contains("填写分享自定义语"));
        Lists.press(AlertDialog.BUTTON_POSITIVE);
        shareTo(3);
        assertEquals(List.of("shared to scene 1: 您收到一张名片"), shared());
    }

    @Test
    public void thePageTitleShowsOnlyWhenNoneWasGiven() {
        ShareActivity given = open("我要推广");
        shadowOf(given.webView).getWebChromeClient().onReceivedTitle(given.webView, "");
        assertTrue(screen(given).contains("我要推广"));
        ShareActivity none = open(null);
        shadowOf(none.webView).getWebChromeClient().onReceivedTitle(none.webView, "推广活动");
        assertTrue(screen(none).contains("推广活动"));
    }
}
