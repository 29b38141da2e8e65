/*
 * Drives the lead list and lead detail screens: buying a lead after a confirm dialog, refusing a
 * purchase when points run short, and sorting or filtering the list. The expectations assume the
 * four leads of city 0591. List contents are checked through waitList, which polls until the rows
 * match.
 */
package cn.fj.ty.daixe.business;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.base.UpdateTrigger;
import cn.fj.ty.daixe.business.model.SeekCustomer;

/** J48: leads for sale (SeekCustomerActivity → SeekCustomerInfoActivity). Leads of 0591 by points: 李娜 15, 张伟 20, 陈静 30, 吴军 50. */
public class SeekCustomerActivityTest extends LeadScreens {
    static final int LIST = R.id.customerListView;

    /**
     * Every expected name list depends on this city being set before the screen loads.
     */
    @Before
    public void inFuzhou() {
        prefs().setCityID("0591");
    }

    /**
     * Polls until the row names equal the given names in order and in count, so rows left over
     * from a second page keep it waiting; the joined names label the wait.
     */
    static void waitList(SeekCustomerActivity a, String... names) {
        waitFor(asList(names).toString(), () -> names(a, LIST).equals(asList(names)));
    }

    /**
     * With 25 points and a 20-point lead, the stored balance must end at 25 − 20 = 5, and after a
     * pause and resume the list must show only the other three leads.
     */
    @Test
    public void leadIsBoughtWithPointsAfterTheConfirmDialog() throws Exception {
        JSONObject user = login("13900001221", "pass12").put("Integral", 25);
        ActivityController<SeekCustomerActivity> c = Robolectric.buildActivity(SeekCustomerActivity.class).setup();
        SeekCustomerActivity a = c.get();
        waitList(a, "李娜", "张伟", "陈静", "吴军");
        // Waits for the next page to finish loading before reading row 1, so the row's texts are
        // final.
        pull(a, LIST, true);
        waitFor("page 2", () -> !loading());
        assertTrue(texts(row(list(a, LIST), 1)).containsAll(asList("32岁-上班族", "20积分", "公积金缴存五年")));
        clickRow(list(a, LIST), 1);
        SeekCustomerInfoActivity info = next(a, SeekCustomerInfoActivity.class);
        assertTrue(screen(info).toString(), screen(info).containsAll(asList("客户详情(张伟)", "10万", "12", "有房", "没车", "立即获取(20积分)")));
        info.findViewById(R.id.button_exchange).performClick();
        assertTrue(dialog().toString(), dialog().containsAll(asList("您是否要用20积分获取客户【张伟】的联系方式?", "不兑换")));
        answer(R.id.confirm_ok);
        waitFor("bought", info::isFinishing);
        assertEquals("兑换成功，请到我的客户列表查看！", toast());
        assertEquals(5, user.getInt("Integral"));
        c.pause().resume();
        waitList(a, "李娜", "陈静", "吴军");
    }

    /**
     * The lead is passed directly in the SeekCustomer extra, so no list is needed. At 10 points
     * against a cost of 20 the purchase is refused, the balance stays 10, the screen stays open
     * and the lead refresh flag stays unset.
     */
    @Test
    public void buyingFailsWhenPointsAreShort() throws Exception {
        JSONObject user = login("13900001222", "pass12").put("Integral", 10);
        SeekCustomer lead = new SeekCustomer();
        lead.id = "t-2001";
        lead.CustomerName = "张伟";
        lead.NeedPoint = "20";
        SeekCustomerInfoActivity info = start(SeekCustomerInfoActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SeekCustomerInfoActivity.class).putExtra("SeekCustomer", lead));
        info.findViewById(R.id.button_exchange).performClick();
        answer(R.id.confirm_ok);
        waitFor("refusal", () -> "积分不足，请先充值".equals(toast()));
        assertEquals(10, user.getInt("Integral"));
        assertFalse(info.isFinishing());
        assertFalse(UpdateTrigger.getInstant().isUpdateSeekCustomer);
    }

    /**
     * Each sort and filter follows a second-page load, so waitList's exact match shows the list
     * restarts at page one; the point sort expects 50, 30, 20, 15 points in that order.
     */
    @Test
    public void sortAndFilterWindowRestartAtPageOne() throws Exception {
        storeCodes();
        SeekCustomerActivity a = start(SeekCustomerActivity.class);
        waitList(a, "李娜", "张伟", "陈静", "吴军");
        pull(a, LIST, true);
        waitFor("page 2", () -> !loading());
        a.findViewById(R.id.btn_filter_point).performClick();
        waitList(a, "吴军", "陈静", "张伟", "李娜");
        a.findViewById(R.id.btn_filter_money).performClick();
        waitList(a, "陈静", "李娜", "张伟", "吴军");
        pull(a, LIST, true);
        waitFor("page 2", () -> !loading());
        a.findViewById(R.id.btn_filter_funnel).performClick();
        View w = a.window.getContentView();
        pick(w, R.id.seek_has_house, "有");
        w.findViewById(R.id.btn_right_button).performClick();
        waitList(a, "陈静", "张伟", "吴军");
        a.findViewById(R.id.btn_filter_funnel).performClick();
        pick(a.window.getContentView(), R.id.seek_profession_identity, "企业主");
        a.window.getContentView().findViewById(R.id.btn_right_button).performClick();
        waitList(a, "吴军");
    }
}
