package com.yuntongxun.kitsdk.listener;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;

/**
 * Stand-in for the Yuntongxun IM kit (an IM service, not rebuilt): connection events of
 * ECDeviceKit.login.
 */
public interface OnConnectSDKListener {
    void onConnect();

    void onDisconnect(ECError error);

    void onConnectState(ECDevice.ECConnectState state, ECError error);
}
