/*
 * Collects request fields into one JSON object; Inject then encrypts its text with DESCoder and
 * sends it as the single query parameter filter on a URL built from Url.ApiUrl plus a relative
 * path.
 */
package cn.fj.ty.daixe.business.net;

import cn.fj.ty.daixe.utils.DESCoder;

import org.json.JSONObject;
import org.xutils.http.RequestParams;

/**
 * 封装RequestParams 加密json
 */
public class DecodeParams extends RequestParams {
    private JSONObject JSONParams;

    public DecodeParams(String url) {
        super(Url.ApiUrl + url);
        JSONParams = new JSONObject();
    }

    /**
     * Returns this for chaining; if JSONObject.put throws, the exception is swallowed and that
     * pair is simply not added.
     */
    public DecodeParams addPostParams(String key, Object value) {
        try {
            JSONParams.put(key, value);
        } catch (Exception e) {
        }
        return this;
    }

    /**
     * Same as the two-argument form but adds the pair only when condition is true, e.g.
     * addPostParams(id > 0, "id", id) leaves id out when it is zero.
     */
    public DecodeParams addPostParams(boolean condition, String key, Object value) {
        if (condition) {
            try {
                JSONParams.put(key, value);
            } catch (Exception e) {
            }
        }
        return this;
    }

    public void Inject() {
        String data = DESCoder.GetInstant().encrypt(JSONParams.toString());
        // A second call (the typed requests call it before SendDecodeRequest does) replaces the filter.
        removeParameter("filter");
        addQueryStringParameter("filter", data);
    }

    public static DecodeParams Builder(String url) {
        return new DecodeParams(url);
    }
}
