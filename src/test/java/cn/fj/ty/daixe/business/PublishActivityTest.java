/*
 * Tests the post screen's checks: an empty post is refused, a fourth photo is refused, and photos
 * without text may be posted.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;

/** J22: PublishActivity's checks. */
public class PublishActivityTest extends AppTest {
    @Test
    public void anEmptyPostIsRefusedAndPhotosAloneMayBePostedUpToThree() throws Exception {
        JSONObject me = login("13900000071", "pw0071");
        PublishActivity publish = start(PublishActivity.class);
        // With no text and no photos, the post is refused and nothing is stored.
        publish.findViewById(R.id.btn_right_button).performClick();
        assertEquals("说点什么吧...", toast());
        assertTrue(MyPeerCirclleActivityTest.postsBy(me).isEmpty());

        for (int i = 0; i < 3; i++)
            MyPeerCirclleActivityTest.pickPhoto(publish);
        // After three photos, the add button shows the limit toast and starts no picker.
        tap(publish.findViewById(R.id.publish_add_photo));
        assertEquals("最多只能添加3张图片", toast());
        assertNull(shadowOf(publish).getNextStartedActivityForResult());
        // Photos without text are accepted, and the stored post carries all three images.
        publish.findViewById(R.id.btn_right_button).performClick();
        waitFor("published", publish::isFinishing);
        assertEquals(3, MyPeerCirclleActivityTest.postsBy(me).get(0).getJSONArray("PeerCircleImgList").length());
    }
}
