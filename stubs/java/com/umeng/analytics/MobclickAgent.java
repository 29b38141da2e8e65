package com.umeng.analytics;

import android.content.Context;

/**
 * Stand-in for Umeng analytics (a statistics service, not rebuilt): page timing calls do nothing.
 */
public class MobclickAgent {
    public static void onResume(Context context) {
    }

    public static void onPause(Context context) {
    }
}
