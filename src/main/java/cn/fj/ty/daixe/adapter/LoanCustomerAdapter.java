/*
 * Feeds a list view with loan-application rows. It keeps its own list of customer_loan records,
 * and getView inflates record_list only when there is no row to recycle, caches the child views in
 * a LoanCustomerHolder stored as the view's tag, then fills them from the record at that position.
 * The loan state picks the audit icon and the status colour, and state 4 swaps the shown amount
 * and date for the approval figures. Records are only added, through the constructor and AddItems.
 */
package cn.fj.ty.daixe.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.model.customer_loan;

import java.util.ArrayList;
import java.util.List;

public class LoanCustomerAdapter extends BaseAdapter {

    private List<customer_loan> fjItems = new ArrayList<>();
    private LayoutInflater inflater;

    public LoanCustomerAdapter(List<customer_loan> mFJitems, Context context) {
        // Copies the caller's records into this adapter's own list, so later changes to the
        // caller's list object are not seen here.
        fjItems.addAll(mFJitems);
        inflater = LayoutInflater.from(context);
    }
    /**
     * Appends records to the end without notifying observers, so the list view shows them only
     * after notifyDataSetChanged runs on this adapter.
     */
    public void AddItems(List<customer_loan> mFJitems)
    {
        fjItems.addAll(mFJitems);
    }
    public int getCount() {
        return fjItems == null ? 0 : fjItems.size();
    }

    public customer_loan getPositonItem(int position) {
        return fjItems.get(position);
    }

    public Object getItem(int position) {
        return fjItems.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        LoanCustomerHolder viewHolder = null;
        // A null convertView means there is no row to recycle, so a new one is inflated and its
        // children are looked up once; otherwise the holder saved in the tag is reused.
        if (convertView == null) {
            viewHolder = new LoanCustomerHolder();
            convertView = inflater.inflate(R.layout.record_list, null);
            // 要注意findviewbyId()前要加上convertView.
            viewHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.sex_mark = (TextView) convertView.findViewById(R.id.user_sex);
            viewHolder.sex_image = (ImageView) convertView.findViewById(R.id.user_head);
            viewHolder.apply_money = (TextView) convertView.findViewById(R.id.apply_money);
            viewHolder.apply_date = (TextView) convertView.findViewById(R.id.apply_date);
            viewHolder.aduit_image = (ImageView)convertView.findViewById(R.id.audit_image);
            viewHolder.audit_state = (TextView) convertView.findViewById(R.id.audit_state);
            viewHolder.product_mark = (ImageView) convertView.findViewById(R.id.mark);
            viewHolder.tel_phone = (TextView) convertView.findViewById(R.id.tel_phone);
            viewHolder.btnDel = (Button) convertView.findViewById(R.id.btn_del_record);
            viewHolder.layout_record_linear = (LinearLayout) convertView.findViewById(R.id.layout_record_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LoanCustomerHolder) convertView.getTag();
        }
        viewHolder.product_name.setText(fjItems.get(position).getProduct_name());
        viewHolder.user_name.setText(fjItems.get(position).getUser_name());
        viewHolder.sex_mark.setText(fjItems.get(position).getUser_sex());
        // Only the exact text 先生 picks the male photo; any other sex text shows the female one.
        viewHolder.sex_image.setImageResource(fjItems.get(position).getUser_sex() .equals("先生") ? R.drawable.user_man_photo :R.drawable.user_woman_photo);
        viewHolder.apply_money.setText("￥"+fjItems.get(position).getApply_money()+"万");
        // A recycled state-4 row would keep its green amount, so the amount starts in the date's colour.
        viewHolder.apply_money.setTextColor(viewHolder.apply_date.getTextColors());
        // Shows the loan time by default; state 4 below overwrites both this date and the amount.
        viewHolder.apply_date.setText(fjItems.get(position).LoanTime);
        // States 1, 2 and 3 use amber (230,149,0), each with its own icon; 5 and 6 share one icon
        // and red (230,0,18); state 0 reuses the state-1 icon with red.
        if (fjItems.get(position).getLoan_state() == 1){
            viewHolder.aduit_image.setImageResource(R.drawable.intention_file);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 149, 0));
        }
        if(fjItems.get(position).getLoan_state() == 2){
            viewHolder.aduit_image.setImageResource(R.drawable.icon_csds);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 149, 0));
        }
        if(fjItems.get(position).getLoan_state() == 3){
            viewHolder.aduit_image.setImageResource(R.drawable.icon_fsds);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 149, 0));
        }
        if (fjItems.get(position).getLoan_state() == 5||fjItems.get(position).getLoan_state() == 6){
            viewHolder.aduit_image.setImageResource(R.drawable.icon_cswtg);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 0, 18));
        }
        // For an approved loan with ApprovalMoney 30, the row shows ￥30万 in green (89,181,0), and
        // the approval time replaces the loan time.
        if (fjItems.get(position).getLoan_state() == 4) {
            viewHolder.aduit_image.setImageResource(R.drawable.icon_ytg);
            viewHolder.audit_state.setTextColor(Color.rgb(89, 181, 0));
            viewHolder.apply_money.setText("￥"+fjItems.get(position).ApprovalMoney+"万");
            viewHolder.apply_date.setText(fjItems.get(position).ApprovalTime);
            viewHolder.apply_money.setTextColor(Color.rgb(89, 181, 0));
        }
        if (fjItems.get(position).getLoan_state() == 0){
            viewHolder.aduit_image.setImageResource(R.drawable.intention_file);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 0, 18));
        }
        // The status text comes from the record itself; the code above chooses only its colour and
        // icon.
        viewHolder.audit_state.setText(fjItems.get(position).getLoan_state_str());
        // IsPos rows show the pos mark; other rows use GONE, so the mark takes no space.
        if(fjItems.get(position).IsPos)
        {
            viewHolder.product_mark.setImageResource(R.drawable.pos_mark);
            // 复用的view可能之前被隐藏
            viewHolder.product_mark.setVisibility(View.VISIBLE);
        }else
        {
            viewHolder.product_mark.setVisibility(View.GONE);
        }
        viewHolder.tel_phone.setText(fjItems.get(position).getTel_phone());
        return convertView;
    }
}
