/*
 * Exercises identity verification: the info screen leads to a form that reports missing fields one
 * at a time, takes three photos from the camera or gallery, and submits them. Other tests cover a
 * photo returned after recreation, a rejection with its reason, and the user refresh flag.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.graphics.drawable.Drawable;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.net.URL;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.widget.DaiEditView;

/** J9: identity verification, VerifyInfoActivity and VerifyActivity. */
public class VerifyActivityTest extends AccountScreens {
    /**
     * The form fields are DaiEditView widgets, so the view is cast to that type before setText.
     */
    private static void edit(Activity a, int id, String text) {
        ((DaiEditView) a.findViewById(id)).setText(text);
    }

    /** Taps a photo slot and answers the picker the user chooses in its dialog with a photo. */
    private static void photo(VerifyActivity v, int slot, String source) throws Exception {
        v.findViewById(slot).performClick();
        clickDialog(source);
        // Takes the picker intent that the dialog choice launched; the result below must answer
        // that request.
        ShadowActivity.IntentForResult asked = shadowOf(v).getNextStartedActivityForResult();
        Intent result = new Intent();
        // For the camera, the photo is written at the EXTRA_OUTPUT path the app chose and the
        // result carries no data. For the gallery, a file named after the slot ID goes in the
        // cache dir and its Uri is returned as data.
        if (source.equals("拍照"))
            photo(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        else
            result.setData(Uri.fromFile(photo(new File(v.getCacheDir(), slot + ".jpg"))));
        // Delivers RESULT_OK against the same intent so the activity can match the result to its
        // request.
        shadowOf(v).receiveResult(asked.intent, Activity.RESULT_OK, result);
    }

    @Test
    public void theFormWithThreePhotosIsSentForReview() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        JSONObject user = login("13900000040", "pass40");
        storeCitiesAndCodes();
        VerifyInfoActivity info = start(VerifyInfoActivity.class);
        click(info, "马上认证");
        VerifyActivity v = next(info, VerifyActivity.class);
        edit(v, R.id.verify_real_name, "张三");
        // With only the name filled, the first missing field reported is the sex. With every text
        // field filled, the next one reported is the front ID photo, which shows the order of the
        // checks.
        press(v, R.id.btn_verify_submit);
        assertEquals("请选择您的性别", toast());
        pick(v.findViewById(R.id.verify_sex), "男");
        edit(v, R.id.verify_cerify_code, "350102199001011234");
        edit(v, R.id.verify_apliay, "zhang@example.com");
        edit(v, R.id.verify_email, "zhang@example.com");
        edit(v, R.id.verify_company, "福州某某贷款公司");
        press(v, R.id.btn_verify_submit);
        assertEquals("身份证正面未上传", toast());
        photo(v, R.id.verify_positive, "拍照");
        photo(v, R.id.verify_back_side, "相册");
        photo(v, R.id.verify_business_card, "相册");
        press(v, R.id.btn_verify_submit);
        waitFor("sent", v::isFinishing);
        assertEquals("提交成功，请耐心等待审核", toast());
        assertEquals(1, user.getInt("AttestationState"));
        JSONObject sent = user.getJSONObject("Attestation");
        assertEquals("1", sent.getString("Sex"));
        // read() returns -1 on an empty stream, so >= 0 means each uploaded photo URL gives at
        // least one byte.
        for (String k : new String[]{"FrontCard", "ReverseCard", "BusinessCard"})
            assertTrue(new URL(sent.getString(k)).openStream().read() >= 0);
        // Submission stores verify state 1 locally, and reopening the info screen then shows the
        // waiting notice.
        assertEquals(1, prefs().getVerify());
        info = start(VerifyInfoActivity.class);
        assertTrue(screen(info).contains("        提交认证用户较多，请您耐心等待，我们将尽快审核您的资质条件。"));
    }

    /** A photo taken while the screen was recreated (a rotation) still fills the slot that asked for it. */
    @Test
    public void aPhotoTakenAcrossARecreationFillsItsSlot() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        login("13900000041", "pass41");
        // The camera is requested from the first instance and its file written; the activity is
        // then recreated before the result arrives.
        ActivityController<VerifyActivity> c = Robolectric.buildActivity(VerifyActivity.class).setup();
        c.get().findViewById(R.id.verify_back_side).performClick();
        clickDialog("拍照");
        ShadowActivity.IntentForResult asked = shadowOf(c.get()).getNextStartedActivityForResult();
        photo(new File(((Uri) asked.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath()));
        c.recreate();
        // The slot is looked up on the recreated instance, so the check fails unless the new
        // screen knows which slot asked for the photo.
        ImageView slot = c.get().findViewById(R.id.verify_back_side);
        Drawable before = slot.getDrawable();
        shadowOf(c.get()).receiveResult(asked.intent, Activity.RESULT_OK, new Intent());
        assertNotSame(before, slot.getDrawable());
    }

    /** A rejection (the push stores state 3) shows the server's reason and offers to verify again. */
    @Test
    public void aRejectionShowsItsReason() throws Exception {
        // The screen is driven by stored state 3 and the record's Reason, and it shows the reason
        // after an eight-space indent.
        login("13900000042", "pass42").put("AttestationState", 3).put("Reason", "身份证照片不清晰");
        prefs().setVerify(3);
        VerifyInfoActivity info = start(VerifyInfoActivity.class);
        TextView text = info.findViewById(R.id.txt_verify_info);
        waitFor("reason", () -> text.getText().toString().equals("        身份证照片不清晰"));
        click(info, "重新认证");
        next(info, VerifyActivity.class);
    }

    /** With isUpdateUserServer set, the screen reloads the user from User/GetUserInfo (it crashed before). */
    @Test
    public void theRefreshFlagReloadsTheUserFromTheServer() throws Exception {
        login("13900000043", "pass43").put("NickName", "新昵称");
        UpdateTrigger.getInstant().isUpdateUserServer = true;
        start(VerifyInfoActivity.class);
        // The screen clears the flag when its reload ends, so waiting on the flag puts the
        // nickname check after the refresh.
        waitFor("refresh", () -> !UpdateTrigger.getInstant().isUpdateUserServer);
        assertEquals("新昵称", stored().user_nick_name);
    }
}
