package cn.fj.ty.daixe.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.model.SortModel;

import java.util.List;

/**
 * 城市列表：rows sorted by letter; the first row of each letter shows the letter above the name.
 */
public class SortAdapter extends BaseAdapter {
	private List<SortModel> list;
	private LayoutInflater mInflater;

	public SortAdapter(Context context, List<SortModel> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	/**
	 * The position itself: the windows use the id as the index into this adapter.
	 */
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.sort_city_item, null);
		}
		TextView catalog = (TextView) convertView.findViewById(R.id.sort_catalog);
		TextView title = (TextView) convertView.findViewById(R.id.sort_title);
		SortModel model = list.get(position);
		if (position == getPositionForSection(getSectionForPosition(position))) {
			catalog.setVisibility(View.VISIBLE);
			catalog.setText(model.getSortLetters());
		} else {
			catalog.setVisibility(View.GONE);
		}
		title.setText(model.getName());
		return convertView;
	}

	/**
	 * The letter of a row as a char code, e.g. 'B' for "北京".
	 */
	public int getSectionForPosition(int position) {
		return list.get(position).getSortLetters().charAt(0);
	}

	/**
	 * First row whose letter is the given char code, or -1 when no row has it.
	 */
	public int getPositionForSection(int section) {
		for (int i = 0; i < getCount(); i++) {
			if (list.get(i).getSortLetters().toUpperCase().charAt(0) == section) {
				return i;
			}
		}
		return -1;
	}
}
