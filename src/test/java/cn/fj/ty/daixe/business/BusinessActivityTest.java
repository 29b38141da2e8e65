/*
 * Clicks each business tile in turn for an agent created with agent(1) and checks which screen
 * starts. The online-business tile instead shows a dialog saying the identity is not yet verified.
 * Once the preferences hold verify state 2, the same tile opens the share page for this agent's
 * guid.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;

/** J45: the business tiles; 线上展业 only for a verified agent. */
public class BusinessActivityTest extends LoanFixtures {
    @Test
    public void tilesOpenTheirScreensAndOnlineBusinessWaitsForVerification() throws Exception {
        JSONObject u = agent(1);
        BusinessActivity a = start(BusinessActivity.class);
        ListView tiles = a.findViewById(R.id.business_list_view);
        // Entries follow the tile positions. The null at index 1 marks the online-business tile,
        // which answers with a dialog here rather than a screen.
        Class<?>[] screens = {LoanActivity.class, null, FineCustomerActivity.class, SeekCustomerActivity.class,
                ShareActivity.class, ProductListActivity.class};
        for (int i = 0; i < screens.length; i++) {
            clickRow(tiles, i);
            if (screens[i] == null)
                assertTrue(dialog().toString(), dialog().contains("您的身份还未通过认证,请等待通过后再发起展业推广。"));
            else
                assertEquals(screens[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        // With verify set to 2, tile 1 starts a page titled "我要展业". Its url ends with this agent's
        // XdyGuid.
        prefs().setVerify(2);
        clickRow(tiles, 1);
        Intent share = shadowOf(a).getNextStartedActivity();
        assertEquals("我要展业", share.getStringExtra("title"));
        assertTrue(share.getStringExtra("url").endsWith("?guid=" + u.getString("XdyGuid")));
    }
}
