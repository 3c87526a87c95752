/*
 * Shows the user's transfer records in a list, loaded page by page. More pages load when the list
 * is left resting at its bottom. getDataTask posts the current page number and a page size of 20
 * to the transfer-record endpoint in the background and parses the returned list into Product
 * objects in historyList. Then, on the UI thread, it moves them into allList, which
 * TradeDetailAdapter renders. The scroll listener and the task coordinate through index, isLoad,
 * isLoading and isNodata: a failed page load rolls index back, and a noData reply stops further
 * paging.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TransferHistoryActivity extends BaseActivity implements
		View.OnClickListener {

	protected static final String TAG = "TradeDetailActivity";
	private TextView tv_publictitle;
	private ImageView iv_publicback;
	private LinearLayout ll_empty;
	private ListView lv_detial;
	private TradeDetailAdapter adapter;
	public static final int TEXTVIEW = 0;
	public static final int DATA = 1;
	/**
	 * Screen y of the last row, recorded at the previous idle state; a load fires only when two
	 * idle states in a row find the last row at the same y.
	 */
	private int lastVisiblePositionY = 0;
	private boolean isLoad = false;

	/**
	 * Backing list of the adapter; it is only changed on the UI thread, in onPostExecute.
	 */
	private List<Product> allList = new ArrayList<Product>();
	/**
	 * Staging list filled by the background task, then drained into allList and cleared so that a
	 * page is never appended twice.
	 */
	private List<Product> historyList = new ArrayList<Product>();
	/**
	 * One-based page number sent as currentPage; it is incremented before a paging request and
	 * decremented again if that request fails.
	 */
	private int index = 1;
	public Map<String, Object> tradeDetailMap = new HashMap<String, Object>();
	public boolean isNodata = false;
	public boolean isLoading = false;

	@Override
	public void initView() {

		setContentView(R.layout.myproperty_tradedetail);
		tv_publictitle = (TextView) this.findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) this.findViewById(R.id.iv_publicback);
		ll_empty = (LinearLayout) this.findViewById(R.id.ll_trade_empty);
		lv_detial = (ListView) this.findViewById(R.id.lv_trade_detail);

		adapter = new TradeDetailAdapter();
		lv_detial.setAdapter(adapter);
		tv_publictitle.setText("转让记录");
	}

	@Override
	public void initLogic() {

		new getDataTask().execute();

	}

	@Override
	public void initEvent() {

		iv_publicback.setOnClickListener(this);

		lv_detial.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public synchronized void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Example: the list stops with its last row at y=1840 while
					// lastVisiblePositionY is 0, so 1840 is stored and nothing loads. If the user
					// flings again and the list settles with that row still at 1840, the next page
					// is requested.
					if (lv_detial.getCount() > 0 && lv_detial.getLastVisiblePosition() == lv_detial
							.getCount() - 1) {
						final View lastVisibleItemView = view.getChildAt(view
								.getChildCount() - 1);
						int[] location = new int[2];
						lastVisibleItemView.getLocationOnScreen(location);

						int y = location[1];
						if (lastVisiblePositionY != y) {
							lastVisiblePositionY = y;
							return;
						} else if (!isLoading && !isNodata) {
							isLoad = true;
							index++;
							new getDataTask().execute("");
						}
					}
					break;
				case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
					break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		}
	}

	private class TradeDetailAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;

			if (convertView != null) {
				holder = (ViewHolder) convertView.getTag();
			} else {

				holder = new ViewHolder();

				convertView = View.inflate(context,
						R.layout.transferhistoryitem, null);

				holder.tv_title = (TextView) convertView
						.findViewById(R.id.tv_transfer_proname);
				holder.tv_cgTime = (TextView) convertView
						.findViewById(R.id.tv_transfer_cgtime);
				holder.tv_profitTime = (TextView) convertView
						.findViewById(R.id.tv_transfer_hktime);
				holder.tv_zrje = (TextView) convertView
						.findViewById(R.id.tv_transfer_zrmoney);
				holder.tv_profit = (TextView) convertView
						.findViewById(R.id.tv_transfer_hkmoney);
				holder.tv_zrTime = (TextView) convertView
						.findViewById(R.id.tv_transfer_zrtime);
				holder.iv_flag = (ImageView) convertView
						.findViewById(R.id.iv_transfer_flag1);
				holder.tv_flag = (TextView) convertView
						.findViewById(R.id.tv_flag2);
				holder.rl_hk = (RelativeLayout) convertView
						.findViewById(R.id.rl_transfer_hkmoney);

				convertView.setTag(holder);

			}

			// Every shown field is rewritten on each bind because recycled rows still hold the
			// previous record's text.
			Product history = allList.get(position);
			holder.tv_title.setText(history.getTitle());
			holder.tv_zrje.setText(history.getCopies() + "");
			// insertTime arrives as a string and is parsed to epoch milliseconds; a non-numeric
			// value throws here, outside the try block below.
			holder.tv_zrTime.setText(getFormatTime(Long.parseLong(history
					.getInsertTime())));
			holder.tv_cgTime.setText(getFormatTime(history.getBuyFinishTime()));
			// The task drops status 0, so only other statuses reach the list; any value besides 1
			// and 2 leaves the recycled row's flag, label and visibility as they were.
			switch (history.getStatus()) {
			case 1:
				try {
					holder.rl_hk.setVisibility(View.VISIBLE);
					holder.iv_flag.setBackgroundResource(R.drawable.tzjl_sjz42x);
					holder.tv_profitTime.setText(getFormatTime(history
							.getBuyFinishTime()));
					holder.tv_flag.setText("成功");
					// Profit text: payInterest and 100 go through calcNumber with "/", moneySub
					// keeps two digits after the last dot, and copies is then added with "+". Any
					// exception is caught, leaving tv_profit with whatever the recycled row
					// showed.
					String profit = moneySub(CommonUtil.calcNumber(
							history.getPayInterest(), 100, "/") + "");
					BigDecimal calcNumber = CommonUtil.calcNumber(profit,
							history.getCopies(), "+");
					holder.tv_profit.setText(calcNumber.toString());
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case 2:
				holder.rl_hk.setVisibility(View.GONE);
				holder.iv_flag.setBackgroundResource(R.drawable.tzjl_sjz52);
				holder.tv_flag.setText("失败");
				break;
			default:
				break;
			}

			return convertView;
		}
	}

	private class ViewHolder {

		public TextView tv_zrTime;
		public TextView tv_cgTime;
		public TextView tv_profitTime;
		public TextView tv_zrje;
		public TextView tv_profit;
		public TextView tv_title;

		public ImageView iv_flag;

		public TextView tv_flag;
		public RelativeLayout rl_hk;
	}

	/**
	 * Formats epoch milliseconds as yyyy.MM.dd HH:mm:ss in the device's default time zone,
	 * building a new formatter on each call.
	 */
	private String getFormatTime(long insertTime) {

		Date date = new Date(insertTime);
		SimpleDateFormat ss = new SimpleDateFormat("yyyy.MM.dd HH:mm:ss");
		return ss.format(date);
	}

	private class getDataTask extends AsyncTask<String, String, String> {

		private String message;
		private String end;

		@Override
		protected synchronized void onPreExecute() {

			super.onPreExecute();
			if (isLoad) {
				isLoading = true;
			}
		}

		@SuppressWarnings("unchecked")
		@Override
		protected synchronized String doInBackground(String... params) {

			String result = "";
			Map<String, Object> mapPrams = new HashMap<String, Object>();
			Map<String, Object> map = new HashMap<String, Object>();

			map.put("authorization", CommonUtil.getauthorization(context));
			map.put("pageSize", "20");
			map.put("currentPage", index + "");
			mapPrams.put("parameters", CommonUtil.simpleMapToJsonStr(map));

			tradeDetailMap = CommonUtil.accessIntentByPost(
					MyData.U_BUYTRANSFERRECORD, mapPrams);

			message = (String) tradeDetailMap.get("message");

			end = (String) tradeDetailMap.get("end");

			Object list = tradeDetailMap.get("list");
			try {

				if ("ok".equals(end) && list != null) {
					Gson gson = new Gson();
					JSONArray jsons = new JSONArray(list.toString());

					if (jsons != null) {
						if (jsons.length() > 0) {
							for (int i = 0; i < jsons.length(); i++) {
								JSONObject json = new JSONObject(
										jsons.get(i).toString());
								Product history = gson.fromJson(
										json.toString(), Product.class);
								// Records with status 0 are skipped here, so they never appear in
								// the list.
								if (history.getStatus() != 0) {
									
									historyList.add(history);
								}
							}
						}
					}

					result = "success";
				} else if ("noData".equals(end)) {
					result = "noData";
				} else {
					result = "error";
				}

			} catch (Exception e) {
				e.printStackTrace();
				result = "success";
			}

			return result;

		}

		@Override
		protected synchronized void onPostExecute(String result) {

			super.onPostExecute(result);

			if ("ok".equals(end)) {
				allList.addAll(historyList);
				historyList.clear();
				adapter.notifyDataSetChanged();
			} else if ("noData".equals(end)) {
				MyToast.showToast(context, "没有更多数据");
				isNodata = true;
				if (index == 1) {
					lv_detial.setEmptyView(ll_empty);
				}
			} else {
				MyToast.showToast(context, "出错了");
				lv_detial.setEmptyView(ll_empty);
				if (isLoad) {
					index--;
				}
			}

			// Both flags are cleared whatever the outcome, so the scroll listener can request
			// again.
			isLoad = false;
			isLoading = false;
		}
	}

	/**
	 * Keeps the string up to two characters after its last dot: in "12.3456" the dot is at index
	 * 2, so substring(0, 5) gives "12.34". A string that ends before that point, such as "12.3",
	 * makes substring throw StringIndexOutOfBoundsException.
	 */
	private String moneySub(String str) {
		return str.substring(0, str.lastIndexOf(".") + 3);
	}
}
