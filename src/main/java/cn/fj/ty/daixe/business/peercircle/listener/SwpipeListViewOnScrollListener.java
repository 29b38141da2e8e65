/*
 * Keeps a SwipeRefreshLayout's pull-to-refresh enabled only while the list is scrolled fully to
 * the top.
 */
package cn.fj.ty.daixe.business.peercircle.listener;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.AbsListView;

/**
 * 列表滚到顶部时才允许下拉刷新
 */
public class SwpipeListViewOnScrollListener implements AbsListView.OnScrollListener {
    private SwipeRefreshLayout mSwipeView;

    public SwpipeListViewOnScrollListener(SwipeRefreshLayout swipeView) {
        this.mSwipeView = swipeView;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // An empty list counts as being at the top; otherwise item 0 must be first and its top not
        // above the padding, so a top 3 px above it disables refresh.
        boolean atTop = firstVisibleItem == 0
                && (view.getChildCount() == 0 || view.getChildAt(0).getTop() >= view.getPaddingTop());
        mSwipeView.setEnabled(atTop);
    }
}
