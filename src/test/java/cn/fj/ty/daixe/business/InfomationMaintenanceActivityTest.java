package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;

/** J13 InfomationMaintenanceActivity (head image, tags, QR card); J11 Alipay, signature, BusinessRangeActivity. */
public class InfomationMaintenanceActivityTest extends AccountScreens {
    private static InfomationMaintenanceActivity open() {
        InfomationMaintenanceActivity a = start(InfomationMaintenanceActivity.class);
        clickDialog("下次再说"); // the offer to complete the profile
        return a;
    }

    @Test
    public void aPickedAndCroppedHeadImageIsUploaded() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject user = login("13900000070", "pass70");
        InfomationMaintenanceActivity a = open();
        a.findViewById(R.id.button_change_head).performClick();
        clickDialog("打开本地相册");
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        File picked = photo(new File(a.getCacheDir(), "picked.jpg"));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        File cropped = photo(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        waitFor("upload", () -> !user.optString("HeadPortrait").isEmpty() && stored().user_head.equals(user.optString("HeadPortrait")));
        assertEquals(user.getString("MaxHeadPortrait"), stored().user_head_big);
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), new URL(stored().user_head).openStream().readAllBytes());
        assertTrue(UpdateTrigger.getInstant().isUpdateMine);
    }

    @Test
    public void tagsAreAddedEditedAndDeleted() throws Exception {
        JSONObject user = login("13900000071", "pass71");
        InfomationMaintenanceActivity a = open();
        ViewGroup tags = a.findViewById(R.id.id_flowlayout);
        String[][] steps = {{"add", "房贷", "房贷"}, {"add", "信用贷", "房贷,信用贷"}, {"房贷", "车贷", "车贷,信用贷"}, {"车贷", "", "信用贷"}};
        for (String[] s : steps) {
            if (s[0].equals("add")) tap(a.findViewById(R.id.add_icon));
            else click(tags, s[0]);
            TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text);
            text.setText(s[1]);
            clickDialog("确定");
            waitFor(s[2], () -> String.join(",", texts(tags)).equals(s[2]));
            assertEquals(s[2], user.optString("Tag"));
        }
        assertEquals("信用贷", stored().user_tag);
    }

    @Test
    public void theQrCardAlipayAndSignatureRows() throws Exception {
        JSONObject user = login("13900000072", "pass72");
        ActivityController<InfomationMaintenanceActivity> c = Robolectric.buildActivity(InfomationMaintenanceActivity.class).setup();
        InfomationMaintenanceActivity a = c.get();
        clickDialog("下次再说");
        a.findViewById(R.id.QRcode).performClick();
        assertTrue(dialog().contains("13900000072"));
        assertNotNull(((BitmapDrawable) ((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image_qrcode)).getDrawable()).getBitmap());
        a.findViewById(R.id.alipay).performClick();
        ModifyAlipayActivity pay = next(a, ModifyAlipayActivity.class);
        pay.findViewById(R.id.submit).performClick();
        assertEquals("支付宝不能为空", toast());
        type(pay, R.id.alipay, "wang@example.com");
        pay.findViewById(R.id.submit).performClick();
        waitFor("alipay", pay::isFinishing);
        assertEquals("支付宝已更新", toast());
        c.pause().resume();
        assertTrue(screen(a).contains("wang@example.com"));
        a.findViewById(R.id.signature).performClick();
        ModifySignatureActivity sign = next(a, ModifySignatureActivity.class);
        type(sign, R.id.txt_signature, "专业房贷");
        sign.findViewById(R.id.btn_nick_submit).performClick();
        waitFor("signature", sign::isFinishing);
        assertEquals("个性签名已更新", toast());
        assertEquals("wang@example.com", user.getString("Alipay"));
        assertEquals("专业房贷", stored().user_sign);

        BusinessRangeActivity range = start(BusinessRangeActivity.class);
        assertTrue(screen(range).contains("专业房贷"));
        type(range, R.id.edit_request_submit, "");
        range.findViewById(R.id.btn_request_submit).performClick();
        assertEquals("请至少输入几个字吧~", toast());
        type(range, R.id.edit_request_submit, "房贷、车贷");
        range.findViewById(R.id.btn_request_submit).performClick();
        waitFor("range", range::isFinishing);
        assertEquals("房贷、车贷", user.getString("PersonalitySignature"));
        assertTrue(UpdateTrigger.getInstant().isUpdateUserServer);
    }
}
