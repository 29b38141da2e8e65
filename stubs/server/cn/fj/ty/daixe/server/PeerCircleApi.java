package cn.fj.ty.daixe.server;

import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/** PeerCircle/... of the API server stand-in: posts of the peer circle (with their photos) and their comments. */
public class PeerCircleApi {
    static Map<String, JSONObject> posts() {
        return State.table("peerCircles");
    }

    /** A post of Content and up to three photos (PeerCircleImgList, base64 JPEGs), stored as files. */
    public static Object AddPeerCircle(Call c) throws Exception {
        State.user(c);
        JSONArray photos = c.in.optJSONArray("PeerCircleImgList");
        if (photos == null) photos = new JSONArray();
        if (photos.length() > 3) throw c.fail("最多只能添加3张图片");
        if (c.str("Content").trim().isEmpty() && photos.length() == 0) throw c.fail("说点什么吧...");
        String guid = State.newGuid();
        JSONArray urls = new JSONArray();
        for (int i = 0; i < photos.length(); i++)
            urls.put(State.putFile("circle-" + guid + "-" + i + ".jpg", Base64.getMimeDecoder().decode(photos.getString(i))));
        posts().put(guid, new JSONObject().put("PeerCircleGuid", guid).put("XdyGuid", c.str("XdyGuid"))
                .put("Category", c.num("Category")).put("Content", c.str("Content").trim()).put("PeerCircleImgList", urls)
                .put("Comments", new JSONArray()));
        return "";
    }

    /** Posts of the Category by the user and the user's friends, newest first, paged. */
    public static Object GetPeerCircleList(Call c) throws Exception {
        String self = State.user(c).getString("XdyGuid");
        List<JSONObject> rows = new ArrayList<>();
        synchronized (posts()) {
            for (JSONObject p : posts().values()) {
                JSONObject u = State.users().get(p.getString("XdyGuid"));
                if (p.getInt("Category") != c.num("Category") || u == null
                        || !self.equals(p.getString("XdyGuid")) && !CommunicationApi.isFriend(self, p.getString("XdyGuid")))
                    continue;
                JSONArray comments = p.getJSONArray("Comments");
                rows.add(0, new JSONObject().put("PeerCircleGuid", p.getString("PeerCircleGuid"))
                        .put("Name", u.optString("NickName")).put("HeadPortrait", u.optString("HeadPortrait"))
                        .put("Content", p.getString("Content")).put("PeerCircleImgList", p.getJSONArray("PeerCircleImgList"))
                        .put("CommentGuid", comments.length() == 0 ? "" : comments.getJSONObject(comments.length() - 1).getString("CommentGuid")));
            }
        }
        return XdyApi.page(rows, c);
    }

    public static Object SendComment(Call c) throws Exception {
        JSONObject p = posts().get(c.str("PeerCircleGuid"));
        if (p == null) throw c.fail("动态不存在");
        if (State.users().get(c.str("CommentXdyGuid")) == null) throw c.fail("用户不存在");
        if (c.str("Content").trim().isEmpty()) throw c.fail("评论内容不能为空...");
        p.getJSONArray("Comments").put(new JSONObject().put("CommentGuid", State.newGuid())
                .put("XdyGuid", c.str("CommentXdyGuid")).put("Content", c.str("Content").trim()));
        return "";
    }
}
