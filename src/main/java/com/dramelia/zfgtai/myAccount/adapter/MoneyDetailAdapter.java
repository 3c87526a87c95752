/*
 * Turns each MoneyDetailBean in the caller's list into a row with its insert time to the minute,
 * the amount moved in yuan, and the balance after the move. The amount's sign and colour depend on
 * the entry's type. Rows are recycled through a ViewHolder kept in the view's tag, so the three
 * TextViews are looked up only once per inflated row.
 */
package com.dramelia.zfgtai.myAccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.MoneyDetailBean;
import com.dramelia.zfgtai.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 生活钱包余额明细列表的适配器：每行显示时间、转入(+)或转出(-)的金额和之后的余额。
 * 金额按分存储，显示为元。
 */
public class MoneyDetailAdapter extends BaseAdapter {

	private Context context;
	private List<MoneyDetailBean> list;

	/**
	 * The list is kept by reference, so pages the caller appends show after
	 * notifyDataSetChanged.
	 */
	public MoneyDetailAdapter(Context context, List<MoneyDetailBean> list) {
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
		// As in the other list adapters, the row position doubles as the id.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context,
					R.layout.mywallet_moneydetail_listview_item, null);
			holder.tv_time = (TextView) convertView
					.findViewById(R.id.tv_mywallet_money_time);
			holder.tv_money = (TextView) convertView
					.findViewById(R.id.tv_mywallet_money_money);
			holder.tv_leftmoney = (TextView) convertView
					.findViewById(R.id.tv_mywallet_money_leftmoney);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MoneyDetailBean detail = list.get(position);
		// The pattern stops at minutes, so two entries within the same minute show the same time.
		SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		holder.tv_time.setText(fmDateTime.format(new Date(detail.getInsertTime())));
		try {
			// Amounts are fen multiplied by 0.01. An amount whose text is 500 shows as 5.00,
			// because calcNumber keeps at least two decimals.
			String money = CommonUtil.calcNumber(detail.getMoney(), 0.01, "*").toString();
			// "out" 为转出，其余(如 "to" 转入)记为收入
			if ("out".equals(detail.getType())) {
				holder.tv_money.setText("-" + money);
				holder.tv_money.setTextColor(Color.parseColor("#fd8026"));
			} else {
				holder.tv_money.setText("+" + money);
				// Each branch sets its own colour, so a recycled row never keeps the colour of the
				// other type.
				holder.tv_money.setTextColor(Color.parseColor("#56bd58"));
			}
			// usersCost goes through the same fen-to-yuan scaling and is shown after the 余额
			// prefix.
			String leftMoney = CommonUtil.calcNumber(detail.getUsersCost(), 0.01, "*")
					.toString();
			holder.tv_leftmoney.setText("余额 " + leftMoney);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return convertView;
	}

	class ViewHolder {
		private TextView tv_time;
		private TextView tv_money;
		private TextView tv_leftmoney;
	}
}
