package cn.fj.ty.daixe.server;

import org.json.JSONArray;
import org.json.JSONObject;

/** ad/... of the API server stand-in: the banners of one ADArea (data.json "ads"). */
public class AdApi {
    /** Answers ad/GetAdList and ad/GetADList (routes match case-insensitively). */
    public static Object GetAdList(Call c) throws Exception {
        JSONArray out = new JSONArray();
        JSONArray ads = State.list("ads");
        for (int i = 0; i < ads.length(); i++) {
            JSONObject ad = ads.getJSONObject(i);
            if (ad.optInt("ADArea") == c.num("ADArea")) out.put(ad);
        }
        return out;
    }
}
