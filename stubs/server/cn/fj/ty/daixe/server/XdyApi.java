package cn.fj.ty.daixe.server;

import java.time.LocalDate;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/** Xdy/... of the API server stand-in: the colleagues are the registered users (State.users()). */
public class XdyApi {
    /** The name of a code of data.json "codes" (性别 "1" → 男); a value that is no code stays as it is. */
    static String codeName(String type, String value) {
        String name = State.code(type, "codeValue", "codeName", value);
        return name.isEmpty() ? value : name;
    }

    /** A colleague as the lists carry him: Guid, NickName, HeadPortrait, Sex 男/女, CityName, PersonalitySignature. */
    static JSONObject row(JSONObject u) throws Exception {
        return new JSONObject().put("Guid", u.getString("XdyGuid")).put("NickName", u.optString("NickName"))
                .put("HeadPortrait", u.optString("HeadPortrait")).put("Sex", codeName("性别", u.optString("Sex")))
                .put("CityName", State.cityName(u.optString("cityCode")))
                .put("PersonalitySignature", u.optString("PersonalitySignature"));
    }

    /** Page PageIndex (from 1) of PageCount rows. */
    static JSONArray page(List<JSONObject> rows, Call c) {
        int size = c.num("PageCount") > 0 ? c.num("PageCount") : 10;
        JSONArray out = new JSONArray();
        for (int i = (Math.max(c.num("PageIndex"), 1) - 1) * size; i < rows.size() && out.length() < size; i++)
            out.put(rows.get(i));
        return out;
    }

    /** Other users, by city (CityCode) and sex (Sex 0 男, 1 女) when sent, in order of registration. */
    public static Object GetXdyInfoList(Call c) throws Exception {
        String sex = c.str("Sex").isEmpty() ? null : c.num("Sex") == 0 ? "男" : "女";
        List<JSONObject> rows = new ArrayList<>();
        synchronized (State.users()) {
            for (JSONObject u : State.users().values()) {
                JSONObject r = row(u);
                if (u.getString("XdyGuid").equals(c.str("XdyGuid"))
                        || !c.str("CityCode").isEmpty() && !c.str("CityCode").equals(u.optString("cityCode"))
                        || sex != null && !sex.equals(r.getString("Sex")))
                    continue;
                rows.add(r);
            }
        }
        return page(rows, c);
    }

    /** Other users with a known position (User/UpdateRegion), in the city when sent, nearest first; Distance in km. */
    public static Object GetNearbyXdyList(Call c) throws Exception {
        JSONObject self = State.user(c);
        if (!self.has("Latitude")) throw c.fail("还没有您的位置，请开启定位后再试");
        List<JSONObject> rows = new ArrayList<>();
        synchronized (State.users()) {
            for (JSONObject u : State.users().values())
                if (u != self && u.has("Latitude")
                        && (c.str("CityCode").isEmpty() || c.str("CityCode").equals(u.optString("cityCode"))))
                    rows.add(row(u).put("Distance", km(self, u)));
        }
        rows.sort((a, b) -> Double.compare(a.optDouble("Distance"), b.optDouble("Distance")));
        return page(rows, c);
    }

    private static double km(JSONObject a, JSONObject b) {
        double la1 = Math.toRadians(a.optDouble("Latitude")), la2 = Math.toRadians(b.optDouble("Latitude"));
        double h = Math.pow(Math.sin((la2 - la1) / 2), 2) + Math.cos(la1) * Math.cos(la2)
                * Math.pow(Math.sin(Math.toRadians(b.optDouble("Longitude") - a.optDouble("Longitude")) / 2), 2);
        return 6371 * 2 * Math.asin(Math.sqrt(h));
    }

    /** A colleague's profile for SelfGuid; fields without a value are null (the app shows "-" as unset). */
    public static Object GetXdyInfoDetail(Call c) throws Exception {
        JSONObject u = State.users().get(c.str("PeerGuid"));
        if (u == null) throw c.fail("用户不存在");
        JSONObject v = new JSONObject().put("IsFriend", CommunicationApi.isFriend(c.str("SelfGuid"), c.str("PeerGuid")))
                .put("CreditValue", u.optInt("CreditValue")).put("PeerProductsNum", 0).put("RecommendNum", 0)
                .put("RecruitmentNum", 0);
        String max = u.optString("MaxHeadPortrait").isEmpty() ? u.optString("HeadPortrait") : u.optString("MaxHeadPortrait");
        String id = u.optString("IdNumber");
        String age = id.matches("\\d{17}[\\dXx]") ? String.valueOf(Period.between(LocalDate.parse(id.substring(6, 14),
                DateTimeFormatter.BASIC_ISO_DATE), LocalDate.now()).getYears()) : "";
        String[][] fields = {{"HeadPortrait", u.optString("HeadPortrait")}, {"MaxHeadPortrait", max},
                {"Phone", u.optString("Phone")}, {"Name", u.optString("Name")}, {"NickName", u.optString("NickName")},
                {"CityName", State.cityName(u.optString("cityCode"))}, {"Age", age},
                {"Trade", codeName("行业", u.optString("Trade"))}, {"Sex", codeName("性别", u.optString("Sex"))},
                {"PersonalitySignature", u.optString("PersonalitySignature")},
                {"CompanyName", u.optString("CompanyName")}, {"Tags", u.optString("Tag")}};
        for (String[] f : fields)
            v.put(f[0], f[1].isEmpty() ? JSONObject.NULL : f[1]);
        return v;
    }
}
