/*
 * Drives the customer detail screen under Robolectric against the in-process server state. Each
 * test creates a customer for a freshly logged-in user and opens the screen through open(). It
 * then acts on views and checks both what is shown and what the customers table in State holds.
 * The tests cover stored codes rendered as labels, saving a remark, the call and SMS intents,
 * deleting from the header menu, reopening a deleted customer, and the back-key prompt while
 * editing.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;

/** J35: one customer's details, remark, delete, call and SMS. */
public class CustomerDatailActivityTest extends CustomerTestBase {
    /**
     * Starts the screen with the customer's Guid under the extra MyCustomerGuid and returns only
     * once the name view shows the customer's Name. Because of that wait, callers, including the
     * editor test, can read every view at once.
     */
    static CustomerDatailActivity open(JSONObject customer) throws Exception {
        CustomerDatailActivity a = start(CustomerDatailActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CustomerDatailActivity.class).putExtra("MyCustomerGuid", customer.getString("Guid")));
        waitFor("details", () -> text(a, R.id.name).equals(customer.optString("Name")));
        return a;
    }

    /**
     * Reads a view's text by id; it throws if the id is missing from the screen or is not a
     * TextView.
     */
    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void detailShowsCodeTextsSavesTheRemarkAndCallsOrTexts() throws Exception {
        JSONObject c = customer(login("13900000030", "pass30"), "Name", "赵六", "Phone", "13800000030", "IdNumber",
                "350102198502022345", "MarriageStatus", "2", "Edu", "3", "Identity", "1", "WageProvideType", "1",
                "HasCreditCard", "T", "CityCode", "0591", "Remark", "老客户");
        CustomerDatailActivity a = open(c);
        List<String> shown = new ArrayList<>();
        // The ten ids are read in this order so one list comparison checks each field. The
        // birthday matches digits 7 to 14 of the IdNumber (19850202 gives 1985-02-02), and codes
        // such as MarriageStatus 2 and Edu 3 show as their labels.
        for (int id : new int[]{R.id.sex, R.id.birthday, R.id.city, R.id.marriageStatus, R.id.edu, R.id.identity,
                R.id.wageType, R.id.hasCreditCard, R.id.phone_tv, R.id.remark})
            shown.add(text(a, id));
        assertEquals(Arrays.asList("女士", "1985-02-02", "福州", "已婚", "本科", "上班族", "银行代发", "有", "13800000030", "老客户"), shown);
        // Once the details are shown, the loading dialog must already be gone.
        assertFalse(dialog().contains("加载中..."));

        // The remark can be typed only after tapping revise. The check reads the server row rather
        // than the view, and also expects the screen to have set RESULT_OK.
        tap(a.findViewById(R.id.revise));
        ((EditText) a.findViewById(R.id.remark)).setText("已放款");
        tap(a.findViewById(R.id.send_button));
        waitFor("remark saved", () -> "备注修改成功".equals(toast()));
        assertEquals("已放款", State.table("customers").get(c.getString("Guid")).getString("Remark"));
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());

        // Each getNextStartedActivity call takes the oldest unread intent, so reading right after
        // each tap pairs every intent with its own tap.
        tap(a.findViewById(R.id.phone_relativeLayout));
        Intent call = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_CALL, "tel:13800000030"), Arrays.asList(call.getAction(), call.getDataString()));
        tap(a.findViewById(R.id.sms_rl));
        Intent sms = shadowOf(a).getNextStartedActivity();
        assertEquals(Arrays.asList(Intent.ACTION_SENDTO, "smsto:13800000030"), Arrays.asList(sms.getAction(), sms.getDataString()));
    }

    @Test
    public void deleteFromTheMenuRemovesTheCustomerAndAGoneOneLeavesNoLoadingDialog() throws Exception {
        JSONObject c = customer(login("13900000031", "pass31"), "Name", "钱七", "Phone", "13800000031");
        CustomerDatailActivity a = open(c);
        // Delete goes header button, then popup row, then confirm dialog. The customers table ends
        // empty because it held only this one customer.
        tap(a.findViewById(R.id.header_operation_button));
        clickRow((ListView) popup().getContentView(), "删除");
        assertTrue(dialog().toString(), dialog().contains("确定要删除该客户？"));
        answer(R.id.confirm_ok);
        waitFor("deleted", a::isFinishing);
        assertEquals("删除成功！", toast());
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertTrue(customers().isEmpty());

        // Restarting with the same intent asks for a Guid no longer on the server; the loading
        // dialog must still close and a not-found toast appear.
        start(CustomerDatailActivity.class, a.getIntent());
        waitFor("loading dialog closed", () -> !dialog().contains("加载中..."));
        assertEquals("客户不存在", toast());
    }

    @Test
    public void backWhileEditingTheRemarkAsksToSaveAndKeepsABlankOneOpen() throws Exception {
        JSONObject c = customer(login("13900000032", "pass32"), "Name", "孙八", "Phone", "13800000032", "Remark", "旧备注");
        CustomerDatailActivity a = open(c);
        tap(a.findViewById(R.id.revise));
        ((EditText) a.findViewById(R.id.remark)).setText("  ");
        // Back while editing asks whether to save. Confirming with a spaces-only remark is refused
        // by a toast and the screen stays open. Cancelling on the second back finishes it and
        // leaves the stored remark unchanged.
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().toString(), dialog().contains("是否保存备注信息"));
        answer(R.id.confirm_ok);
        assertEquals("备注不能为空", toast());
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        answer(R.id.confirm_cancel);
        assertTrue(a.isFinishing());
        assertEquals("旧备注", State.table("customers").get(c.getString("Guid")).getString("Remark"));
    }
}
