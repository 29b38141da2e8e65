package cn.fj.ty.daixe.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Source of items for a wheel view; cachedView may be null, and then getItem and getEmptyItem must
 * build a new view.
 */
public interface WheelViewAdapter {
	/**
	 * 返回列表中Item的数量
	 *
	 * @return 列表中Item的数量
	 */
	int getItemsCount();

	/**
	 * 为这个列表的指定索引返回一个view
	 *
	 * @param index        列表的Item索引
	 * @param cachedView   缓存的view,如果存在的话。view可能为空
	 * @param parent 父视图
	 * @return 这个列表的索引对应的view
	 */
	View getItem(int index, View cachedView, ViewGroup parent);

	/**
	 * 返回空列表view
	 *
	 * @param cachedView   缓存的view,如果存在的话。view可能为空
	 * @param parent 父视图
	 * @return 空列表view
	 */
	View getEmptyItem(View cachedView, ViewGroup parent);

	/**
	 * Register an observer that is called when changes happen to the data used
	 * by this adapter.
	 *
	 * @param observer the object to notify of changes
	 */
	void registerDataSetObserver(DataSetObserver observer);

	/**
	 * Unregister an observer that has previously been registered with this
	 * adapter via {@link #registerDataSetObserver}.
	 *
	 * @param observer the object to unregister
	 */
	void unregisterDataSetObserver(DataSetObserver observer);
}
