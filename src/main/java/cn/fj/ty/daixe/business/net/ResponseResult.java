/*
 * Typed form of a reply with result flag, message and value; it has no setters, so its fields can
 * be filled only by reflection, such as Gson.
 */
package cn.fj.ty.daixe.business.net;

import java.io.Serializable;

public class ResponseResult<T> implements Serializable {
    private boolean result;
    private String msg;
    private T value;

    public T getValue() {
        return value;
    }

    public ResponseResult() throws Exception {
    }

    public boolean getResult() {
        return result;
    }

    public String getMsg() {
        return msg;
    }

}
