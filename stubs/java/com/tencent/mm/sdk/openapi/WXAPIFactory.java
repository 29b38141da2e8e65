package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

/**
 * Stand-in for the WeChat share SDK (a share service, not rebuilt): no WeChat client and no
 * network. sendReq accepts a request once the app id is registered and the message has a shared
 * object with its arguments, and reports it only to the log.
 */
public class WXAPIFactory {
    public static IWXAPI createWXAPI(Context context, final String appId, boolean checkSignature) {
        return new IWXAPI() {
            private boolean registered;

            @Override
            public boolean registerApp(String id) {
                registered = id != null && id.equals(appId);
                return registered;
            }

            @Override
            public boolean sendReq(SendMessageToWX.Req req) {
                if (!registered || req == null || !req.checkArgs())
                    return false;
                Log.i("WXAPI", "shared to scene " + req.scene + ": " + req.message.title);
                return true;
            }
        };
    }
}
