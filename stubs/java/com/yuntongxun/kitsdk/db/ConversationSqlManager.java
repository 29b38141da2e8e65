package com.yuntongxun.kitsdk.db;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Stand-in for the Yuntongxun IM kit's conversation store (an IM service, not rebuilt): the
 * conversations the user started (ECDeviceKit.getIMKitManager().startConversationActivity), in
 * memory, newest first. ECDeviceKit.logout empties it.
 */
public class ConversationSqlManager {
    /** One conversation: the peer's id and name, and when it was last opened. */
    public static class Conversation {
        public String sessionId;
        public String name;
        public long dateTime;
    }

    private static final ConversationSqlManager instance = new ConversationSqlManager();
    private final LinkedHashMap<String, Conversation> conversations = new LinkedHashMap<String, Conversation>();

    public static ConversationSqlManager getInstance() {
        return instance;
    }

    /** Adds the conversation, or moves it to the top with the new name when it exists. */
    public synchronized Conversation recordConversation(String sessionId, String name) {
        Conversation c = conversations.remove(sessionId);
        if (c == null) {
            c = new Conversation();
            c.sessionId = sessionId;
        }
        if (name != null && name.length() > 0)
            c.name = name;
        else if (c.name == null)
            c.name = sessionId;
        c.dateTime = System.currentTimeMillis();
        conversations.put(sessionId, c);
        return c;
    }

    /** The conversations, newest first. */
    public synchronized List<Conversation> getConversations() {
        List<Conversation> list = new ArrayList<Conversation>(conversations.values());
        java.util.Collections.reverse(list);
        return list;
    }

    public synchronized void clear() {
        conversations.clear();
    }
}
