/*
 * Exercises the customer editor as reached from the detail screen's header menu. The test captures
 * the intent the detail screen started, runs the editor from it, checks that stored codes show as
 * labels, edits fields, and saves through the back-key dialog. It then hands the editor's result
 * back to the still-open detail screen and waits for that screen to show the new data. A second
 * test starts the editor with no logged-in user.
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

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.widget.CustomerEditView;
import cn.fj.ty.daixe.widget.CustomerSelectView;

/** J36: edit a customer from its detail screen. */
public class EditorCustomerActivityTest extends CustomerTestBase {
    @Test
    public void editFromTheDetailMenuSavesThroughTheBackDialogAndTheDetailReloads() throws Exception {
        JSONObject me = login("13900000040", "pass40");
        storeCodes();
        JSONObject c = customer(me, "Name", "孙七", "Phone", "13800000040", "MarriageStatus", "2", "Edu", "3",
                "CityCode", "0592", "HasCreditCard", "F", "CompanyName", "某某公司", "MonthlyPay", "8000");
        CustomerDatailActivity detail = CustomerDatailActivityTest.open(c);
        tap(detail.findViewById(R.id.header_operation_button));
        clickRow((ListView) popup().getContentView(), "编辑资料");
        Intent it = started(detail, EditorCustomerActivity.class);
        // Starting from the captured intent keeps whatever extras the detail screen put in it,
        // which is how the editor loads this customer.
        EditorCustomerActivity e = (EditorCustomerActivity) start(it);
        CustomerEditView name = e.findViewById(R.id.name);
        waitFor("loaded", () -> name.getText().equals("孙七"));
        List<String> shown = new ArrayList<>();
        for (int id : new int[]{R.id.marriageStatus, R.id.edu, R.id.city, R.id.hasCreditCard})
            shown.add(((CustomerSelectView) e.findViewById(id)).getText());
        // Codes map to labels both ways: Edu 3 shows as 本科 here, and picking 硕士及以上 below stores
        // Edu 4.
        assertEquals(Arrays.asList("已婚", "本科", "厦门", "没有"), shown);

        name.setText("孙小七");
        ((CustomerEditView) e.findViewById(R.id.phone)).setText("13800000041");
        e.findViewById(R.id.edu).performClick();
        pick("硕士及以上");
        EditText years = e.findViewById(R.id.workTime);
        // A non-numeric work time makes the save button refuse with a toast and keeps the editor
        // open. Clearing the field lets the later save through, so an empty work time is accepted.
        years.setText("三年");
        e.findViewById(R.id.btn_right_button).performClick();
        assertEquals("请输入正确的数字", toast());
        assertFalse(e.isFinishing());
        years.setText("");
        // Saving via back and then confirm must finish the editor. Fields that were not touched
        // (MarriageStatus, CityCode, HasCreditCard, CompanyName, MonthlyPay) must keep their
        // stored values.
        e.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().toString(), dialog().contains("是否保存客户信息"));
        answer(R.id.confirm_ok);
        waitFor("saved", e::isFinishing);
        assertEquals("修改成功！", toast());
        JSONObject r = State.table("customers").get(c.getString("Guid"));
        List<String> saved = new ArrayList<>();
        for (String k : new String[]{"Name", "Phone", "MarriageStatus", "Edu", "CityCode", "HasCreditCard", "CompanyName", "MonthlyPay"})
            saved.add(r.getString(k));
        assertEquals(Arrays.asList("孙小七", "13800000041", "2", "4", "0592", "F", "某某公司", "8000"), saved);

        // returnResult passes the editor's result code and intent to the detail screen's
        // onActivityResult. The detail then shows the edited name and education, and carries
        // RESULT_OK for its own caller.
        returnResult(detail, it, e);
        waitFor("detail reloaded", () -> CustomerDatailActivityTest.text(detail, R.id.name).equals("孙小七"));
        assertEquals("硕士及以上", CustomerDatailActivityTest.text(detail, R.id.edu));
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void withNoUserTheEditorClosesBehindTheLoginScreen() {
        // With no login the editor finishes itself and starts the login screen; started() fails
        // the test if no screen or a different screen was started.
        EditorCustomerActivity e = start(EditorCustomerActivity.class);
        assertTrue(e.isFinishing());
        started(e, LoginActivity.class);
    }
}
