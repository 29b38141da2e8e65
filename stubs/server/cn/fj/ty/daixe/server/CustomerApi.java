package cn.fj.ty.daixe.server;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Customer/... of the API server stand-in: each user's own customers, table "customers" by Guid (fields in
 * /tmp/team/formats.md). Replies give code fields as the display text of their code, and the city's name.
 */
public class CustomerApi {
    static final String[] FIELDS = {"Name", "Phone", "Sex", "Birthday", "IdNumber", "CityCode", "CompanyName", "Remark",
            "Identity", "MarriageStatus", "Edu", "WageProvideType", "HasCreditCard", "MonthlyPay", "CurrentWorkTime",
            "HouseProperty", "CarProperty", "AccumulationFund", "SocialSecurity", "LoanAmount", "LoanDeadline"};
    static final String[][] CODES = {{"Identity", "职业身份"}, {"MarriageStatus", "婚姻状况"}, {"Edu", "最高学历"},
            {"WageProvideType", "工资发放形式"}};

    /** The user's customers, newest first. */
    public static List<JSONObject> mine(JSONObject user) {
        List<JSONObject> out = new ArrayList<>();
        synchronized (State.table("customers")) {
            for (JSONObject r : State.table("customers").values())
                if (r.optString("XdyGuid").equals(user.optString("XdyGuid"))) out.add(r);
        }
        Collections.reverse(out);
        return out;
    }

    /** A new customer of the user from these fields; refused without name or phone, or when the phone is taken. */
    public static JSONObject add(JSONObject user, JSONObject in) throws Exception {
        JSONObject r = new JSONObject().put("Guid", State.newGuid()).put("XdyGuid", user.getString("XdyGuid"))
                .put("SourceCategory", in.optString("SourceCategory")).put("CreateTime", System.currentTimeMillis());
        fill(r, in);
        State.table("customers").put(r.getString("Guid"), r);
        return r;
    }

    private static void fill(JSONObject r, JSONObject in) throws Exception {
        String sex = r.optString("Sex"), birthday = r.optString("Birthday");
        for (String k : FIELDS)
            r.put(k, in.optString(k).trim());
        if (r.getString("Name").isEmpty() || r.getString("Phone").isEmpty())
            throw new ApiServer.Fail("姓名和手机号码不能为空");
        for (JSONObject o : mine(new JSONObject().put("XdyGuid", r.getString("XdyGuid"))))
            if (!o.optString("Guid").equals(r.optString("Guid")) && o.optString("Phone").equals(r.getString("Phone"))) throw new ApiServer.Fail("该客户已存在");
        String id = r.getString("IdNumber");
        if (id.length() == 18) {
            sex = (id.charAt(16) - '0') % 2 == 1 ? "男" : "女";
            birthday = id.substring(6, 10) + "-" + id.substring(10, 12) + "-" + id.substring(12, 14);
        }
        if (r.getString("Sex").isEmpty()) r.put("Sex", sex);
        if (r.getString("Birthday").isEmpty()) r.put("Birthday", birthday);
    }

    /** The user's customer named by MyCustomerGuid; a deleted or foreign one is gone. */
    static JSONObject one(Call c) {
        JSONObject user = State.user(c);
        JSONObject r = State.table("customers").get(c.str("MyCustomerGuid"));
        if (r == null || !r.optString("XdyGuid").equals(user.optString("XdyGuid"))) throw c.fail("客户不存在");
        return r;
    }

    /** A record as the replies give it: codes as their text, HasCreditCard as 有/没有, CityName. */
    static JSONObject view(JSONObject r) throws Exception {
        JSONObject v = new JSONObject(r.toString());
        for (String[] code : CODES)
            v.put(code[0], State.code(code[1], "codeValue", "codeName", r.optString(code[0])));
        v.put("HasCreditCard", r.optString("HasCreditCard").equals("T") ? "有" : r.optString("HasCreditCard").equals("F") ? "没有" : "");
        v.put("CityName", State.cityName(r.optString("CityCode")));
        return v;
    }

    public static Object GetCustomerList(Call c) throws Exception {
        List<JSONObject> all = mine(State.user(c));
        int size = Math.max(c.num("PageCount"), 1), from = (Math.max(c.num("PageIndex"), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < Math.min(from + size, all.size()); i++)
            page.put(view(all.get(i)));
        return page;
    }

    public static Object AddCustomer(Call c) throws Exception {
        c.msg = "添加成功";
        return view(add(State.user(c), c.in));
    }

    public static Object GetCustomerDetails(Call c) throws Exception {
        return view(one(c));
    }

    public static Object UpdateCustomer(Call c) throws Exception {
        JSONObject r = one(c);
        JSONObject updated = new JSONObject(r.toString());
        fill(updated, c.in);
        State.table("customers").put(r.getString("Guid"), updated);
        c.msg = "修改成功！";
        return view(updated);
    }

    public static Object UpdateCustomerRemark(Call c) throws Exception {
        one(c).put("Remark", c.str("Remark"));
        c.msg = "备注修改成功";
        return "";
    }

    public static Object DeleteCustomer(Call c) {
        State.table("customers").remove(one(c).optString("Guid"));
        c.msg = "删除成功";
        return "";
    }
}
