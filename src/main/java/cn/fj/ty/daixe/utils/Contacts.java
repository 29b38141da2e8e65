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
        String company="";
        String birthday="";
        String remark="";
        String name="";
        String phone="";
        Cursor cursor =cr.query(uri, null,null,null, ContactsContract.Data.RAW_CONTACT_ID);
        while (cursor.moveToNext()) {
            int id = cursor.getInt(cursor.getColumnIndex(ContactsContract.Data.RAW_CONTACT_ID));
            // Only the first data row of each raw contact is read
            if(oldrid!=id)
            {
                oldrid = id;
                Map<String, Object> mapscontacts = new HashMap<String, Object>();
                String minetype = cursor.getString(cursor.getColumnIndex(ContactsContract.Data.MIMETYPE));
                int gCivilType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.TYPE));
                int gEventType = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.TYPE));
                int gTerritoryBase = cursor.getInt(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.TYPE));
                if (gCivilType == ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK)
                {
                    phone = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredPostal.DATA1));
                }
                if (gTerritoryBase==ContactsContract.CommonDataKinds.Organization.TYPE_CUSTOM)
                {
                    company = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Organization.DATA1));
                }
                if (ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE.equals(minetype))
                {
                    remark = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Note.NOTE));
                }
                if (gEventType == ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY)
                {
                    birthday = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Event.START_DATE));
                }

                if (ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE.equals(minetype)) {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME));
                }
                mapscontacts.put("company",company);
                mapscontacts.put("birthday",birthday);
                mapscontacts.put("remark",remark);
                mapscontacts.put("name", name);
                mapscontacts.put("phone",phone);
                mapscontacts.put("icon", R.mipmap.checkbox_normal);
                mapslist.add(mapscontacts);
            }

        }
        return mapslist;
    }
}
