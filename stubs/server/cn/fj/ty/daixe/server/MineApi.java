package cn.fj.ty.daixe.server;

import java.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

/** Calls of the 我的 screens on controllers others also serve: Xdy/MyTeam and User/AddFeedback. */
public class MineApi {
    /** The users whose recommender (RecommendUser, the phone given at register) is this user; msg is their count. */
    public static Object Xdy_MyTeam(Call c) throws Exception {
        String phone = State.user(c).getString("Phone");
        JSONArray team = new JSONArray();
        synchronized (State.users()) {
            for (JSONObject u : State.users().values())
                if (phone.equals(u.optString("RecommendUser"))) team.put(member(u));
        }
        c.msg = String.valueOf(team.length());
        int size = c.num("PageCount"), from = (Math.max(c.num("PageIndex"), 1) - 1) * size;
        JSONArray page = new JSONArray();
        for (int i = from; i < team.length() && i < from + size; i++)
            page.put(team.get(i));
        return page;
    }

    private static JSONObject member(JSONObject u) throws Exception {
        String head = u.optString("HeadPortrait");
        byte[] image = head.contains("/files/") ? State.files.get(head.substring(head.indexOf("/files/") + 7)) : null;
        String sex = u.optString("Sex");
        return new JSONObject().put("Guid", u.getString("XdyGuid")).put("NickName", u.optString("NickName"))
                .put("Sex", sex.equals("1") ? "男" : sex.equals("2") ? "女" : sex)
                .put("PersonalitySignature", u.optString("PersonalitySignature")).put("CompanyName", u.optString("CompanyName"))
                .put("CreditValue", u.optInt("CreditValue")).put("Portraits", image == null ? "" : Base64.getEncoder().encodeToString(image));
    }

    /** Feedback of QuestionRequestActivity; XdyGuid is "-1" when logged out. */
    public static Object User_AddFeedback(Call c) throws Exception {
        if (c.str("Content").trim().isEmpty()) throw c.fail("请填写您遇到的问题或建议");
        State.table("feedback").put(String.valueOf(State.nextId()), new JSONObject().put("XdyGuid", c.str("XdyGuid"))
                .put("Content", c.str("Content")).put("AddTime", AccountApi.now()));
        return true;
    }
}
