/*
 * Shows the account's transaction history as a paged list grouped by date. initLogic fetches page
 * 1 with getDataTask, and scrolling to the bottom fetches the next page. Each response is merged
 * into detailList. onPostExecute then rebuilds the flat list all, with one date header followed by
 * that date's entries, and records each header's position in dataSize. TradeDetailAdapter draws a
 * plain TextView at those positions and an inflated row everywhere else. index, isLoad, isLoading
 * and isNoData are shared between the scroll listener and the task, and together they decide
 * whether another page may be requested.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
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
import com.dramelia.zfgtai.myAccount.domain.TradeDetail;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 *   交易明细
 */
public class TradeDetailActivity extends BaseActivity implements View.OnClickListener{
	
	public static final int DATA = 1;
	public static final int TEXTVIEW = 0;
	protected static final String TAG = "TradeDetailActivity";
	private TextView tv_publictitle;
	private ImageView iv_publicback;
	private ImageView iv_faiload;
	private LinearLayout ll_empty;
	private ListView lv_detial;
	private int lastVisiblePositionY = 0;// 上一次加载最后view位置
	private boolean isLoad = false;// 是否可以加载
	/**
	 * Groups parsed so far, across all pages, in arrival order; groups are only added or extended,
	 * never removed.
	 */
	private List<TradeDetail> detailList = new ArrayList<TradeDetail>();
	/**
	 * Flat list shared by reference with the adapter: each date String is followed by its
	 * TradeDetail.Detail entries. Because the adapter holds this same instance, it is cleared and
	 * refilled in place rather than replaced.
	 */
	private List<Object> all = new ArrayList<Object>();
	/**
	 * Maps a position in all to the date shown as a header there; getView draws a header exactly
	 * at these keys.
	 */
	private Map<Integer, String> dataSize = new LinkedHashMap<Integer, String>();
	private int index = 1;// 第几次加载
	private int count = 0;// 总条数
	Object obj = new Object();
	/**
	 * Dates already seen, joined with trailing commas, for example "2015-10,2015-09,"; it is
	 * tested with a substring match.
	 */
	private String allDate = "";// 全部时间
	private TradeDetailAdapter adapter;
	/**
	 * Raw response map of the last request; doInBackground reads its "message", "end" and "list"
	 * entries.
	 */
	public Map<String, Object> tradeDetailMap = new HashMap<String, Object>();
	private CustomProgressDialog progress;
	private TradeDetail td = new TradeDetail();
	/**
	 * Set once the server answers "noData"; after that the scroll listener no longer requests
	 * pages.
	 */
	public boolean isNoData = false;// 是否没有数据
	private boolean isLoading = false;// 是否加载中
	@Override
	public void initView() {
		setContentView(R.layout.myproperty_tradedetail);
		dateToTime("2015-10");
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		iv_faiload = (ImageView) findViewById(R.id.iv_tradedetail_failload);
		ll_empty = (LinearLayout) findViewById(R.id.ll_trade_empty);
		lv_detial = (ListView) findViewById(R.id.lv_trade_detail);
	}

	@Override
	public void initLogic() {
		// Without a network only the retry image is shown; tapping it goes through onClick, which
		// repeats this check.
		if(ZlqUtils.checkNetworkState(context)){
			iv_faiload.setVisibility(View.GONE);
			new getDataTask().execute();
		}else{
			iv_faiload.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initEvent() {
		tv_publictitle.setText("交易明细");
		iv_publicback.setOnClickListener(this);
		iv_faiload.setOnClickListener(this);
		//设置滑动事件
		lv_detial.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						synchronized (obj) {
							// Reacts only when the list has items and the last item is visible.
							// The first stop at the bottom just records that row's screen Y. A
							// second stop with the row at the same Y, meaning the list did not
							// move, asks for the next page.
							if (lv_detial.getCount() > 0 && lv_detial.getLastVisiblePosition() == lv_detial.getCount() - 1) {
								View lastVisibleItem = view.getChildAt(view.getChildCount() - 1);
								int[] location = new int[2];
								lastVisibleItem.getLocationOnScreen(location);
								int lastVisiblePositionYNow = location[1];
								if (lastVisiblePositionY != lastVisiblePositionYNow) {
									lastVisiblePositionY = lastVisiblePositionYNow;
								} else {
									if(!isNoData && !isLoading){
										isLoad = true;
										// index is the page number sent as currentPage. It is
										// raised before the request and is rolled back in
										// onPostExecute when the request fails.
										index = index+1;
										new getDataTask().execute("");
									}
								}
							}
						}
						break;
				}
			}
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
			}
		});
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.iv_publicback:
				finish();
				break;
			case R.id.iv_tradedetail_failload:
				// A retry keeps the current index and does not set isLoad, so a failed retry never
				// rolls index back.
				if(ZlqUtils.checkNetworkState(context)){
					iv_faiload.setVisibility(View.GONE);
					new getDataTask().execute();
				}else{
					MyToast.showToast(context, "网络或服务器异常");
					iv_faiload.setVisibility(View.VISIBLE);
				}
				break;
		}
	}
	
	/**  用来显示时间，精确到秒  */
	private String getFormatTime(long insertTime) {
		Date date = new Date(insertTime);
		// insertTime is epoch milliseconds, formatted in the device's default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(date);
	}
	
	/**  将传递回来的日期转换成时间  */
	private long dateToTime(String str){
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM"); 
		// Stays 0 when the text cannot be parsed, so callers get 0 rather than an exception.
		long l = 0;
		try { 
			//将时间转化成long类型 
			l = format.parse(str).getTime(); 
		} catch (ParseException e) { 
			e.printStackTrace(); 
		} 
		return l;
	}
	
	/**  截取字符串  */
	private String moneySub(String str) {
		// Keeps at most two characters after the last dot without rounding, so "12.345" gives
		// "12.34". With fewer than two digits after the dot, as in "12.5", substring throws
		// StringIndexOutOfBoundsException. With no dot, lastIndexOf is -1 and only the first two
		// characters are kept.
		return str.substring(0, str.lastIndexOf(".")+3);
	}
	
	/**  显示加载对话框  */
	private void startProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}
	
	/** 关闭对话框  */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			// Clearing the reference makes the next startProgressDialog create a fresh dialog.
			progress = null;
		}
	}
	
	/**
	 *  用来排序传回来的不同日期之间的数据
	 */
	class MyComparators implements Comparator<TradeDetail>{ 
		@Override
		public int compare(TradeDetail lhs, TradeDetail rhs) {
			int ret = 0;
			try {
				// Only the year and month ("yyyy-MM") of each date are compared. Equal months
				// return 0, and later months sort first.
				Date st = new Date(dateToTime(lhs.getDate()));
				Date et = new Date(dateToTime(rhs.getDate()));
				if(st.before(et)){
					ret = 1;
					System.out.println("比较结果为：1");
				}else if(st.after(et)){
					ret = -1;
					System.out.println("比较结果为：-1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}
	
	/**
	 *  显示交易明细
	 */
	private class getDataTask extends AsyncTask<String, String, String>{
		
		private String message;
		private String end;
		
		@Override
		protected synchronized void onPreExecute() {
			super.onPreExecute();
			// isLoading is set only for paging requests started by the scroll listener; initial
			// loads and retries leave it false.
			if(isLoad){
				isLoading = true;
			}
			startProgressDialog();
		}
		
		@Override
		protected synchronized String doInBackground(String... params) {
			Log.i(TAG,index+"index-----------");
			String result = "";
			Map<String, Object> mapPrams = new HashMap<String, Object>();
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("authorization", CommonUtil.getauthorization(context));
			// Pages are fixed at 20 records, and currentPage is the shared index field read at the
			// time the request runs.
			map.put("pageSize", "20");
			map.put("currentPage", index+"");
			mapPrams.put("parameters", CommonUtil.simpleMapToJsonStr(map));
			tradeDetailMap = CommonUtil.accessIntentByPost(MyData.U_TRADEDETAIL, mapPrams);
			
			message = (String) tradeDetailMap.get("message");
			end = (String) tradeDetailMap.get("end");
			Object ob = tradeDetailMap.get("list");
			
			try {
				if("ok".equals(end) && ob!=null){
					Gson gs =new Gson();
					JSONArray js = new JSONArray(ob.toString());
					if(js!=null && js.length()>0){
						for(int i=0; i<js.length(); i++){
							TradeDetail td = gs.fromJson(js.get(i).toString(), TradeDetail.class);
							String date = td.getDate();
							// When a date was already seen, the entries are appended to the last
							// group in detailList, not to a searched-for match. This lets a date
							// split across two pages stay one group.
							if(allDate.contains(date)){
								detailList.get(detailList.size()-1).getList().addAll(td.getList());
							}else{
								allDate += td.getDate()+",";
								detailList.add(td);
							}
						}
					}
					result = "success";
				}else{
					if("noData".equals(end)){
						if(index==1){
							result = "none";
						}else{
							result = "noData";
						}
					}else{//服务器异常data=error or null
						result = "error";
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// A parse failure is reported as "success", but onPostExecute branches on end, so
				// an "ok" response still rebuilds the list from whatever was merged before the
				// failure.
				result = "success";
			}
			return result;
		}
		
		@Override
		protected synchronized void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// The branch is chosen by the server's end value. Only an error or a missing end falls
			// through to the final else.
			if("ok".equals(end)){
				all.clear();
				// Header positions: with groups of 3 and 2 entries, the headers land at 0 and
				// 0+3+1=4, and all becomes [date1, a, b, c, date2, d, e].
				int count = 0;
				for(int i=0; i<detailList.size(); i++){
					TradeDetail td = detailList.get(i);
					dataSize.put(count, td.getDate());
					count = count+td.getList().size()+1;
					all.add(td.getDate());
					Log.i(TAG,td.getDate()+"--------"+td.getList().size());
					List<TradeDetail.Detail> ld = td.getList();
					for(int x=0;x<ld.size();x++){
						TradeDetail.Detail de = ld.get(x);
						all.add(de);
					}
				}
				// The adapter is built once; later pages only notify it, because all is the same
				// list instance.
				if(adapter==null){
					adapter = new TradeDetailAdapter(context, all);
					lv_detial.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}else if("noData".equals(end)){
				MyToast.showToast(context, "没有更多数据");
				// The empty view appears only when the list has no items, so pages already loaded
				// stay visible.
				isNoData = true;
				lv_detial.setEmptyView(ll_empty);
			}else if("none".equals(result)){
				lv_detial.setEmptyView(ll_empty);
			}else{
				if(isLoad){
					// Undoes the increment made by the scroll listener, so the same page is asked
					// for on the next attempt.
					index = index-1;
				}
				MyToast.showToast(context, "网络或服务器异常");
			}
			isLoad = false;
			isLoading = false;
		}
	}
	
	/**
	 *  适配器
	 */
	private class TradeDetailAdapter extends BaseAdapter{

		private Context context;
		private List<Object> list;
		
		public TradeDetailAdapter(Context context, List<Object> list){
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
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Header rows are built as a new TextView on every call and are not recycled.
			if(dataSize.containsKey(position)){
				TextView tv = new TextView(context);
				view = tv;
				tv.setTextColor(Color.parseColor("#333333"));
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
						ZlqUtils.dip2px(context, 30));
				tv.setLayoutParams(lp);
				tv.setPadding(ZlqUtils.dip2px(context, 18), ZlqUtils.dip2px(context, 2), 0, 0);
				tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				tv.setGravity(Gravity.CENTER_VERTICAL);
				tv.setText(dataSize.get(position));
			}else{
				ViewHolder holder = null;
				// A recycled view is reused only when it is a RelativeLayout. A header TextView
				// passed back as convertView therefore makes a fresh row inflate instead of being
				// read for a ViewHolder tag.
				if(convertView==null || !(convertView instanceof RelativeLayout)){
					holder = new ViewHolder();
					view = View.inflate(context, R.layout.myproperty_tradedetail_item, null);
					holder.iv_icon = (ImageView) view.findViewById(R.id.iv_td_tab);
					holder.tv_je = (TextView) view.findViewById(R.id.tv_td_je);
					holder.tv_ye = (TextView) view.findViewById(R.id.tv_td_ye);
					holder.tv_status = (TextView) view.findViewById(R.id.tv_td_status);
					holder.tv_time = (TextView) view.findViewById(R.id.tv_td_time);
					holder.tv_note = (TextView) view.findViewById(R.id.tv_td_detail);
					view.setTag(holder);
				}else{
					view = convertView;
					holder = (ViewHolder) view.getTag();
				}
				try {
					// Each type string sets the label, icon, amount and amount colour. A type that
					// matches none of them leaves those views as a recycled row last set them.
					// Both "cz" and "zf" are shown as 充值.
					if(list.get(position) instanceof TradeDetail.Detail){
						TradeDetail.Detail td = (TradeDetail.Detail) list.get(position);
						String status = td.getType();
						if("cz".equals(status)){//充值
							holder.tv_status.setText("充值");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_cz2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#56bd58"));
						}
						if("lx".equals(status)){//利息
							holder.tv_status.setText("收益");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_sy2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#56bd58"));
						}
						if("tx".equals(status)){//提现
							holder.tv_status.setText("提现");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_tx2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#333333"));
						}
						if("zf".equals(status)){//支付
							holder.tv_status.setText("充值");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_cz2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#56bd58"));
						}
						if("buy".equals(status)){//购买
							holder.tv_status.setText("投资");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_tz2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#333333"));
						}
						if("back".equals(status)){//收款
							holder.tv_status.setText("返款");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_fk2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#56bd58"));
						}
						if("to".equals(status)){//零钱宝转入
							holder.tv_status.setText("转入零钱包");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_zrlqb2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#333333"));
						}
						if("out".equals(status)){//零钱宝转出
							holder.tv_status.setText("转出零钱包");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_zclqb2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#56bd58"));
						}
						if("txfk".equals(status)){
							holder.tv_status.setText("提现返款");
							holder.iv_icon.setBackgroundResource(R.drawable.jymx_fk2x);
							holder.tv_je.setText(moneySub(""+CommonUtil.calcNumber(td.money, 100, "/")));
							holder.tv_je.setTextColor(Color.parseColor("#56bd58"));
						}
						// Time, note and balance are set for every entry whatever its type. A
						// moneySub exception above skips these lines, and the catch below swallows
						// it.
						holder.tv_time.setText(getFormatTime(td.insertTime));
						holder.tv_note.setText(td.note);
						holder.tv_ye.setText("余额 "+moneySub(""+CommonUtil.calcNumber(td.usersCost, 100, "/")));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			return view;
		}
	}
	
	private class ViewHolder {
		ImageView iv_icon;
		TextView tv_je, tv_ye, tv_status, tv_time, tv_note;
	}
}
