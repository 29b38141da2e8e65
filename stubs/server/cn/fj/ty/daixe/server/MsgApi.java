package cn.fj.ty.daixe.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** Msg/... of the API server stand-in: the users' messages ("messages"; msgType 1 personal, 2 system). */
public class MsgApi {
    /** Sends a message to a user (the platform does, e.g. on a review). */
    public static JSONObject send(String xdyGuid, int type, String title, String content) throws Exception {
        int id = State.nextId();
        JSONObject m = new JSONObject().put("id", id).put("SGuid", xdyGuid).put("msgType", type).put("msgTitle", title)
                .put("msgContent", content).put("addTimeText", AccountApi.now()).put("isRead", 0);
        State.table("messages").put(String.valueOf(id), m);
        return m;
    }

    /** The user's (SGuid) messages whose id is above ID, the one the app holds last. */
    public static Object GetMsgList(Call c) {
        JSONArray out = new JSONArray();
        synchronized (State.table("messages")) {
            for (JSONObject m : State.table("messages").values())
                if (m.optString("SGuid").equals(c.str("SGuid")) && m.optInt("id") > c.num("ID")) out.put(m);
        }
        return out;
    }
}
