/*
 * Feeds MiaoBi records into list rows showing a note, a formatted time and a signed, coloured coin
 * amount. It uses the same pattern of inflating a row only when none is recycled and keeping its
 * views in a tagged ViewHolder. The list is held by reference and is not copied.
 */
package com.dramelia.zfgtai.myAccount.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.MiaoBi;
import com.dramelia.zfgtai.utils.ZlqUtils;

import java.util.List;

public class WdmbAdapter extends BaseAdapter {

	private Context context;
	private List<MiaoBi> list;

	public WdmbAdapter(Context context, List<MiaoBi> list) {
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
		return position;
	}

	/**
	 * Only calls the parent, so refresh behaviour is the same as BaseAdapter's.
	 */
	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mall_wdmbitem,
					null);
			holder.mall_tv_reason=(TextView)convertView
					.findViewById(R.id.mall_tv_reason);
			holder.mall_tv_time=(TextView)convertView
					.findViewById(R.id.mall_tv_time);
			holder.mall_tv_account=(TextView)convertView
					.findViewById(R.id.mall_tv_account);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		MiaoBi miaobi=list.get(position);
		holder.mall_tv_reason.setText(miaobi.getNote());
		// insertTime is a string turned into a Long first; a null or non-numeric value throws
		// NumberFormatException out of getView.
		holder.mall_tv_time.setText(ZlqUtils.getFormatTime(
				Long.valueOf(miaobi.getInsertTime())));
		// Coin type "2" shows a plus sign in green; every other value, null included, shows a
		// minus sign in orange. Both branches set text and colour, so a recycled row never keeps
		// the old colour.
		if("2".equals(miaobi.getCoinType())){
			holder.mall_tv_account.setText("+"+miaobi.getCoin());
			holder.mall_tv_account.setTextColor(Color.parseColor("#56bd58"));
		}else{
			holder.mall_tv_account.setText("-"+miaobi.getCoin());
			holder.mall_tv_account.setTextColor(Color.parseColor("#fd8026"));
		}
		
		return convertView;
	}

	class ViewHolder {
		private TextView mall_tv_reason;
		private TextView mall_tv_time;
		private TextView mall_tv_account;
	}

}
