/*
 * Sends a DecodeParams request on the calling thread and returns the reply's value object mapped
 * to _class, or null.
 */
package cn.fj.ty.daixe.business.net;

import com.google.gson.Gson;

import org.json.JSONObject;
import org.xutils.x;

/**
 * 同步发送数据
 */
public class SyncPost {
    /**
     * 同步发送消息
     *
     * @param params
     * @return
     */
    public static <T> T SendDecodeSync(DecodeParams params, final Class<T> _class) {
        params.Inject();
        String result;
        T model = null;
        try {
            // The reply text is parsed directly as JSON; empty text, a false result flag or any
            // exception, which is caught below, leaves model null.
            result = x.http().postSync(params, String.class);
            if (!result.equals("")) {
                JSONObject object = new JSONObject(result);
                if (object.optBoolean("result")) {
                    Gson g = new Gson();
                    model = g.fromJson(object.optJSONObject("value").toString(), _class);

                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
        return model;
    }
}
