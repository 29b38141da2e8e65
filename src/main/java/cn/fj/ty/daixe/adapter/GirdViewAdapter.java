/*
 * Binds a list of string-keyed row maps to grid cells, one map per cell. For each index i the
 * value under key flag[i] goes into the view whose id is ItemIDs[i], and what is done with it
 * depends on that view's type. More rows can be appended through addData, which also redraws.
 */
package cn.fj.ty.daixe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class GirdViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;
	private String[] flag;
	private int[] ItemIDs;
	private int layoutID;

	/**
	 * flag and ItemIDs are parallel arrays, flag[i] naming the map key and ItemIDs[i] the target
	 * view id, so ItemIDs must be at least as long as flag.
	 */
	public GirdViewAdapter(Context context, List<Map<String, Object>> list, int layoutID, String[] flag, int[] ItemIDs) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.layoutID = layoutID;
		this.flag = flag;
		this.ItemIDs = ItemIDs;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Returns the row's own map, so callers can read or change its values in place.
	 */
	public Map<String, Object> getMapItem(int position) {
		return list.get(position);
	}
	
	/**
	 * Appends into the list given to the constructor, so the caller's list grows too, then
	 * redraws.
	 */
	public void addData(List<Map<String, Object>> list){
		this.list.addAll(list);
		notifyDataSetChanged();
	}
	
	

	public View getView(int position, View convertView, ViewGroup parent) {
		// A fresh cell is inflated on each call and filled from scratch.
		View view = mInflater.inflate(layoutID, null);
		for (int i = 0; i < flag.length; i++) {
			if (view.findViewById(ItemIDs[i]) instanceof ImageView) {
				ImageView iv = (ImageView) view.findViewById(ItemIDs[i]);
				if (list.get(position).get(flag[i]) instanceof Bitmap) {
					iv.setImageBitmap((Bitmap) list.get(position).get(flag[i]));
				}
				else if (list.get(position).get(flag[i]) instanceof String) {
					String url = (String) list.get(position).get(flag[i]);
                    ImageLoader.getInstance().displayImage(url, iv);
                } else {
                	 // A value that is neither Bitmap nor String is unboxed as a drawable resource
                	 // id, so a missing key (null) throws here.
                	 iv.setBackgroundResource((Integer) list.get(position).get(flag[i]));
                }
			} else if (view.findViewById(ItemIDs[i]) instanceof TextView) {
				TextView tv = (TextView) view.findViewById(ItemIDs[i]);
				tv.setText((String) list.get(position).get(flag[i]));
			} else if (view.findViewById(ItemIDs[i]) instanceof Button) {
				Button bt = (Button) view.findViewById(ItemIDs[i]);
				bt.setText((String) list.get(position).get(flag[i]));
			}
		}
		return view;
	}

}
