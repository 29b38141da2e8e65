package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.widget.DaiSelectView;
import cn.fj.ty.daixe.widget.dialog.LoadDialog;

/** Helpers of the lead screens' tests (J46–J49): lists, pull to refresh, pickers, menus and dialogs. */
public abstract class LeadScreens extends AppTest {
    static ListView list(Activity a, int id) {
        View v = a.findViewById(id);
        return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
    }

    /** The first text of each row the list holds (none while it is hidden). */
    static List<String> names(Activity a, int id) {
        List<String> out = new ArrayList<>();
        ListView lv = list(a, id);
        ListAdapter ad = lv.getAdapter();
        if (ad == null || a.findViewById(id).getVisibility() != View.VISIBLE) return out;
        for (int p = lv.getHeaderViewsCount(); p < ad.getCount() - lv.getFooterViewsCount(); p++)
            out.add(texts(ad.getView(p, null, lv)).get(0));
        return out;
    }

    /** Pulls the list up (next page) or down (reload), as a user does. */
    static void pull(Activity a, int id, boolean up) {
        pull((PullToRefreshListView) a.findViewById(id), up);
    }

    /** Opens a selector and taps the option of this name. */
    static void pick(View root, int id, String name) {
        root.findViewById(id).performClick();
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.select_list), name);
        assertEquals(name, ((DaiSelectView) root.findViewById(id)).getText());
    }

    /** Taps a view of the screen as a user does. */
    static void click(Activity a, int id) {
        tap(a.findViewById(id));
    }

    /** Opens a screen's popup menu and taps its item of this title. */
    static void menu(Activity a, int button, PopupWindow menu, String title) {
        click(a, button);
        clickRow((ListView) menu.getContentView(), title);
    }

    /** Starts a screen whose load fails: it tells so and takes its loading dialog down. */
    static void failsWithoutLoading(Runnable startIt) {
        int shown = ShadowToast.shownToastCount();
        startIt.run();
        waitFor("the failure", () -> ShadowToast.shownToastCount() > shown);
        assertFalse(loading());
    }

    static boolean loading() {
        for (Dialog d : ShadowDialog.getShownDialogs())
            if (d instanceof LoadDialog && d.isShowing()) return true;
        return false;
    }

    static Intent started(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }
}
