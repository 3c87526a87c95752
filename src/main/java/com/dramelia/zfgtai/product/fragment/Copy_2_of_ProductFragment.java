/*
 * Shows a paged list of financial products fetched by POST, with pull-to-refresh and loading of
 * the next page when the list is scrolled to the bottom. A background task builds the request from
 * the current page number and parses the response's "list" into products, sorting them by their
 * index field. On the first page it also reads investors and saves the products to the local
 * database. The flags isLoad and isFlesh are cleared before each task and set again when it ends,
 * so refresh and load-more cannot start a second fetch while one runs. Each page passes through
 * productList into list, which backs the adapter, on the main thread.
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
import com.dramelia.zfgtai.view.MyCusListView;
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

public class Copy_2_of_ProductFragment extends BaseFragment implements View.OnClickListener{

	private MyCusListView myCuLv;

	/**
	 * Page number sent as currentPage. It starts at 1, goes back to 1 on refresh, and goes up only
	 * after a page that held at least one product.
	 */
	private int index = 1;

	/**
	 * Backing list of the adapter. It keeps every page loaded so far and is cleared only by
	 * refresh.
	 */
	private List<Product> list;
	private ProductAdapter adapter;

	/**
	 * Both flags are false while a fetch task runs. isLoad gates load-more and isFlesh gates
	 * pull-to-refresh.
	 */
	private boolean isLoad = true;
	private boolean isFlesh = true;

	/**
	 * Screen Y of the last row, recorded the first time the list settles at the bottom. Load-more
	 * starts only when a later settle at the bottom finds the same Y.
	 */
	private int lastVisiblePositionY = 0;
	private Map<String,	Object> map = new HashMap<String,Object>();
	/**
	 * Staging buffer for one page. It is filled in the background, cleared in onPreExecute, and
	 * cleared again after being copied into list.
	 */
	private List<Product> productList;
	private FinalDb finalDb;
	/**
	 * Products read back from the local database when the server answers with end "error".
	 */
	private List<Product> locallist = new ArrayList<Product>();
	private ImageView iv_failload;

	private ImageView iv_publicback;

	private TextView tv_publictitle;
	private Timer mTimer;
	private CustomProgressDialog progress;
	private TextView tv_showName;

	private TextView tv_showMoney;

	private TextView tv_showShouyi;

	private int position=0;

	private List<Investor> investorList = new ArrayList<Investor>();
	/**
	 * For what == 1, fills the three banner views from investorList at position, and ignores any
	 * other what. investorList must hold an entry at position, or get throws
	 * IndexOutOfBoundsException.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			if(msg.what==1){
				tv_showName.setText(investorList.get(position).getUsername()+"");
				tv_showMoney.setText("投资了"+investorList.get(position).getCopies()+"元");
				tv_showShouyi.setText("年化收益"+investorList.get(position).getAnnualEarnings()+"%");
			}
		}
	};


	@Override
	public int getResId() {
		return R.layout.pro_list2;
	}

	@Override
	public void initView() {

		myCuLv = (MyCusListView) view.findViewById(R.id.xListView);

		iv_publicback = (ImageView) view.findViewById(R.id.iv_publicback);
		iv_publicback.setVisibility(View.GONE);
		tv_publictitle = (TextView) view.findViewById(R.id.tv_publictitle);
		tv_publictitle.setText("理财产品");
		myCuLv.setDividerHeight(0);
		list = new ArrayList<Product>();
		productList = new ArrayList<Product>();
		// Opens the local store that caches the first page and serves locallist offline.
		finalDb = FinalDb.create(context);
	}
	@Override
	public void initLogic() {
		// index is still 1 here, so the first fetch loads page 1 and its investors.
		new getProductMap().execute("");
	}
	@Override
	public void initEvent() {
		setListener();
	}

	// 设置监听
	public void setListener(){


		myCuLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				System.out.println("position="+position);

				// Guards against taps while list is empty, for example right after a refresh has
				// cleared it.
				if(list.size()>0){
					Intent productDetailIntent = new Intent(context, ProductDetailsActivity.class);
					productDetailIntent.putExtra("productId",list.get(position).getId());
					productDetailIntent.putExtra("productTitle", list.get(position).getTitle());
					productDetailIntent.putExtra("producActualEarnings",list.get(position).getAnnualEarnings() );
					productDetailIntent.putExtra("productType",list.get(position).getProductType());
					productDetailIntent.putExtra("productCpZt",list.get(position).getCpzt());
					context.startActivity(productDetailIntent);
				}

			}
		});
		myCuLv.setOnRefreshListener(new MyCusListView.OnRefreshListener() {
			@Override
			public void toRefresh() {
				if(isFlesh){
					// Resets to page 1 and empties the rows before fetching. The notify stops the
					// list view from showing rows that were just removed.
					index = 1;
					list.clear();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
					new getProductMap().execute("");
				}
			}
		});
		myCuLv.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
						if(myCuLv.getCount() > 0 && myCuLv.getLastVisiblePosition() == myCuLv.getCount()-1){
							System.out.println("上拉加载");
							View v = view.getChildAt(view.getChildCount()-1);
							int[] location = new int[2];
							v.getLocationOnScreen(location);//获取在整个屏幕内的绝对坐标
							int y = location[1];
							// Example: the list first settles at the bottom with the last row at y
							// 1700. That differs from the stored 0, so 1700 is saved and nothing
							// loads. The next idle at the bottom with y still 1700 starts the
							// fetch.
							if(lastVisiblePositionY != y){//第一次拉到底部
								lastVisiblePositionY = y;
								return;
							}else if(lastVisiblePositionY == y){
								if(isLoad){
									startProgressDialog();
									new getProductMap().execute("");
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

	/**
	 * 开启等待小圈圈
	 */
	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog nulls it, so each show after a dismiss
		// builds a new one.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}
	/**
	 * 关闭等待小圈圈
	 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			default:
				break;
		}
	}
	class getProductMap extends AsyncTask<String,String,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("后台线程启动前");
			// Runs on the main thread before doInBackground, so the guards are already off before
			// any scroll or refresh event can see them.
			isLoad = false;
			isFlesh = false;
			productList.clear();
		}
		@Override
		protected synchronized String doInBackground(String... params) {
			System.out.println("后台线程启动");

			Map<String,Object> mapParam = new HashMap<String, Object>();
			mapParam.put("currentPage", index+"");
			mapParam.put("authorization", CommonUtil.getauthorization(context));
			Map<String,Object> data = new HashMap<String,Object>();
			data.put("parameters", CommonUtil.simpleMapToJsonStr(mapParam));
			// The returned map is read for the keys message, end, list and invList.
			map = CommonUtil.accessIntentByPost("https://api.example/zfgtaiService/Product/loadIndexProduct", data);
			System.out.println("map======="+map);
			if(map.size()>0){
				String message = (String) map.get("message");
				String end = (String) map.get("end");
				Object listObj = map.get("list");
				// Only end "ok" with a list present is parsed. "error" returns "noInternet" and
				// "noData" returns "noData". An empty map or any other end returns "success" with
				// productList empty, which appends nothing.
				if(listObj!=null && "ok".equals(end)){
					try {
						JSONArray jsons = new JSONArray(listObj.toString());
						Gson gson = new Gson();
						System.out.println("json的长度："+jsons.length());
						if(jsons!=null&&jsons.length()>0){
							// The loop walks the array backwards, but the sort below decides the
							// final order.
							for(int i= jsons.length()-1;i>=0;i--){
								JSONObject json = new JSONObject(jsons.get(i).toString());
								Product pt = gson.fromJson(json.toString(), Product.class);
								productList.add(pt);
							}
							Collections.sort(productList, new MyComparator());
							// Only the first page reads investors and writes products to the local
							// database.
							if(index==1){
								Object invObj  = map.get("invList");
								if(invObj!=null){
									JSONArray jsonss = new JSONArray(invObj.toString());
									Gson gsons = new Gson();
									if(jsonss!=null&&jsonss.length()>0){
										for(int i= jsonss.length()-1;i>=0;i--){
											JSONObject json = new JSONObject(jsonss.get(i).toString());
											Investor ivs = gsons.fromJson(json.toString(), Investor.class);
											investorList.add(ivs);
										}
									}
								}
								for (Product pro : productList) {
									finalDb.save(pro);
								}
							}
							index++;
							// The page is copied into the adapter's list in onPostExecute, on the
							// main thread, just before the adapter is told about it.
						}
						System.out.println("productList的长度为："+productList.size());
					} catch (JSONException e) {
						e.printStackTrace();
						productList.clear();
					}
				}else if("error".equals(end)){
					System.out.println("无网络");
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
			// Whatever the result, the dialog is closed, the refresh header is finished and both
			// guards are set back to true.
			stopProgressDialog();
			myCuLv.onRefreshFinished();
			isLoad = true;
			isFlesh = true;
			if("success".equals(result)){
				list.addAll(productList);
				// The adapter is created on the first successful page. Later pages only notify it,
				// because list is the same object the adapter holds.
				if (adapter == null) {
					adapter = new ProductAdapter(context,list);
					myCuLv.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				if(productList.size()>0){
					productList.clear();
				}
				if(investorList.size()>0){


				}
			}else if("noInternet".equals(result)){
				//重新加载连接按钮
				if(iv_failload != null){
					// The retry image is shown only if the view has been set.
					iv_failload.setVisibility(View.VISIBLE);
				}
			}else if("noData".equals(result)){
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
			}
		}
	}


	/**
	 * 	按 index 比较两个产品的大小
	 */
	class MyComparator implements Comparator<Product>{
		@Override
		public int compare(Product position1, Product position2) {
			try{
				// Indexes are parsed as integers, so "3" sorts before "10". A value that cannot be
				// parsed throws, is caught, and the pair compares as equal (0).
				int num1 =  Integer.valueOf(position1.getIndex());
				int num2 =  Integer.valueOf(position2.getIndex());
				if(num1-num2 >0){
					System.out.println("比较结果为：1");
					return 1;
				}else if(num1-num2 <0){
					System.out.println("比较结果为：-1");
					return -1;
				}

			}catch(Exception e){
				e.printStackTrace();
			}
			return 0;
		}

	}

}
