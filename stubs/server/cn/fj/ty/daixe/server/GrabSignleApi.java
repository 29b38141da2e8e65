package cn.fj.ty.daixe.server;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * GrabSignle/... of the API server stand-in: the published grab orders (data.json "grabOrders") that a user grabs
 * with points, and the user's grabs (table "grabs"); Customer/FastAddCustomer collects a grabbed one into the user's
 * customers. Record formats: /tmp/team/formats.md.
 */
public class GrabSignleApi {
    static List<JSONObject> iterate(String section) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = State.list(section);
        for (int i = 0; i < all.length(); i++) out.add(all.optJSONObject(i));
        return out;
    }

    static double number(JSONObject o, String key) {
        try {
            return Double.parseDouble(o.optString(key));
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /** Sorts by a numeric field, then gives page `index` (from 1) of `count` rows. */
    static JSONArray page(List<JSONObject> rows, String key, boolean desc, int index, int count) {
        Comparator<JSONObject> by = Comparator.comparingDouble(o -> number(o, key));
        if (key != null) rows.sort(desc ? by.reversed() : by);
        JSONArray out = new JSONArray();
        int size = count <= 0 ? 10 : count, from = (Math.max(index, 1) - 1) * size;
        for (int i = from; i < rows.size() && i < from + size; i++) out.put(rows.get(i));
        return out;
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date());
    }

    /** A filter value left out (or -1) takes any record. */
    static boolean any(Call c, String key) {
        return c.str(key).isEmpty() || c.str(key).equals("-1");
    }

    static JSONObject copy(JSONObject o) throws Exception {
        return new JSONObject(o.toString());
    }

    /** An order as the public sees it: no phone or ID number in full. */
    static JSONObject open(JSONObject g) throws Exception {
        JSONObject o = copy(g);
        String p = o.optString("Phone"), id = o.optString("IdNumber");
        o.put("Phone", p.length() < 11 ? "" : p.substring(0, 3) + "****" + p.substring(7));
        o.put("IdNumber", id.length() < 10 ? "" : id.substring(0, 6) + "********" + id.substring(id.length() - 4));
        o.remove("TakenBy");
        return o;
    }

    static String houseCar(JSONObject g) {
        boolean house = number(g, "HouseProperty") > 0, car = number(g, "CarProperty") > 0;
        return house && car ? "有房有车" : house ? "有房" : car ? "有车" : "无房无车";
    }

    static boolean has(Call c, String key, JSONObject g, String field) {
        return any(c, key) || (number(g, field) > 0) == c.str(key).equals("1");
    }

    public static Object GetGrabSignleList(Call c) throws Exception {
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject g : iterate("grabOrders")) {
            if (g.has("TakenBy") || !g.optString("CityCode").equals(c.str("CityCode"))) continue;
            if (!any(c, "Identity") && !g.optString("Identity").equals(State.code("职业身份", "codeValue", "codeName", c.str("Identity"))))
                continue;
            if (!any(c, "LoanMode") && !g.optString("LoanMode").equals(State.code("贷款类型", "codeValue", "codeName", c.str("LoanMode"))))
                continue;
            if (!any(c, "CarHouseStatus") && !houseCar(g).equals(State.code("房车情况", "codeValue", "codeName", c.str("CarHouseStatus"))))
                continue;
            if (has(c, "HasSocialInsurance", g, "SocialSecurity") && has(c, "HasProvidentFund", g, "AccumulationFund"))
                rows.add(open(g));
        }
        return page(rows, c.num("SortField") == 3 ? "LoanAmount" : "Integral", Boolean.parseBoolean(c.str("IsDesc")),
                c.num("PageIndex"), c.num("PageCount"));
    }

    public static Object GrabGrabSingleDetails(Call c) throws Exception {
        JSONObject g = State.find("grabOrders", "Guid", c.str("Guid"));
        if (g == null || g.has("TakenBy")) throw c.fail("该客户已被抢走了");
        return open(g);
    }

    /** Costs the order's Integral from the user's points; an order is grabbed once. */
    public static Object GrabSignle(Call c) throws Exception {
        JSONObject u = State.user(c), g = State.find("grabOrders", "Guid", c.str("Guid"));
        if (g == null || g.has("TakenBy")) throw c.fail("该客户已被抢走了");
        int cost = (int) number(g, "Integral");
        if (u.optInt("Integral") < cost) throw c.fail("积分不足，请先充值");
        u.put("Integral", u.optInt("Integral") - cost);
        g.put("TakenBy", u.getString("XdyGuid"));
        JSONObject r = new JSONObject().put("Guid", State.newGuid()).put("OrderGuid", g.getString("Guid"))
                .put("XdyGuid", u.getString("XdyGuid")).put("AddTime", now());
        State.table("grabs").put(r.getString("Guid"), r);
        return "";
    }

    /** The user's grab with this Guid; the call fails when there is none. */
    static JSONObject mine(Call c, String guid) {
        JSONObject r = State.table("grabs").get(guid);
        if (r == null || !r.optString("XdyGuid").equals(State.user(c).optString("XdyGuid"))) throw c.fail("该记录不存在");
        return r;
    }

    public static Object GetGrabSignleMyList(Call c) throws Exception {
        String me = State.user(c).optString("XdyGuid");
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : new ArrayList<>(State.table("grabs").values()))
            if (r.optString("XdyGuid").equals(me))
                rows.add(copy(State.find("grabOrders", "Guid", r.getString("OrderGuid"))).put("Guid", r.getString("Guid")));
        Collections.reverse(rows);
        return page(rows, null, false, c.num("PageIndex"), c.num("PageCount"));
    }

    public static Object GetGrabSingleMyDetails(Call c) throws Exception {
        JSONObject r = mine(c, c.str("Guid"));
        return copy(State.find("grabOrders", "Guid", r.getString("OrderGuid"))).put("CustomPublicInfoGuid", r.getString("OrderGuid"))
                .put("GrabSingleRecordGuid", r.getString("Guid"));
    }

    public static Object DelGrabSignleMy(Call c) {
        State.table("grabs").remove(mine(c, c.str("GrabSingleRecordGuid")).optString("Guid"));
        return "";
    }

    /** Collects a grabbed order into the user's customers. */
    public static Object Customer_FastAddCustomer(Call c) throws Exception {
        JSONObject u = State.user(c), g = State.find("grabOrders", "Guid", c.str("CustomPublicInfoGuid"));
        if (g == null || !u.optString("XdyGuid").equals(g.optString("TakenBy"))) throw c.fail("该客户不是您抢到的客户");
        JSONObject f = copy(g);
        for (String[] t : CustomerApi.CODES)
            f.put(t[0], State.code(t[1], "codeName", "codeValue", g.optString(t[0])));
        f.put("HasCreditCard", g.optString("HasCreditCard").equals("有") ? "T" : "F");
        addCustomer(c, u, f);
        return "";
    }

    /** A record in the user's customers, from these fields (CustomerApi.add: a phone the user has already fails). */
    static void addCustomer(Call c, JSONObject u, JSONObject f) throws Exception {
        CustomerApi.add(u, f.put("SourceCategory", c.str("SourceCategory")));
    }
}
