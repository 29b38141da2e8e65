package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the Xiaomi push service (not rebuilt): the base of the app's push receiver. A
 * broadcast (action com.xiaomi.mipush.RECEIVE_MESSAGE) carries a MiPushMessage in the extra
 * "message"; a pass-through message (getPassThrough() == 1) goes to onReceivePassThroughMessage,
 * any other to onNotificationMessageClicked.
 */
public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    public static final String EXTRA_MESSAGE = "message";

    @Override
    public void onReceive(Context context, Intent intent) {
        Object extra = intent.getSerializableExtra(EXTRA_MESSAGE);
        if (!(extra instanceof MiPushMessage))
            return;
        MiPushMessage message = (MiPushMessage) extra;
        if (message.getPassThrough() == 1)
            onReceivePassThroughMessage(context, message);
        else
            onNotificationMessageClicked(context, message);
    }

    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
    }

    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
    }
}
