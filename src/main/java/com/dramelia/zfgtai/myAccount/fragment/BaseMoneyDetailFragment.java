/*
 * Loads paged money-detail records from the server into a list, with subclasses choosing the
 * record type through getType. initLogic fetches the first page if the network is up. After that,
 * the scroll listener asks for the next page when the list settles at its last row. Each fetch
 * runs in an AsyncTask that posts authorization, page number, page size 10 and type, then parses
 * the returned list into details. onPostExecute merges that page into alldetails, sorts it newest
 * first, and binds or refreshes the adapter. The isLoad and isLoading flags keep fetches from
 * overlapping.
 */
package com.dramelia.zfgtai.myAccount.fragment;

import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.myAccount.adapter.MoneyDetailAdapter;
import com.dramelia.zfgtai.myAccount.domain.MoneyDetailBean;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseMoneyDetailFragment extends BaseFragment {
	private ListView lv_detail;
	private ImageView iv_failload;
	protected List<MoneyDetailBean> details = new ArrayList<MoneyDetailBean>();// 每次查询获得的数据
	protected List<MoneyDetailBean> alldetails = new ArrayList<MoneyDetailBean>();// 全部的数据
	private MoneyDetailAdapter adapter;
	/**
	 * Latest raw response from the POST call, replaced on each fetch.
	 */
	private Map<String, Object> detailMap = new HashMap<String, Object>();

	/**
	 * Next page number to request; it starts at 1 and advances only after a non-empty page parses.
	 */
	private int index = 1;
	/**
	 * Screen Y of the last row as recorded at the previous idle-at-bottom check.
	 */
	private int lastVisiblePositionY = 0;
	private CustomProgressDialog progress;
	private boolean isLoad = true;// 是否可以加载更多数据
	private boolean isLoading = false;// 是否正在加载更多数据中

	@Override
	public int getResId() {
		return R.layout.mywallet_moneydetail_listview;
	}

	@Override
	public void initView() {
		lv_detail = (ListView) view.findViewById(R.id.lv_moneydetail);
		lv_detail.setDividerHeight(0);
		iv_failload = (ImageView) view.findViewById(R.id.iv_failload);
		// Reset so a recreated view gets a fresh adapter bound on the next successful fetch.
		adapter = null;
	}

	@Override
	public void initLogic() {
		initChildDate();
	}

	@Override
	public void initEvent() {
		initChildEvent();
	}

	protected void initChildView() {
	};

	protected void initChildDate() {
		if (ZlqUtils.checkNetworkState(context)) {
			new getDetailtMap().execute("");
		} else {
			MyToast.showToast(context, "网络异常");
		}
	};

	protected void initChildEvent() {
		// ListView滑动监听
		lv_detail.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// A load needs two idle events at the bottom with the last row at the same
					// screen Y. For example, the first stop records Y 1500, and a second stop
					// still at 1500 starts the next page.
					if (lv_detail.getCount() > 0 && lv_detail.getLastVisiblePosition() == (lv_detail.getCount() - 1)) {
						View v = view.getChildAt(view.getChildCount() - 1);
						int[] score = new int[2];
						v.getLocationOnScreen(score);
						int lastVisiblePositionY = score[1];
						if (BaseMoneyDetailFragment.this.lastVisiblePositionY != lastVisiblePositionY) {
							BaseMoneyDetailFragment.this.lastVisiblePositionY = lastVisiblePositionY;
						} else {
							// isLoad is false while a fetch runs, so further triggers are dropped
							// until onPostExecute sets it again.
							if (isLoad) {
								startProgressDialog();
								if (!isLoading) {
									new getDetailtMap().execute("");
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

	private void startProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	class getDetailtMap extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("后台线程启动前");
			// Blocks further scroll-triggered loads until onPostExecute runs.
			if (isLoad) {
				isLoading = true;
				isLoad = false;
			}
			details.clear();
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("authorization", CommonUtil.getauthorization(context));
			map.put("currentPage", index + "");
			map.put("pageSize", 10);
			map.put("type", getType());
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(map));
			detailMap = CommonUtil.accessIntentByPost(MyData.U_MONEYDETAIL, param);
			if (detailMap.size() > 0) {
				String msg = (String) detailMap.get("message");
				String end = (String) detailMap.get("end");
				Object list = detailMap.get("list");
				if (list != null && "ok".equals(end)) {
					try {
						JSONArray jsons = new JSONArray(list.toString());
						Gson gson = new Gson();
						if (jsons != null && jsons.length() > 0) {
							// Rows are added last to first; the sort in onPostExecute fixes the
							// final order.
							for (int i = jsons.length() - 1; i >= 0; i--) {
								JSONObject json = new JSONObject(jsons.get(i).toString());
								MoneyDetailBean md = gson.fromJson(json.toString(), MoneyDetailBean.class);
								details.add(md);
							}
							index++;
						}
					} catch (JSONException e) {
						e.printStackTrace();
						details.clear();
					}
				} else {
					// Without a list and an "ok" status, only "error" and "noData" produce their
					// own results. Anything else, such as an empty response map, falls through to
					// "success", as does a parse failure that cleared details.
					if ("error".equals(end)) {// 网路异常
						return "noInternet";
					} else if ("noData".equals(end)) {// 无数据
						return "noData";
					}
				}
			}
			return "success";
		}

		@Override
		protected synchronized void onPostExecute(String result) {
			super.onPostExecute(result);
			// Loading is re-enabled whatever the result, so a failed page can be retried by
			// scrolling.
			isLoad = true;
			if (isLoad) {
				isLoading = false;
			}
			stopProgressDialog();
			if ("success".equals(result)) {
				// The new page joins the running list, and the whole list is re-sorted newest
				// first.
				if (details.size() > 0) {
					alldetails.addAll(details);
					Collections.sort(alldetails, new MyComparator());
				}
				// The first successful fetch binds an adapter over alldetails; later fetches only
				// refresh it.
				if (adapter == null && alldetails != null) {
					adapter = new MoneyDetailAdapter(context, alldetails);
					lv_detail.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				if (details.size() > 0) {
					details.clear();
				}
			} else if ("noInternet".equals(result)) {
				iv_failload.setVisibility(View.VISIBLE);
			} else if ("noData".equals(result)) {
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
	}

	/**
	 * Type code sent with every request; each subclass picks which records to show, such as "0"
	 * for all.
	 */
	public abstract String getType();

	/**
	 * 按插入时间进行降序
	 * 
	 * @Package com.dramelia.zfgtai.myAccount.fragment
	 */
	class MyComparator implements Comparator<MoneyDetailBean> {
		@Override
		public int compare(MoneyDetailBean lhs, MoneyDetailBean rhs) {
			int retVal = 0;
			try {
				// insertTime is parsed as a long. With lhs "100" and rhs "200", diff is -100 and
				// the method returns 1, so the later record sorts first. Unparseable times compare
				// as equal.
				long diff = Long.valueOf(lhs.getInsertTime()) - Long.valueOf(rhs.getInsertTime());
				if (diff < 0) {
					System.out.println("比较结果为：1");
					return retVal = 1;
				} else if (diff > 0) {
					System.out.println("比较结果为：-1");
					return retVal = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return retVal;
		}
	}
}
