/*
 * Checks that ImportCustomersActivity builds one list entry per phone contact from
 * ContactsContract data rows and saves the ticked ones as customers. A ContentProvider registered
 * under the contacts authority answers every query with a MatrixCursor that each test fills
 * through row(). contacts() resets that cursor, registers the provider and grants READ_CONTACTS
 * before every test. saved() flattens the server's customer list into strings, so a whole import
 * result can be compared at once.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Note;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.R;

/** J37: import customers from the phone's contacts. */
public class ImportCustomersActivityTest extends CustomerTestBase {
    /** The phone's contacts: data rows (raw contact, kind, data1, data2) ordered by raw contact. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Shared by the provider and the tests, and replaced in contacts() before each test so
         * that rows from one test never reach the next.
         */
        static MatrixCursor rows;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // Projection, selection and sort order are ignored, so the activity always receives
            // the rows in insertion order and must do its own grouping.
            return rows;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues v) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    static void row(int contact, String kind, String data1, int data2) {
        // The values follow the cursor's columns: raw contact id, mimetype, data1 and data2 (the
        // type).
        PhoneContacts.rows.addRow(new Object[]{contact, kind, data1, data2});
    }

    @Before
    public void contacts() {
        PhoneContacts.rows = new MatrixCursor(new String[]{ContactsContract.Data.RAW_CONTACT_ID, ContactsContract.Data.MIMETYPE, "data1", "data2"});
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
    }

    /**
     * Each customer becomes "Name Phone CompanyName Remark" joined by single spaces. A missing
     * field leaves an empty slot, e.g. a customer with a company and no remark ends with a
     * trailing space.
     */
    static List<String> saved() {
        List<String> out = new ArrayList<>();
        for (JSONObject c : customers())
            out.add(c.optString("Name") + " " + c.optString("Phone") + " " + c.optString("CompanyName") + " " + c.optString("Remark"));
        return out;
    }

    @Test
    public void importsTickedContactsWithTheirOwnNameAndPhone() {
        login("13900000050", "pass50");
        // Contact 1 has address, organisation and birthday rows. Contact 2 lists its phone before
        // its name, so entries must be grouped by raw contact id and not by row order.
        row(1, StructuredName.CONTENT_ITEM_TYPE, "张三", 0);
        row(1, StructuredPostal.CONTENT_ITEM_TYPE, "福州市鼓楼区", StructuredPostal.TYPE_WORK);
        row(1, Phone.CONTENT_ITEM_TYPE, "13800000051", Phone.TYPE_MOBILE);
        row(1, Organization.CONTENT_ITEM_TYPE, "福州某公司", Organization.TYPE_WORK);
        row(1, Event.CONTENT_ITEM_TYPE, "1990-01-01", Event.TYPE_BIRTHDAY);
        row(2, Phone.CONTENT_ITEM_TYPE, "13800000052", Phone.TYPE_MOBILE);
        row(2, StructuredName.CONTENT_ITEM_TYPE, "李四", 0);
        row(2, Note.CONTENT_ITEM_TYPE, "老客户", 0);
        row(3, StructuredName.CONTENT_ITEM_TYPE, "王五", 0);
        row(3, Phone.CONTENT_ITEM_TYPE, "13800000053", Phone.TYPE_MOBILE);
        MyCustomersActivity list = start(MyCustomersActivity.class);
        tap(list.findViewById(R.id.openmenu_btn));
        clickRow((ListView) popup().getContentView(), "导入客户");
        Intent it = started(list, ImportCustomersActivity.class);
        ImportCustomersActivity a = (ImportCustomersActivity) start(it);
        ListView lv = a.findViewById(R.id.import_list);
        // One row per contact, ordered by id, each showing only name and phone.
        assertEquals(Arrays.asList(Arrays.asList("张三", "13800000051"), Arrays.asList("李四", "13800000052"),
                Arrays.asList("王五", "13800000053")), rows(lv));
        clickRow(lv, "张三");
        clickRow(lv, "李四");
        a.findViewById(R.id.btn_right_button).performClick();
        waitFor("imported", a::isFinishing);
        assertEquals("成功导入2位客户", toast());
        // Only the two ticked contacts are saved. The first takes its company from the
        // Organization row and the second its remark from the Note row, while the address and
        // birthday go into none of these fields.
        assertEquals(Arrays.asList("张三 13800000051 福州某公司 ", "李四 13800000052  老客户"), saved());
        // Returning the import's result to the customer list makes it reload and show the two new
        // customers.
        returnResult(list, it, a);
        waitFor("list reloaded", () -> rows(MyCustomersActivityTest.list(list)).size() == 2);
    }

    @Test
    public void nothingTickedIsRefusedAndFailedContactsAreCounted() throws Exception {
        // An existing customer already owns contact 1's phone number.
        customer(login("13900000060", "pass60"), "Name", "旧客户", "Phone", "13800000061");
        row(1, StructuredName.CONTENT_ITEM_TYPE, "赵六", 0);
        row(1, Phone.CONTENT_ITEM_TYPE, "13800000061", Phone.TYPE_MOBILE);
        row(2, StructuredName.CONTENT_ITEM_TYPE, "钱七", 0);
        row(2, Phone.CONTENT_ITEM_TYPE, "13800000062", Phone.TYPE_MOBILE);
        row(3, StructuredName.CONTENT_ITEM_TYPE, "孙八", 0);
        ImportCustomersActivity a = start(ImportCustomersActivity.class);
        // Submitting with nothing ticked is refused with a toast and does not finish the screen.
        a.findViewById(R.id.btn_right_button).performClick();
        assertEquals("请先选择要导入的联系人", toast());
        ListView lv = a.findViewById(R.id.import_list);
        for (String name : new String[]{"赵六", "钱七", "孙八"})
            clickRow(lv, name);
        a.findViewById(R.id.btn_right_button).performClick();
        waitFor("imported", a::isFinishing);
        // Of the three ticked contacts, the one whose phone is taken and the one with no phone row
        // both count as failures. Only the middle contact is added, and the existing customer
        // stays unchanged.
        assertEquals("成功导入1位客户，2位导入失败", toast());
        assertEquals(Arrays.asList("旧客户 13800000061  ", "钱七 13800000062  "), saved());
    }
}
