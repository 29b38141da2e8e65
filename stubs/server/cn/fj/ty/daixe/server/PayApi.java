package cn.fj.ty.daixe.server;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Pay/... of the API server stand-in: the user's earnings ("gains", made by the platform) and withdrawal
 * applications ("withdrawals"), which wait for the platform's review.
 */
public class PayApi {
    private static JSONObject user(Call c) {
        JSONObject u = State.users().get(c.str("Guid"));
        if (u == null) throw c.fail("用户不存在");
        return u;
    }

    /** A withdrawal application; Money is in fen (the app appends "00" to the yuan typed). */
    public static Object PayApply(Call c) throws Exception {
        JSONObject u = user(c);
        double fen;
        try {
            fen = Double.parseDouble(c.str("Money"));
        } catch (NumberFormatException e) {
            fen = 0;
        }
        if (fen <= 0) throw c.fail("申请金额输入有误");
        State.table("withdrawals").put(String.valueOf(State.nextId()), new JSONObject().put("XdyGuid", u.getString("XdyGuid"))
                .put("Money", fen).put("Alipay", c.str("Alipay")).put("ApplyTime", AccountApi.now()).put("State", "待审核"));
        return "";
    }

    public static Object PayList(Call c) {
        return AccountApi.page("gains", "XdyGuid", user(c).optString("XdyGuid"), c.num("PageIndex"), c.num("PageSize"));
    }

    public static Object ApplyList(Call c) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray mine = AccountApi.page("withdrawals", "XdyGuid", user(c).optString("XdyGuid"), c.num("PageIndex"), c.num("PageSize"));
        for (int i = 0; i < mine.length(); i++) {
            JSONObject w = mine.getJSONObject(i);
            out.put(new JSONObject().put("Money", String.format("%.2f", w.getDouble("Money") / 100)).put("Unit", "元")
                    .put("ApplyTime", w.getString("ApplyTime")).put("State", w.getString("State")).put("ApplyType", "提现")
                    .put("LogoUrl", ""));
        }
        return out;
    }
}
