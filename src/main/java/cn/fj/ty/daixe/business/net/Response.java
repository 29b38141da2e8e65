/*
 * Parses a decrypted reply with result, msg and value keys, keeping value as object, array and
 * string views.
 */
package cn.fj.ty.daixe.business.net;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

public class Response implements Serializable {
    private boolean result;
    private String msg;
    private JSONObject value;
    private JSONArray arrayValue;
    private String valueString;

    public JSONObject getValue() {
        return value;
    }

    public String getValueString() {
        return valueString;
    }

    public JSONArray getArrayValue() {
        return arrayValue;
    }

    public Response(String json) throws Exception {
        this.initResponse(json);
    }

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

    /**
     * The opt getters do not throw on missing keys: result defaults to false, msg to empty text,
     * and only whichever of value and arrayValue matches the JSON type is non-null; only malformed
     * JSON throws.
     */
    public void initResponse(String json) throws Exception {
        JSONObject object = new JSONObject(json);
        this.result = object.optBoolean("result");
        this.msg = object.optString("msg");
        this.value = object.optJSONObject("value");
        this.arrayValue = object.optJSONArray("value");
        this.valueString = object.optString("value");
    }

}
