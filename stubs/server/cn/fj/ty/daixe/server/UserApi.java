package cn.fj.ty.daixe.server;

import org.json.JSONObject;

/** User/... of the API server stand-in. */
public class UserApi {
    /** A user as the replies carry it (the fields BaseActivity.RefreshDbUser reads, UserID, PushTag). */
    public static JSONObject view(JSONObject user) throws Exception {
        JSONObject v = new JSONObject(user.toString());
        v.remove("Password");
        return v;
    }

    public static Object Login(Call c) throws Exception {
        JSONObject u = State.userByPhone(c.str("LoginName"));
        if (u == null || !u.optString("Password").equals(c.str("Password")))
            throw c.fail("用户名或密码错误");
        return view(u);
    }

    public static Object GetUserInfo(Call c) throws Exception {
        return view(State.user(c));
    }

    /** The located city becomes the user's city; the position is kept for nearby colleagues. */
    public static Object UpdateRegion(Call c) throws Exception {
        State.user(c).put("cityCode", c.str("CityCode")).put("Latitude", c.in.optDouble("Latitude", 0))
                .put("Longitude", c.in.optDouble("Longitude", 0));
        return "";
    }
}
