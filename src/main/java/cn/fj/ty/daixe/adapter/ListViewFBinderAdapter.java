/*
 * Binds a list of objects of type T to rows by reflection, using each public field name of T both
 * as the row-map key and as the name of a view id in the layout. The constructor builds flag from
 * the field names, looks up ItemIDs for the same names, and turns the objects into maps with
 * DataAdapter.ConvertToMap. getView files the views it finds into a ListViewHolder and sets them
 * from the converted map by value type. Row count comes from dataList while values come from list,
 * so the two must stay in step, and both refresh methods rebuild list from dataList.
 */
package cn.fj.ty.daixe.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.fj.ty.daixe.utils.DataAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

public class ListViewFBinderAdapter<T> extends BaseAdapter {
	private LayoutInflater mInflater;
	private String[] flag;
	private int[] ItemIDs;
	private int layoutID;
	List<T> dataList;
	Class<T> _tClass;
	private List<Map<String, Object>> list;

	public ListViewFBinderAdapter(Context context, List<T> list, Class<T> tClass, int layoutID) {
		this._tClass = tClass;
		this.mInflater = LayoutInflater.from(context);
		this.dataList = list;
		this.layoutID = layoutID;
		this.flag = FlagCreate(tClass);
		this.ItemIDs = IdsCreate(context, tClass);
		this.list = DataAdapter.ConvertToMap(list);// 转换一下
	}

	private static <T> String[] FlagCreate(Class<T> _class) {
		// getFields returns public fields only, inherited ones included, so private or protected
		// fields never become bindings.
		Field[] fields = _class.getFields();
		String[] sa = new String[fields.length];
		int i = 0;
		for (Field f : fields) {
			sa[i] = f.getName();
			i++;
		}
		return sa;
	}

	private static <T> int[] IdsCreate(Context context, Class<T> _class) {
		Resources res = context.getResources();
		Field[] fields = _class.getFields();
		int[] ia = new int[fields.length];
		int i = 0;
		for (Field f : fields) {
			// getIdentifier returns 0 when no id resource has that name; a field called name
			// resolves to the same id as R.id.name.
			ia[i] = res.getIdentifier(f.getName(), "id", context.getPackageName());
			i++;
		}
		return ia;
	}

	@Override
	public int getCount() {
		return dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder listViewHolder = null;		
		if (convertView==null) {
			convertView=mInflater.inflate(layoutID, null);
			listViewHolder = new ListViewHolder();
			for (int i = 0; i < flag.length; i++) {
				// A null lookup fails every instanceof test, so fields without a matching view are
				// skipped, and the first matching type wins.
				if (convertView.findViewById(ItemIDs[i]) instanceof ImageView) {
					ImageView iv = (ImageView) convertView.findViewById(ItemIDs[i]);
					listViewHolder.ImageListView.put(flag[i], iv);
				} else if (convertView.findViewById(ItemIDs[i]) instanceof TextView) {
					TextView tv = (TextView) convertView.findViewById(ItemIDs[i]);
					listViewHolder.TextListView.put(flag[i],tv);
				} else if (convertView.findViewById(ItemIDs[i]) instanceof Button) {
					Button bt = (Button) convertView.findViewById(ItemIDs[i]);
					listViewHolder.ButtonListView.put(flag[i],bt);
				}else if (convertView.findViewById(ItemIDs[i]) instanceof SeekBar) {
					SeekBar sb=(SeekBar) convertView.findViewById(ItemIDs[i]);
					listViewHolder.SeekBarListView.put(flag[i],sb);
				}else if (convertView.findViewById(ItemIDs[i]) instanceof RelativeLayout) {
					RelativeLayout rl=(RelativeLayout) convertView.findViewById(ItemIDs[i]);
					listViewHolder.RelativeLayoutListView.put(flag[i],rl);
				}else if (convertView.findViewById(ItemIDs[i]) instanceof RatingBar) {
					RatingBar ratbar=(RatingBar) convertView.findViewById(ItemIDs[i]);
					listViewHolder.RatingBarListView.put(flag[i], ratbar);
				}
				
				
			}
			convertView.setTag(listViewHolder);
		}else {
			listViewHolder=(ListViewHolder) convertView.getTag();		
		}

		for (int i = 0; i < flag.length; i++) {
			for (Map.Entry<String, ImageView>  entry: listViewHolder.ImageListView.entrySet()) {
			ImageView iv=entry.getValue();
			// Unlike ListViewAdapter, images here take only a String URL with default display
			// options, a Boolean for visibility, or an Integer resource id; other values leave the
			// view untouched.
			if (list.get(position).get(entry.getKey()) instanceof String) {
					String url = (String) list.get(position).get(entry.getKey());
					ImageLoader.getInstance().displayImage(url, iv);

			}else if (list.get(position).get(entry.getKey()) instanceof Boolean) {//隐藏
					boolean isShow=(Boolean) list.get(position).get(entry.getKey());
					if (isShow==true) {
						iv.setVisibility(View.VISIBLE);
					}else {
						iv.setVisibility(View.GONE);
					}
			}else if (list.get(position).get(entry.getKey()) instanceof Integer) {
					iv.setImageResource((Integer) list.get(position).get(entry.getKey()));
			}
			}
			
			for (Map.Entry<String,TextView> entry: listViewHolder.TextListView.entrySet()) {
			TextView tv=entry.getValue();
			Object ob=list.get(position).get(entry.getKey());
				
				// A Boolean styles the text without changing it (false: grey and not bold, true:
				// black and bold), while a String sets the text and tags the view with the row
				// position.
				if (ob instanceof Boolean) {
					Boolean isBorder= (Boolean) ob;
					if (isBorder==false) {
						tv.setTextColor(Color.rgb(221, 221, 221));
						TextPaint tp = tv.getPaint(); 
						tp.setFakeBoldText(false);
					}else {
						tv.setTextColor(Color.BLACK);
						TextPaint tp = tv.getPaint(); 
						tp.setFakeBoldText(true);
					}
				}else if (ob instanceof String) {
					tv.setText((String) ob);
					tv.setTag(position);//隐形控件,设置当前的index值					
				}
					
		 }
			
			for (Map.Entry<String, Button> entry: listViewHolder.ButtonListView.entrySet()) {
			Button bt=entry.getValue();
				bt.setText((String) list.get(position).get(entry.getKey()));
			}

			//进度条的
			for (Map.Entry<String,SeekBar> entry: listViewHolder.SeekBarListView.entrySet()) {
			SeekBar sb=entry.getValue();
				// The Integer unboxing here and Float.parseFloat below throw on a missing key or a
				// value of the wrong type.
				sb.setProgress((Integer)list.get(position).get(entry.getKey()));
			}
			
			for (Map.Entry<String,RelativeLayout> entry: listViewHolder.RelativeLayoutListView.entrySet()) {
			RelativeLayout rl=entry.getValue();
				rl.setBackgroundColor((Integer)list.get(position).get(entry.getKey()));
			}
			//评分星级
			for (Map.Entry<String, RatingBar> entry: listViewHolder.RatingBarListView.entrySet()) {
			RatingBar ratbar=entry.getValue();
				float ratingNum=Float.parseFloat((String) list.get(position).get(entry.getKey()));
				ratbar.setRating(ratingNum);
			}
	
				
			}
		
		return convertView;
	}
	
	/**
	 * Replaces dataList and regenerates the maps so that getCount and the bound values match.
	 */
	public void dataSetChanged(List<T> customListData) {
		dataList = customListData;
		list=DataAdapter.ConvertToMap(dataList);
		notifyDataSetChanged();
	}

	public void addDataSetChanged(List<T> customListData) {
		// Appends into the current dataList (the caller's list unless replaced), then rebuilds the
		// whole map list rather than only the new rows.
		dataList.addAll(customListData);
		list=DataAdapter.ConvertToMap(dataList);//重新注册一次
		notifyDataSetChanged();
	}

}
