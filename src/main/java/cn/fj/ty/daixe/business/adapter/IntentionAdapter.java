/*
 * Feeds a list with one row per Loan, filling the intention_list layout with the loan's product,
 * customer, sex, amount, date, audit state, POS mark and phone. The adapter keeps its own list:
 * the constructor and AddItems copy the callers' loans into it, so later changes to a caller's
 * list are not seen. Rows are recycled through a LoanListHolder stored as the view's tag, so
 * getView looks widgets up only when it inflates a new row. AddItems does not refresh the list, so
 * the caller must call notifyDataSetChanged afterwards.
 */
package cn.fj.ty.daixe.business.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.fj.ty.daixe.R;
import cn.fj.ty.daixe.business.holder.LoanListHolder;
import cn.fj.ty.daixe.business.model.Loan;

import java.util.ArrayList;
import java.util.List;

/**
 * 意向列表Adapter
 */
public class IntentionAdapter extends BaseAdapter {
    private int intCounter;
    /**
     * Never reassigned; it only grows as the constructor and AddItems append the callers' elements
     * to it.
     */
    private List<Loan> fjItems = new ArrayList<Loan>();
    private LayoutInflater inflater;

    /**
     * Copies the given loans instead of keeping the caller's list, and keeps an inflater from the
     * context for getView.
     */
    public IntentionAdapter(List<Loan> fjItems, Context context) {
        this.fjItems.addAll(fjItems);
        inflater = LayoutInflater.from(context);
    }

    /**
     * Appends after the existing rows, so the positions of earlier items stay the same.
     */
    public void AddItems(List<Loan> _fjItems) {
        this.fjItems.addAll(_fjItems);
    }

    public int getCount() {
        return fjItems == null ? 0 : fjItems.size();
    }

    public Object getItem(int position) {
        return fjItems.get(position);
    }

    public long getItemId(int position) {
        // The row id is the position, which stays stable only because items are only ever
        // appended.
        return position;
    }

    public View getView(final int position, View convertView, ViewGroup parent) {

        LoanListHolder viewHolder = null;
        // Only a freshly inflated row pays for the findViewById calls; a recycled row gets them
        // back from the holder in its tag.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.intention_list, null);
            viewHolder = new LoanListHolder();
            viewHolder.product_name = (TextView) convertView.findViewById(R.id.product_name);
            viewHolder.user_name = (TextView) convertView.findViewById(R.id.user_name);
            viewHolder.sex_mark = (TextView) convertView.findViewById(R.id.user_sex);
            viewHolder.sex_image = (ImageView) convertView.findViewById(R.id.user_head);
            viewHolder.apply_money = (TextView) convertView.findViewById(R.id.apply_money);
            viewHolder.apply_date = (TextView) convertView.findViewById(R.id.apply_date);
            viewHolder.aduit_image=(ImageView)convertView.findViewById(R.id.audit_image);
            viewHolder.audit_state = (TextView) convertView.findViewById(R.id.audit_state);
            viewHolder.product_mark = (ImageView) convertView.findViewById(R.id.mark);
            viewHolder.tel_phone = (TextView) convertView.findViewById(R.id.tel_phone);
            viewHolder.layout_record_linear = (LinearLayout) convertView.findViewById(R.id.layout_record_linear);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (LoanListHolder) convertView.getTag();
        }

        LinearLayout layout_record_linear = viewHolder.layout_record_linear;
        viewHolder.product_name.setText(fjItems.get(position).ProductName);
        viewHolder.user_name.setText(fjItems.get(position).CustomerName);
        viewHolder.sex_mark.setText(fjItems.get(position).UserSex);
        // Reset to the default image first, because a recycled row may still show the previous
        // loan's photo; only "女" or "男" replaces it.
        viewHolder.sex_image.setImageResource(R.drawable.auth_none);
        if (fjItems.get(position).UserSex.equals("女")) {
            viewHolder.sex_image.setImageResource(R.drawable.user_woman_photo);
        }
        if (fjItems.get(position).UserSex.equals("男")) {
            viewHolder.sex_image.setImageResource(R.drawable.user_man_photo);
        }
        // The amount gets a yuan sign and the unit 万, so an ApplyMoney of 5 shows as "￥5万".
        viewHolder.apply_money.setText("￥" + fjItems.get(position).ApplyMoney + "万");
        viewHolder.apply_date.setText(fjItems.get(position).LoanTime);
        // LoanState picks the audit icon and text colour: 1 and 2 are orange, 3, 4 and 0 are red,
        // and 5 is green; any other value changes neither.
        if (fjItems.get(position).LoanState == 1) {
            viewHolder.aduit_image.setImageResource(R.drawable.icon_csds);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 149, 0));
        }
        if (fjItems.get(position).LoanState == 2) {
            viewHolder.aduit_image.setImageResource(R.drawable.icon_fsds);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 149, 0));
        }
        if (fjItems.get(position).LoanState == 3) {
            viewHolder.aduit_image.setImageResource(R.drawable.icon_cswtg);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 0, 18));
        }
        if (fjItems.get(position).LoanState == 4) {
            viewHolder.aduit_image.setImageResource(R.drawable.icon_fswtg);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 0, 18));
        }
        if (fjItems.get(position).LoanState == 5) {
            viewHolder.aduit_image.setImageResource(R.drawable.icon_ytg);
            viewHolder.audit_state.setTextColor(Color.rgb(89, 181, 0));
        }
        if (fjItems.get(position).LoanState == 0) {
            viewHolder.aduit_image.setImageResource(R.drawable.intention_file);
            viewHolder.audit_state.setTextColor(Color.rgb(230, 0, 18));
        }
        // The label text comes from LoanStateText, not from LoanState.
        viewHolder.audit_state.setText(fjItems.get(position).LoanStateText);
        // POS loans show the mark; other loans hide it with GONE so it takes no space, which also
        // clears a mark left on a recycled row.
        if (fjItems.get(position).IsPos) {
            viewHolder.product_mark.setImageResource(R.drawable.pos_mark);
            viewHolder.product_mark.setVisibility(View.VISIBLE);
        } else {
            viewHolder.product_mark.setVisibility(View.GONE);
        }
        viewHolder.tel_phone.setText(fjItems.get(position).MobilePhoneNumber);
        return convertView;
    }
}
