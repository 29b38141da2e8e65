package com.xiaomi.mistatistic.sdk;

import android.content.Context;

/**
 * Stand-in for Xiaomi statistics (a statistics service, not rebuilt): events and page timings
 * are only written to the log.
 */
public class MiStatInterface {
    public static void recordCountEvent(String category, String key) {
        android.util.Log.d("MiStat", category + ": " + key);
    }

    public static void recordPageStart(Context context, String pageName) {
    }

    public static void recordPageEnd() {
    }
}
