package com.yuntongxun.kitsdk.db;

import com.yuntongxun.kitsdk.ui.group.model.ECContacts;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the Yuntongxun IM kit's contact store (an IM service, not rebuilt): contacts in
 * memory, by contact id.
 */
public class ContactSqlManager {
    private static final Map<String, ECContacts> contacts = new HashMap<String, ECContacts>();

    public static synchronized void updateContact(ECContacts contact) {
        if (contact != null && contact.getContactid() != null)
            contacts.put(contact.getContactid(), contact);
    }

    public static synchronized ECContacts getContact(String contactId) {
        return contacts.get(contactId);
    }
}
