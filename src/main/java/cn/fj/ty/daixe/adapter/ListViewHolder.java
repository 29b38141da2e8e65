/*
 * Holds one row's views grouped by widget type, each keyed by the data key it displays, so
 * adapters can bind by key without repeated lookups.
 */
package cn.fj.ty.daixe.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

public class ListViewHolder {
	/**
	 * Each map keeps one view per key, and putting a key again replaces it.
	 */
	public Map<String,ImageView> ImageListView=new HashMap<String,ImageView>();
	public Map<String,TextView> TextListView=new HashMap<String,TextView>();
	public Map<String,Button> ButtonListView=new HashMap<String,Button>();
	public Map<String,SeekBar> SeekBarListView=new HashMap<String,SeekBar>();
	public Map<String,RelativeLayout> RelativeLayoutListView=new HashMap<String,RelativeLayout>();
	public Map<String,RatingBar> RatingBarListView=new HashMap<String,RatingBar>();
}
