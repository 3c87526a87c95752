/*
 * Shows the product list page: a paged list of products, each opening a detail screen, with
 * loading at the bottom, a reload from page 1 at the top, and a retry image after a network error.
 * Each getProductMap task posts the page number with an authorization value, sorts the returned
 * products by index and appends them to list, which ProductAdapter displays. On page 1 the task
 * also fills investorList and stores its products with FinalDb; a refresh deletes those rows
 * first. isLoad and isFlesh stay false while a task runs, so scrolling starts no further request
 * until onPostExecute.
 */
package com.dramelia.zfgtai.product.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.index.domain.Investor;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity;
import com.dramelia.zfgtai.product.adapter.ProductAdapter;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalDb;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 首页中的项目一览
 * 
 */
public class CopyOfProductFragment extends BaseFragment implements View.OnClickListener{
	
	private ListView listview;
	/**
	 * Everything shown in the list. The adapter is built over it, and item clicks read from it by
	 * position.
	 */
	private List<Product> list;//纪录显示的产品信息
	
	private int index = 1;
	private boolean isLoad = true;// 是否加载
	private boolean isFlesh = true;// 是否刷新
	private ProductAdapter adapter;
	private int lastVisiblePositionY = 0;
	private Map<String, Object> map = new HashMap<String, Object>();
	private CustomProgressDialog progress;

	private FinalDb finalDb;
	/**
	 * Products read back from FinalDb when the server reports an error.
	 */
	private List<Product> locallist = new ArrayList<Product>();
	/**
	 * Page being parsed by the running task; it is cleared before each request and again after it
	 * has been appended.
	 */
	private List<Product> productList;
	

	private ImageView iv_publicback;
	private TextView tv_publictitle;
	private ImageView iv_failload;

	@Override
	public int getResId() {
		return R.layout.pro_list;
	}
	@Override
	public void initView() {
		listview = (ListView) view.findViewById(R.id.lv_prolistview);
		iv_failload = (ImageView) view.findViewById(R.id.iv_failload);
		iv_publicback = (ImageView) view.findViewById(R.id.iv_publicback);
		iv_publicback.setVisibility(View.GONE);
		tv_publictitle = (TextView) view.findViewById(R.id.tv_publictitle);
		tv_publictitle.setText("理财产品");
		iv_failload.setOnClickListener(this);
		listview.setDividerHeight(0);
		list = new ArrayList<Product>();
		productList = new ArrayList<Product>();
		finalDb = FinalDb.create(getActivity());
	}

	@Override
	public void initLogic() {
		//渲染产品信息
		new getProductMap().execute("");
	}

	@Override
	public void initEvent() {
		setListener();
	}

	public void setListener() {
		//产品列表的项的点击事件(跳转到产品详情)
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				System.out.println("position=" + position);
				// Each extra is read from list at the clicked position, so list must match what
				// the adapter shows.
				if(list.size()>0){
					Intent productDetailIntent = new Intent(context, ProductDetailsActivity.class);
					productDetailIntent.putExtra("productId", list.get(position).getId());
					productDetailIntent.putExtra("productTitle", list.get(position).getTitle());
					productDetailIntent.putExtra("producActualEarnings", list.get(position).getAnnualEarnings());
					productDetailIntent.putExtra("productType", list.get(position).getProductType());
					productDetailIntent.putExtra("productCpZt", list.get(position).getCpzt());
					context.startActivity(productDetailIntent);
				}
			}
		});
		//项目listview数据滚动事件（上拉加载更多，刷新数据）
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					// 当不滚动时
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE: {
						// 判断是否滚动到底部 
						if (listview.getCount() > 0 && (listview.getLastVisiblePosition() == listview.getCount() - 1)) {     
	                		// The first idle stop at the end records the last row's y. A second
	                		// stop with the same y loads the next page if no task is running.
	                		System.out.println("下拉加载");
	                		View v = view.getChildAt(view.getChildCount() - 1);

		                    int[] location = new int[2];
							v.getLocationOnScreen(location);
							int y = location[1];  
							
							if (lastVisiblePositionY != y) {
								lastVisiblePositionY = y;
							} else {
								if (isLoad) {
			            			new getProductMap().execute("");
			                	}
							}
	                    }
						//下拉刷新数据
						if(listview.getCount() > 0 && listview.getFirstVisiblePosition() == 0) {
							// The top check also measures the last row and shares
							// lastVisiblePositionY with the bottom check, so it too needs two idle
							// stops at the same y before refreshing.
							View v = view.getChildAt(view.getChildCount() - 1);
		                    int[] location = new int[2];
							v.getLocationOnScreen(location);
							int y = location[1];  
							if (lastVisiblePositionY != y) {
								lastVisiblePositionY = y;
							} else {
								if (isFlesh) {
									//刷新数据吧
									index=1;
									// A refresh restarts at page 1 and empties the list. It drops
									// the adapter so the next success builds a new one, and calls
									// deleteByWhere on Product with no condition before page 1 is
									// stored again.
									list.clear();
									if (adapter != null) {
										adapter.notifyDataSetChanged();
									}
									adapter = null;
									finalDb.deleteByWhere(Product.class, null);
				        			new getProductMap().execute("");
				                }
							}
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
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_failload:
			// Retry after an error hides the image and requests the same page, since the failed
			// request did not advance index.
			iv_failload.setVisibility(View.GONE);
			new getProductMap().execute("");
			break;
		default:
			break;
		}
	}
	/**
	 * 自定义比较器
	 */
	class MyComparator implements Comparator<Product> {
		@Override
		public int compare(Product lhs, Product rhs) {
			int i = 0;
			try {
				// Sorts ascending by numeric index. An index that fails to parse makes the pair
				// compare as equal (0) after the exception is printed.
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
	class getProductMap extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("后台线程启动前");
			// Both flags stay false until onPostExecute, so the scroll listener starts neither a
			// next page nor a refresh in between.
			isLoad = false;
			isFlesh = false;
			productList.clear();
			startProgressDialog();
		}
		@Override
		protected synchronized String doInBackground(String... params) {
			System.out.println("后台线程启动");
			Map<String, Object> rawParams = new HashMap<String, Object>();
			rawParams.put("currentPage", index+"");
			rawParams.put("authorization", CommonUtil.getauthorization(context));
			Map<String, Object> param = new HashMap<String, Object>();
			String parameter = CommonUtil
					.simpleMapToJsonStr(rawParams);
			param.put("parameters", parameter);
			map = CommonUtil
					.accessIntentByPost(
							"https://www.service.example/zfgtaiService/Product/loadIndexProduct",
							param);
			System.out.println("map=======" + String.valueOf(map));
			// The reply's end value picks the outcome. ok with a list parses a page; error reads
			// the stored products and returns noInternet; noData returns noData. Anything else
			// falls through to success with nothing new.
			if(map.size() > 0){
				String message = (String) map.get("message");
				String end = (String) map.get("end");
				Object obj = map.get("list");
				if(obj!=null&&("ok").equals(end)){
	                try {
						JSONArray jsons = new JSONArray(obj.toString());
						Gson gson = new Gson();
						System.out.println("json的长度："+jsons.length());
						if(jsons != null && jsons.length() > 0){
							// Read from last to first, then stably sorted by index, so items with
							// equal indexes keep this reversed order.
							for(int i=jsons.length()-1;i>=0;i--){
								JSONObject json = new JSONObject(jsons.get(i).toString());
								Product pt = gson.fromJson(json.toString(), Product.class);
								productList.add(pt);
							}
							Collections.sort(productList, new MyComparator());
							// Only on page 1 are investors read from invList and products saved
							// with FinalDb.
							if(index==1){
								Object invList = map.get("invList");
								if(invList!=null){
									JSONArray investorJson = new JSONArray(invList.toString());
									Gson g = new Gson();
									if(investorJson != null && investorJson.length() > 0){
										for(int i=investorJson.length()-1;i>=0;i--){
											JSONObject json = new JSONObject(investorJson.get(i).toString());
											Investor ivs = g.fromJson(json.toString(), Investor.class);
											investorList.add(ivs);
										}
									}
								}
								for (Product pro : productList) {
									finalDb.save(pro);
				                }
							}
							// index advances only after a non-empty page, so an empty or failed
							// page is asked for again.
							index++;
						}
						System.out.println("productList的长度为："+productList.size());
					} catch (JSONException e) {
						e.printStackTrace();
						// A parse error discards the partial page; the task still returns success
						// and appends nothing.
						productList.clear();
					}
				}else if("error".equals(end)){
					System.out.println("无网络");
					// The stored products go into locallist, while onPostExecute only shows the
					// retry image.
					locallist = finalDb.findAll(Product.class);
					return "noInternet";
				}else if("noData".equals(end)){
					System.out.println("无更多数据");
					return "noData";
				}
			}
			return "success";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			isLoad = true;
			isFlesh = true;
			
			if ("success".equals(result)) {
				// New pages are appended. After a refresh the adapter is null, so page 1 builds a
				// new ProductAdapter and sets it on the list.
				list.addAll(productList);
				if(adapter==null){
					adapter = new ProductAdapter(context, list);
					listview.setAdapter(adapter);
				}else{
					adapter.notifyDataSetChanged();
				}
				if(productList.size()>0){
					productList.clear();	
				}
				int size = investorList.size();
			}else if("noInternet".equals(result)){
				iv_failload.setVisibility(View.VISIBLE);
			}else if("noData".equals(result)){
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
	}
	//显示投资人的范围
	private TextView tv_showName;
	/**
	 * Fields for showing one investor at a time; position selects which entry of investorList the
	 * handler shows.
	 */
	private TextView tv_showMoney;
	private TextView tv_showShouyi;
	private LinearLayout ll_hide;
	private Timer mTimer;
	private int position = 0;
	private List<Investor> investorList = new ArrayList<Investor>();
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// Message 1 writes the username, amount invested and annual rate of the investor at
			// position into the three text views. position must be a valid index into
			// investorList.
			if(msg.what==1){
				tv_showName.setText(investorList.get(position).getUsername()+"");
				tv_showMoney.setText("投资了"+investorList.get(position).getCopies()+"元");
				tv_showShouyi.setText("年化收益"+investorList.get(position).getAnnualEarnings()+"%");
			}
		}
	};
}
