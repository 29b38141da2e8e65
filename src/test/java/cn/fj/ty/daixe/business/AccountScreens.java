/*
 * Helpers that drive the account screens' views during tests: they find text in view trees, click
 * rows and dialog buttons, fill fields, and choose entries in pickers. They also read back the
 * logged-in user from the local database, write a small JPEG for photo uploads, and fetch the
 * verification code that the test server recorded for a phone. Clicks go through AppTest's tap and
 * popup. Dialog clicks are followed by idling the main looper, so the dialog's answer has run
 * before the caller goes on.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.WheelView;

/** Helpers of the account screens' tests (issue 7). */
public abstract class AccountScreens extends AppTest {
    /**
     * Searches depth first for the first visible TextView whose text matches exactly. If there is
     * none, the test fails with every text under the root, which shows what the screen offered
     * instead.
     */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no \"" + text + "\" in " + texts(root));
        tap(v);
    }

    /**
     * Clicks the view with this id directly, with no visibility check and no text match, unlike
     * click.
     */
    public static void press(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    public static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** An AlertDialog's button answers through the main looper. */
    public static void clickDialog(String text) {
        // Only the latest dialog is searched, so a button in an older dialog that is still showing
        // is not found here.
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        // A view that is GONE or INVISIBLE ends the search of its whole subtree, so hidden text
        // never matches.
        if (v.getVisibility() != View.VISIBLE) return null;
        // Buttons and EditTexts are TextViews, so their text can match as well.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        // The type check sits in the loop condition, so a plain View ends here with no children to
        // visit. Children are tried in order, and the first hit wins.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = find(((ViewGroup) v).getChildAt(i), text);
            if (f != null) return f;
        }
        return null;
    }

    /**
     * Sets the text directly, without key events. The view's text watchers still run.
     */
    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /**
     * Clicking the row opens its selection dialog. Each item is matched by its toString containing
     * "name=" plus the name. Every item that contains it is clicked, not only the first.
     */
    public static void pick(View row, String name) {
        row.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().contains("name=" + name)) list.performItemClick(null, i, i);
    }

    public static void pickCity(View row, String city) {
        row.performClick();
        View w = popup().getContentView();
        WheelView wheel = w.findViewById(R.id.select_city_wheel);
        // When no wheel item equals the city, the wheel keeps its current item and OK still
        // confirms that one.
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++)
            if (wheel.getAdapter().getItem(i).equals(city)) wheel.setCurrentItem(i);
        w.findViewById(R.id.select_city_ok).performClick();
    }

    public static sso_user stored() {
        // Reads the sso_user row whose id is the login id held in the preferences.
        return LoanApplication.getInstance().db.queryById(prefs().getLoginId(), sso_user.class);
    }

    /** The city and code tables as HomeActivity stores them. */
    public static void storeCitiesAndCodes() throws Exception {
        storeCities();
        storeCodes();
    }

    public static File photo(File file) throws Exception {
        // The result of mkdirs is ignored, so a parent that already exists is fine. The image is
        // 40×30 pixels in one colour and is saved as JPEG at quality 90. The same file is returned
        // so the call can be used inline.
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The code the server sent to a phone (the SMS). */
    public static String sentCode(String category, String phone) {
        // The key joins category and phone with a slash, for example "X/13900000020". If no code
        // was recorded for that key, get returns null and this line throws.
        return State.table("verifyCodes").get(category + "/" + phone).optString("Code");
    }
}
