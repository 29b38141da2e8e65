/*
 * Checks the point purchase screen. It shows the server balance, sends a DES-encrypted order to
 * the payment page in BroswerActivity and reads the balance again on resume. The payment page
 * answers unpaid, so the balance changes only through a server-side grant.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.net.Url;
import cn.fj.ty.daixe.server.AccountApi;
import cn.fj.ty.daixe.server.State;
import cn.fj.ty.daixe.utils.DESCoder;

/** J27: buying points; the payment page (Account/AlipayPay) answers unpaid. */
public class IntegralRechargeActivityTest extends AppTest {
    @Test
    public void thePaymentPageGetsTheOrderAndLeavesThePointsUnpaid() throws Exception {
        JSONObject u = State.addUser("13900000501", "pw0501").put("Integral", 30);
        login("13900000501", "pw0501");
        ActivityController<IntegralRechargeActivity> c = Robolectric.buildActivity(IntegralRechargeActivity.class).setup();
        IntegralRechargeActivity a = c.get();
        TextView points = a.findViewById(R.id.recharge_point);
        // The balance shown is the server's Integral of 30.
        assertEquals("30", points.getText().toString());
        ((TextView) a.findViewById(R.id.recharge_money)).setText("50");
        tap(a.findViewById(R.id.recharge_submit));
        BroswerActivity page = next(a, BroswerActivity.class);
        String url = shadowOf(page.webView).getLastLoadedUrl();
        // The order travels as DES-encrypted JSON after "?filter=", and decrypting it yields the
        // user's XdyGuid and the amount of 50.
        assertTrue(url, url.startsWith(Url.AlipayUrl + "?filter="));
        JSONObject order = new JSONObject(DESCoder.GetInstant().decrypt(url.substring(url.indexOf('=') + 1)));
        assertEquals(u.getString("XdyGuid"), order.getString("XdyGuid"));
        assertEquals(50, order.getInt("Money"));
        assertTrue(screen(page).contains("支付赠点"));
        String answer;
        // The page's response body is DES-encrypted too, and decrypted it reports the order as
        // unpaid.
        try (InputStream in = new URL(url).openStream()) {
            answer = DESCoder.GetInstant().decrypt(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        }
        assertEquals("未支付", new JSONObject(answer).getString("msg"));

        // Points granted on the server appear only after pause and resume re-read them: 30 + 5 =
        // 35.
        AccountApi.addPoints(u, 5, "团队奖励");
        c.pause().resume();
        waitFor("points read again", () -> points.getText().toString().equals("35"));
        assertEquals(35, u.getInt("Integral"));
    }

    @Test
    public void noAmountOpensNoPayment() throws Exception {
        login("13900000502", "pw0502");
        IntegralRechargeActivity a = start(IntegralRechargeActivity.class);
        tap(a.findViewById(R.id.recharge_submit));
        // An empty amount is refused with a toast and starts no activity.
        assertEquals("请输入支付金额", toast());
        assertNull(shadowOf(a).getNextStartedActivity());
    }
}
