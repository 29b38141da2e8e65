/*
 * Tests for the nearby-colleagues screen, reached from ColleagueActivity's 同行 button and
 * FoundActivity's 发现 button. Colleagues and their reported coordinates are seeded through
 * ColleagueActivityTest's helpers, and the located position is cleared after each test.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;

/** J18: colleagues near the user, from 同行 and from 发现. */
public class NearbyActivityTest extends AppTest {
    @After
    public void forgetPosition() {
        ColleagueActivityTest.forget();
    }

    /** A colleague whose device reported this position (User/UpdateRegion). */
    static void at(String phone, String nick, double lat, double lng) throws Exception {
        // colleague returns the stored user record, and the coordinates are written onto that
        // record.
        ColleagueActivityTest.colleague(phone, nick, "男", "0591").put("Latitude", lat).put("Longitude", lng);
    }

    @Test
    public void locatedUserSeesColleaguesNearestFirst() throws Exception {
        JSONObject me = login("13900000041", "pw0041");
        at("13900000042", "十公里", 26.17, 119.30);
        // At the same longitude, 0.01° and 0.09° of latitude from 26.08 come to about 1.1 km and
        // 10.0 km, the distances the screen must show.
        at("13900000043", "一公里", 26.09, 119.30);
        // This colleague has no coordinates, so it must not be listed.
        ColleagueActivityTest.colleague("13900000044", "没定位", "女", "0591");
        ColleagueActivityTest.locate("福州", "0591", 26.08, 119.30);
        ColleagueActivity colleagues = start(ColleagueActivity.class);
        // Waits until starting the colleague screen has written the located position onto the
        // user's own record.
        waitFor("my position", () -> me.has("Latitude"));

        tap(colleagues.findViewById(R.id.near_colleague));
        NearbyActivity a = next(colleagues, NearbyActivity.class);
        waitFor("nearby", () -> screen(a).contains("十公里"));
        List<String> s = screen(a);
        assertTrue(s.toString(), s.indexOf("一公里") < s.indexOf("十公里") && s.contains("福州 1.1km") && s.contains("福州 10.0km"));
        // The user must not list himself, and neither does the colleague without a position.
        assertTrue(s.toString(), !s.contains("没定位") && !s.contains(me.getString("NickName")));
    }

    @Test
    public void withoutAPositionTheUserIsToldSo() throws Exception {
        login("13900000041", "pw0041");
        FoundActivity found = start(FoundActivity.class);
        tap(found.findViewById(R.id.button_near));
        NearbyActivity a = next(found, NearbyActivity.class);
        // No position was located in this test, so the screen only shows this toast.
        waitFor("message", () -> "还没有您的位置，请开启定位后再试".equals(toast()));
    }
}
