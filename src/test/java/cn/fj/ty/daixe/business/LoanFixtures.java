package cn.fj.ty.daixe.business;

import android.app.Activity;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

import org.json.JSONObject;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.utils.SharePreferenceUtil;

/** Helpers of the loan screens' tests (J38–J45). */
public abstract class LoanFixtures extends AppTest {
    /** A logged-in agent in 福州 with this identity state, and the city and code tables that the home screen stores. */
    static JSONObject agent(int verify) throws Exception {
        JSONObject u = login("13900000009", "pass09").put("AttestationState", verify);
        SharePreferenceUtil sp = prefs();
        sp.setVerify(verify);
        sp.setCityID("0591");
        sp.setCityName("福州");
        storeCities();
        storeCodes();
        return u;
    }

    /** A loan of 薪易贷 as the platform holds it (state 0 is an intention customer bought as a lead). */
    static JSONObject loan(JSONObject agent, String name, String cer, int state) throws Exception {
        JSONObject l = new JSONObject().put("id", State.nextId()).put("sguid", State.newGuid())
                .put("saleGuid", agent.getString("XdyGuid")).put("productId", 1).put("productSguid", "p-1-xinyidai")
                .put("realName", name).put("userCer", cer).put("userSex", "2").put("userPhone", "13800000001")
                .put("applyMoney", 8).put("applyPeriod", 12).put("userHouse", "1").put("userHasCar", "2").put("region", "0591")
                .put("userGUID", "b-" + cer).put("applyState", state).put("fast", state == 0).put("channelText", "淘客户")
                .put("Remark", "急用").put("addTime", System.currentTimeMillis()).put("approvalMoney", state == 4 ? 60000 : 0)
                .put("applyComment", state > 4 ? "征信不良" : "").put("userEmail", "").put("scomment", "");
        State.table("loans").put(l.getString("sguid"), l);
        return l;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void clickRow(PullToRefreshBase<ListView> list, int row) {
        clickRow(list.getRefreshableView(), row);
    }

    static int rows(PullToRefreshBase<ListView> list) {
        ListView lv = list.getRefreshableView();
        return lv.getAdapter() == null ? 0 : lv.getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount();
    }

    /** Lets replies that may come arrive. */
    static void idle(long ms) {
        long end = System.currentTimeMillis() + ms;
        waitFor("time", () -> System.currentTimeMillis() > end);
    }
}
