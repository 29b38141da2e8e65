/*
 * Binds payment records to gain_list rows, where each record is a map keyed by strings. addData
 * appends to the list given to the constructor and redraws. getView fills the text views and hands
 * the logo URL to the shared ImageLoader.
 */
package cn.fj.ty.daixe.business.adapter;

import android.content.Context;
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
 * 交易记录Adapter (Pay/PayList): keys Money, ApplyTime, Remark, PayPlace, LogoUrl and Unit.
 */
public class GainAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    /**
     * The list is held by reference, so addData appends to the caller's list.
     */
    private List<Map<String, Object>> data;

    public GainAdapter(Context context, List<Map<String, Object>> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
    }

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
        // The row is inflated without a parent. Recycled rows are reused as they are, so every
        // view is looked up and set again on each bind.
        if (view == null) view = mInflater.inflate(R.layout.gain_list, null);
        Map<String, Object> map = data.get(i);
        ImageView img_gain_head = (ImageView) view.findViewById(R.id.img_gain_head);
        TextView txt_gain_info = (TextView) view.findViewById(R.id.txt_gain_info);
        TextView txt_gain_time = (TextView) view.findViewById(R.id.txt_gain_time);
        TextView txt_gain_money = (TextView) view.findViewById(R.id.txt_gain_money);
        TextView txt_gain_status = (TextView) view.findViewById(R.id.txt_gain_status);
        // Each key read here must be present with a non-null value, because toString is called on
        // it directly.
        txt_gain_info.setText(map.get("Remark").toString());
        txt_gain_time.setText(map.get("ApplyTime").toString());
        // Amount and unit are joined with no space: "100" and "元" give "100元".
        txt_gain_money.setText(map.get("Money").toString() + map.get("Unit").toString());
        // A payment has no review state.
        txt_gain_status.setText("");
        // The loader fetches the image asynchronously into this row's ImageView.
        ImageLoader.getInstance().displayImage(map.get("LogoUrl").toString(), img_gain_head);
        return view;
    }
}
