/*
 * Opens the mortgage loan form and checks its row text sizes on an xhdpi screen. It then opens the
 * goods selector dialog and picks 车辆 from the code table's two choices, expecting the selector
 * view to hold both the chosen text and its value.
 */
package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;

import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.widget.DaiSelectView;

/** J40: the mortgage loan form offers the code tables' choices. */
public class MortagageLoanActivityTest extends LoanFixtures {
    @Test
    @Config(qualifiers = "xhdpi")
    public void mortgageGoodsAreChosenFromTheCodeTable() throws Exception {
        agent(2);
        MortagageLoanActivity a = start(MortagageLoanActivity.class);
        // The rows' 15sp label and value texts are 30 px on an xhdpi screen.
        for (int id : new int[]{R.id.text_customer_name, R.id.text_mortagage})
            for (int i = 0; i < 2; i++)
                assertEquals(30f, ((TextView) ((ViewGroup) a.findViewById(id)).getChildAt(i)).getTextSize(), 0.5f);
        DaiSelectView goods = a.findViewById(R.id.text_mortagage);
        goods.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
        ListViewAdapter choices = (ListViewAdapter) list.getAdapter();
        // The two choices may come in either order, so the 车辆 row is found by name.
        int car = choices.getMapInstant(0).get("name").equals("车辆") ? 0 : 1;
        assertEquals(2, choices.getCount());
        clickRow(list, car);
        // The selector must show the text 车辆 and hold the value 2.
        assertEquals("车辆 2", goods.getText() + " " + goods.getValue());
    }
}
