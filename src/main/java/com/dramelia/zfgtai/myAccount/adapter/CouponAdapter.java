/*
 * Binds CouponDetails records to list rows and picks one of three looks from the record's status
 * string. getView inflates myproperty_couponitem only when no recycled view is given and caches
 * the views in a ViewHolder stored as the view's tag. It then styles the row. Status "2" and "3"
 * get the grey bg_coupon2 background, a visible stamp image and grey text. Any other status gets
 * bg_coupon1, a hidden stamp and red text. The same two text views hold different dates per
 * branch, and tv_tag2 and tv_tag3 are relabelled to match.
 */
package com.dramelia.zfgtai.myAccount.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.CouponDetails;
import com.dramelia.zfgtai.utils.CommonUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class CouponAdapter extends BaseAdapter {
	private Context context;
	private List<CouponDetails> list;

	public CouponAdapter(Context context, List<CouponDetails> list) {
		System.out.println("adapter创建成功");
		this.context = context;
		this.list = list;
	}

	/**
	 * The lint suppression covers View.setBackground, which exists only from API level 16.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// Inflation and lookups happen only for a new row; a recycled row reuses the holder kept
		// in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.myproperty_couponitem,
					null);
			holder.tv_ysyTitle = (TextView) convertView
					.findViewById(R.id.tv_tag1);
			holder.tv_ysyLeftMoney = (TextView) convertView
					.findViewById(R.id.tv_coupon_money);
			holder.tv_ysyOverTime = (TextView) convertView
					.findViewById(R.id.tv_coupon_finishtime);
			holder.tv_ysyFanwei = (TextView) convertView
					.findViewById(R.id.tv_coupon_fanwei);
			holder.tv_tag2 = (TextView) convertView.findViewById(R.id.tv_tag2);
			holder.tv_tag3 = (TextView) convertView.findViewById(R.id.tv_tag3);
			holder.tv_tag4 = (TextView) convertView.findViewById(R.id.tv_tag4);
			holder.rl_coupon = (RelativeLayout) convertView
					.findViewById(R.id.rl_coupon);
			holder.iv_couponstatus = (ImageView) convertView
					.findViewById(R.id.iv_couponstatus);

			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Every branch sets labels, colours, background and stamp visibility, because a recycled
		// row still carries the previous item's styling.
		if ("2".equals(list.get(position).getStatus())) {// 已使用
			holder.iv_couponstatus.setVisibility(View.VISIBLE);
			holder.rl_coupon.setBackground(context.getResources().getDrawable(
					R.drawable.bg_coupon2));
			holder.iv_couponstatus.setBackground(context.getResources()
					.getDrawable(R.drawable.coupon_ysy));
			holder.tv_tag2.setText("领取时间:");
			holder.tv_tag3.setText("使用时间:");
			holder.tv_tag4.setTextColor(Color.parseColor("#b2b2b2"));
			SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd");
			String insertTime, userTime;
			// The date views are written only when the time is non-null, so a null time leaves the
			// text from whatever item last used this row. Times are epoch-millisecond strings
			// shown as yyyy-MM-dd in the device time zone.
			if (list.get(position).getInsertTime() != null) {
				insertTime = fmDateTime.format(new Date(Long.parseLong(list
						.get(position).getInsertTime())));
				// In this branch tv_ysyOverTime holds the insert time and tv_ysyFanwei the use
				// time, under the labels set just above.
				holder.tv_ysyOverTime.setText("" + insertTime);
			}
			if (list.get(position).getUseTime() != null) {
				userTime = fmDateTime.format(new Date(Long.parseLong(list.get(
						position).getUseTime())));
				holder.tv_ysyFanwei.setText("" + userTime);
			}
			holder.tv_ysyLeftMoney.setTextColor(Color.parseColor("#b2b2b2"));
			// Initial money goes through CommonUtil.calcNumber with 0.01 and "*". If that throws,
			// the trace is printed and the money view keeps its earlier text.
			try {
				String initMoneyYuan = CommonUtil
						.calcNumber(list.get(position).getInitMoney(), 0.01,
								"*").toString();
				holder.tv_ysyLeftMoney.setText(initMoneyYuan);
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else if ("3".equals(list.get(position).getStatus())) {// 已过期
			// Expired coupons share the used styling but show the coupon_ygq stamp and put the
			// over time, not the use time, in tv_ysyFanwei.
			holder.rl_coupon.setBackground(context.getResources().getDrawable(
					R.drawable.bg_coupon2));
			holder.iv_couponstatus.setVisibility(View.VISIBLE);
			holder.iv_couponstatus.setBackground(context.getResources()
					.getDrawable(R.drawable.coupon_ygq));
			holder.tv_tag2.setText("领取时间:");
			holder.tv_tag3.setText("过期时间:");
			holder.tv_tag4.setTextColor(Color.parseColor("#b2b2b2"));
			SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd");
			String insertTime, overTime;
			if (list.get(position).getInsertTime() != null) {
				insertTime = fmDateTime.format(new Date(Long.parseLong(list
						.get(position).getInsertTime())));
				holder.tv_ysyOverTime.setText("" + insertTime);
			}
			if (list.get(position).getOverTime() != null) {
				overTime = fmDateTime.format(new Date(Long.parseLong(list.get(
						position).getOverTime())));
				holder.tv_ysyFanwei.setText("" + overTime);
			}
			holder.tv_ysyLeftMoney.setTextColor(Color.parseColor("#b2b2b2"));
			try {
				String initMoneyYuan = CommonUtil
						.calcNumber(list.get(position).getInitMoney(), 0.01,
								"*").toString();
				holder.tv_ysyLeftMoney.setText(initMoneyYuan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			// Any status other than "2" or "3", null included, lands here and is drawn as a usable
			// coupon with the stamp hidden.
			holder.tv_tag2.setText("到期时间:");
			holder.tv_tag3.setText("使用范围:");
			holder.tv_tag4.setTextColor(Color.parseColor("#ff5a5f"));
			holder.iv_couponstatus.setVisibility(View.INVISIBLE);
			holder.rl_coupon.setBackground(context.getResources().getDrawable(
					R.drawable.bg_coupon1));
			SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd");
			// Unlike the other branches, a null time here still writes text, the fixed 永久 label,
			// so no stale date survives recycling.
			if (list.get(position).getOverTime() != null) {
				String overTime = fmDateTime.format(new Date(Long
						.parseLong(list.get(position).getOverTime())));
				holder.tv_ysyOverTime.setText("" + overTime);
			} else {
				holder.tv_ysyOverTime.setText("永久");
			}
			// In this branch tv_ysyFanwei shows fixed scope text, not a date.
			holder.tv_ysyFanwei.setText("用于投资使用");
			holder.tv_ysyLeftMoney.setTextColor(Color.parseColor("#ff5a5f"));
			try {
				String initMoneyYuan = CommonUtil
						.calcNumber(list.get(position).getInitMoney(), 0.01,
								"*").toString();
				holder.tv_ysyLeftMoney.setText(initMoneyYuan);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		return convertView;
	}

	public class ViewHolder {
		public TextView tv_ysyTitle;
		public TextView tv_ysyLeftMoney;
		public TextView tv_ysyOverTime;
		public TextView tv_ysyFanwei;
		public TextView tv_tag2;
		public TextView tv_tag3;
		public TextView tv_tag4;

		public RelativeLayout rl_coupon;
		public ImageView iv_couponstatus;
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
		// Position doubles as id, so ids shift when the list changes.
		return position;
	}

}
