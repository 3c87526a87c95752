/*
 * Shows a paged list of media reports fetched by POST, and opens a tapped item's link in
 * BanerActivity. Each fetch runs in a getNotice task. onPreExecute shows a progress dialog and
 * resets paging on refresh. doInBackground requests page index, parses the items into centerBeans,
 * sorts them and advances index. onPostExecute, on the UI thread, moves them into list, which the
 * adapter displays. isFlesh and isLoad mark a refresh or a load-more, and every task clears them
 * when it ends.
 */
package com.dramelia.zfgtai.index.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.BanerActivity;
import com.dramelia.zfgtai.index.adapter.MedioFormAdapter;
import com.dramelia.zfgtai.index.domain.MedioBean;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.dramelia.zfgtai.view.MyCusListView3;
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

/**
 * 媒体报道页面
 */
public class MedioNoticeFragment extends BaseFragment {
	public static final String TAG = "MedioNoticeFragment";
	private MyCusListView3 lv_center;
	private List<MedioBean> centerBeans;
	private Map<String, Object> medioMap;
	public List<MedioBean> list;
	private MedioFormAdapter adapter;
	private int index;
	private boolean isFresing = false;
	private boolean isLoading = false;
	private boolean isLoad = false;
	private boolean isFlesh = false;
	
	private CustomProgressDialog progress;

	@Override
	public int getResId() {
		return R.layout.listview_medio_notice;
	}

	@Override
	public void initView() {
		// Paging starts at page 1, the same value a refresh resets to.
		lv_center = (MyCusListView3) view.findViewById(R.id.lv_medio_notice);
		index = 1;
		centerBeans = new ArrayList<MedioBean>();
		medioMap = new HashMap<String, Object>();
		list = new ArrayList<MedioBean>();
	}

	/**
	 * The first load runs with neither flag set, so it appends to the empty list and creates the
	 * adapter.
	 */
	@Override
	public void initLogic() {
		/** 联网取数据 */
		new getNotice().execute("");

	}

	@Override
	public void initEvent() {
		// 设置条目的点击事件
		lv_center.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				Intent intent = new Intent(getActivity(), BanerActivity.class);
				// 要跳转的活动链接
				intent.putExtra("banerUrl", list.get(position - 1).noticeUrl);
				startActivity(intent);
			}
		});
		/** listview的刷新监听 */
		lv_center.setOnRefreshListener(new MyCusListView3.OnRefreshListener() {

			@Override
			public void toRefresh() {
				if (!isFresing) {
					// This tells the next task to restart at page 1 and to replace the shown list
					// instead of appending.
					isFlesh = true;
					/** 联网取数据 */
					new getNotice().execute("");
				}
			}

			@Override
			public void toLoadMore() {
				if (!isLoading) {
					/** 加载更多 */
					isLoad = true;
					new getNotice().execute("");
				}
			}
		});
	}

	
	/** 显示加载进度条 */
	private void startProgressDialog() {
		if (progress == null) {
			// A new dialog is built after every stop, because stopProgressDialog drops the
			// reference.
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	/** 隐藏加载进度条 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * 排序实现
	 */
	class MyComparator implements Comparator<MedioBean> {
		@Override
		public int compare(MedioBean lhs, MedioBean rhs) {
			// Maps the index difference to -1, 0 or 1, so items sort by ascending getIndex(); for
			// example, 5 against 3 gives 1. If getIndex throws, the pair compares as 0.
			int result = 0;
			try {
				int a = lhs.getIndex();
				int b = rhs.getIndex();
				// Equal indexes give 0.
				result = a - b;
				if (result > 0) {
					result = 1;
					System.out.println("比较结果为：1");
				} else if (result < 0) {
					result = -1;
					System.out.println("比较结果为：-1");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}
	}

	/** 获取公告列表 */
	class getNotice extends AsyncTask<String, String, String> {
		// Put back when a refresh gets no list, so paging goes on after the pages still shown.
		private int indexBefore = index;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			/** 开启加载进度条 */
			startProgressDialog();
			// A refresh resets paging to page 1 and empties the page buffer. The shown list
			// changes only in onPostExecute, on the UI thread, never under its adapter while the
			// request runs.
			if (isFlesh) {
				index = 1;
				centerBeans.clear();
			}
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			// Only the page number varies between requests; the page size of 10 and type 4 are
			// fixed.
			values.put("currentPage", index + "");
			values.put("pageSize", "10");
			values.put("type", "4");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

			medioMap = CommonUtil.accessIntentByPost(MyData.U_ACTIVITYCENTER,
					param);
			String result;
			// An empty response map is reported as an error.
			if (medioMap.size() > 0) {
				String end = (String) medioMap.get("end");
				String message = (String) medioMap.get("message");
				Object obj = medioMap.get("list");
				// noData gives nodata, which shows the no-more-data toast; ok with a list gives
				// success; any other end value gives error.
				if ("noData".equals(end)) {
					result = "nodata";
				} else if ("ok".equals(end)&&obj!=null) {
					try {
						JSONArray jsons = new JSONArray(obj.toString());
						Gson gson = new Gson();
						if (jsons != null && jsons.length() > 0) {
							// Items are added in reverse array order before sorting. Because
							// Collections.sort is stable, that order survives only among items
							// with equal indexes.
							for (int i = jsons.length()-1; i >=0; i--) {
								JSONObject json = new JSONObject(jsons.get(i)
										.toString());
								MedioBean mb = gson.fromJson(json.toString(),
										MedioBean.class);
								centerBeans.add(mb);
							}
							// The page counter moves on only when the array had items, so an empty
							// ok list still returns success without advancing.
							index++;
							// 对新闻动态数据进行排序
							Collections.sort(centerBeans, new MyComparator());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// A JSON failure is only printed, and the result is still success, keeping any
					// items added before the failure.
					result = "success";
				}else {
					result="error";
				}
			} else {
				result = "error";
			}
			return result;
		}

		@Override
		protected synchronized void onPostExecute(String result) {
			/** 加载进度条消失 */
			stopProgressDialog();
			if ("success".equals(result)) {
				// A refresh replaces the shown list. Each new page is sorted by itself and
				// appended, so earlier pages are not re-sorted.
				if (isFlesh) {
					list.clear();
				}
				list.addAll(centerBeans);
				centerBeans.clear();
				if (isFlesh) {
					// Dropping the adapter makes the next step build and set a new one rather than
					// notify the old one.
					adapter = null;
					isFlesh = false;
					isFresing = false;
					lv_center.onRefreshFinished();
				}
				if (adapter == null) {
					// The adapter holds list itself, so the addAll above is exactly what it
					// displays.
					adapter = new MedioFormAdapter(context, list);
					lv_center.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				if (isLoad) {
					isLoad = false;
					isLoading = false;
				}
			} else if ("error".equals(result)) {
				MyToast.showToast(getActivity(), "出错了,请重试");
			} else {
				MyToast.showToast(getActivity(), "没有更多数据");
			}
			// Only a refresh that did not succeed reaches this block, because a successful one has
			// already cleared isFlesh above.
			if (isFlesh) {
				index = indexBefore;
				isFlesh = false;
				isFresing = false;
				lv_center.onRefreshFinished();
			}
			// Cleared on every outcome, so a later load-more can start even after an error.
			isLoad = false;
			isLoading = false;
		}

	}

}
