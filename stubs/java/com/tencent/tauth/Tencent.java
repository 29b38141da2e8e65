package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ share SDK (a share service, not rebuilt): no QQ client and no network. A
 * share with a title and a targetUrl is reported complete ({"ret":0}), one without them fails
 * with UiError -6; the answer reaches the listener on the main looper.
 */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        share("QQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        share("Qzone", params, listener);
    }

    private void share(String target, Bundle params, final IUiListener listener) {
        final boolean ok = params != null && params.getString("title") != null && params.getString("targetUrl") != null;
        if (ok)
            Log.i("Tencent", appId + " shared to " + target + ": " + params.getString("title") + " " + params.getString("targetUrl"));
        if (listener == null)
            return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!ok) {
                    listener.onError(new UiError(-6, "传入参数有误!", null));
                    return;
                }
                JSONObject response = new JSONObject();
                try {
                    response.put("ret", 0);
                } catch (JSONException e) {
                }
                listener.onComplete(response);
            }
        });
    }
}
