package com.yuntongxun.ecsdk;

/**
 * Stand-in for the Yuntongxun IM SDK (an IM service, not rebuilt): the result of a call, 200
 * for success.
 */
public class ECError {
    public static final int SUCCESS = 200;

    public int errorCode;
    public String errorMsg;

    public ECError(int errorCode, String errorMsg) {
        this.errorCode = errorCode;
        this.errorMsg = errorMsg;
    }
}
