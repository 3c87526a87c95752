/*
 * Turns each Profit in the caller's list into one row that shows its insert time as a yyyy-MM-dd
 * date and its payInterest, scaled from fen to yuan, with a leading plus sign. Rows are recycled:
 * a ViewHolder stored in the view's tag keeps both TextViews, so findViewById runs only when a row
 * is first inflated.
 */
package com.dramelia.zfgtai.myAccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.Profit;
import com.dramelia.zfgtai.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 生活钱包收益明细列表的适配器：每行显示收益日期和当日收益（分转成元）。
 */
public class IncomeDetailAdapter extends BaseAdapter {

	private Context context;
	private List<Profit> list;

	/**
	 * The list is kept by reference, so pages the caller appends show after
	 * notifyDataSetChanged.
	 */
	public IncomeDetailAdapter(Context context, List<Profit> list) {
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
		// The position serves as the id, so ids change when entries are inserted ahead of a row.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.mywallet_incomedetail_listview_item, null);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_mywallet_income_time);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_mywallet_income_money);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Profit profit = list.get(position);
		// A new formatter is made for each row because SimpleDateFormat is not thread-safe. The
		// date-only pattern shows every entry from the same day with the same text.
		SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd");
		holder.tv_time.setText(fmDateTime.format(new Date(profit.getInsertTime())));
		// 收益按分存储，乘以0.01显示为元，例如 1234 显示 +12.34
		try {
			String money = CommonUtil.calcNumber(profit.getPayInterest(), 0.01, "*")
					.toString();
			holder.tv_money.setText("+" + money);
		} catch (Exception e) {
			e.printStackTrace();
			// If calcNumber throws, for example on a null value, the text is cleared so a recycled
			// row does not keep the amount of the item it showed before.
			holder.tv_money.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_time;
		private TextView tv_money;
	}
}
