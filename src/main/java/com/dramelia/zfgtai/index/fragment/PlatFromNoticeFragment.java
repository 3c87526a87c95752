/*
 * Shows the platform notice list in pages of ten, loaded from MyData.U_ACTIVITYCENTER with type 3
 * by the getNotice task. Each getNotice run posts the current page number and parses the reply
 * into the platForms buffer on a background thread. On the main thread it then moves that buffer
 * into allList, which backs the adapter. initLogic loads the first page, pull-to-refresh restarts
 * at page 1 and replaces allList, and load-more appends the next page. Tapping a row records its
 * id in the shared preference noticeId and restyles the row as read.
 */
package com.dramelia.zfgtai.index.fragment;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.adapter.PlatFormAdapter;
import com.dramelia.zfgtai.index.domain.PlatFormBean;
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
 * 平台资讯
 */
public class PlatFromNoticeFragment extends BaseFragment{
	
	private PlatFormAdapter adapter;
	/**
	 * Buffer filled by doInBackground with the newest page; onPostExecute moves it into allList
	 * and then empties it.
	 */
	private List<PlatFormBean> platForms;
	private MyCusListView3 lv_platform;
	/**
	 * Everything shown so far, in page order; the adapter is built over this same list object, so
	 * it is changed in place and never reassigned.
	 */
	private List<PlatFormBean> allList;
	/**
	 * Raw reply of the last request; doInBackground reads its end and list entries.
	 */
	private Map<String, Object> platFormMap = new HashMap<String, Object>();
	
	private CustomProgressDialog progress;
	private View line;
	private ConnectivityManager manager;
	private boolean isFresing = false;
	private boolean isLoading = false;
	private boolean isLoad = false;
	/**
	 * Set for a pull-to-refresh task; getNotice uses it to restart at page 1 and to replace
	 * allList instead of extending it.
	 */
	private boolean isFlesh = false;
	/**
	 * Next page number to request, starting at 1, and raised by one only after a non-empty page.
	 * Example: after pages 1 and 2 arrive it is 3, so load-more asks for currentPage 3.
	 */
	private int index = 1;
	
	/* 
	 * 系统别通知是否展开
	 */
	protected boolean isOpen = false;
	
	@Override
	public int getResId() {
		return R.layout.listview_platform_notice;
	}

	@Override
	public void initView() {
		lv_platform = (MyCusListView3) view.findViewById(R.id.lv_platform_notice);
		line = view.findViewById(R.id.v_notice_line);
		platForms = new ArrayList<PlatFormBean>();
		allList = new ArrayList<PlatFormBean>();
	}

	@Override
	public void initLogic() {
		// Loads page 1 with neither refresh nor load-more set, so the result is simply appended to
		// the empty allList.
		new getNotice().execute("");
	}

	@Override
	public void initEvent() {
		lv_platform.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				ImageView iv_cylce = (ImageView) view.findViewById(R.id.iv_notice_cycle);
				TextView tv_cylce = (TextView) view.findViewById(R.id.tv_platform_title);
				TextView tv_content = (TextView) view.findViewById(R.id.tv_platform_content);
				if (allList.size() > 0) {
					// Reads the bean at position - 1, so list positions are taken to run one ahead
					// of allList indexes.
					PlatFormBean bean = allList.get(position - 1);
					String localNoticeId = sp.getString("noticeId", "");
					String noticeId = "";
					// Read ids are kept as one comma-joined string: with "5" stored, tapping id 7
					// stores "5,7"; an id already found in the string leaves it unchanged.
					if ("".equals(localNoticeId)) {
						sp.edit().putString("noticeId", bean.getId()).commit();
					} else if (!localNoticeId.contains(bean.getId())) {
						// 如果本地的id不为空且不包含该id,取出id,然后拼接后添加
						noticeId = localNoticeId + "," + bean.getId();
						sp.edit().putString("noticeId", noticeId).commit();
					}
					iv_cylce.setBackgroundResource(R.drawable.xtxx_yd);
					tv_cylce.setTextColor(Color.parseColor("#808080"));
					// isOpen is one flag for the whole list, not per row: the first tap passes
					// false and lets the content wrap, then flips it, so the next tap on any row
					// sets single line.
					tv_content.setSingleLine(isOpen);
					isOpen = !isOpen;
				}
			}
		});
		lv_platform.setOnRefreshListener(new MyCusListView3.OnRefreshListener() {
			public void toRefresh() {
				if (!isFresing) {
					isFlesh = true;
					new getNotice().execute("");
				}
			}
			public void toLoadMore() {
				if (!isLoading) {
					isLoad = true;
					new getNotice().execute("");
				}
			}
		});
		// Hides the divider when there is no network at setup; a successful load makes it visible
		// again.
		if (!checkNetworkState()) {
			line.setVisibility(View.GONE);
		}
	}
	
	
	/**
	 * 显示自定义等待框
	 */
	private void startProgressDialog() {
		// Created lazily, and since stopProgressDialog sets it to null, each load shows a freshly
		// made dialog.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	/**
	 * 隐藏自定义等待框
	 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
	
	/**
	 * 获取通知公告信息
	 */
	class getNotice extends AsyncTask<String, String, String> {
		// Put back when a refresh gets no list, so paging goes on after the pages still shown.
		private int indexBefore = index;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
			// A pull-to-refresh starts over at page 1 with an empty buffer. The shown list is
			// cleared later in onPostExecute, and only once a page has actually arrived.
			if (isFlesh) {
				index = 1;
				platForms.clear();
			}
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			Map<String ,Object> values = new HashMap<String, Object>();
			// Asks for ten items of type 3 at page index; the map is turned into a JSON string and
			// sent as the single parameters field.
			values.put("currentPage", index + "");
			values.put("pageSize", "10");
			values.put("type", "3");
			Map<String ,Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			platFormMap = CommonUtil.accessIntentByPost(MyData.U_ACTIVITYCENTER, param);
			if (platFormMap.size() > 0) {
				String end = (String) platFormMap.get("end");
				String message = (String) platFormMap.get("message");
				Object obj = platFormMap.get("list");
				// noData is checked before ok, so that reply yields the "no more data" toast even
				// on refresh.
				if("noData".equals(end)){
					return "nodata";
				}else if ("ok".equals(end) && obj != null) {
					try {
						JSONArray jsons = new JSONArray(obj.toString());
						Gson gson = new Gson();
						if (jsons != null && jsons.length() > 0) {
							// Items are added last to first, then only the new page is sorted by
							// MyComparator; Collections.sort is stable, so items with an equal
							// index keep this reversed order. Pages already in allList are not
							// re-sorted, so the order holds within each page.
							for (int i = jsons.length() - 1; i >= 0; i--) {
								JSONObject json = new JSONObject(jsons.get(i)
										.toString());
								PlatFormBean pb = gson.fromJson(
										json.toString(), PlatFormBean.class);
								platForms.add(pb);
							}
							index = index + 1;
							Collections.sort(platForms, new MyComparator());
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// Also returned when parsing stopped partway or the list was empty; with an
					// empty page index stays unchanged and onPostExecute only refreshes the
					// adapter.
					return "success";
				}
				return "error";
				
			}
			return "error";
		}
		
		protected synchronized void onPostExecute(String result) {
			stopProgressDialog();
			if ("success".equals(result)) {
				line.setVisibility(View.VISIBLE);
				if (!platForms.isEmpty()) {
					if (isFlesh) {
						// On refresh, dropping the adapter makes the code below build and
						// set a new one over the rebuilt allList.
						adapter = null;
						allList.clear();
					}
					allList.addAll(platForms);
					platForms.clear();
				}
				// adapter is null on the first load and after a refresh replaced allList.
				if (adapter == null) {
					adapter = new PlatFormAdapter(context, allList);
					lv_platform.setAdapter(adapter);
				}else {
					adapter.notifyDataSetChanged();
				}
				// The refresh and load-more flags are reset here on "success", and below after
				// "error" or "nodata" too.
				if (isFlesh) {
					isFlesh = false;
					isFresing = false;
					lv_platform.onRefreshFinished();
				}
				if (isLoad) {
					isLoad = false;
					isLoading = false;
				}
			}else if ("error".equals(result)) {
				MyToast.showToast(getActivity(), "出错了,请重试");
			}else {
				MyToast.showToast(getActivity(), "没有更多数据");
			}
			// Only non-success results get here with isFlesh still set, because the success branch
			// has already cleared it.
			if (isFlesh) {
				index = indexBefore;
				isFlesh = false;
				isFresing = false;
				lv_platform.onRefreshFinished();
			}
			// Load-more flags are cleared whatever the result, so a failed load-more can be
			// started again.
			isLoad = false;
			isLoading = false;
			
		}
	}
	
	
	/**
	 * 按照index的大小进行排序
	 */
	class MyComparator implements Comparator<PlatFormBean> {
		/**
		 * Orders by the numeric value of getIndex(), smallest first. Equal values return 0, and so
		 * does a value that will not parse as a number.
		 */
		public int compare(PlatFormBean lhs, PlatFormBean rhs) {
			int flag = 0;
			try {
				if ((Integer.valueOf(lhs.getIndex()) - Integer.valueOf(rhs
						.getIndex())) > 0) {
					System.out.println("比较结果为：" + 1);
					flag = 1;
				} else if ((Integer.valueOf(lhs.getIndex()) - Integer.valueOf(rhs
						.getIndex())) < 0) {
					System.out.println("比较结果为：" + (-1));
					flag = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}
	}
	
	
	/**
	 * 检查当前网络状态
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		// Reports false when there is no active network, otherwise whether that network is
		// available.
		manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}
}
