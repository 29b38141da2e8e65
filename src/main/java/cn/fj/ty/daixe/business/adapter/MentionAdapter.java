/*
 * Shows commission records, each a server map, as rows of the gain_list layout with type, time,
 * amount with unit, state and a logo. The list belongs to the caller and is extended by addData.
 * Every row is rebuilt from its map in getView, and the logo is loaded through ImageLoader.
 */
package cn.fj.ty.daixe.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.fj.ty.daixe.R;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 获取提成Adapter
 */
public class MentionAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private List<Map<String, Object>> data;

    public MentionAdapter(Context context, List<Map<String, Object>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

    /**
     * Appends to the caller's list and refreshes the rows.
     */
    public void addData(List<Map<String, Object>> _data) {
        this.data.addAll(_data);
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int i) {
        return data.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Row views are recycled, but the widgets are looked up again on each bind.
        if (view == null) view = mInflater.inflate(R.layout.gain_list, null);
        Map<String, Object> map = data.get(i);
        ImageView img_gain_head = (ImageView) view.findViewById(R.id.img_gain_head);
        TextView txt_gain_info = (TextView) view.findViewById(R.id.txt_gain_info);
        TextView txt_gain_time = (TextView) view.findViewById(R.id.txt_gain_time);
        TextView txt_gain_money = (TextView) view.findViewById(R.id.txt_gain_money);
        TextView txt_gain_status = (TextView) view.findViewById(R.id.txt_gain_status);
        // Each key read here must be present with a non-null value, because toString is called on
        // every one.
        txt_gain_info.setText(map.get("ApplyType").toString());
        txt_gain_time.setText(map.get("ApplyTime").toString());
        // Amount and unit are joined with no space, so Money 200 and Unit 元 show as "200元".
        txt_gain_money.setText(map.get("Money").toString() + map.get("Unit").toString());
        txt_gain_status.setText(map.get("State").toString());
        // Only the state "待审核" recolours the text red; other states keep the layout's grey.
        txt_gain_status.setTextColor(map.get("State").toString().equals("待审核") ? Color.rgb(232,17,34) : view.getResources().getColor(android.R.color.darker_gray));
        // The logo loads asynchronously from LogoUrl into the row's image view, which may be a
        // recycled one.
        ImageLoader.getInstance().displayImage(map.get("LogoUrl").toString(),img_gain_head);
        return view;
    }
}
