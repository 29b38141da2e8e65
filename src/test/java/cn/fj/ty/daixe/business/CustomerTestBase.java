package cn.fj.ty.daixe.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowDialog;

import cn.fj.ty.daixe.AppTest;
import cn.fj.ty.daixe.server.CustomerApi;
import cn.fj.ty.daixe.server.State;

/** Helpers of the customer screens' tests (J33–J37). */
public abstract class CustomerTestBase extends AppTest {
    /** A customer of this user made on the server, from field/value pairs. */
    static JSONObject customer(JSONObject user, String... fields) throws Exception {
        JSONObject in = new JSONObject().put("SourceCategory", "3");
        for (int i = 0; i < fields.length; i += 2)
            in.put(fields[i], fields[i + 1]);
        return CustomerApi.add(user, in);
    }

    static List<JSONObject> customers() {
        return new ArrayList<>(State.table("customers").values());
    }

    /** A user's pull from the end of a list that shows its last row. */
    static void pullUp(PullToRefreshListView ptr) {
        ListView lv = ptr.getRefreshableView();
        lv.setSelection(lv.getCount() - 1 - lv.getFooterViewsCount());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        float y = ptr.getHeight() * 0.9f;
        float[] ys = {y, y - 20, y - 30, -4 * y, -4 * y};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        long t = SystemClock.uptimeMillis();
        for (int i = 0; i < ys.length; i++)
            ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, actions[i], ptr.getWidth() / 2f, ys[i], 0));
    }

    /** Taps this row of the select dialog shown last. */
    static void pick(String text) {
        clickRow((ListView) ShadowDialog.getLatestDialog().findViewById(cn.fj.ty.daixe.R.id.select_list), text);
    }

    /** The intent that `from` started last, checked to name this screen. */
    static Intent started(Activity from, Class<?> type) {
        Intent it = shadowOf(from).getNextStartedActivity();
        if (it == null) fail("nothing started from " + from.getClass().getSimpleName());
        assertEquals(type.getName(), it.getComponent().getClassName());
        return it;
    }

    /** Hands a finished child's result back to the screen that started it. */
    static void returnResult(Activity parent, Intent started, Activity child) {
        shadowOf(parent).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
    }
}
