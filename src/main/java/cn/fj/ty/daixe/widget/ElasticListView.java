package cn.fj.ty.daixe.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 弹性列表：a ListView that may be pulled past its ends by a quarter of its height and springs back.
 */
public class ElasticListView extends ListView {

    public ElasticListView(Context context) {
        super(context);
    }

    public ElasticListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ElasticListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, getHeight() / 4, isTouchEvent);
    }
}
