package cn.fj.ty.daixe.business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.AlertDialog;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;

/** Helpers of the 我的 tests: the rows of a list, a user's pull on it, the popup shown last. */
public class Lists {
    /** The texts of each row of the list's adapter (its loading rows left out); empty while it has none. */
    public static List<List<String>> rows(ListView lv) {
        List<List<String>> out = new ArrayList<>();
        ListAdapter a = lv.getAdapter();
        if (a instanceof HeaderViewListAdapter) a = ((HeaderViewListAdapter) a).getWrappedAdapter();
        for (int i = 0; a != null && i < a.getCount(); i++)
            out.add(AppTest.texts(a.getView(i, null, lv)));
        return out;
    }

    public static List<List<String>> rows(PullToRefreshListView list) {
        return rows(list.getRefreshableView());
    }

    /** What a drag down from the top (or up at the end) does: the list turns to refreshing and calls its listener. */
    @SuppressWarnings("unchecked")
    public static void pull(PullToRefreshListView list, boolean down) throws Exception {
        Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
        f.setAccessible(true);
        PullToRefreshBase.OnRefreshListener2<ListView> l = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(list);
        list.setRefreshing(false);
        if (down) l.onPullDownToRefresh(list);
        else l.onPullUpToRefresh(list);
    }

    /** Taps row i of the list's adapter (a PullToRefreshListView's loading row counts as its first). */
    public static void tap(ListView lv, int position) {
        lv.performItemClick(null, position, lv.getAdapter().getItemId(position));
    }

    /** A tap some time after the last one (xUtils drops a click that follows another within 300 ms). */
    public static void click(View v) throws InterruptedException {
        Thread.sleep(310);
        v.performClick();
    }

    /** Taps a button of the dialog shown last; the dialog hands the tap on through the main looper. */
    public static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }
}
