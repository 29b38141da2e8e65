/*
 * Reads every row of the contacts data table ordered by raw contact id and folds the rows into one
 * map per raw contact, with name, phone, company, remark, birthday and icon keys. Each map starts
 * with empty strings and a checkbox icon resource, and rows of each data kind fill in their key,
 * so the list holds one entry per raw contact in id order.
 */
package cn.fj.ty.daixe.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import cn.fj.ty.daixe.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Contacts {
    private static final String TAG = "ContactTest";
    private Context context;

    public Contacts(Context context)
    {
        this.context = context;
    }

    public List<Map<String, Object>> getContactList()
    {
        List<Map<String, Object>> mapslist= new ArrayList<Map<String, Object>>();
        Uri uri = ContactsContract.Data.CONTENT_URI;
        ContentResolver cr = this.context.getApplicationContext().getContentResolver();
        int oldrid = -1;
        Map<String, Object> mapscontacts = null;
        // Sorting by RAW_CONTACT_ID keeps the rows of one contact next to each other, which the
        // id-change test below relies on; ids 5, 5, 7 give two maps.
        Cursor cursor =cr.query(uri, null,null,null, ContactsContract.Data.RAW_CONTACT_ID);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            // The first data row of each raw contact starts its entry; every row fills the field of its own kind
            if(oldrid!=id)
            {
                oldrid = id;
                mapscontacts = new HashMap<String, Object>();
                mapscontacts.put("company","");
                mapscontacts.put("birthday","");
                mapscontacts.put("remark","");
                mapscontacts.put("name", "");
                mapscontacts.put("phone","");
                // icon holds a drawable resource id rather than a string, which is why the map
                // values are Object.
                mapscontacts.put("icon", R.mipmap.checkbox_normal);
                mapslist.add(mapscontacts);
            }
            String mimeType = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
            // Only the first phone row fills phone, since later rows find it no longer empty;
            // other kinds overwrite, so the last company, note or name row wins.
            if (ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE.equals(mimeType) && "".equals(mapscontacts.get("phone")))
            {
                mapscontacts.put("phone", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            }
            if (ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE.equals(mimeType))
            {
                mapscontacts.put("company", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.COMPANY)));
            }
            if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(mimeType))
            {
                mapscontacts.put("remark", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE)));
            }
            // Only events of the birthday type are taken, so other event types leave birthday
            // empty.
            if (ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE.equals(mimeType)
                    && cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE)) == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
            {
                mapscontacts.put("birthday", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE)));
            }
            if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(mimeType)) {
                mapscontacts.put("name", cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME)));
            }
        }
        cursor.close();
        return mapslist;
    }
}
