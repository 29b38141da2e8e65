/*
 * Tests the peer circle and the publish screen. post writes posts straight into the server's
 * peerCircles table, postsBy reads them back by author, and pickPhoto answers the gallery request
 * with a temporary JPEG. The main test checks that a friend's post shows and a stranger's does
 * not. It then publishes a post with one photo, reloads with the new post on top, and stores one
 * comment on that post only. The second test refuses a blank comment.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.test.platform.app.InstrumentationRegistry;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.net.Url;
import cn.fj.ty.daixe.server.State;

/** J22: the peer circle and publishing to it. */
public class MyPeerCirclleActivityTest extends AppTest {
    /** A post as PeerCircle/AddPeerCircle stores it (stubs/server PeerCircleApi). */
    static void post(JSONObject user, String content) throws Exception {
        String guid = State.newGuid();
        // Empty image and comment arrays are stored so the screen and later comments find arrays
        // to read and append to.
        State.table("peerCircles").put(guid, new JSONObject().put("PeerCircleGuid", guid).put("XdyGuid", user.getString("XdyGuid"))
                .put("Category", 2).put("Content", content).put("PeerCircleImgList", new JSONArray()).put("Comments", new JSONArray()));
    }

    static List<JSONObject> postsBy(JSONObject user) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        // Scans the whole table by author guid; callers take get(0) only where the author has a
        // single post.
        for (JSONObject p : State.table("peerCircles").values())
            if (p.getString("XdyGuid").equals(user.getString("XdyGuid"))) out.add(p);
        return out;
    }

    /** Picks a photo from the gallery for PublishActivity. */
    static void pickPhoto(PublishActivity publish) throws Exception {
        File file = File.createTempFile("photo", ".jpg");
        // A blank 600×400 JPEG gives the publish screen real image bytes to decode and upload.
        ImageIO.write(new BufferedImage(600, 400, BufferedImage.TYPE_INT_RGB), "jpg", file);
        tap(publish.findViewById(R.id.publish_add_photo));
        Intent pick = shadowOf(publish).getNextStartedActivityForResult().intent;
        // Answers the gallery request with RESULT_OK and the temporary file's Uri.
        shadowOf(publish).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
    }

    @Test
    public void postsOfMeAndMyFriendsArePublishedAndCommentedOnce() throws Exception {
        JSONObject me = login("13900000061", "pw0061");
        JSONObject friend = State.addUser("13900000062", "pw0062").put("NickName", "老周");
        // Makes the friend's posts visible in the circle; the stranger is never befriended.
        ConversionActivityTest.befriend(me, friend, "");
        post(friend, "周末有车贷名额");
        post(State.addUser("13900000063", "pw0063"), "陌生人的动态");
        FoundActivity found = start(FoundActivity.class);
        tap(found.findViewById(R.id.button_circle));
        MyPeerCirclleActivity circle = next(found, MyPeerCirclleActivity.class);
        waitFor("friend's post", () -> screen(circle).contains("周末有车贷名额"));
        assertTrue(screen(circle).contains("老周"));
        assertFalse(screen(circle).contains("陌生人的动态"));

        tap(circle.findViewById(R.id.title_right));
        PublishActivity publish = next(circle, PublishActivity.class);
        ((EditText) publish.findViewById(R.id.publish_content)).setText("今天放款三笔");
        pickPhoto(publish);
        publish.findViewById(R.id.btn_right_button).performClick();
        waitFor("published", publish::isFinishing);
        assertEquals("发布成功", toast());
        JSONArray photos = postsBy(me).get(0).getJSONArray("PeerCircleImgList");
        assertEquals(1, photos.length());
        // The photo is stored as a url under Url.ServerHost + "files/", so it went through the
        // server's file store.
        assertTrue(photos.getString(0).startsWith(Url.ServerHost + "files/"));

        // Resumes the circle directly so it reloads after returning from the publish screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(circle);
        ListView list = circle.findViewById(R.id.circleLv);
        // Two posts in total, and the new post's text appears in the screen text before the
        // friend's.
        waitFor("my post first", () -> list.getAdapter().getCount() == 2 && screen(circle).indexOf("今天放款三笔") >= 0
                && screen(circle).indexOf("今天放款三笔") < screen(circle).indexOf("周末有车贷名额"));
        list.getAdapter().getView(0, null, list).findViewById(R.id.circle_comment).performClick();
        assertEquals(View.VISIBLE, circle.findViewById(R.id.editTextBodyLl).getVisibility());
        ((EditText) circle.findViewById(R.id.circleEt)).setText("恭喜");
        circle.findViewById(R.id.sendIv).performClick();
        // Comments are shown as nickname, full-width colon, text; optString gives "" when no
        // nickname is set.
        waitFor("comment shown", () -> screen(circle).contains(me.optString("NickName") + "：恭喜"));
        // Sleeps so the comment request can reach the server before its table is read.
        Thread.sleep(300);
        waitFor("settled", () -> true);
        JSONArray comments = postsBy(me).get(0).getJSONArray("Comments");
        assertEquals(1, comments.length());
        assertEquals("恭喜", comments.getJSONObject(0).getString("Content"));
        // The comment lands only on the commented post, not on the friend's.
        assertEquals(0, postsBy(friend).get(0).getJSONArray("Comments").length());
    }

    @Test
    public void anEmptyCommentIsRefused() throws Exception {
        JSONObject me = login("13900000061", "pw0061");
        post(me, "今天放款三笔");
        MyPeerCirclleActivity circle = start(MyPeerCirclleActivity.class);
        ListView list = circle.findViewById(R.id.circleLv);
        waitFor("my post", () -> list.getAdapter().getCount() == 1);
        list.getAdapter().getView(0, null, list).findViewById(R.id.circle_comment).performClick();
        ((EditText) circle.findViewById(R.id.circleEt)).setText("  ");
        circle.findViewById(R.id.sendIv).performClick();
        assertEquals("评论内容不能为空...", toast());
        assertEquals(View.VISIBLE, circle.findViewById(R.id.editTextBodyLl).getVisibility());
        assertEquals(0, postsBy(me).get(0).getJSONArray("Comments").length());
    }
}
