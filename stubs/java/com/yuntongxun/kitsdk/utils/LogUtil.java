package com.yuntongxun.kitsdk.utils;

import android.util.Log;

/**
 * Stand-in for the Yuntongxun IM kit's logger (an IM service, not rebuilt): writes to android.util.Log.
 */
public class LogUtil {
    public static void d(String tag, String msg) {
        Log.d(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
