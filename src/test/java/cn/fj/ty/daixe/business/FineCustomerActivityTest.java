/*
 * Covers the grab-order flow in two parts. The order list screen has sort buttons, a filter window
 * and a city picker. The order detail screen exchanges points for a customer. Tests log in with a
 * set Integral, act through helpers inherited from LeadScreens such as names, pull, click, pick
 * and next, and check toasts, dialogs, list contents and the points left on the user JSON.
 */
package cn.fj.ty.daixe.business;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.LoanApplication;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.core.ViewBinder;
import cn.fj.ty.daixe.business.model.locationCity;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.server.State;

/** J46: grab orders (FineCustomerActivity → GrabOrderInfoActivity). Orders of 0591 by points: 林芳 10, 陈明 30, 王伟 40, 黄强 50. */
public class FineCustomerActivityTest extends LeadScreens {
    /**
     * The list id passed to every list helper in these tests.
     */
    static final int LIST = R.id.customerListView;

    /**
     * Waits for all four 0591 orders, so each test starts from a complete first page.
     */
    static FineCustomerActivity open() {
        FineCustomerActivity a = start(FineCustomerActivity.class);
        waitFor("orders", () -> names(a, LIST).size() == 4);
        return a;
    }

    @Test
    public void grabCostsTheOrdersPointsAndTakesItOffTheList() throws Exception {
        // The exchange changes this same user object, which is why the points left are read back
        // from it later.
        JSONObject user = login("13900001201", "pass12").put("Integral", 35);
        // The activity is built through an ActivityController rather than start(), so the test can
        // later pause and resume it to make the list reload.
        ActivityController<FineCustomerActivity> c = Robolectric.buildActivity(FineCustomerActivity.class).setup();
        FineCustomerActivity a = c.get();
        waitFor("orders", () -> names(a, LIST).equals(asList("林芳", "陈明", "王伟", "黄强")));
        // This pull asks for page 2, which is empty, and the screen answers with a no-more-data
        // toast.
        pull(a, LIST, true);
        waitFor("empty page 2", () -> "没有更多数据了~".equals(toast()));
        // Row 1 is the 30-point order; the detail shows its phone masked as 138****0001.
        clickRow(list(a, LIST), 1);
        GrabOrderInfoActivity info = next(a, GrabOrderInfoActivity.class);
        waitFor("detail", () -> screen(info).contains("陈明"));
        assertTrue(screen(info).toString(), screen(info).containsAll(asList("138****0001", "信用贷款", "30", "福州云帆科技")));
        click(info, R.id.btn_grab_order_info_grab);
        assertTrue(dialog().toString(), dialog().contains("是否要用30兑换客户？"));
        answer(R.id.confirm_ok);
        waitFor("exchange", info::isFinishing);
        assertEquals("客户已兑换", toast());
        // 35 points minus the 30-point price leaves 5.
        assertEquals(5, user.getInt("Integral"));
        // After pause and resume the list loads again without the exchanged order.
        c.pause().resume();
        waitFor("reload", () -> names(a, LIST).equals(asList("林芳", "王伟", "黄强")));
    }

    @Test
    public void exchangeFailsWhenPointsAreShortOrTheOrderIsTaken() throws Exception {
        JSONObject user = login("13900001202", "pass12").put("Integral", 20);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), GrabOrderInfoActivity.class).putExtra("Guid", "g-1001");
        GrabOrderInfoActivity info = start(GrabOrderInfoActivity.class, intent);
        waitFor("detail", () -> screen(info).contains("陈明"));
        // The binding overwrites the Integral view with 30, the same value the order already
        // shows, so the later steps are not affected.
        new ViewBinder<>(new Points(), info).Binder(); // a whole-number field shows as written
        assertEquals("30", ((TextView) info.findViewById(R.id.Integral)).getText().toString());
        click(info, R.id.btn_grab_order_info_grab);
        answer(R.id.confirm_ok);
        // 20 points are below the 30 price, so the exchange is refused and the points stay as they
        // were.
        waitFor("refusal", () -> "积分不足，请先充值".equals(toast()));
        assertEquals(20, user.optInt("Integral"));
        assertFalse(info.isFinishing());
        // The first grabOrders entry is marked as taken, and points are raised to 100 so that only
        // the taken-order refusal can apply. The points then stay at 100.
        State.list("grabOrders").optJSONObject(0).put("TakenBy", "another agent");
        user.put("Integral", 100);
        click(info, R.id.btn_grab_order_info_grab);
        answer(R.id.confirm_ok);
        waitFor("refusal", () -> "该客户已被抢走了".equals(toast()));
        assertEquals(100, user.optInt("Integral"));
        // Reopening the taken order closes the screen with a toast, and its grab button then shows
        // no exchange dialog.
        GrabOrderInfoActivity again = start(GrabOrderInfoActivity.class, intent);
        waitFor("closed", again::isFinishing);
        assertEquals("该客户已被购买了！", toast());
        click(again, R.id.btn_grab_order_info_grab);
        assertFalse(dialog().toString(), dialog().toString().contains("兑换客户"));
    }

    @Test
    public void sortFollowsTheArrowAndRestartsAtPageOne() throws Exception {
        FineCustomerActivity a = open();
        pull(a, LIST, true);
        waitFor("empty page 2", () -> "没有更多数据了~".equals(toast()));
        // The first tap on points sorts by points descending and shows the down arrow. Money
        // starts ascending, and a second tap on it flips the order to descending.
        click(a, R.id.filter_point);
        waitFor("points, descending", () -> names(a, LIST).equals(asList("黄强", "王伟", "陈明", "林芳")));
        ImageView arrow = a.findViewById(R.id.filter_point_img);
        assertEquals(R.drawable.icon_filter_bottom, shadowOf(arrow.getDrawable()).getCreatedFromResId());
        click(a, R.id.filter_money);
        waitFor("money, ascending", () -> names(a, LIST).equals(asList("林芳", "陈明", "黄强", "王伟")));
        click(a, R.id.filter_money);
        waitFor("money, descending", () -> names(a, LIST).equals(asList("王伟", "黄强", "陈明", "林芳")));
    }

    @Test
    public void filterWindowNarrowsByItsChoicesFromPageOne() throws Exception {
        storeCodes();
        FineCustomerActivity a = open();
        pull(a, LIST, true);
        waitFor("empty page 2", () -> "没有更多数据了~".equals(toast()));
        // Each apply reloads from page one. The second round sets identity back to the all choice
        // before picking car and social security, so only those two narrow the list.
        click(a, R.id.filter);
        View w = a.window.getContentView();
        pick(w, R.id.seek_profession_identity, "企业主");
        w.findViewById(R.id.btn_right_button).performClick();
        waitFor("企业主", () -> names(a, LIST).equals(asList("黄强")));
        click(a, R.id.filter);
        View w2 = a.window.getContentView();
        pick(w2, R.id.seek_profession_identity, "全部");
        pick(w2, R.id.seek_car_house, "有车");
        pick(w2, R.id.seek_social_situation, "有");
        w2.findViewById(R.id.btn_right_button).performClick();
        waitFor("有车, 社保", () -> names(a, LIST).equals(asList("王伟")));
    }

    /**
     * Its public field Integral has the same name as the id of the view checked after binding.
     */
    static class Points {
        public int Integral = 30;
    }

    @Test
    public void theCityLetterBarCanBeTouchedWhenTheCitiesCouldNotBeLoaded() {
        // With isUpdateArea set and Area/GetCity answering 500, the city window opens without
        // loaded cities. A touch at (0, 0) on its letter sidebar must leave the window showing.
        UpdateTrigger.getInstant().isUpdateArea = true;
        ApiServer.breakRoute("Area/GetCity", 500);
        FineCustomerActivity a = open();
        click(a, R.id.cityLayout);
        View bar = a.cityWindow.getContentView().findViewById(R.id.sidebar);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        assertTrue(a.cityWindow.isShowing());
    }

    @Test
    public void locatedCityIsListedFirstAndTheCityWindowSwitchesIt() {
        // A saved locationCity with id LocationCity and code 0592 makes the list open on that
        // city's single order. Picking 福州 in the city window reloads four orders and changes the
        // city label.
        locationCity here = new locationCity();
        here.setId("LocationCity");
        here.setCityName("厦门");
        here.setCityCode("0592");
        LoanApplication.getInstance().db.save(here);
        UpdateTrigger.getInstant().isUpdateArea = true;
        FineCustomerActivity a = start(FineCustomerActivity.class);
        waitFor("厦门 orders", () -> names(a, LIST).equals(asList("郑丽")));
        click(a, R.id.cityLayout);
        ListView cities = a.cityWindow.getContentView().findViewById(R.id.city);
        waitFor("cities", () -> cities.getCount() > 5);
        clickRow(cities, "福州");
        waitFor("福州 orders", () -> names(a, LIST).size() == 4);
        assertEquals("福州", ((TextView) a.findViewById(R.id.location_city)).getText().toString());
    }
}
