package cn.fj.ty.daixe.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Account/... of the API server stand-in: the user's point records ("points") and the payment page. Billing is
 * not rebuilt: the payment page always answers unpaid and adds no points.
 */
public class AccountApi {
    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Changes a user's Integral by points (negative to spend) and records why; the point report lists it. */
    public static JSONObject addPoints(JSONObject user, int points, String remark) throws Exception {
        user.put("Integral", user.optInt("Integral") + points);
        JSONObject r = new JSONObject().put("XdyGuid", user.getString("XdyGuid")).put("Money", (points > 0 ? "+" : "") + points)
                .put("Unit", "点").put("Remark", remark).put("ApplyTime", now()).put("State", "已完成").put("PayPlace", 0)
                .put("LogoUrl", "");
        State.table("points").put(String.valueOf(State.nextId()), r);
        return r;
    }

    /** The records of a table whose field key holds value, newest first, one page (index from 1). */
    public static JSONArray page(String table, String key, String value, int index, int size) {
        List<JSONObject> mine = new ArrayList<>();
        synchronized (State.table(table)) {
            for (JSONObject r : State.table(table).values())
                if (r.optString(key).equals(value)) mine.add(r);
        }
        Collections.reverse(mine);
        JSONArray out = new JSONArray();
        for (int i = Math.max(index - 1, 0) * size; i < mine.size() && i < Math.max(index, 1) * size; i++)
            out.put(mine.get(i));
        return out;
    }

    public static Object PayList(Call c) {
        return page("points", "XdyGuid", State.user(c).optString("XdyGuid"), c.num("PageIndex"), c.num("PageSize"));
    }

    /** The payment page of a recharge (filter: XdyGuid, Money): no billing here, so it stays unpaid. */
    public static Object AlipayPay(Call c) {
        State.user(c);
        throw c.fail("未支付");
    }
}
