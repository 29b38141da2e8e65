package com.yuntongxun.kitsdk;

import android.content.Context;

import com.yuntongxun.ecsdk.ECDevice;
import com.yuntongxun.ecsdk.ECError;
import com.yuntongxun.ecsdk.ECInitParams;
import com.yuntongxun.kitsdk.beans.ECAuthParameters;
import com.yuntongxun.kitsdk.db.ContactSqlManager;
import com.yuntongxun.kitsdk.db.ConversationSqlManager;
import com.yuntongxun.kitsdk.listener.OnConnectSDKListener;
import com.yuntongxun.kitsdk.listener.OnInitSDKListener;
import com.yuntongxun.kitsdk.listener.OnLogoutSDKListener;
import com.yuntongxun.kitsdk.ui.group.model.ECContacts;

/**
 * Stand-in for the Yuntongxun IM kit (an IM service with its chat screens, not rebuilt).
 * init and login succeed through the listeners (on the main looper, via ECDevice); a login
 * without a user id fails. Starting a conversation records it in ConversationSqlManager; no chat
 * screen opens and no message is exchanged.
 */
public class ECDeviceKit {
    private static final ECDeviceKit instance = new ECDeviceKit();
    private static final IMKitManager imKitManager = new IMKitManager();
    private String userId;

    public static ECDeviceKit getInstance() {
        return instance;
    }

    public String getUserId() {
        return userId;
    }

    public static void init(String userId, Context context, final OnInitSDKListener listener) {
        instance.userId = userId;
        ECDevice.initial(context, new ECDevice.InitListener() {
            @Override
            public void onInitialized() {
                if (listener != null)
                    listener.onInitialized();
            }

            @Override
            public void onError(Exception exception) {
                if (listener != null)
                    listener.onError(exception);
            }
        });
    }

    public static void login(ECAuthParameters params, final OnConnectSDKListener listener) {
        ECInitParams p = ECInitParams.createParams();
        p.setUserid(params.getUserId());
        p.setAppKey(params.getAppKey());
        p.setToken(params.getAppToken());
        p.setAuthType(params.getLoginType());
        p.setMode(params.getLoginMode());
        ECDevice.setOnDeviceConnectListener(listener == null ? null : new ECDevice.OnECDeviceConnectListener() {
            @Override
            public void onConnect() {
                listener.onConnect();
            }

            @Override
            public void onDisconnect(ECError error) {
                listener.onDisconnect(error);
            }

            @Override
            public void onConnectState(ECDevice.ECConnectState state, ECError error) {
                listener.onConnectState(state, error);
            }
        });
        ECDevice.login(p);
    }

    /** Logs out of the IM service when logged in, forgets the conversations, then tells the listener. */
    public static void logout(final OnLogoutSDKListener listener) {
        if (ECDevice.getUserId() == null)
            return;
        ConversationSqlManager.getInstance().clear();
        ECDevice.logout(new ECDevice.OnLogoutListener() {
            @Override
            public void onLogout() {
                if (listener != null)
                    listener.onLogout();
            }
        });
    }

    public static IMKitManager getIMKitManager() {
        return imKitManager;
    }

    public static class IMKitManager {
        /** Records a conversation with the contact; an empty name takes the contact's nickname. */
        public void startConversationActivity(String contactId, String name) {
            if (contactId == null || contactId.length() == 0)
                return;
            if (name == null || name.length() == 0) {
                ECContacts c = ContactSqlManager.getContact(contactId);
                name = c == null ? null : c.getNickname();
            }
            ConversationSqlManager.getInstance().recordConversation(contactId, name);
        }
    }
}
