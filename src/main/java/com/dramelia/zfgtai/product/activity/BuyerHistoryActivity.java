/*
 * Shows the buyer history of one product as a paged list: initLogic reads the product id, title
 * and buyer count from the intent and starts the first getBuyers task, and the scroll listener
 * starts further tasks at the bottom or a reload from page one at the top. Each task posts the
 * product id, page size and page number, parses the returned rows into BuyHistory objects and the
 * summary into buyHistory, then on the UI thread appends the rows to buyList behind a
 * TouziAdapter. The isLoad and isFlesh flags are false while a task runs, which keeps a scroll
 * from starting a second task; index holds the next page to fetch.
 */
package com.dramelia.zfgtai.product.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.product.adapter.TouziAdapter;
import com.dramelia.zfgtai.product.domain.BuyHistory;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 购买记录界面
 * 
 */
public class BuyerHistoryActivity extends BaseActivity implements View.OnClickListener{

	private ListView lv_probuyers;		//购买记录条目
	private ImageView iv_publicback;
	
	private TextView tv_publictitle;
	private TextView tv_pro_gmrs;		//购买人数
	private TextView tv_probuyerNum;	//投资总额
	
	/**
	 * Sent as the page size on every request.
	 */
	private String pageSize = "20";
	private String currentPage = "1";
	/**
	 * Next page number to request; starts at 1, goes up by one after each page that returns rows,
	 * and is set back to 1 by the reload at the top.
	 */
	private int index = 1;
	/**
	 * True when no getBuyers task is running; the bottom-of-list load only starts while it is
	 * true.
	 */
	private boolean isLoad = true;
	/**
	 * Same role as isLoad, for the top-of-list reload.
	 */
	private boolean isFlesh = true;
	/**
	 * Screen y of the last visible row at the previous idle stop, shared by the top and bottom
	 * checks; a load runs only when two stops in a row see the same y, so the first stop at an
	 * edge just records it.
	 */
	private int lastVisiblePositionY = 0;
	
	private CustomProgressDialog progress;
	private String buyercount;		//购买人数
	private String productId;		//项目编号
	private String productTitle;
	private TouziAdapter adapter;
	
	
	/**
	 * Raw response map of the latest request, replaced by each getBuyers run.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Rows shown by the adapter; only onPostExecute appends to it and only the top reload clears
	 * it.
	 */
	private List<BuyHistory> buyList = new ArrayList<BuyHistory>();		//总结果集
	/**
	 * Holds the response's summary object; its hasCopies is the total shown in tv_probuyerNum,
	 * with 0 used when it is empty.
	 */
	private BuyHistory buyHistory = new BuyHistory();
	// 用于保存getBuyers进程中获取的结果集
	private List<BuyHistory> getList = new ArrayList<BuyHistory>();		
	
	@Override
	public void initView() {
		setContentView(R.layout.pro_buyhistorylist);
		
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		tv_pro_gmrs = (TextView) findViewById(R.id.pro_gmrs);
		tv_probuyerNum = (TextView) findViewById(R.id.tv_probuyerNum);
		lv_probuyers = (ListView) findViewById(R.id.lv_probuyers);
	}

	@Override
	public void initLogic() {
		Intent intent = getIntent();
		buyercount = intent.getStringExtra("buyercount");
		productId = intent.getStringExtra("productId");
		productTitle = intent.getStringExtra("productTitle");
		tv_publictitle.setText(productTitle);
		tv_pro_gmrs.setText(buyercount);
		lv_probuyers.setDividerHeight(0);
		
		// Loads page 1 once the intent data is read; productId must be set before this because the
		// task sends it.
		new getBuyers().execute("");
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		lv_probuyers.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

				switch (scrollState) {
				case SCROLL_STATE_IDLE:// 停止滚动，有三个状态：SCROLL_STATE_IDLE(静止)、SCROLL_STATE_TOUCH_SCROLL(触屏滚动)、SCROLL_STATE_FLING(惯性滚动)

					// At rest with the last row in view, the listener treats this as a request for
					// the next page.
					if (lv_probuyers.getCount() > 0 && lv_probuyers.getLastVisiblePosition() == (lv_probuyers.getCount() - 1)) {
						// 已滑到底部
						System.out.println("下拉加载");
						// The last child's absolute screen y tells whether the list moved since
						// the previous idle stop; for example the first stop stores 1650, and a
						// second stop still at 1650 starts the next page.
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
						int y = location[1];
						if (lastVisiblePositionY != y) {// 第一次拖至底部
							lastVisiblePositionY = y;
						} else if (lastVisiblePositionY == y) {
							// 用于判断是否正在加载，为true时才加载
							if (isLoad) {
								// Skipped while a task is running, so one page is not requested
								// twice.
								new getBuyers().execute("");
							}
						}
					}
					if (lv_probuyers.getCount() > 0 && lv_probuyers.getFirstVisiblePosition() == 0) {
						// 获取最后一个可见条目的坐标位置
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
						int y = location[1];
						// 若滑到顶部不松手，此时y和标志都是相等的，所以我们需要等待y停止改变的时候才开始执行下拉加载
						// 一次过后，让标记于当前的y值相等，顶部才开始执行下拉加载
						if (lastVisiblePositionY != y) {// 第一次拖至顶部
							lastVisiblePositionY = y;
							return;
						} else if (lastVisiblePositionY == y) {
							if (isFlesh) {
								// Reload from page 1: the list is emptied and shown empty at once,
								// and the adapter is dropped so that onPostExecute builds a new
								// one around buyList.
								index = 1;
								buyList.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								adapter = null;
								new getBuyers().execute("");
							}
						}
					}
					break;
				case SCROLL_STATE_TOUCH_SCROLL:// 触屏滚动

					break;
				case SCROLL_STATE_FLING:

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

			default:
				break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(BuyerHistoryActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(BuyerHistoryActivity.this);
	}
	
	/**
	 * 显示等待进度
	 */
	private void startProgressDialog() {
		// The dialog is created lazily, and because stopProgressDialog sets it to null, each task
		// gets a fresh one.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}

		progress.show();
	}

	/**
	 * 关闭等待进度
	 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
	
	
	// 获取购买记录
	class getBuyers extends AsyncTask<String, String, String>{
		/**
		 * Rows of this task only; they reach buyList in onPostExecute on the UI thread, not from
		 * the background thread.
		 */
		private List<BuyHistory> loaded = new ArrayList<BuyHistory>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("进程开始前");
			// Cleared before the request so the scroll listener cannot start another task until
			// onPostExecute sets them back.
			isLoad = false;
			isFlesh = false;
			// getList is a field reused by every task, so it is emptied before the new page is
			// parsed into it.
			getList.clear();
			startProgressDialog();
			
		}
		@Override
		protected String doInBackground(String... params) {
			System.out.println("进程进行中");
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("productId", productId);
			values.put("pageSize", pageSize);
			values.put("currentPage", index + "");
			System.out.println(values);
			
			Map<String, Object> param = new HashMap<String, Object>();
			// The server gets one field, parameters, holding the values map as a JSON string.
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost(MyData.U_GETBUYHISTORY, param);
				
				if (map != null && map.size() > 0) {
					String end = (String) map.get("end");
					String s = (String) map.get("message");
					// end carries the outcome: ok with data, error mapped to noInternet, noData
					// mapped to noData; any other value, or an exception, still ends in success
					// with no new rows.
					if ("ok".equals(end)) {
						Object list = map.get("list");
						Object obj = map.get("obj");
						if (list != null) {
							JSONArray jsons = new JSONArray(list.toString());
							Gson gson = new Gson();
							if (jsons != null && jsons.length() > 0) {
								// Rows are read from the end of the array backwards, but the sort
								// below reorders them by index anyway.
								for (int i = jsons.length() - 1; i >= 0; i--) {
									JSONObject json = new JSONObject(jsons
											.get(i).toString());
									BuyHistory buyHistory = gson.fromJson(json.toString(), BuyHistory.class);
									getList.add(buyHistory);
								}
								// The page counter moves on only when this page had rows, so an
								// empty page is asked for again on the next load.
								index++;
								Collections.sort(getList, new MyComparator());
								// Copied into loaded because getList is cleared again by the next
								// task's onPreExecute.
								loaded.addAll(getList);
								System.out.println("getList的长度为：" + getList.size());
								System.out.println("buyList的长度为：" + buyList.size());
							}
						}
						if (obj != null) {
							Gson gson = new Gson();
							JSONObject json = new JSONObject(obj.toString());
							// Replaced only when the response has an obj; otherwise the earlier
							// total stays.
							buyHistory = gson.fromJson(json.toString(), BuyHistory.class);
							System.out.println("购买总金额：" + buyHistory.getHasCopies());
						}
					} else if ("error".equals(end)) {
						System.out.println("无网络");
						return "noInternet";
					} else if ("noData".equals(end)) {
						System.out.println("无更多数据");
						return "noData";
					}
				} 
			} catch (Exception e) {
				e.printStackTrace();
			}
			
			return "success";
		}
		
		@Override
		protected void onPostExecute(String result) {
			System.out.println("进程结束");
			super.onPostExecute(result);
			// Flags are restored for every result, so after an error or an empty page another
			// scroll can try again.
			isLoad = true;
			isFlesh = true;
			stopProgressDialog();
			// A missing total is shown as 0.
			if (CommonUtil.isNullAndEmpty(buyHistory.getHasCopies()))
				buyHistory.setHasCopies(0L);
			
			tv_probuyerNum.setText(buyHistory.getHasCopies() + "");
			if ("success".equals(result)) {
				buyList.addAll(loaded);
				// Null on the first page and after a top reload; later pages only need the
				// existing adapter refreshed.
				if (adapter == null) {
					adapter = new TouziAdapter(context, buyList);
					lv_probuyers.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			}else if ("noInternet".equals(result)) {
				MyToast.showToast(context, "网络或服务器异常");
			}else if ("noData".equals(result)) {
				MyToast.showToast(context, "无更多数据");
			}
		}
	}
	
	// 最新购买列表排序
	class MyComparator implements Comparator<BuyHistory> {
		@Override
		public int compare(BuyHistory bh1, BuyHistory bh2) {
			// Sorts ascending by index. Equal indexes compare as 0, and an exception
			// leaves 0.
			int flag = 0;
			try {
				// For example, indexes 3 and 7 give f1 - f2 = -4, so 3 sorts before 7.
				int f1 = Integer.valueOf(bh1.getIndex().intValue());
				int f2 = Integer.valueOf(bh2.getIndex().intValue());
				if (f1 - f2 > 0) {
					System.out.println("比较结果为：1");
					flag = 1;
				} else if (f1 - f2 < 0) {
					System.out.println("比较结果为：-1");
					flag = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			return flag;
		}
	}
	
	
	
}
