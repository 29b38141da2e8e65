package com.xiaomi.mipush.sdk;

import java.io.Serializable;

/**
 * Stand-in for the Xiaomi push service (not rebuilt): one pushed message. It travels in a
 * broadcast's extra "message" (see PushMessageReceiver); passThrough 1 marks a pass-through
 * message, 0 a notification the user clicked.
 */
public class MiPushMessage implements Serializable {
    private String content;
    private int passThrough;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getPassThrough() {
        return passThrough;
    }

    public void setPassThrough(int passThrough) {
        this.passThrough = passThrough;
    }
}
