/*
 * Thin wrappers over android.util.Log; the one-argument forms use a fixed app tag, and
 * String.valueOf turns a null message into "null".
 */
package cn.fj.ty.daixe.utils;

import android.util.Log;

/**
 * 日志输出
 */
public class LogUtil {
    private static final String TAG = "daixe";

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void i(String msg) {
        i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
