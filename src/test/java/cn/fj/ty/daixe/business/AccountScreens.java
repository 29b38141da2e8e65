package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.business.model.DirCode;
import cn.fj.ty.daixe.business.model.sso_user;
import cn.fj.ty.daixe.model.City;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;
import cn.fj.ty.daixe.widget.WheelView;

/** Helpers of the account screens' tests (issue 7). */
public abstract class AccountScreens extends AppTest {
    /** Clicks the visible view under root that shows this text. */
    public static void click(View root, String text) {
        View v = find(root, text);
        if (v == null) fail("no \"" + text + "\" in " + texts(root));
        tap(v);
    }

    /** A click after a pause: xUtils drops an @Event click within 300 ms (real time) of the one before. */
    public static void tap(View v) {
        try {
            Thread.sleep(310);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        v.performClick();
    }

    public static void click(Activity a, String text) {
        click(a.getWindow().getDecorView(), text);
    }

    /** The screen that `from` started last, with its controller (to pause and resume it). */
    public static <T extends Activity> ActivityController<T> nextRun(Activity from, Class<T> type) {
        Intent i = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), i.getComponent().getClassName());
        return Robolectric.buildActivity(type, i).setup();
    }

    /** Taps a select row and picks an option of its SelectDialog. */
    public static void pick(View row, String name) {
        row.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (list.getAdapter().getItem(i).toString().contains("name=" + name)) list.performItemClick(null, i, i);
    }

    /** Taps a city row and picks a city in its SelectCityWindow. */
    public static void pickCity(View row, String city) {
        row.performClick();
        View w = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        WheelView wheel = w.findViewById(R.id.select_city_wheel);
        for (int i = 0; i < wheel.getAdapter().getItemsCount(); i++)
            if (wheel.getAdapter().getItem(i).equals(city)) wheel.setCurrentItem(i);
        w.findViewById(R.id.select_city_ok).performClick();
    }

    /** Clicks a text of the dialog shown last (an AlertDialog's button answers through the main looper). */
    public static void clickDialog(String text) {
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return null;
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View f = find(((ViewGroup) v).getChildAt(i), text);
                if (f != null) return f;
            }
        return null;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** The logged-in user as the app stored it. */
    public static sso_user stored() {
        return LoanApplication.getInstance().db.queryById(prefs().getLoginId(), sso_user.class);
    }

    public static SharePreferenceUtil prefs() {
        return SharePreferenceUtil.getInstant(RuntimeEnvironment.getApplication());
    }

    /** The city and code tables as the home screen stores them from Area/GetCity and Code/GetCodeList. */
    public static void storeCitiesAndCodes() throws Exception {
        JSONArray cities = State.list("cities"), codes = State.list("codes");
        for (int i = 0; i < cities.length(); i++) {
            JSONObject o = cities.getJSONObject(i);
            City c = new City();
            c.setCity_id(o.getString("PostCode"));
            c.setCity_name(o.getString("Name"));
            c.setFirst_char(o.getString("Word"));
            c.setIs_open(o.getBoolean("IsOpen"));
            LoanApplication.getInstance().db.save(c);
        }
        for (int i = 0; i < codes.length(); i++)
            LoanApplication.getInstance().db.save(new com.google.gson.Gson().fromJson(codes.getString(i), DirCode.class));
    }

    /** A photo file as the camera or the gallery leaves it. */
    public static File photo(File file) throws Exception {
        file.getParentFile().mkdirs();
        Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        b.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    /** The verify code the server sent to a phone (what the SMS tells the user). */
    public static String sentCode(String category, String phone) {
        return State.table("verifyCodes").get(category + "/" + phone).optString("Code");
    }
}
