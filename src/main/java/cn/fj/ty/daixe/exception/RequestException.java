/*
 * Checked exception carrying an int code beside its message; NetRequest.onFail copies that code
 * into Message.arg1.
 */
package cn.fj.ty.daixe.exception;

/**
 * 请求异常：16 无网络，17 服务器返回失败
 */
public class RequestException extends Exception {
    private int code;

    public RequestException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
