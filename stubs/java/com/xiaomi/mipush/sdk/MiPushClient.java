package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the Xiaomi push service (not rebuilt). registerPush gives this install a
 * registration id (kept in the "mipush" preferences, null before registering); alias and topic
 * calls are kept there too. No message is ever fetched: pushes arrive only as broadcasts to the
 * app's receiver (see PushMessageReceiver).
 */
public class MiPushClient {
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences("mipush", Context.MODE_PRIVATE);
    }

    public static void registerPush(Context context, String appId, String appKey) {
        SharedPreferences p = prefs(context);
        if (p.getString("regId", null) == null)
            p.edit().putString("regId", UUID.randomUUID().toString().replace("-", "")).apply();
    }

    public static String getRegId(Context context) {
        return prefs(context).getString("regId", null);
    }

    public static void setAlias(Context context, String alias, String category) {
        prefs(context).edit().putString("alias", alias).apply();
    }

    public static void subscribe(Context context, String topic, String category) {
        SharedPreferences p = prefs(context);
        java.util.Set<String> topics = new java.util.HashSet<String>(p.getStringSet("topics", new java.util.HashSet<String>()));
        topics.add(topic);
        p.edit().putStringSet("topics", topics).apply();
    }
}
