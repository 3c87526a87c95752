/*
 * Binds ChongzhiHistory records to list rows, one row per list element in list order. getView
 * inflates myproperty_chongzhihistoryitem only when no recycled view is given. It caches the row's
 * five text views in a ViewHolder stored as the view's tag, then fills them from the record at the
 * position: date, money, status text, record number and a cleared note. getCount, getItem and
 * getItemId read the same list.
 */
package com.dramelia.zfgtai.myAccount.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.ChongzhiHistory;
import com.dramelia.zfgtai.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Comparator;
import java.util.Date;
import java.util.List;

public class ChongzhiHistoryAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Held by reference from the constructor, so changes to it show only after the caller notifies
	 * the adapter.
	 */
	private List<ChongzhiHistory> list;

	public ChongzhiHistoryAdapter(Context context, List<ChongzhiHistory> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A null convertView means there is no row to recycle, so one is inflated and its lookups
		// cached; otherwise the holder stored by setTag is reused and findViewById is skipped.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.myproperty_chongzhihistoryitem,
					null);
			holder.tv_insertTime = (TextView) convertView
					.findViewById(R.id.tv_cz_czsj);
			holder.tv_czMoney = (TextView) convertView
					.findViewById(R.id.tv_cz_czmoney);
			holder.tv_czstatus = (TextView) convertView
					.findViewById(R.id.tv_cz_czjg);
			holder.tv_czrecordNumber = (TextView) convertView
					.findViewById(R.id.tv_cz_lsh);
			holder.tv_note = (TextView) convertView
					.findViewById(R.id.tv_cz_note);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ChongzhiHistory czhistory = list.get(position);
		SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd");
		String insertTime;
		// Insert time is a string of epoch milliseconds; a null or non-numeric value makes
		// Long.parseLong throw, which aborts getView. The date is formatted in the device time
		// zone, so 0 shows as 1970-01-01 in UTC.
		insertTime = fmDateTime.format(new Date(Long.parseLong(list.get(position).getInsertTime())));
		holder.tv_insertTime.setText(insertTime);
		// Money is stored in cents and shown in yuan after rounding to a whole cent, e.g. 12345.6
		// becomes 12346 and shows as 123.46. When money is absent the text view is left empty.
		holder.tv_czMoney.setText("");
		if(!CommonUtil.isNullAndEmpty(czhistory.getMoney())){
			try {
				String czMoney=CommonUtil.calcNumber(Math.round(czhistory.getMoney().doubleValue()), 0.01, "*").toString();
				holder.tv_czMoney.setText(czMoney+"元");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String status;
		// Only the exact string "1" counts as success; any other value, null included, shows the
		// failure text. The note is cleared in both cases so a recycled row never keeps old text.
		if ("1".equals(czhistory.getStatus())) {
			status = "充值成功";
			holder.tv_note.setText("");
		} else {
			status = "充值失败";
			holder.tv_note.setText("");
		}
		holder.tv_czstatus.setText(status);
		holder.tv_czrecordNumber.setText(""+czhistory.getRecordNumber());
		return convertView;
	}

	class ViewHolder {
		public TextView tv_insertTime;
		public TextView tv_czstatus;
		public TextView tv_czMoney;
		public TextView tv_czrecordNumber;
		public TextView tv_note;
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
		// Ids are plain positions, so they are not stable when the list changes.
		return position;
	}

	/**
	 * Orders records by insert time, oldest first. Equal times return 0.
	 */
	class MyComparator implements Comparator<ChongzhiHistory> {

		@Override
		public int compare(ChongzhiHistory lhs, ChongzhiHistory rhs) {
			// Both times are parsed as epoch milliseconds, so a null or non-numeric insert time
			// throws here too.
			return new Date(Long.parseLong(lhs.getInsertTime())).compareTo(new Date(
					Long.parseLong(rhs.getInsertTime())));
		}
	}
}
