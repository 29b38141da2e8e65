/*
 * Shows BunleInfoLayout entries as label and value in loan_info_item rows, setting each row's
 * layout direction from its type.
 */
package cn.fj.ty.daixe.business.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.BunleInfoLayout;

import java.util.List;

/**
 * 贷款信息明细：one label/value row per BunleInfoLayout; type 1 puts the value under the label.
 */
public class LoanInfoAdapter extends BaseAdapter {
    private LayoutInflater mInflater;
    /**
     * Held by reference, so changes to the caller's list appear once the list view rebinds.
     */
    private List<BunleInfoLayout> data;

    public LoanInfoAdapter(Context context, List<BunleInfoLayout> data) {
        this.mInflater = LayoutInflater.from(context);
        this.data = data;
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
        // The layout's root view must be a LinearLayout, because the next statements cast it to
        // one.
        if (view == null) view = mInflater.inflate(R.layout.loan_info_item, null);
        // Orientation is set on every bind because rows are recycled. Any type other than 1, such
        // as 0, is laid out horizontally.
        BunleInfoLayout item = data.get(i);
        ((LinearLayout) view).setOrientation(item.type == 1 ? LinearLayout.VERTICAL : LinearLayout.HORIZONTAL);
        ((TextView) view.findViewById(R.id.loan_info_name)).setText(item.name);
        ((TextView) view.findViewById(R.id.loan_info_value)).setText(item.value);
        return view;
    }
}
