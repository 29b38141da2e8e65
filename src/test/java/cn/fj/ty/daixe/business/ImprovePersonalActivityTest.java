/*
 * Covers the profile-completion screen and the login-tip screens that lead to it. Fields are
 * filled through ImprovePersonalEditView and the trade and city through pickers fed by
 * storeCitiesAndCodes. Commit shows an ID confirmation dialog before saving to both the server
 * user record and the local stored user. The tip screens are LoginTipActivity, LoginTipDialog and
 * LoginTipWindow.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.widget.PopupWindow;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.PopupWindow.LoginTipWindow;
import cn.fj.ty.daixe.business.dialog.LoginTipDialog;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.ImprovePersonalEditView;

/** J12: ImprovePersonalActivity with SelectCityWindow and the 行业 codes; LoginTipActivity, LoginTipDialog, LoginTipWindow. */
public class ImprovePersonalActivityTest extends AccountScreens {
    private static void edit(Activity a, int id, String text) {
        ((ImprovePersonalEditView) a.findViewById(id)).setText(text);
    }

    @Test
    public void theProfileIsCompletedFromTheLoginTip() throws Exception {
        JSONObject user = login("13900000080", "pass80");
        storeCitiesAndCodes();
        LoginTipActivity tip = start(LoginTipActivity.class);
        // The continue button finishes the tip screen and opens ImprovePersonalActivity.
        tap(tip.findViewById(R.id.continu_btn));
        assertTrue(tip.isFinishing());
        ImprovePersonalActivity a = next(tip, ImprovePersonalActivity.class);
        edit(a, R.id.name, "赵六");
        edit(a, R.id.id_number, "35010219900101123X");
        edit(a, R.id.email, "zhao@example.com");
        edit(a, R.id.company, "福州某贷款公司");
        // With every text filled but no trade picked, commit is refused with a toast.
        tap(a.findViewById(R.id.commit));
        assertEquals("行业必须选择", toast());
        // Picking this trade stores code "4" both on the server and locally.
        pick(a.findViewById(R.id.trade), "贷款中介");
        pickCity(a.findViewById(R.id.address), "厦门");
        edit(a, R.id.detail, "五四路1号");
        edit(a, R.id.position, "经理");
        tap(a.findViewById(R.id.commit));
        // The confirmation repeats the ID number because it cannot be changed after it is
        // submitted.
        assertTrue(dialog().contains("身份证号码提交后将不能修改，请确认您身份证为:35010219900101123X"));
        clickDialog("保存");
        waitFor("saved", a::isFinishing);
        assertEquals("提交成功！", toast());
        assertEquals("赵六", user.getString("Name"));
        assertEquals("4", user.getString("Trade"));
        // The picked city and the detail text are joined with a comma into CompanyAddress.
        assertEquals("厦门,五四路1号", user.getString("CompanyAddress"));
        assertEquals("35010219900101123X", stored().user_id_no);
        assertEquals("4", stored().user_trade);
    }

    /** A verified (hidden) email is kept, and hyphens in stored texts stay. */
    @Test
    public void aVerifiedEmailAndHyphensInStoredTextsAreKept() throws Exception {
        // Emailverification 1 hides the email field, so a save must keep the stored email rather
        // than clear it.
        JSONObject user = State.addUser("13900000081", "pass81").put("Email", "li-si@example.com").put("Emailverification", 1)
                .put("CompanyName", "福州-中贷").put("Trade", "4").put("Post", "经理");
        login("13900000081", "pass81");
        storeCitiesAndCodes();
        ImprovePersonalActivity a = start(ImprovePersonalActivity.class);
        // The stored company text is shown with its hyphen unaltered.
        assertTrue(screen(a).toString(), screen(a).contains("福州-中贷"));
        edit(a, R.id.name, "李四");
        edit(a, R.id.id_number, "35010219900101123X");
        tap(a.findViewById(R.id.commit));
        clickDialog("保存");
        waitFor("saved", a::isFinishing);
        assertEquals("li-si@example.com", user.getString("Email"));
        assertEquals("li-si@example.com", stored().user_email);
        assertEquals("福州-中贷", user.getString("CompanyName"));
    }

    @Test
    public void theLoginTipDialogAndWindowLeadToIt() {
        login("13900000082", "pass82");
        PersonalActivity host = start(PersonalActivity.class);
        // The dialog's "马上完善" button opens the profile screen and finishes the host.
        new LoginTipDialog(host, true).show();
        clickDialog("马上完善");
        next(host, ImprovePersonalActivity.class);
        assertTrue(host.isFinishing());
        host = start(PersonalActivity.class);
        // The popup variant's Continue button opens the same screen and dismisses the window.
        new LoginTipWindow(host).Show(host.getWindow().getDecorView());
        PopupWindow w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        w.getContentView().findViewById(R.id.Continue).performClick();
        next(host, ImprovePersonalActivity.class);
        assertFalse(w.isShowing());
    }
}
