package com.yuntongxun.kitsdk.ui.chatting.model;

import com.yuntongxun.ecsdk.ECDevice;

/**
 * Stand-in for the Yuntongxun IM kit's chat receiver (an IM service, not rebuilt): registered
 * with ECDevice for incoming chat, which the stand-in never delivers.
 */
public class IMChattingHelper implements ECDevice.OnChatReceiveListener {
    private static final IMChattingHelper instance = new IMChattingHelper();

    public static IMChattingHelper getInstance() {
        return instance;
    }
}
