package cn.fj.ty.daixe.business;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.app.AlertDialog;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.lang.reflect.Field;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;

/** Helpers of the 我的 tests: the rows of a list, a user's pull on it. */
public class Lists {
    /** The texts of each row of the list (its loading rows left out); empty while it has none. */
    public static List<List<String>> rows(PullToRefreshListView list) {
        return AppTest.rows(list.getRefreshableView());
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

    /** Taps a button of the dialog shown last; the dialog hands the tap on through the main looper. */
    public static void press(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
