package cn.fj.ty.daixe.server;

import static cn.fj.ty.daixe.server.GrabSignleApi.any;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONObject;

/**
 * Tao/... of the API server stand-in: the leads for sale (data.json "leads") that a user buys with points, and the
 * user's purchases (table "taoBuys"). Record formats: /tmp/team/formats.md.
 */
public class TaoApi {
    public static Object GetConsumerList(Call c) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        String[][] filters = {{"HasCar", "userHasCar"}, {"HasHouse", "userHouse"}, {"HasCarLoan", "userCarLoan"},
                {"HasHouseLoan", "userHouseLoan"}};
        next:
        for (JSONObject l : GrabSignleApi.iterate("leads")) {
            if (l.has("BoughtBy") || !c.str("Area").isEmpty() && !l.optString("area").equals(c.str("Area"))) continue;
            for (String[] f : filters)
                if (!any(c, f[0]) && !l.optString(f[1]).equals(c.str(f[0]))) continue next;
            if (!any(c, "Position")
                    && !l.optString("userPostion").equals(State.code("职业身份", "codeValue", "codeName", c.str("Position"))))
                continue;
            JSONObject o = GrabSignleApi.copy(l);
            o.remove("Phone");
            rows.add(o);
        }
        return GrabSignleApi.page(rows, c.str("SortName").equals("income") ? "income" : "money", c.num("Sort") == 2,
                c.num("PageIndex"), c.num("PageSize"));
    }

    /** Costs the lead's points (money) from the buyer's Integral; a lead is sold once. */
    public static Object BuyConsumer(Call c) throws Exception {
        JSONObject u = State.users().get(c.str("userGuid")), l = State.find("leads", "sguid", c.str("sguid"));
        if (u == null) throw c.fail("用户不存在");
        if (l == null || l.has("BoughtBy")) throw c.fail("该客户已被购买了！");
        int cost = (int) GrabSignleApi.number(l, "money");
        if (u.optInt("Integral") < cost) throw c.fail("积分不足，请先充值");
        u.put("Integral", u.optInt("Integral") - cost);
        l.put("BoughtBy", u.getString("XdyGuid"));
        JSONObject r = new JSONObject().put("Guid", State.newGuid()).put("Sguid", l.getString("sguid"))
                .put("XdyGuid", u.getString("XdyGuid")).put("AddTime", GrabSignleApi.now()).put("IsFavorites", false);
        State.table("taoBuys").put(r.getString("Guid"), r);
        return "";
    }

    /** A purchase as the buyer sees it. */
    static JSONObject view(JSONObject r) throws Exception {
        JSONObject l = State.find("leads", "sguid", r.getString("Sguid"));
        return new JSONObject().put("SGuid", r.getString("Sguid")).put("userName", l.optString("name"))
                .put("UserSex", l.optString("UserSex")).put("Phone", l.optString("Phone")).put("AddTime", r.optString("AddTime"))
                .put("Remark", l.optString("remark")).put("LoanMoney", l.optString("loanMoney")).put("LoanDate", l.optString("loanDate"));
    }

    /** The user's purchase of this lead; the call fails when there is none. */
    static JSONObject mine(Call c) {
        String me = State.user(c).optString("XdyGuid");
        for (JSONObject r : new ArrayList<>(State.table("taoBuys").values()))
            if (r.optString("XdyGuid").equals(me) && r.optString("Sguid").equals(c.str("Sguid"))) return r;
        throw c.fail("该记录不存在");
    }

    public static Object GetUserConsumerList(Call c) throws Exception {
        String me = State.user(c).optString("XdyGuid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : new ArrayList<>(State.table("taoBuys").values()))
            if (r.optString("XdyGuid").equals(me)) rows.add(view(r));
        Collections.reverse(rows);
        return GrabSignleApi.page(rows, null, false, c.num("PageIndex"), c.num("PageCount"));
    }

    public static Object GetMyConsumerInfo(Call c) throws Exception {
        JSONObject r = mine(c);
        return view(r).put("IsFavorites", r.optBoolean("IsFavorites"));
    }

    /** Collects a bought lead into the user's customers. */
    public static Object AddFavorites(Call c) throws Exception {
        JSONObject r = mine(c), l = State.find("leads", "sguid", r.getString("Sguid"));
        if (r.optBoolean("IsFavorites")) throw c.fail("您已经收藏过该客户了！");
        JSONObject f = new JSONObject().put("Name", l.optString("name")).put("Phone", l.optString("Phone"))
                .put("Sex", l.optString("UserSex")).put("CityCode", l.optString("area")).put("Remark", l.optString("remark"))
                .put("Identity", State.code("职业身份", "codeName", "codeValue", l.optString("userPostion")))
                .put("MonthlyPay", l.optString("income")).put("HouseProperty", l.optString("userHouse"))
                .put("CarProperty", l.optString("userHasCar")).put("LoanAmount", l.optString("loanMoney"))
                .put("LoanDeadline", l.optString("loanDate"));
        GrabSignleApi.addCustomer(c, State.user(c), f);
        r.put("IsFavorites", true);
        return "";
    }

    public static Object DelMyConsumer(Call c) {
        State.table("taoBuys").remove(mine(c).optString("Guid"));
        return "";
    }
}
