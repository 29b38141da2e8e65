/*
 * Tests the add-customer screen. One test covers the full path from the customer list's menu: fill
 * the form, choose codes and a city, save, and see the list reload with the new row. Another test
 * shows that the checks run in a fixed order, each stopping the save with its own toast, so
 * nothing reaches the server. A third covers a duplicate refused by the server and leaving through
 * the back key without saving. The last builds a select row from attributes. The server's
 * customers table is shared through CustomerTestBase's customers().
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.text.InputType;
import android.view.KeyEvent;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.widget.CustomerEditView;
import cn.fj.ty.daixe.widget.CustomerSelectView;

/** J34: add a customer, with its checks, code pickers and CityWindow. */
public class AddCustomerActivityTest extends CustomerTestBase {
    /**
     * Takes AddCustomerActivity, so calls in this class use this overload and not
     * AccountScreens.type. The view must be a CustomerEditView, or the cast throws.
     */
    static void type(AddCustomerActivity a, int id, String text) {
        ((CustomerEditView) a.findViewById(id)).setText(text);
    }

    static void save(AddCustomerActivity a) {
        // The right-hand title-bar button starts the save.
        a.findViewById(R.id.btn_right_button).performClick();
    }

    @Test
    public void addFromTheMenuWithCodeAndCitySavesAndTheListReloads() throws Exception {
        login("13900000020", "pass20");
        storeCodes();
        UpdateTrigger.getInstant().isUpdateArea = true;
        MyCustomersActivity list = start(MyCustomersActivity.class);
        tap(list.findViewById(R.id.openmenu_btn));
        clickRow((ListView) popup().getContentView(), "新增客户");
        // started returns the intent that the list launched. Starting from that intent lets
        // returnResult hand the add screen's result back to the list later.
        Intent it = started(list, AddCustomerActivity.class);
        AddCustomerActivity a = (AddCustomerActivity) start(it);
        type(a, R.id.name, "张三");
        type(a, R.id.phone, "13800000021");
        // The asserted Birthday 1990-01-01 comes from digits 7 to 14 of this ID number (19900101).
        // Sex 男 comes from its odd 17th digit, 3.
        type(a, R.id.id_number, "350102199001011234");
        a.findViewById(R.id.marriageStatus).performClick();
        // The label is what gets picked, but the stored MarriageStatus is its code, "2".
        pick("已婚");
        tap(a.findViewById(R.id.city));
        ListView cities = popup().getContentView().findViewById(R.id.city);
        // Cities arrive asynchronously, so the rows are polled for before one is clicked.
        waitFor("cities", () -> rows(cities).size() > 0);
        clickRow(cities, "厦门");
        assertEquals("厦门", ((CustomerSelectView) a.findViewById(R.id.city)).getText());
        save(a);
        // The save answers asynchronously. The screen finishing is the sign of success, and only
        // after that is the toast checked.
        waitFor("saved", a::isFinishing);
        assertEquals("添加成功", toast());
        JSONObject c = customers().get(0);
        assertEquals(Arrays.asList("张三", "13800000021", "2", "0592", "男", "1990-01-01"), Arrays.asList(c.getString("Name"),
                c.getString("Phone"), c.getString("MarriageStatus"), c.getString("CityCode"), c.getString("Sex"), c.getString("Birthday")));
        // Handing the result to the list is what makes it reload. One row means exactly the new
        // customer was loaded.
        returnResult(list, it, a);
        waitFor("list reloaded", () -> rows(MyCustomersActivityTest.list(list)).size() == 1);
        assertEquals("张三", rows(MyCustomersActivityTest.list(list)).get(0).get(0));
    }

    @Test
    public void checksRunInOrderAndSendNothing() {
        login("13900000022", "pass22");
        AddCustomerActivity a = start(AddCustomerActivity.class);
        // A Latin name is refused with the same message as an empty one.
        type(a, R.id.name, "Tom");
        save(a);
        assertEquals("真实姓名不能为空", toast());
        type(a, R.id.name, "李四");
        type(a, R.id.phone, "1380000");
        save(a);
        assertEquals("请输入正确的手机号码", toast());
        type(a, R.id.phone, "13800000022");
        type(a, R.id.id_number, "35010219900101");
        save(a);
        assertEquals("身份证号码格式有误", toast());
        // An empty ID number passes its check, so the next save gets as far as the number fields.
        type(a, R.id.id_number, "");
        ((TextView) a.findViewById(R.id.workTime)).setText("三年"); // a number field that does not parse stops the add
        save(a);
        assertEquals("请输入正确的数字", toast());
        // Every refusal happened before any request: the server holds no customer, and the screen
        // stays open.
        assertTrue(customers().isEmpty());
        assertFalse(a.isFinishing());
        for (int id : new int[]{R.id.loan_money, R.id.wage}) // sent through Integer.parseInt
            assertEquals(InputType.TYPE_CLASS_NUMBER, ((TextView) a.findViewById(id)).getInputType());
    }

    @Test
    public void refusedSaveIsShownAndBackCanLeaveWithoutSaving() throws Exception {
        // The stored customer shares only the phone number, since the names differ. So the refusal
        // below comes from the phone.
        customer(login("13900000023", "pass23"), "Name", "王五", "Phone", "13800000023");
        AddCustomerActivity a = start(AddCustomerActivity.class);
        type(a, R.id.name, "王小五");
        type(a, R.id.phone, "13800000023");
        save(a);
        // The refusal arrives in the server's reply, so the toast is polled for.
        waitFor("refusal shown", () -> "该客户已存在".equals(toast()));
        assertFalse(a.isFinishing());
        a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog().toString(), dialog().contains("是否保存客户信息"));
        // Cancel in the save question leaves the screen without saving. The table still holds only
        // the customer stored beforehand.
        answer(R.id.confirm_cancel);
        assertTrue(a.isFinishing());
        assertEquals(1, customers().size());
    }

    @Test
    public void rowWithATipShowsItAndOpensItsPicker() {
        login("13900000024", "pass24");
        AddCustomerActivity a = start(AddCustomerActivity.class);
        // The row is built from attributes rather than from a layout: a label and a tip. BindData
        // maps the shown label "有" to the value "T", so picking the label sets the value.
        CustomerSelectView row = new CustomerSelectView(a, Robolectric.buildAttributeSet()
                .addAttribute(R.attr.labelText, "信用卡").addAttribute(R.attr.tipText, "必填").build());
        row.BindData(java.util.Collections.singletonMap("有", "T"));
        assertEquals(Arrays.asList("信用卡", "必填"), texts(row));
        row.performClick();
        pick("有");
        assertEquals("T", row.getValue());
    }
}
