package cn.fj.ty.daixe.server;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Communication/... of the API server stand-in: a user's friends. A friendship is made by the user who adds
 * (XdyGuid → HailFellowGuid) and carries that user's remark of the friend.
 */
public class CommunicationApi {
    static Map<String, JSONObject> friends() {
        return State.table("friends");
    }

    static boolean isFriend(String self, String peer) {
        return friends().containsKey(self + "/" + peer);
    }

    public static Object AddCommunication(Call c) throws Exception {
        JSONObject self = State.user(c);
        String peer = c.str("HailFellowGuid");
        if (State.users().get(peer) == null) throw c.fail("用户不存在");
        if (peer.equals(self.getString("XdyGuid"))) throw c.fail("不能添加自己为好友");
        if (isFriend(c.str("XdyGuid"), peer)) throw c.fail("对方已经是您的好友");
        friends().put(c.str("XdyGuid") + "/" + peer,
                new JSONObject().put("XdyGuid", c.str("XdyGuid")).put("HailFellowGuid", peer).put("RemarkName", ""));
        return "";
    }

    /** The user's friends, in the order they were added: XdyGuid (the friend's), HeadPortrait, NickName, RemarkName, PersonalitySignature. */
    public static Object GetCommunicationList(Call c) throws Exception {
        State.user(c);
        JSONArray out = new JSONArray();
        synchronized (friends()) {
            for (JSONObject f : friends().values()) {
                JSONObject u = State.users().get(f.getString("HailFellowGuid"));
                if (f.getString("XdyGuid").equals(c.str("XdyGuid")) && u != null)
                    out.put(new JSONObject().put("XdyGuid", u.getString("XdyGuid")).put("HeadPortrait", u.optString("HeadPortrait"))
                            .put("NickName", u.optString("NickName")).put("RemarkName", f.optString("RemarkName"))
                            .put("PersonalitySignature", u.optString("PersonalitySignature")));
            }
        }
        return out;
    }

    public static Object UpdateRemark(Call c) throws Exception {
        JSONObject f = friends().get(c.str("XdyGuid") + "/" + c.str("HailFellowGuid"));
        if (f == null) throw c.fail("对方还不是您的好友");
        if (c.str("RemarkName").trim().isEmpty()) throw c.fail("备注不能为空!");
        f.put("RemarkName", c.str("RemarkName").trim());
        return "";
    }
}
