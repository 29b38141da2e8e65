/*
 * Parses a JSON object string into a success flag, a message and a "value" payload, kept as an
 * object or an array depending on its JSON type; the constructor throws when the string is not a
 * JSON object.
 */
package cn.fj.ty.daixe.net;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 
 * 网络请求响应信息封装类
 */
public class Response implements Serializable {
    /**
     * 是否成功
     */
    private boolean result;

    /**
     * 返回信息
     */
    private String msg;

    /**
     * 返回对象
     */
    private JSONObject value;
    private JSONArray arrayValue;

    /**
     * 得到对象
     * 
     * @return 对象
     */
    public JSONObject getValue() {
        return value;
	}

    public JSONArray getArrayValue()
    {
        return arrayValue;
    }

	/**
	 * 构造函数
	 * 
	 * @param jsonResult
	 *            json字符串
	 * @throws Exception 
	 */
	public Response(final String jsonResult) throws Exception {

        initResponse(jsonResult);
	}

	/**
	 * 得到是否成功
	 * 
	 * @return boolean result
	 */
	public boolean getResult() {
        return this.result;
	}

	/**
	 * 得到返回信息
	 * 
	 * @return String msg
	 */
	public String getMsg() {
		return this.msg;
	}

	public void initResponse(final String jsonResult) throws Exception {
        JSONObject jsonObject = new JSONObject(jsonResult);

        // Missing keys give defaults rather than errors: result is false and msg is empty; an
        // object "value" leaves arrayValue null and an array leaves value null, so at most one of
        // them is set.
        this.result = jsonObject.optBoolean("result");
        msg = jsonObject.optString("msg");
        value = jsonObject.optJSONObject("value");
        arrayValue=jsonObject.optJSONArray("value");
	}
}
