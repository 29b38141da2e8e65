/*
 * Tests for a colleague's profile screen, opened with the colleague's XdyGuid. The tests check the
 * shown details, adding the colleague as a friend, calling and texting, enlarging the avatar, and
 * editing the friend's remark. A real PNG is stored as the avatar so the image can be shown large.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.util.Arrays;

import javax.imageio.ImageIO;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.dialog.BigImageDialog;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J17: a colleague's profile. */
public class SalesmanActivityTest extends AppTest {
    /**
     * The screen takes the colleague's XdyGuid in the Guid extra.
     */
    static Intent profile(JSONObject peer) throws Exception {
        return new Intent(RuntimeEnvironment.getApplication(), SalesmanActivity.class).putExtra("Guid", peer.getString("XdyGuid"));
    }

    /**
     * A 40×40 RGB image encoded as PNG bytes, stored as the colleague's avatar.
     */
    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    @Test
    public void colleagueIsShownAddedAsFriendCalledTextedAndHisAvatarEnlarged() throws Exception {
        JSONObject me = login("13900000021", "pw0021");
        JSONObject peer = State.addUser("13900000022", "pw0022").put("Name", "王五").put("NickName", "小王").put("Sex", "女")
                .put("cityCode", "0592").put("Tag", "房贷,车贷").put("HeadPortrait", State.putFile("head22.png", png()));
        SalesmanActivity a = start(SalesmanActivity.class, profile(peer));
        waitFor("profile", () -> screen(a).contains("王五"));
        assertTrue(screen(a).toString(), screen(a).containsAll(Arrays.asList("小王", "厦门", "她", "房贷", "车贷")));

        tap(a.findViewById(R.id.add_button));
        waitFor("added", () -> "添加成功".equals(toast()));
        // Once the friend is added, the add button is hidden.
        assertEquals(View.GONE, a.findViewById(R.id.add_button).getVisibility());
        // A second profile screen learns from the server that they are friends and hides the
        // button again.
        SalesmanActivity again = start(SalesmanActivity.class, profile(peer));
        waitFor("profile", () -> screen(again).contains("王五"));
        assertEquals("a friend is not offered again", View.GONE, again.findViewById(R.id.add_button).getVisibility());

        tap(again.findViewById(R.id.icon_phone_green_salesman));
        Intent call = shadowOf(again).getNextStartedActivity();
        // Calling uses ACTION_CALL and texting uses ACTION_SENDTO, both with the colleague's
        // phone.
        assertEquals(Intent.ACTION_CALL + " tel:13900000022", call.getAction() + " " + call.getData());
        tap(again.findViewById(R.id.icon_sms_salesman));
        Intent sms = shadowOf(again).getNextStartedActivity();
        assertEquals(Intent.ACTION_SENDTO + " smsto:13900000022", sms.getAction() + " " + sms.getData());

        tap(again.findViewById(R.id.avatar_salesman));
        waitFor("big avatar", () -> ShadowDialog.getLatestDialog() instanceof BigImageDialog && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theAvatarOpensNothingWhileTheProfileIsNotLoaded() throws Exception {
        login("13900000021", "pw0021");
        // The profile load fails, so the avatar tap must open no big image.
        ApiServer.breakRoute("Xdy/GetXdyInfoDetail", 500);
        SalesmanActivity a = start(SalesmanActivity.class, profile(State.addUser("13900000022", "pw0022")));
        tap(a.findViewById(R.id.avatar_salesman));
        waitFor("settled", () -> true);
        assertFalse(ShadowDialog.getLatestDialog() instanceof BigImageDialog);
    }

    @Test
    public void remarkIsSavedAndOfferedForTheNextEditButNeverEmpty() throws Exception {
        JSONObject me = login("13900000021", "pw0021");
        JSONObject peer = State.addUser("13900000022", "pw0022");
        ConversionActivityTest.befriend(me, peer, "老王");
        // RemarkName and HailFellowGuid in the intent make the screen show the remark row for an
        // existing friend.
        SalesmanActivity a = start(SalesmanActivity.class, profile(peer).putExtra("RemarkName", "老王")
                .putExtra("HailFellowGuid", peer.getString("XdyGuid")));
        waitFor("remark row", () -> screen(a).contains("老王"));

        tap(a.findViewById(R.id.layout_remark));
        // The remark dialog opens with the current remark filled in.
        TextView field = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text);
        assertEquals("老王", field.getText().toString());
        // A remark of only spaces counts as empty and is refused.
        field.setText("  ");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        assertEquals("备注不能为空!", toast());
        field.setText("王总");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_ok).performClick();
        waitFor("saved", () -> "修改成功！".equals(toast()));
        assertEquals("王总", ((TextView) a.findViewById(R.id.remark)).getText().toString());
        // Friendships are keyed by the user's XdyGuid and the friend's XdyGuid joined by "/".
        assertEquals("王总", State.table("friends").get(me.getString("XdyGuid") + "/" + peer.getString("XdyGuid")).getString("RemarkName"));

        tap(a.findViewById(R.id.layout_remark));
        // Opening the dialog again offers the saved remark, 王总.
        assertEquals("王总", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text)).getText().toString());
        assertFalse(dialog().isEmpty());
    }
}
