/*
 * Shows a paged list of income records fetched from a POST endpoint, along with a cumulative
 * amount taken from the Wallet passed in the intent. initView binds the views and initLogic starts
 * the first fetch. initEvent makes scroll stops at the bottom load the next page and scroll stops
 * at the top reload page 1. Each fetch runs getMyprofit: the background step fills porfitList and
 * sets end, message and map, then the UI step moves the rows into list and creates or notifies the
 * adapter. The isLoad and isFlesh flags block new fetches while one is running.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.adapter.IncomeDetailAdapter;
import com.dramelia.zfgtai.myAccount.domain.Profit;
import com.dramelia.zfgtai.myAccount.domain.Wallet;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Description: 收益明细的activity
 */
public class IncomeDetail extends BaseActivity implements View.OnClickListener {

	private ImageView iv_publicback;
	private TextView tv_publictitle, tv_wallet_ljsy;
	private ListView listview;
	private IncomeDetailAdapter adapter;
	private CustomProgressDialog progress;
	/**
	 * Next page number to request; it starts at 1, grows after each parsed page, and is reset to 1
	 * on refresh.
	 */
	private int index = 1;
	/**
	 * 下拉加载
	 */
	private boolean isLoad = true;
	/**
	 * 上拉刷新
	 */
	private boolean isFlesh = true;
	/**
	 * Screen y of the last visible row at the previous idle stop, shared by the bottom and top
	 * checks.
	 */
	private int lastVisiblePositionY = 0;
	private Wallet wallet;
	/**
	 * porfitList stages only the page in flight, while list accumulates every loaded row and is
	 * what the adapter shows.
	 */
	private List<Profit> porfitList = new ArrayList<Profit>();
	private List<Profit> list = new ArrayList<Profit>();
	private Map<String, Object> map = new HashMap<String, Object>();
	private String end;
	private String message;

	public void initView() {
		setContentView(R.layout.mywallet_income_detail);
		context = IncomeDetail.this;
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		tv_publictitle.setText("收益明细");
		tv_wallet_ljsy = (TextView) findViewById(R.id.tv_wallet_ljsy);
		listview = (ListView) findViewById(R.id.lv_mywallet_income);
		listview.setDividerHeight(0);
	}

	public void initLogic() {
		wallet = (Wallet) getIntent().getSerializableExtra("wallet");
		if (wallet != null) {
			try {
				// 处理金额,后台是按分来存储的
				String ljsy = CommonUtil
						.calcNumber(wallet.getPayInterest(), 0.01, "*")
						.toString();
				// With the 0.01 multiplier a stored 12345 shows as 123.45. If the conversion
				// throws, the label keeps its layout text and the fetch still runs.
				tv_wallet_ljsy.setText(ljsy);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ZlqUtils.checkNetworkState(IncomeDetail.this.context)) {
			new getMyprofit().execute("");
		} else {
			MyToast.showToast(IncomeDetail.this.context, "网络异常");
		}
	}

	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		/**
		 * 加载更多
		 */
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// 最后可见第一个item 的位置等于这个放回的size则表示用户滑动到了最后一个
					if (listview.getCount() > 0 && listview.getLastVisiblePosition() == (listview
							.getCount() - 1)) {
						System.out.println("下拉加载");
						// Reads the last child's on-screen y, so a fetch fires only when two idle
						// stops at the bottom land on the same y; the first stop just records it.
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
						int y = location[1];
						if (IncomeDetail.this.lastVisiblePositionY != y) {
							IncomeDetail.this.lastVisiblePositionY = y;
						} else {
							if (isLoad) {
								new getMyprofit().execute("");
							}
						}
					}
					// 表示用户滑到头部
					if (listview.getCount() > 0 && listview.getFirstVisiblePosition() == 0) {
						// When every row fits on screen, both checks pass in one event; the bottom
						// check stores y first, so this check sees an equal y.
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);// 获取在整个屏幕内的绝对坐标
						int y = location[1];
						if (IncomeDetail.this.lastVisiblePositionY != y) {
							IncomeDetail.this.lastVisiblePositionY = y;
						} else {
							if (isFlesh) {
								// Resets paging and empties the rows shown, then drops the adapter
								// so onPostExecute builds a new one for page 1.
								index = 1;
								list.clear();
								if (adapter != null) {
									adapter.notifyDataSetChanged();
								}
								adapter = null;
								new getMyprofit().execute("");
							}
						}
					}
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

	/**
	 * 我的收益
	 */
	class getMyprofit extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("后台线程启动前");
			// onPreExecute runs on the UI thread before the background step, so clearing both
			// flags stops scroll events from starting overlapping fetches.
			isLoad = false;// 后台线程执行后置为false，不允许下拉加载
			isFlesh = false;// 不允许上拉刷新
			startProgressDialog();
			porfitList.clear();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization",
					CommonUtil.getauthorization(IncomeDetail.this.context));
			// Asks for 20 rows of the page held in index.
			values.put("currentPage", "" + index);
			values.put("pageSize", "20");
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// Preset so that an exception or an empty response map leaves end as error;
				// onPostExecute then shows the generic network toast.
				end = "error";
				map = CommonUtil
						.accessIntentByPost(
								"https://bank.example/appService/Product/User/myCoinPauseShouyi",
								param);
				// An empty map skips every branch and returns success, but end is still error, so
				// no rows are added.
				if (map.size() > 0) {
					end = (String) map.get("end");
					message = (String) map.get("message");
					Object obj = map.get("list");
					if ("noLogin".equals(end)) {
						return "noLogin";
					} else if ("noData".equals(end)) {
						return "noData";
					} else if ("error".equals(end)) {
						return "error";
					} else if ("ok".equals(end)) {
						if (obj != null) {
							try {
								JSONArray jsons = new JSONArray(obj.toString());
								Gson gson = new Gson();
								for (int i = 0; i < jsons.length(); i++) {
									JSONObject json = new JSONObject(jsons
											.get(i).toString());
									Profit profit = gson.fromJson(json
											.toString(), Profit.class);
									porfitList.add(profit);
								}
								// Page advances only after the whole array parsed.
								index++;
								if (isFlesh == true) {
									adapter = null;
									list.clear();
								}

							} catch (Exception e) {
								e.printStackTrace();
								// A parse failure discards the partial page; end stays ok, so the
								// adapter is notified with no new rows and index is not advanced.
								porfitList.clear();
							}
						}

					}
				}
				// Reached for ok, including ok with a null list, which adds nothing.
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			isLoad = true;// 后台线程结束后,置为true,下拉加载
			isFlesh = true;// 上拉刷新
			stopProgressDialog();
			// Success is decided by end, while the toast branches below test the returned result.
			if ("ok".equals(end)) {
				list.addAll(porfitList);
			}
			porfitList.clear();
			System.out.println("加载后");
			if ("ok".equals(end)) {
				if (adapter == null) {
					// The adapter holds the list reference, so later pages only need
					// notifyDataSetChanged.
					adapter = new IncomeDetailAdapter(context, list);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else if ("noLogin".equals(result)) {
				MyToast.showToast(IncomeDetail.this.context, message);
			} else if ("noData".equals(result)) {
				MyToast.showToast(IncomeDetail.this.context, "无更多数据");
			} else {
				MyToast.showToast(IncomeDetail.this.context, "服务器或网络异常");
			}
		}
	}


	/**
	 * 打开滚动对话框
	 */
	private void startProgressDialog() {
		// Created lazily, because stopProgressDialog discards the dialog and each fetch builds a
		// new one.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	/**
	 * 关闭滚动对话框
	 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

}
