package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat share SDK (a share service, not rebuilt): the client API.
 */
public interface IWXAPI {
    boolean registerApp(String appId);

    /** True when the request was handed on. */
    boolean sendReq(SendMessageToWX.Req req);
}
