package com.yuntongxun.ecsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for the Yuntongxun IM SDK (an IM service, not rebuilt). Initialisation and login
 * succeed and are answered through the listeners on the main looper; no message is sent or
 * received. A login without a user id fails with CONNECT_FAILED.
 */
public class ECDevice {
    public enum ECConnectState {
        CONNECTING, CONNECT_SUCCESS, CONNECT_FAILED
    }

    public interface InitListener {
        void onInitialized();

        void onError(Exception exception);
    }

    public interface OnECDeviceConnectListener {
        void onConnect();

        void onDisconnect(ECError error);

        void onConnectState(ECConnectState state, ECError error);
    }

    public interface OnLogoutListener {
        void onLogout();
    }

    /** Receives chat messages; the stand-in never delivers any. */
    public interface OnChatReceiveListener {
    }

    private static boolean initialized;
    private static String userId;
    private static OnECDeviceConnectListener connectListener;
    private static OnChatReceiveListener chatListener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static boolean isInitialized() {
        return initialized;
    }

    public static void initial(Context context, final InitListener listener) {
        initialized = true;
        if (listener != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onInitialized();
                }
            });
    }

    public static void unInitial() {
        initialized = false;
        userId = null;
    }

    public static void setOnDeviceConnectListener(OnECDeviceConnectListener listener) {
        connectListener = listener;
    }

    public static void setOnChatReceiveListener(OnChatReceiveListener listener) {
        chatListener = listener;
    }

    public static void login(ECInitParams params) {
        final OnECDeviceConnectListener l = connectListener;
        final String user = params.getUserid();
        final boolean ok = initialized && user != null && user.length() > 0;
        if (ok)
            userId = user;
        if (l != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (ok) {
                        l.onConnect();
                        l.onConnectState(ECConnectState.CONNECT_SUCCESS, new ECError(ECError.SUCCESS, "登录成功"));
                    } else {
                        l.onConnectState(ECConnectState.CONNECT_FAILED, new ECError(520, "登录失败"));
                    }
                }
            });
    }

    /** The logged-in user id, or null. */
    public static String getUserId() {
        return userId;
    }

    public static void logout(final OnLogoutListener listener) {
        if (userId == null)
            return;
        userId = null;
        if (listener != null)
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLogout();
                }
            });
    }
}
