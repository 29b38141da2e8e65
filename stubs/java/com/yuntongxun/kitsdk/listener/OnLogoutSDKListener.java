package com.yuntongxun.kitsdk.listener;

/**
 * Stand-in for the Yuntongxun IM kit (an IM service, not rebuilt): the end of ECDeviceKit.logout.
 */
public interface OnLogoutSDKListener {
    void onLogout();
}
