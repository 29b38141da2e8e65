package com.umeng.update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.File;

/**
 * Stand-in for the Umeng update service (an app-store service, not rebuilt): every check answers
 * "no update" (UpdateStatus.No) to the listener on the main looper; nothing is ever downloaded or
 * installed.
 */
public class UmengUpdateAgent {
    private static UmengUpdateListener listener;

    public static void setUpdateListener(UmengUpdateListener l) {
        listener = l;
    }

    public static void update(Context context) {
        final UmengUpdateListener l = listener;
        if (l == null)
            return;
        final UpdateResponse response = new UpdateResponse();
        response.hasUpdate = false;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onUpdateReturned(UpdateStatus.No, response);
            }
        });
    }

    /** The downloaded package of an update; there never is one. */
    public static File downloadedFile(Context context, UpdateResponse response) {
        return null;
    }

    public static void startDownload(Context context, UpdateResponse response) {
    }

    public static void startInstall(Context context, File file) {
    }
}
