/*
 * Tests the colleague screen. It places the device through "amap." system properties and seeds a
 * previously located city in the local database. It adds colleagues to the server with a sex and a
 * city code. The tests then check that the list follows the located city, the sex filter, a city
 * chosen in the picker, and the offer to switch to a newly located city. A colleague tap passes
 * their Guid on. System properties are global to the JVM, so forgetPosition clears them after each
 * test.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.model.SortModel;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J16: colleagues by city and sex. */
public class ColleagueActivityTest extends AppTest {
    /** The device's position (the location stand-in reads these). */
    static void locate(String city, String code, double lat, double lng) {
        // Every value is stored as a string. For example, latitude 26.08 becomes "26.08".
        System.setProperty("amap.city", city);
        System.setProperty("amap.cityCode", code);
        System.setProperty("amap.latitude", String.valueOf(lat));
        System.setProperty("amap.longitude", String.valueOf(lng));
    }

    @After
    public void forgetPosition() {
        // Without this, the next test would start with this test's position already set.
        forget();
    }

    static void forget() {
        // Clears the same four keys that locate sets.
        for (String k : new String[]{"city", "cityCode", "latitude", "longitude"})
            System.clearProperty("amap." + k);
    }

    /** A city that HomeActivity located earlier, as it stores it. */
    static void storedCity(String name, String code) {
        locationCity c = new locationCity();
        // The row is saved under the fixed id "LocationCity".
        c.setId("LocationCity");
        c.setCityName(name);
        c.setCityCode(code);
        LoanApplication.getInstance().db.save(c);
    }

    static JSONObject colleague(String phone, String nick, String sex, String city) throws Exception {
        // NickName, Sex and cityCode are put on the object that addUser returns, and that object
        // is returned.
        return State.addUser(phone, "pw").put("NickName", nick).put("Sex", sex).put("cityCode", city);
    }

    /** The showing dialog with this text (a progress dialog may have come after it). */
    static Dialog shown(String text) {
        // Dialogs are checked in the order they were shown. The first one still showing whose
        // texts contain the text is returned, or null if none does.
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d.isShowing() && texts(d.getWindow().getDecorView()).contains(text)) return d;
        return null;
    }

    @Test
    public void colleaguesOfTheLocatedCityFilteredBySexAndByAPickedCity() throws Exception {
        login("13900000031", "pw0031");
        colleague("13900000032", "福州男", "男", "0591");
        colleague("13900000033", "福州女", "女", "0591");
        JSONObject xm = colleague("13900000034", "厦门女", "女", "0592");
        UpdateTrigger.getInstant().isUpdateArea = true;
        locate("福州", "0591", 26.08, 119.30);
        ColleagueActivity a = start(ColleagueActivity.class);
        waitFor("colleagues of 福州", () -> screen(a).containsAll(Arrays.asList("福州", "福州男", "福州女")));
        assertFalse(screen(a).contains("厦门女"));

        tap(a.findViewById(R.id.filter_sex));
        ListView menu = (ListView) popup().getContentView();
        // Position 2 in the sex menu is the choice that leaves only 女 colleagues, as the next wait
        // shows.
        menu.performItemClick(null, 2, 2);
        waitFor("女 only", () -> !screen(a).contains("福州男"));
        assertTrue(screen(a).contains("福州女"));

        tap(a.findViewById(R.id.location_city));
        ListView cities = popup().getContentView().findViewById(R.id.city);
        waitFor("cities", () -> cities.getAdapter() != null && cities.getAdapter().getCount() > 1);
        // The loop starts at position 1 and passes an id one lower than the position. The earlier
        // wait requires more than one row, so position 1 exists.
        for (int i = 1; i < cities.getAdapter().getCount(); i++)
            if (((SortModel) cities.getAdapter().getItem(i)).getName().equals("厦门"))
                cities.performItemClick(null, i, i - 1);
        waitFor("colleagues of 厦门", () -> screen(a).contains("厦门女") && !screen(a).contains("福州女"));
        assertEquals("厦门", ((TextView) a.findViewById(R.id.location_city)).getText().toString());

        ((PullToRefreshListView) a.findViewById(R.id.colleague_list)).getRefreshableView().performItemClick(null, 1, 0);
        assertEquals(xm.getString("XdyGuid"), shadowOf(a).getNextStartedActivity().getStringExtra("Guid"));
    }

    @Test
    public void switchingToTheLocatedCityLoadsItsColleagues() throws Exception {
        login("13900000031", "pw0031");
        colleague("13900000032", "福州男", "男", "0591");
        colleague("13900000034", "厦门女", "女", "0592");
        storedCity("福州", "0591");
        locate("厦门", "0592", 24.48, 118.09);
        ColleagueActivity a;
        synchronized (ApiServer.class) { // the server answers the stored city's list, asked for beside the offer, after the switch
            a = start(ColleagueActivity.class);
            // shown is used rather than the latest dialog, because a progress dialog may have
            // opened after the offer.
            waitFor("offer", () -> shown("检测到您在厦门，是否要切换？") != null);
            tap(shown("检测到您在厦门，是否要切换？").findViewById(R.id.confirm_ok));
        }
        waitFor("colleagues of 厦门", () -> screen(a).contains("厦门女") && !screen(a).contains("福州男"));
        assertEquals("厦门", ((TextView) a.findViewById(R.id.location_city)).getText().toString());
    }

    @Test
    public void closingThePickerWithoutAChoiceKeepsTheList() throws Exception {
        login("13900000031", "pw0031");
        colleague("13900000032", "福州男", "男", "0591");
        storedCity("福州", "0591");
        locate("福州", "0591", 26.08, 119.30);
        ColleagueActivity a = start(ColleagueActivity.class);
        waitFor("colleagues", () -> screen(a).contains("福州男"));
        // This colleague is added after the list has loaded, so it appears only if the list is
        // loaded again.
        colleague("13900000035", "新同行", "男", "0591");

        tap(a.findViewById(R.id.location_city));
        popup().getContentView().findViewById(R.id.btn_close).performClick();
        // The 500 ms sleep gives a reload, if closing had sent one, time to answer before the
        // screen is checked.
        Thread.sleep(500);
        waitFor("idle", () -> true);
        assertFalse(screen(a).toString(), screen(a).contains("新同行"));
    }
}
