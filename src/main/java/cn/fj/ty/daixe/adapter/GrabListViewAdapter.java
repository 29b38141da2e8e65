/*
 * Shows one customer row per map, reading fixed keys such as Name, LoanAmount, Phone and
 * PublishTime, with two buttons that text or call that row's phone number. Rows reuse recycled
 * views through a ViewHolder kept in the view tag. Each bind writes the row position into both
 * buttons' tags, and their click listeners read the number back from the list at that position.
 * This means a recycled button always acts on the row it currently shows.
 */
package cn.fj.ty.daixe.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import cn.fj.ty.daixe.R;

import java.util.List;
import java.util.Map;

public class GrabListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	private List<Map<String, Object>> list;
	private String Phone;
	private Context context;

	public GrabListViewAdapter(Context context, List<Map<String, Object>> list) {
		this.mInflater = LayoutInflater.from(context);
		this.list = list;
		this.context = context;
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Subviews are looked up only when a new row is inflated; recycled rows take their cached
		// holder from the tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_grab_customer, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sex = (TextView) convertView.findViewById(R.id.sex);
			holder.identity = (TextView) convertView.findViewById(R.id.identity);
			holder.loanMode = (TextView) convertView.findViewById(R.id.loan_mode);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.period = (TextView) convertView.findViewById(R.id.period);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.tel = (Button) convertView.findViewById(R.id.icon_phone);
			holder.sms = (Button) convertView.findViewById(R.id.icon_msm);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		Phone = (String) list.get(position).get("Phone");

		// Each value is cast to String, so a non-String value under these keys throws
		// ClassCastException.
		holder.name.setText((String) list.get(position).get("Name"));
		holder.name.getPaint().setFakeBoldText(true);
		holder.sex.setText((String) list.get(position).get("UserSex"));
		holder.identity.setText((String) list.get(position).get("Identity"));
		holder.loanMode.setText((String) list.get(position).get("LoanMode"));
		holder.money.setText((String) list.get(position).get("LoanAmount"));
		holder.period.setText((String) list.get(position).get("LoanDeadline"));
		holder.phone.setText((String) list.get(position).get("Phone"));
		holder.remark.setText((String) list.get(position).get("Remark"));
		holder.date.setText((String) list.get(position).get("PublishTime"));
		// The tags are rewritten on every bind because the row may be a recycled one that last
		// showed another position.
		holder.sms.setTag(position);
		holder.tel.setTag(position);
		holder.sms.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// the row's position is kept in the button tag
				String rowPhone = (String) list.get((Integer) v.getTag()).get("Phone");
				// ACTION_SENDTO with an smsto: URI opens a messaging app addressed to the number,
				// without sending anything.
				Uri uri = Uri.parse("smsto:" + rowPhone);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				context.startActivity(intent);

			}
		});

		holder.tel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String rowPhone = (String) list.get((Integer) v.getTag()).get("Phone");
				// ACTION_CALL dials straight away instead of opening the dialer, and needs the
				// CALL_PHONE permission.
				Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rowPhone));
				context.startActivity(intent);
			}
		});

		return convertView;
	}

	/**
	 * Appends to the list passed to the constructor, so the caller's list also grows, then
	 * redraws.
	 */
	public void addDataSetChanged(List<Map<String, Object>> customListData) {
		this.list.addAll(customListData);
		notifyDataSetChanged();
	}

	/**
	 * Caches one row's subviews so findViewById runs only once per inflated row.
	 */
	class ViewHolder {
		public TextView name;// 姓名
		public TextView sex;// 性别
		public TextView identity;// 身份
		public TextView loanMode;// 借款类型
		public TextView money;// 借款金额
		public TextView period;// 借款期限
		public TextView phone;// 联系电话
		public TextView date;// 日期
		public TextView remark;// 备注
		public Button tel;// 电话
		public Button sms;// 短信
	}
}
