/*
 * Binds Investors records to expandable list rows and handles three buttons per row. getView
 * inflates and caches the row views, and setFxfs sets the label for the record's pay-interest way
 * and resets the switch button and the detail container. getView then builds a click listener for
 * that call, which captures this row's record and views. The switch button fills the container
 * with one inflated investor_month_detail row per detail entry, or empties it. The other two
 * buttons open a product page or a contract page after a network check, and the remaining views
 * show title, amount, earnings, dates and flag images chosen by the constructor's tag and the
 * record's status.
 */
package com.dramelia.zfgtai.myAccount.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.Investors;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class InvestorAdapter extends BaseAdapter {
	private Context context;
	private List<Investors> list;
	/**
	 * This is one flag for the whole adapter, not one per row. A switch click on any row flips it,
	 * so the next click on another row reads the state the last click left.
	 */
	private boolean isOpen;// 是否打开开关列表
	/**
	 * Compared with "0" in getView to choose flag images and the earnings label; any other value,
	 * null included, takes the else branch.
	 */
	private String tag;

	public InvestorAdapter(Context context, List<Investors> list, String tag) {
		this.context = context;
		this.list = list;
		this.tag = tag;
	}

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.myproperty_investorhistoryitem, null);
			holder.tv_proName = (TextView) convertView.findViewById(R.id.tv_investor_proname);
			holder.tv_tzje = (TextView) convertView.findViewById(R.id.tv_investor_tzmoney);
			holder.tv_tzTime = (TextView) convertView.findViewById(R.id.tv_investor_tztime);
			holder.tv_endTime = (TextView) convertView.findViewById(R.id.tv_investor_endtime);
			holder.tv_profitTime = (TextView) convertView.findViewById(R.id.tv_investor_profittime);
			holder.tv_profit = (TextView) convertView.findViewById(R.id.tv_investor_profit);
			holder.tv_flag3 = (TextView) convertView.findViewById(R.id.tv_flag3);
			holder.iv_flag2 = (ImageView) convertView.findViewById(R.id.iv_flag2);
			holder.iv_flag3 = (ImageView) convertView.findViewById(R.id.iv_flag3);
			holder.tv_fxfs = (TextView) convertView.findViewById(R.id.tv_investor_fxfs);
			holder.bt_switch = (Button) convertView.findViewById(R.id.bt_investor_open);
			holder.bt_xmxq = (Button) convertView.findViewById(R.id.bt_investor_xmxq);
			holder.bt_dzht = (Button) convertView.findViewById(R.id.bt_investor_dzht);
			holder.ll_contain = (LinearLayout) convertView.findViewById(R.id.ll_investor_record);
			holder.ll_contain1 = (LinearLayout) convertView.findViewById(R.id.ll_investor_contain);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Copied into finals so the anonymous listener can capture them. A new listener is set on
		// every getView, so clicks act on the record now bound to this recycled row.
		final LinearLayout ll_contain1 = holder.ll_contain1;
		final Investors investor = list.get(position);
		final String type = investor.getPayInterestWay();
		// Runs before the listeners are attached and clears the detail container, so a recycled
		// row never shows another record's expanded rows.
		setFxfs(type, holder.tv_fxfs, holder.bt_switch, ll_contain1);

		final Button bt_switch = holder.bt_switch;
		View.OnClickListener listener = new View.OnClickListener() {
			private View view;

			@Override
			public void onClick(View v) {
				// One listener serves all three buttons, so it branches on the clicked view's id.
				switch (v.getId()) {
				case R.id.bt_investor_open:
					// Collapsing removes every detail row and shows the down arrow. Expanding
					// clears first, so repeated expands never stack duplicate rows.
					if (isOpen) {
						isOpen = false;
						bt_switch
								.setBackgroundResource(R.drawable.bt_investor_switch_down_select);
						ll_contain1.removeAllViews();
					} else {
						isOpen = true;
						ll_contain1.removeAllViews();
						bt_switch.setBackgroundResource(R.drawable.bt_investor_switch_up_select);
						// The loop reads getDetails().get(i) for i up to getSize() - 1, so the
						// detail list must hold at least getSize() entries or get throws.
						for (int i = 0; i < investor.getSize();i++) {
							view = View.inflate(context,
									R.layout.investor_month_detail, null);
							ImageView iv_profit_tag = (ImageView) view
									.findViewById(R.id.iv_profit_tag);
							TextView tv_profit_time = (TextView) view
									.findViewById(R.id.tv_profit_endtime);
							TextView tv_profit_item = (TextView) view
									.findViewById(R.id.tv_profit_item);
							int status = investor.getDetails().get(i).getStatus();
							// Icons mark the timeline position as first, last or middle, each with
							// a status-2 variant. With a single entry i is 0, so the first-row
							// icon is used and the last-row icon is not.
							if (i == 0) {
								if(status==2){
									iv_profit_tag
									.setImageResource(R.drawable.tzjl_sjz62);
								}else{
									iv_profit_tag
									.setImageResource(R.drawable.tzjl_sjz10);
								}
							
							} else if (i == investor.getSize()- 1) {
								if(status==2){
									iv_profit_tag
									.setImageResource(R.drawable.tzjl_sjz52);
								}else{
									iv_profit_tag
									.setImageResource(R.drawable.tzjl_sjz32);
								}
							} else {
								if(status==2){
									iv_profit_tag.setImageResource(R.drawable.tzjl_sjz72);
								}else{
									iv_profit_tag
									.setImageResource(R.drawable.tzjl_sjz112x);
								}
							}
							SimpleDateFormat fmDateTime = new SimpleDateFormat(
									"yyyy-MM-dd");

							// Detail return times are numbers passed straight to Date, unlike the
							// record's own string times, which are parsed.
							String returnTime = fmDateTime.format(new Date(investor
									.getDetails().get(i).getReturnTime()));

							// Earnings are divided by 100 as a double and printed without fixed
							// decimals, so 12345 gives 123.45 but 100 gives 1.0.
							tv_profit_item.setText(""+investor.getDetails().get(i).getShouyi().doubleValue()/100.00);
							tv_profit_time.setText(returnTime);
							
							
							ll_contain1.addView(view);
						}
					}
					bt_switch.setTag(isOpen);
					break;
				case R.id.bt_investor_xmxq:
					// Navigation is refused with a toast when ZlqUtils reports no network.
					boolean isConnected = ZlqUtils.checkNetworkState(context);
					if (isConnected) {
						Intent intent = null;
						// Product type "2" opens FundDetailsActivity and any other value opens
						// ProductDetailsActivity2. Both receive the productId and productTitle
						// extras.
						if ("2".equals(investor.getProductType())) {
							intent = new Intent(
									context,
									FundDetailsActivity.class);
							intent.putExtra("productId", investor.getProductId());
							
							intent.putExtra("productTitle", investor.getTitle());
							context.startActivity(intent);
							
						} else {
							intent = new Intent(
									context,
									ProductDetailsActivity2.class);
							intent.putExtra("productId", investor.getProductId());
							
							intent.putExtra("productTitle", investor.getTitle());
							context.startActivity(intent);
						}
					} else {
						MyToast.showToast(context, "网络异常");
					}
					break;
				case R.id.bt_investor_dzht:
					boolean isConnected2 = ZlqUtils.checkNetworkState(context);
					if (isConnected2) {
						// An empty getHkly value only shows a toast; otherwise CommonWebActivity
						// opens with that value as the url extra.
						if (CommonUtil.isNullAndEmpty(investor.getHkly())) {
							MyToast.showToast(context, "暂无电子合同");
						} else {
							Intent dzht = new Intent(context,
									CommonWebActivity.class);
							dzht.putExtra("url", investor.getHkly());
							dzht.putExtra("title", "电子合同");
							context.startActivity(dzht);
						}
					} else {
						MyToast.showToast(context, "网络异常");
					}
					break;
				}
			}
		};
		holder.bt_dzht.setOnClickListener(listener);
		holder.bt_switch.setOnClickListener(listener);
		holder.bt_xmxq.setOnClickListener(listener);
		holder.tv_proName.setText(investor.getTitle());
		// The amount is multiplied by 0.01 as a double, so 100 shows as 1.0, with no fixed two
		// decimals.
		holder.tv_tzje.setText(investor.getInMoney().longValue() * 0.01 + "");
		// With tag "0" the earnings label reads 到期收益 and iv_flag2 depends on whether status is
		// "3"; other tags use 收益 and fixed images.
		if ("0".equals(tag)) {
			if("0".equals(type)){
				holder.iv_flag3.setBackground(context.getResources().getDrawable(R.drawable.tzjl_sjz52));
			}
			holder.tv_flag3.setText("到期收益");
			if ("3".equals(investor.getStatus())) {
				holder.iv_flag2.setBackground(context.getResources().getDrawable(
						R.drawable.tzjl_sjz42));
			} else {
				holder.iv_flag2.setBackground(context.getResources().getDrawable(
						R.drawable.tzjl_sjz9));
			}
			holder.iv_flag3.setBackground(context.getResources().getDrawable(
					R.drawable.tzjl_sjz32));
		} else {
			holder.tv_flag3.setText("收益");
			holder.iv_flag2.setBackground(context.getResources().getDrawable(
					R.drawable.tzjl_sjz42));
			holder.iv_flag3.setBackground(context.getResources().getDrawable(
					R.drawable.tzjl_sjz52));
		}
		// Set to 0.00 first so an empty value or a failing calcNumber never leaves the previous
		// row's earnings visible.
		holder.tv_profit.setText("0.00");
		if(!CommonUtil.isNullAndEmpty(investor.getShouyi())){
			try {
				String dqsy=CommonUtil.calcNumber(investor.getShouyi(),0.01,"*").toString();
				holder.tv_profit.setText(dqsy);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd");
		// Pay and return times must be numeric millisecond strings, otherwise Long.parseLong
		// throws. Finish time is optional, and when it is empty the field is cleared.
		String payTime = fmDateTime.format(new Date(Long.parseLong(investor
				.getPayTime())));
		String returnTime = fmDateTime.format(new Date(Long.parseLong(investor
				.getReturnTime())));
		if (!CommonUtil.isNullAndEmpty(investor.getFinishTime())) {
			String finishTime = fmDateTime.format(new Date(Long.parseLong(investor
					.getFinishTime())));
			holder.tv_endTime.setText(finishTime);
		} else {
			holder.tv_endTime.setText("");
		}
		holder.tv_tzTime.setText(payTime);
		holder.tv_profitTime.setText(returnTime);

		return convertView;
	}

	private void setFxfs(String type, TextView tv_fxfs, Button bt_switch,
			LinearLayout contain) {
		// Integer.parseInt throws on a null or non-numeric pay-interest way, which aborts getView
		// for the row.
		int fxfs = Integer.parseInt(type);
		// Values outside 0 to 4 match no case, so the label, switch and container keep whatever a
		// recycled row held.
		switch (fxfs) {
		case 0:// 按期付息
			tv_fxfs.setText("按月付息");
			bt_switch.setVisibility(View.VISIBLE);
			bt_switch
					.setBackgroundResource(R.drawable.bt_investor_switch_down_select);
			bt_switch.setEnabled(true);
			contain.removeAllViews();
			break;
		// This is the only case that hides and disables the switch, so such rows cannot be
		// expanded.
		case 1:// 到期还本付息
			tv_fxfs.setText("到期还本付息");
			bt_switch.setVisibility(View.INVISIBLE);
			bt_switch.setEnabled(false);
			contain.removeAllViews();
			break;
		case 2:// 按季付息
			tv_fxfs.setText("按季付息");
			bt_switch.setVisibility(View.VISIBLE);
			bt_switch
					.setBackgroundResource(R.drawable.bt_investor_switch_down_select);
			bt_switch.setEnabled(true);
			contain.removeAllViews();
			break;
		case 3:// 按年付息
			tv_fxfs.setText("按年付息");
			bt_switch.setVisibility(View.VISIBLE);
			bt_switch
					.setBackgroundResource(R.drawable.bt_investor_switch_down_select);
			bt_switch.setEnabled(true);
			contain.removeAllViews();
			break;
		case 4:// 已转让
			tv_fxfs.setText("已转让");
			bt_switch.setVisibility(View.VISIBLE);
			bt_switch
					.setBackgroundResource(R.drawable.bt_investor_switch_down_select);
			bt_switch.setEnabled(true);
			contain.removeAllViews();
			break;
		}
	}

	private void initEvent() {


	}

	public class ViewHolder {

		public TextView tv_proName;
		public TextView tv_tzje;

		public TextView tv_tzTime;
		public TextView tv_endTime;

		public TextView tv_profitTime;
		public TextView tv_profit;
		public TextView tv_flag3;
		public ImageView iv_flag2;
		public ImageView iv_flag1;
		public ImageView iv_flag3;

		public TextView tv_fxfs;// 分息方式：已转让，一次性还本付息，按期（月，季，年）付息

		public Button bt_switch;
		public Button bt_xmxq;
		public Button bt_dzht;

		public LinearLayout ll_contain;// 投资记录显示区域
		public LinearLayout ll_contain1;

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
		// Ids are positions, so they are not stable when the list changes.
		return position;
	}

}
