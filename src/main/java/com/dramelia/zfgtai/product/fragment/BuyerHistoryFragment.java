/*
 * Shows one product's buyer records in a paged list, together with the buyer count passed in when
 * the fragment is made and a cumulative total taken from the server. newInstance stores the count
 * and product id as arguments, and initLogic reads them back and starts the first getBuyers task.
 * The scroll listener starts further tasks when the user stops at the bottom of the list. Each
 * task posts the product id and page number, turns the reply into BuyHistory items sorted by their
 * index, and appends them to buyList, which one TouziAdapter displays. isLoad stays false while a
 * task runs, so no overlapping page request starts.
 */
package com.dramelia.zfgtai.product.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.product.adapter.TouziAdapter;
import com.dramelia.zfgtai.product.domain.BuyHistory;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustListView_ProDtls;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 投资者
 */
public class BuyerHistoryFragment extends BaseFragment implements View.OnClickListener {

	private CustListView_ProDtls lv_probuyers;
	private TextView tv_pro_gmrs;//购买人数
	private TextView tv_probuyerNum;//累计投资
	private String pageSize = "20";
	private String currentPage = "1";
	/**
	 * Next page number sent as currentPage. It starts at 1 and grows only after a page that
	 * returned at least one record, so an error or empty reply asks for the same page again.
	 */
	private int index = 1;
	private boolean isLoad = true;// 是否加载
	private boolean isFlesh = true;
	private TouziAdapter adapter;
	/**
	 * Screen y of the last row at the previous idle stop at the bottom; a load starts only when
	 * two such stops in a row see the same y.
	 */
	private int lastVisiblePositionY = 0;
	private CustomProgressDialog progress;
	Map<String, Object> map = new HashMap<String, Object>();
	private List<BuyHistory> buyList = new ArrayList<BuyHistory>();
	private String productId;//产品Id
	private String buyercount;//购买人数
	/**
	 * Summary record from the reply's obj field; only its hasCopies is shown, as the cumulative
	 * amount.
	 */
	private BuyHistory buyHistory = new BuyHistory();
	private String productTitle;//产品标题
	/**
	 * Page being parsed by the running task: cleared in onPreExecute, filled in doInBackground,
	 * then copied into that task's loaded list.
	 */
	private List<BuyHistory> getList = new ArrayList<BuyHistory>();//临时数据

	@Override
	public int getResId() {
		return R.layout.fragment_buyerhistory;
	}

	/**
	 * initLogic reads productId and buyercount back from getArguments(), so the fragment should be
	 * made through this method.
	 */
	public static Fragment newInstance(String buyercount,String productId) {
		BuyerHistoryFragment fragment = new BuyerHistoryFragment();
		Bundle args = new Bundle();
		args.putString("buyercount", buyercount);
		args.putString("productId", productId);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void initView() {
		tv_pro_gmrs = (TextView) view.findViewById(R.id.pro_gmrs);
		tv_probuyerNum = (TextView) view.findViewById(R.id.tv_probuyerNum);
		lv_probuyers = (CustListView_ProDtls) view.findViewById(R.id.lv_probuyers);
	}

	@Override
	public void initLogic() {
		Bundle bundle = getArguments();
		this.productId = bundle.getString("productId");
		this.buyercount = bundle.getString("buyercount");
		Log.d("xxx", "productId"+productId+"------buyercount+"+buyercount);
		tv_pro_gmrs.setText(buyercount);
		lv_probuyers.setDividerHeight(0);
		// Loads the first page; later pages come from the scroll listener.
		new getBuyers().execute("");
		
	}

	
	@Override
	public void initEvent() {
		//投资人ListView滑动
		lv_probuyers.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
						// 判断是否滚动到底部 
						if (lv_probuyers.getCount() > 0 && (lv_probuyers.getLastVisiblePosition() == lv_probuyers.getCount() - 1)) {     
	                		// The first idle stop at the end only records the last row's y (say
	                		// 1500). A second stop with the row still at 1500 starts the next
	                		// page, provided no task is running.
	                		System.out.println("下拉加载");
	                		View v = view.getChildAt(view.getChildCount() - 1);
		                    int[] location = new int[2];
							v.getLocationOnScreen(location);
							int y = location[1];  
							if (lastVisiblePositionY != y) {
								lastVisiblePositionY = y;
							} else {
								if (isLoad) {
									new getBuyers().execute("");
			                	}
							}
	                    }
						//到达顶部时禁止父控件拦截触摸事件
						if(lv_probuyers.getFirstVisiblePosition() == 0){
							// At the top, the list's grandparent is told not to intercept touches,
							// so the gesture stays with the list. The case has no break, but
							// default only breaks.
							lv_probuyers.getParent().getParent().requestDisallowInterceptTouchEvent(true);
						}
					}
					default:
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
			default:
				break;
		}
	}
	private void startProgressDialog() {
		if (progress == null) {
			// A new dialog is built whenever the old one was dismissed, because stopProgressDialog
			// drops the reference.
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
	/**
	 * 自定义比较器
	 */
	class MyComparator implements Comparator<BuyHistory> {
		@Override
		public int compare(BuyHistory lhs, BuyHistory rhs) {
			// Orders by numeric index, ascending: for "2" against "5", 2-5 is negative and gives
			// -1. If either index fails to parse, the exception is printed and 0 is returned, so
			// that pair counts as equal.
			int i = 0;
			try {
				int value1 = Integer.valueOf(lhs.getIndex());
				int value2 = Integer.valueOf(rhs.getIndex());
				if(value1-value2>0){
					System.out.println("比较结果为：1");
					i = 1;
				}else if(value1-value2<0){
					System.out.println("比较结果为：-1");
					i = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return i;
		}
	}
	class getBuyers extends AsyncTask<String, String, String>{
		private List<BuyHistory> loaded = new ArrayList<BuyHistory>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("进程开始前");
			// Both flags stay false until onPostExecute, so the scroll listener cannot start an
			// overlapping request.
			isLoad = false;
			isFlesh = false;
			getList.clear();
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			System.out.println("进程进行中");
			Map<String, Object> rawParams = new HashMap<String, Object>();
			rawParams.put("productId", productId);
			rawParams.put("pageSize", pageSize);
			// The page number comes from index; pageSize stays "20".
			rawParams.put("currentPage", index+"");
			System.out.println(rawParams);
			Map<String, Object> param = new HashMap<String, Object>();
			// All arguments travel as one JSON string under the single key parameters.
			String parameter = CommonUtil.simpleMapToJsonStr(rawParams);
			param.put("parameters", parameter);
			try {
				map = CommonUtil.accessIntentByPost(
						MyData.U_GETBUYHISTORY, param);
				if(map!=null && map.size() > 0){
					String end = (String) map.get("end");
					String message = (String) map.get("message");

					if ("ok".equals(end)) {
						Object list = map.get("list");
						Object object = map.get("obj");
						
						if(list!=null){
							JSONArray jsons = new JSONArray(list.toString());
							Gson gson = new Gson();
							if(jsons != null && jsons.length() > 0){
								//降序方式存入list
								for(int i=jsons.length()-1;i>=0;i--){
									// Records are read from last to first and then sorted.
									// Collections.sort is stable, so records with equal indexes
									// keep this reversed order.
									JSONObject json = new JSONObject(jsons.get(i).toString());
									BuyHistory buyHistory = gson.fromJson(json.toString(), BuyHistory.class);
									getList.add(buyHistory);
								}
								index++;
								//正常方式输入list
								Collections.sort(getList, new MyComparator());
								// Only the sorted page goes into loaded; buyList itself is changed
								// on the main thread in onPostExecute.
								loaded.addAll(getList);
				                System.out.println("getList的长度为："+getList.size());
				                System.out.println("buyList的长度为："+buyList.size());
							}
						}
						
						if(object!=null){
							Gson gson = new Gson();
							JSONObject json = new JSONObject(object.toString());
							// Replaces the field, so the total shown is always from the latest
							// reply that carried obj.
							buyHistory = gson.fromJson(json.toString(), BuyHistory.class);
							System.out.println("购买总金额："+buyHistory.getHasCopies());
						}
						
					}else if("error".equals(end)){
						System.out.println("无网络");
						return "noInternet";
					}else if("noData".equals(end)){
						System.out.println("无更多数据");
						return "noData";
					}
				}
				
			} catch (Exception e) {
				// A failure while posting or parsing is only printed, and the task still returns
				// success. Whatever had already reached loaded is appended.
				e.printStackTrace();
			}
			// Also reached when the reply map is null or empty, in which case nothing new is
			// appended.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			System.out.println("进程结束");
			super.onPostExecute(result);
			isLoad = true;
			isFlesh = true;
			stopProgressDialog();
			// A missing total is shown as 0.
			if(CommonUtil.isNullAndEmpty(buyHistory.getHasCopies())){
				buyHistory.setHasCopies(0L);
			}
			tv_probuyerNum.setText(""+buyHistory.getHasCopies());
			if ("success".equals(result)) {
				// Pages are appended. The adapter is created on the first successful load and
				// afterwards only notified, since it was built over buyList.
				buyList.addAll(loaded);
				if(adapter==null){
					adapter = new TouziAdapter(context, buyList);
					lv_probuyers.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
			}else if("noInternet".equals(result)){
				MyToast.showToast(context, "网络或服务器异常");
			}else if("noData".equals(result)){
				MyToast.showToast(context, "无更多数据");
			}
		}
		
	}
}
