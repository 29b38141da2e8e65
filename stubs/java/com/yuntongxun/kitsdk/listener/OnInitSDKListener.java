package com.yuntongxun.kitsdk.listener;

/**
 * Stand-in for the Yuntongxun IM kit (an IM service, not rebuilt): the result of ECDeviceKit.init.
 */
public interface OnInitSDKListener {
    void onInitialized();

    void onError(Exception exception);
}
