/*
 * Lists a product's purchase history. Each BuyHistory becomes a row with the buyer's username, the
 * pay time to the second, and copies followed by 元. Rows are recycled through a ViewHolder in the
 * view's tag, and the caller's list is read directly at every call.
 */
package com.dramelia.zfgtai.product.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.product.domain.BuyHistory;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 产品投资记录列表的适配器：每行显示投资人、投资时间和投资金额(元)。
 */
public class TouziAdapter extends BaseAdapter {

	private Context context;
	private List<BuyHistory> list;

	/**
	 * The list is kept by reference, so pages the caller appends show after
	 * notifyDataSetChanged.
	 */
	public TouziAdapter(Context context, List<BuyHistory> list) {
		this.context = context;
		this.list = list;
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
		// The position doubles as the id, so ids are not stable across inserts.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.pro_buyhistorylistitem, null);
			holder.tv_phone = (TextView) convertView
					.findViewById(R.id.tv_probuyerphone);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_probuyertime);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_probuyermoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		BuyHistory history = list.get(position);
		holder.tv_phone.setText(history.getUsername());
		// payTime 为毫秒字符串，不是数字时时间留空
		String time = "";
		try {
			// Long.parseLong throws on a null or non-numeric payTime, and the catch then leaves
			// time as "". Because setText runs after the try, a recycled row is still overwritten.
			SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			time = fmDateTime.format(new Date(Long.parseLong(history.getPayTime())));
		} catch (Exception e) {
			e.printStackTrace();
		}
		holder.tv_time.setText(time);
		// copies is shown without fen scaling, unlike the amounts in the wallet adapters, with 元
		// appended.
		holder.tv_money.setText(history.getCopies() + "元");
		return convertView;
	}

	class ViewHolder {
		private TextView tv_phone;
		private TextView tv_time;
		private TextView tv_money;
	}
}
