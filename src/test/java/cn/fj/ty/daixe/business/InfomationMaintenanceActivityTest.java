/*
 * Exercises the profile maintenance screen's rows. The rows covered are head-image pick, crop and
 * upload, tag editing, the QR card, Alipay and signature edits, the business range, the work info
 * screen and the start of authentication. Each test logs in a server user and usually dismisses
 * the profile offer first. It drives the rows through press/tap and dialogs, then checks the
 * server JSON record, the local stored user and UpdateTrigger flags.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.ImprovePersonalEditView;

/** J13 InfomationMaintenanceActivity and its rows; J11 Alipay, signature, BusinessRangeActivity. */
public class InfomationMaintenanceActivityTest extends AccountScreens {
    @Test
    public void aPickedAndCroppedHeadImageIsUploaded() throws Exception {
        // External storage is marked mounted before the picture flow starts.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject user = login("13900000070", "pass70");
        InfomationMaintenanceActivity a = start(InfomationMaintenanceActivity.class);
        clickDialog("下次再说"); // the offer to complete the profile
        press(a, R.id.button_change_head);
        clickDialog("打开本地相册");
        // The gallery result triggers a crop request. Its "output" extra names the file the crop
        // writes, which the test fills with a photo before answering RESULT_OK.
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        Uri picked = Uri.fromFile(photo(new File(a.getCacheDir(), "picked.jpg")));
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(picked));
        ShadowActivity.IntentForResult crop = shadowOf(a).getNextStartedActivityForResult();
        File cropped = photo(new File(((Uri) crop.intent.getParcelableExtra("output")).getPath()));
        shadowOf(a).receiveResult(crop.intent, Activity.RESULT_OK, null);
        // Waits until the uploaded URL has been stored locally, matches the server record and is
        // not empty.
        waitFor("upload", () -> stored().user_head.equals(user.optString("HeadPortrait")) && !user.optString("HeadPortrait").isEmpty());
        // The bytes served at the stored URL equal the cropped file, so the crop output is what
        // gets uploaded, not the picked original.
        assertArrayEquals(Files.readAllBytes(cropped.toPath()), new URL(stored().user_head).openStream().readAllBytes());
    }

    @Test
    public void tagsAreAddedEditedAndDeleted() throws Exception {
        JSONObject user = login("13900000071", "pass71");
        InfomationMaintenanceActivity a = start(InfomationMaintenanceActivity.class);
        clickDialog("下次再说");
        ViewGroup tags = a.findViewById(R.id.id_flowlayout);
        // Each step is: what to tap ("add" or an existing tag's text), the text typed into the
        // dialog, and the expected tags afterwards. Editing the first tag keeps its position, and
        // empty text deletes the tag.
        String[][] steps = {{"add", "房贷", "房贷"}, {"add", "信用贷", "房贷,信用贷"}, {"房贷", "车贷", "车贷,信用贷"}, {"车贷", "", "信用贷"}};
        for (String[] s : steps) {
            if (s[0].equals("add")) tap(a.findViewById(R.id.add_icon));
            else click(tags, s[0]);
            ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.confirm_text)).setText(s[1]);
            clickDialog("确定");
            // The tag views joined with commas in view order must equal the expected list, and the
            // server's Tag field must hold the same string.
            waitFor(s[2], () -> String.join(",", texts(tags)).equals(s[2]));
            assertEquals(s[2], user.optString("Tag"));
        }
        assertEquals("信用贷", stored().user_tag);
    }

    @Test
    public void theQrCardAlipayAndSignatureRows() throws Exception {
        JSONObject user = login("13900000072", "pass72");
        // The controller is kept so the screen can be paused and resumed once the Alipay edit
        // returns.
        ActivityController<InfomationMaintenanceActivity> c = Robolectric.buildActivity(InfomationMaintenanceActivity.class).setup();
        InfomationMaintenanceActivity a = c.get();
        clickDialog("下次再说");
        press(a, R.id.QRcode);
        // The QR dialog shows the user's phone and a rendered image.
        assertTrue(dialog().contains("13900000072"));
        assertNotNull(((ImageView) ShadowDialog.getLatestDialog().findViewById(R.id.image_qrcode)).getDrawable());
        press(a, R.id.alipay);
        ModifyAlipayActivity pay = next(a, ModifyAlipayActivity.class);
        type(pay, R.id.alipay, "wang@example.com");
        press(pay, R.id.submit);
        waitFor("alipay", pay::isFinishing);
        assertEquals("支付宝已更新", toast());
        // Pause and resume make the screen read the user again, so the new Alipay account appears.
        c.pause().resume();
        assertTrue(screen(a).contains("wang@example.com"));
        press(a, R.id.signature);
        ModifySignatureActivity sign = next(a, ModifySignatureActivity.class);
        type(sign, R.id.txt_signature, "专业房贷");
        press(sign, R.id.btn_nick_submit);
        waitFor("signature", sign::isFinishing);
        assertEquals("个性签名已更新", toast());
        assertEquals("wang@example.com", user.getString("Alipay"));
        assertEquals("专业房贷", stored().user_sign);

        BusinessRangeActivity range = start(BusinessRangeActivity.class);
        // The business range screen prefills its text from the signature just saved. It submits to
        // PersonalitySignature and raises isUpdateUserServer.
        assertTrue(screen(range).contains("专业房贷"));
        type(range, R.id.edit_request_submit, "房贷、车贷");
        press(range, R.id.btn_request_submit);
        waitFor("range", range::isFinishing);
        assertEquals("房贷、车贷", user.getString("PersonalitySignature"));
        assertTrue(UpdateTrigger.getInstant().isUpdateUserServer);
    }

    /** ProfessionalInfoActivity (User/UpdateWorkInfo). */
    @Test
    @Config(qualifiers = "xhdpi")
    public void theWorkInfoIsShownAndSaved() throws Exception {
        // Hyphenated stored values must come back unaltered, and the address is stored as
        // "city,detail".
        JSONObject user = State.addUser("13900000090", "pass90").put("CompanyName", "旧-公司").put("Trade", "1")
                .put("CompanyAddress", "福州,五一路").put("Post", "A-1");
        login("13900000090", "pass90");
        storeCitiesAndCodes();
        ProfessionalInfoActivity a = start(ProfessionalInfoActivity.class);
        // Trade "1" is shown as its name "银行", and the stored address is split at the comma into
        // city and detail.
        assertTrue(screen(a).containsAll(Arrays.asList("旧-公司", "A-1", "银行", "福州", "五一路")));
        // The rows' 15sp label and value texts are 30 px on an xhdpi screen.
        for (int id : new int[]{R.id.company, R.id.trade})
            for (int i = 2; i < 4; i++)
                assertEquals(30f, ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(i)).getTextSize(), 0.5f);
        ((ImprovePersonalEditView) a.findViewById(R.id.company)).setText("新公司");
        // This trade saves as code "3". Picking a new city keeps the detail, which gives "泉州,五一路".
        pick(a.findViewById(R.id.trade), "担保公司");
        pickCity(a.findViewById(R.id.address), "泉州");
        ((ImprovePersonalEditView) a.findViewById(R.id.position)).setText("主管");
        press(a, R.id.btn_right_button);
        waitFor("saved", a::isFinishing);
        assertEquals("修改成功", toast());
        assertEquals("新公司", user.getString("CompanyName"));
        assertEquals("3", user.getString("Trade"));
        assertEquals("泉州,五一路", user.getString("CompanyAddress"));
        assertEquals("主管", stored().user_post);
        assertTrue(UpdateTrigger.getInstant().isUpdateInfomationMaintenance);
    }

    /** AuthenticationActivity opens and goes on to its business-card step. */
    @Test
    public void authenticationGoesToTheCardStep() {
        login("13900000091", "pass91");
        AuthenticationActivity a = start(AuthenticationActivity.class);
        // The next button moves on to the business-card upload step, which is awaited by its
        // prompt text.
        press(a, R.id.btn_auth_next);
        waitFor("step 2", () -> screen(a).contains("请上传名片"));
    }
}
