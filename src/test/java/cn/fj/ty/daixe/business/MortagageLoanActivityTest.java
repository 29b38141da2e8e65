package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.adapter.ListViewAdapter;
import cn.fj.ty.daixe.widget.DaiSelectView;

/** J40: the mortgage loan form offers the code tables' choices. */
public class MortagageLoanActivityTest extends LoanFixtures {
    @Test
    public void mortgageGoodsAreChosenFromTheCodeTable() throws Exception {
        agent(2);
        MortagageLoanActivity a = start(MortagageLoanActivity.class);
        DaiSelectView goods = a.findViewById(R.id.text_mortagage);
        goods.performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.select_list);
        ListViewAdapter choices = (ListViewAdapter) list.getAdapter();
        int car = choices.getMapInstant(0).get("name").equals("车辆") ? 0 : 1;
        assertEquals(2, choices.getCount());
        clickRow(list, car);
        assertEquals("车辆 2", goods.getText() + " " + goods.getValue());
    }
}
