/*
 * Checks the loan type screen: its advert carousel, the city popup, the switch between mortgage
 * and credit, and how it copes with a city that is not served or with an advert request that
 * fails. pickCity opens the city popup, waits until it holds more than one item, then scans for
 * the named city. The carousel test reads the advert view's handler and runnable through
 * reflection to see that destroying the screen takes the scheduled callback down.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Handler;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.model.SortModel;
import cn.fj.ty.daixe.server.ApiServer;
import cn.fj.ty.daixe.widget.AdvertView;

/** J38: the loan type screen. */
public class LoanActivityTest extends LoanFixtures {
    /**
     * Looks up the city by comparing the item at adapter position i + 1 and then taps row i, so
     * the row index passed to clickRow is one behind the adapter position.
     */
    static void pickCity(LoanActivity a, String name) {
        a.findViewById(R.id.button_select_city).performClick();
        ListView list = a.cityWindow.getContentView().findViewById(R.id.city);
        // Waits for more than one item because the scan starts at position 1.
        waitFor("cities", () -> list.getAdapter() != null && list.getCount() > 1);
        // The loop has no bound and ends only when a name matches.
        for (int i = 0; ; i++)
            if (((SortModel) list.getItemAtPosition(i + 1)).getName().equals(name)) {
                clickRow(list, i);
                return;
            }
    }

    @Test
    public void adsCityPickAndCreditOpenTheirScreens() throws Exception {
        agent(2);
        LoanActivity a = start(LoanActivity.class);
        assertEquals("福州", text(a, R.id.loan_area));
        // A non-null dataList shows that the adverts have loaded; after that the stored click
        // listener is called directly for the first advert.
        waitFor("ads", () -> ReflectionHelpers.getField(a.loan_ad, "dataList") != null);
        ((AdvertView.onAdvertClick) ReflectionHelpers.getField(a.loan_ad, "clickListener")).onClick(0);
        // The first advert leads to the product p-1-xinyidai.
        assertEquals("p-1-xinyidai", shadowOf(a).getNextStartedActivity().getStringExtra("product_id"));

        pickCity(a, "厦门");
        assertEquals("厦门", text(a, R.id.loan_area));
        // The picked city's code, 0592 for 厦门, is stored as the loan city.
        assertEquals("0592", prefs().getLoanCityID());
        a.findViewById(R.id.mortgage_type).performClick();
        a.findViewById(R.id.button_start_loan).performClick();
        // Mortgage loans only show this toast, while credit loans go on to the form.
        assertEquals("抵押贷款暂时还未开通申请！", toast());
        a.findViewById(R.id.credit_type).performClick();
        a.findViewById(R.id.button_start_loan).performClick();
        next(a, CreditLoanActivity.class);
    }

    @Test
    public void theAdCarouselStopsWhenItsScreenCloses() throws Exception {
        agent(2);
        ActivityController<LoanActivity> c = Robolectric.buildActivity(LoanActivity.class).setup();
        AdvertView ads = c.get().loan_ad;
        Handler h = ReflectionHelpers.getField(ads, "handler");
        // The carousel is running once its runnable is queued on the view's handler.
        waitFor("carousel", () -> h.hasCallbacks(ReflectionHelpers.getField(ads, "runnable")));
        // Takes the screen down through its lifecycle so that the carousel can stop on destroy.
        c.pause().stop().destroy();
        assertFalse(h.hasCallbacks(ReflectionHelpers.getField(ads, "runnable")));
    }

    @Test
    public void closedCityWaitsForAPickAndAFailedAdListIsSurvived() throws Exception {
        agent(2);
        // 莆田 (0594) is stored as the user's city, and the screen does not accept loans there.
        prefs().setCityID("0594");
        prefs().setCityName("莆田");
        // Makes the advert list request fail with HTTP 500 so the screen has to survive the
        // failure.
        ApiServer.breakRoute("ad/GetADList", 500);
        LoanActivity a = start(LoanActivity.class);
        assertEquals("目前不支持莆田的贷款申请", toast());
        // The start button stays disabled until a city that is served is picked.
        assertFalse(a.findViewById(R.id.button_start_loan).isEnabled());
        // Lets the failed advert reply arrive before the pick, so the screen is checked after the
        // failure.
        idle(1500);
        pickCity(a, "泉州");
        assertTrue(a.findViewById(R.id.button_start_loan).isEnabled());
        assertEquals("0595", prefs().getLoanCityID());
    }
}
