/*
 * Checks the services grid opened from the found screen: item 0 opens the in-app browser, and item
 * 1 hands its link to an outside viewer. A failed list load shows a reload button that retries.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.GridView;

import java.util.Arrays;

import org.junit.Test;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.server.ApiServer;

/** J20: the services window (data.json "services"). */
public class ServicesActivityTest extends AppTest {
    @Test
    public void servicesOpenInTheAppOrOutside() throws Exception {
        FoundActivity found = start(FoundActivity.class);
        tap(found.findViewById(R.id.button_tools));
        ServicesActivity a = next(found, ServicesActivity.class);
        waitFor("services", () -> screen(a).containsAll(Arrays.asList("房贷计算器", "征信查询", "违章查询")));
        GridView grid = a.findViewById(R.id.services_grid_view);

        grid.performItemClick(null, 0, 0);
        Intent inApp = shadowOf(a).getNextStartedActivity();
        assertEquals(BroswerActivity.class.getName(), inApp.getComponent().getClassName());
        // Joining the url and title extras with a space lets one assertion check both.
        assertEquals("http://mobile.loanapp.example/v5/tools/mortgage 房贷计算器",
                inApp.getStringExtra("url") + " " + inApp.getStringExtra("title"));
        grid.performItemClick(null, 1, 1);
        Intent outside = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW + " http://mobile.loanapp.example/v5/tools/credit", outside.getAction() + " " + outside.getData());
    }

    @Test
    public void aFailedLoadOffersToTryAgain() throws Exception {
        // A code of 500 makes the list call fail and 0 restores it. The restore must happen before
        // the reload tap so that the retry can succeed.
        ApiServer.breakRoute("Service/GetAppList", 500);
        ServicesActivity a = start(ServicesActivity.class);
        waitFor("error", () -> screen(a).containsAll(Arrays.asList("连接错误，请检查网络设置", "重新加载")));
        ApiServer.breakRoute("Service/GetAppList", 0);
        a.findViewById(R.id.button_reload).performClick();
        // Both conditions are needed: the grid text must appear and the reload prompt must be
        // gone.
        waitFor("services", () -> screen(a).contains("房贷计算器") && !screen(a).contains("重新加载"));
    }
}
