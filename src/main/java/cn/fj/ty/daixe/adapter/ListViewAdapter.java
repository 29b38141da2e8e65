/*
 * Binds row maps to views by key: flag[i] is a map key and ItemIDs[i] the id of the view that
 * shows it. On first inflation each view found is filed into the ListViewHolder map for its type,
 * keyed by its flag, and later binds reuse those maps from the tag. Binding walks every holder map
 * and sets each view from the row's value, choosing the action by the value's type. addListener
 * runs after binding as a per-row hook, and ChangeData edits a row map in place.
 */
package cn.fj.ty.daixe.adapter;

import android.content.Context;
import android.graphics.Bitmap;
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

import cn.fj.ty.daixe.base.LoanApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

public class ListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;
	private Context ctx;
	private String[] flag;
	private int[] ItemIDs;
	private int layoutID;
	private int currentIndex;

	public ListViewAdapter(Context context, List<Map<String, Object>> list, int layoutID, String[] flag, int[] ItemIDs) {
		this.mInflater = LayoutInflater.from(context);
		this.ctx = context;
		this.list = list;
		this.layoutID = layoutID;
		this.flag = flag;
		this.ItemIDs = ItemIDs;
	}

	public Map<String, Object> getMapInstant(int position) {
		return list.get(position);
	}
	
	/**
	 * Writes into the row map without notifying, so the change shows once the row is rebound or
	 * notifyDataSetChanged is called.
	 */
	public void ChangeData(int position,String tag,String value){
		getMapInstant(position).put(tag, value);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ListViewHolder listViewHolder = null;
		
		currentIndex=position;
		
		if (convertView==null) {
			convertView=mInflater.inflate(layoutID, null);
			listViewHolder = new ListViewHolder();
			// The first matching type wins, and an id with no view in the layout gives null, which
			// fails every instanceof test and is skipped. A duplicate flag keeps only the last
			// view found, since the maps are keyed by flag.
			for (int i = 0; i < flag.length; i++) {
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
			// For image values, a Bitmap is shown directly, a String is loaded as a URL with the
			// application's headImageOption, a Boolean shows or hides the view, and an Integer is
			// a drawable resource id. Anything else, including null, leaves the view as it was.
			if (list.get(position).get(entry.getKey()) instanceof Bitmap) {
					iv.setImageBitmap((Bitmap) list.get(position).get(entry.getKey()));
			}else if (list.get(position).get(entry.getKey()) instanceof String) {
					String url = (String) list.get(position).get(entry.getKey());
                    ImageLoader.getInstance().displayImage(url, iv, LoanApplication.getInstance().headImageOption);					
			}else if (list.get(position).get(entry.getKey()) instanceof Boolean) {//隐藏
					boolean isShow=(Boolean) list.get(position).get(entry.getKey());
					if (isShow==true) {
						iv.setVisibility(View.VISIBLE);
					}else {
						iv.setVisibility(View.GONE);
					}
			}else if (list.get(position).get(entry.getKey()) instanceof Integer) {
					iv.setImageResource((Integer)list.get(position).get(entry.getKey()));
			}	
			}
						
			for (Map.Entry<String,TextView> entry: listViewHolder.TextListView.entrySet()) {
			TextView tv=entry.getValue();
			Object ob=list.get(position).get(entry.getKey());

					// A String sets the text and stores the row position in the view tag for
					// listeners to read.
					if (ob instanceof String) {
						tv.setText((String) ob);
						tv.setTag(position);//隐形控件,设置当前的index值
						continue;
					}else if (ob instanceof Boolean) {
						Boolean isBorder= (Boolean) ob;
						// false greys the text (RGB 221, 221, 221) and drops fake bold; true makes
						// it black and bold.
						if (isBorder==false) {
							tv.setTextColor(Color.rgb(221, 221, 221));
							TextPaint tp = tv.getPaint(); 
							tp.setFakeBoldText(false);
							continue;
						}else {
							tv.setTextColor(Color.BLACK);
							TextPaint tp = tv.getPaint(); 
							tp.setFakeBoldText(true);
						}					
					}
		 }
			
			for (Map.Entry<String, Button> entry: listViewHolder.ButtonListView.entrySet()) {
			Button bt=entry.getValue();
				bt.setText((String) list.get(position).get(entry.getKey()));
			}

			//进度条的
			for (Map.Entry<String,SeekBar> entry: listViewHolder.SeekBarListView.entrySet()) {
			SeekBar sb=entry.getValue();
				// SeekBar and RelativeLayout values are unboxed as Integer (progress and
				// background colour), so a missing key throws.
				sb.setProgress((Integer)list.get(position).get(entry.getKey()));
			}
			
			for (Map.Entry<String,RelativeLayout> entry: listViewHolder.RelativeLayoutListView.entrySet()) {
			RelativeLayout rl=entry.getValue();
				rl.setBackgroundColor((Integer)list.get(position).get(entry.getKey()));
			}
			//评分星级
			for (Map.Entry<String, RatingBar> entry: listViewHolder.RatingBarListView.entrySet()) {
			RatingBar ratbar=entry.getValue();
				// Rating values are strings parsed to float, so "3.5" gives 3.5 stars; null or
				// non-numeric text throws.
				float ratingNum=Float.parseFloat((String) list.get(position).get(entry.getKey()));
				ratbar.setRating(ratingNum);
			}
	
				
			}
		
		addListener(convertView,position);
		
		return convertView;
	}
	
	
	/**
	 * Empty here; being public and non-final, it can be overridden to attach listeners to the row
	 * just bound at the given position.
	 */
	public void addListener(View convertView,int position) {
		
	}

	/**
	 * Swaps in a new list reference, and later appends grow that list.
	 */
	public void dataSetChanged(List<Map<String, Object>> customListData) {
		list = customListData;
		notifyDataSetChanged();
	}

	public void addDataSetChanged(List<Map<String, Object>> customListData) {
		list.addAll(customListData);
		notifyDataSetChanged();
	}

	
}
