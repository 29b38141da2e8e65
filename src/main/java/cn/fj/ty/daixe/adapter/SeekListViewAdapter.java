/*
 * Binds customer row maps to the grabbed-customer row layout for a ListView and reuses recycled
 * rows through a ViewHolder kept in each row's tag. getView fills the text fields from the row map
 * and wires the SMS and call buttons to the phone number of the row they currently show.
 * addDataSetChanged appends a page of rows to the same backing list and asks the list to redraw.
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

/**
 * 我淘到的客户: each row map holds String values under Name, UserSex, Phone, AddTime, Remark,
 * LoanAmount, LoanDeadline and MyCustomerGuid. Rows use the grabbed-customer layout without its
 * identity and loan type.
 */
public class SeekListViewAdapter extends BaseAdapter {
	private LayoutInflater mInflater;
	/**
	 * Kept by reference, so rows added through addDataSetChanged also land in the caller's list.
	 */
	private List<Map<String, Object>> list;
	/**
	 * Used only to start the SMS and call activities from the button listeners.
	 */
	private Context context;

	public SeekListViewAdapter(Context context, List<Map<String, Object>> list) {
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
		// Only new rows are inflated and looked up, and identity and loan_mode are hidden just
		// once here, since a recycled row keeps the GONE state it was given.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = mInflater.inflate(R.layout.list_grab_customer, null);
			holder.name = (TextView) convertView.findViewById(R.id.name);
			holder.sex = (TextView) convertView.findViewById(R.id.sex);
			holder.money = (TextView) convertView.findViewById(R.id.money);
			holder.period = (TextView) convertView.findViewById(R.id.period);
			holder.phone = (TextView) convertView.findViewById(R.id.phone);
			holder.remark = (TextView) convertView.findViewById(R.id.remark);
			holder.date = (TextView) convertView.findViewById(R.id.date);
			holder.tel = (Button) convertView.findViewById(R.id.icon_phone);
			holder.sms = (Button) convertView.findViewById(R.id.icon_msm);
			convertView.findViewById(R.id.identity).setVisibility(View.GONE);
			convertView.findViewById(R.id.loan_mode).setVisibility(View.GONE);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Every bound field is overwritten, so a recycled row shows nothing of its previous row;
		// each value must be a String or absent, as any other type fails the cast.
		Map<String, Object> map = list.get(position);
		holder.name.setText((String) map.get("Name"));
		holder.name.getPaint().setFakeBoldText(true);
		holder.sex.setText((String) map.get("UserSex"));
		holder.money.setText((String) map.get("LoanAmount"));
		holder.period.setText((String) map.get("LoanDeadline"));
		holder.phone.setText((String) map.get("Phone"));
		holder.remark.setText((String) map.get("Remark"));
		holder.date.setText((String) map.get("AddTime"));
		// The buttons read their row from the tag, which is reset on every bind.
		holder.sms.setTag(position);
		holder.tel.setTag(position);
		holder.sms.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The phone number is read at click time from the position in the tag, so it
				// matches whichever row this recycled button now shows.
				String rowPhone = (String) list.get((Integer) v.getTag()).get("Phone");
				context.startActivity(new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + rowPhone)));
			}
		});
		holder.tel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String rowPhone = (String) list.get((Integer) v.getTag()).get("Phone");
				// ACTION_CALL places the call directly instead of opening the dialer, which the
				// platform allows only with the CALL_PHONE permission.
				context.startActivity(new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + rowPhone)));
			}
		});
		return convertView;
	}

	/**
	 * Appends to the list given to the constructor.
	 */
	public void addDataSetChanged(List<Map<String, Object>> customListData) {
		this.list.addAll(customListData);
		// The rows go straight into the backing list, so getCount grows at once; the notify makes
		// the ListView rebind its rows.
		notifyDataSetChanged();
	}

	class ViewHolder {
		public TextView name;// 姓名
		public TextView sex;// 性别
		public TextView money;// 借款金额
		public TextView period;// 借款期限
		public TextView phone;// 联系电话
		public TextView date;// 日期
		public TextView remark;// 备注
		public Button tel;// 电话
		public Button sms;// 短信
	}
}
