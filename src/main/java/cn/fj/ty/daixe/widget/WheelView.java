package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * 滚轮选择器：shows the items of a WheelAdapter on the platform's picker wheel.
 */
public class WheelView extends NumberPicker {
    private WheelAdapter adapter;

    public WheelView(Context context) {
        super(context);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    /**
     * Shows the adapter's items and selects the first; an empty adapter shows one blank row.
     */
    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] items = new String[Math.max(count, 1)];
        items[0] = "";
        for (int i = 0; i < count; i++) {
            items[i] = adapter.getItem(i);
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
        setValue(0);
        setWrapSelectorWheel(false);
    }

    /**
     * Index of the selected item, or -1 when the adapter is empty.
     */
    public int getCurrentItem() {
        return adapter == null || adapter.getItemsCount() == 0 ? -1 : getValue();
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }
}
