/*
 * Loads the product page from the server in a background task and shows funds and regular products
 * in one list, each group under its own header row. initView binds MyAdapter to the fundProducts
 * and allNormalProducts lists themselves, so getProductMap only has to change those lists and call
 * notifyDataSetChanged. initLogic starts the first load through initChildDate, and a tap on the
 * failure image starts a fresh one from page 1. On an "ok" response each run parses the "list"
 * array into regular products, which are appended, and "list2" into funds, which replace the old
 * ones. Subclasses hook in through initChildView, initChildDate and initChildEvent.
 */
package com.dramelia.zfgtai.product.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.index.domain.Investor;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.dramelia.zfgtai.view.RoundProgressBar;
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
 * 产品界面首页
 */

public abstract class BaseProductFragment extends BaseFragment {
	protected static final String TAG = "BaseProductFragment";
	protected List<Product> fundProducts = new ArrayList<Product>();//产品
	/**
	 * Cleared at the start of every load and refilled with that load's page only, whereas
	 * allNormalProducts keeps every page loaded since the last refresh and is what the list shows.
	 */
	protected List<Product> normalProducts = new ArrayList<Product>();//产品
    protected List<Product> allNormalProducts = new ArrayList<Product>();//产品
	/**
	 * Last raw response map, assigned on the background thread in doInBackground.
	 */
	private Map<String, Object> productMap = new HashMap<String, Object>();
	private MyAdapter adapter;
	private List<Investor> investorList = new ArrayList<Investor>();
	private boolean isLoad = false; // 判断是不是加载更多
	/**
	 * When true, the next load clears allNormalProducts before requesting data.
	 */
	private boolean isFlesh = false;
	private boolean isFresing = false; // 用于判断是不是在下拉刷新的状态
	private boolean isLoading = false;// 用于判断是不是在加载更多状态
	/**
	 * Page number sent as currentPage; starts at 1, advances after each response whose end is
	 * neither "error" nor "noData", and is reset to 1 by the retry image.
	 */
	private int index = 1;
	protected CustomProgressDialog progress;
	private ImageView iv_failload;
	protected ListView lv_product;
	protected ImageView iv_none;
	
	@Override
	public int getResId() {
		return R.layout.product_fragment;
	}

	@Override
	public void initView() {
		iv_none = (ImageView) view.findViewById(R.id.iv_none);
		lv_product = (ListView) view.findViewById(R.id.lv_pro_refreshlistview4);
		iv_failload = (ImageView) view.findViewById(R.id.iv_failload);
		// The adapter keeps these list references, so they must stay the same objects for the
		// fragment's lifetime; the code only clears and refills them.
		adapter = new MyAdapter(fundProducts,allNormalProducts);
		lv_product.setAdapter(adapter);
		initChildView();
	}

	@Override
	public void initLogic() {
		initChildDate();
	}
	
	@Override
	public void initEvent() {
		progressLogic();
		initChildEvent();
	}

	protected void progressLogic() {
		iv_failload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Going back to page 1 with isFlesh set makes onPreExecute clear the accumulated
				// regular products, so the first page is not appended a second time.
				index = 1;
				isFlesh = true;
				new getProductMap().execute("");// 获取产品界面的数据
			}
		});
	}
	
	protected void initChildView() {
		
	}
	
	protected void initChildDate() {
		// Requests the page held in index, which is 1 on first use.
		new getProductMap().execute("");// 获取产品界面的数据
	}
	
	protected void initChildEvent() {
		// Click positions here run one ahead of adapter positions. The fund item at adapter
		// position k (k >= 1) is clicked at k+1, so it is read with position - 2. When there are
		// funds, positions 1 and fundCount+2 are treated as header rows and disabled.
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
				avoidQuickClick();
				// With no network the tap does nothing.
				if (ZlqUtils.checkNetworkState(context)) {// 判断网络状态
					// skip is the number of click positions taken before the first regular
					// product: with 2 funds it is 4, so clicks 5, 6 and 7 read allNormalProducts
					// 0, 1 and 2 through position - skip - 1; with no funds it is 0 and click k
					// reads item k - 1.
					int skip = fundProducts.size() > 0 ? fundProducts.size() + 1 + 1 : 0;
					if (fundProducts.size() > 0 && (position == 1 || position == fundProducts.size() + 1 +1)) {
						view.setEnabled(false);
					} else if (position > 1
							&& position <= fundProducts.size() + 1) {
						// 基金产品
						Product p = fundProducts.get(position - 1 - 1);
						Intent intent = new Intent(context,
								FundDetailsActivity.class);
						intent.putExtra("type", "fund");
						Bundle bundle = new Bundle();
						// Funds pass the whole Product object, while regular products below pass
						// only selected fields.
						bundle.putSerializable("product", p);
						intent.putExtras(bundle);
						context.startActivity(intent);
					} else if (position > skip
							&& position <= adapter.getCount()) {
						// 普通产品
						Product p = allNormalProducts.get(position
								- skip -1);
						Intent intent = new Intent(context,
								ProductDetailsActivity.class);
						// SINGLE_TOP reuses a ProductDetailsActivity already on top of the task
						// instead of stacking a second one.
						intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
						intent.putExtra("productId", p.getId());
						intent.putExtra("productTitle", p.getTitle());
						intent.putExtra("producActualEarnings",
								p.getAnnualEarnings());
						intent.putExtra("productType", p.getProductType());
						intent.putExtra("productCpZt", p.getCpzt());
						context.startActivity(intent);
					}
				}
			}
		});
	}

	private void startProgressDialog() {
		// Created lazily and set back to null by stopProgressDialog, so each load shows a new
		// dialog.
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

	/**
	 * Row layout with n funds and m regular products: 0 is the fund header, 1..n are funds, n+1 is
	 * the regular header, and regulars start at n+2; with no funds the regulars start at 0 with no
	 * header. list1 is the fund list and list2 the regular list.
	 */
	class MyAdapter extends BaseAdapter{
		
		private List<Product> list1;
		private List<Product> list2;

		public MyAdapter(List<Product> list1,List<Product> list2){
			this.list1 = list1;
			this.list2 = list2;
		}

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = null;
			// Header rows are new TextViews built on every call and never recycled.
			if(position == 0 && list1.size() > 0){
				
				TextView tv_type1 = new TextView(context);
				view = tv_type1;
				tv_type1.setText("基金产品");
				tv_type1.setTextColor(Color.parseColor("#333333"));
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ZlqUtils.dip2px(context, 30));
				tv_type1.setLayoutParams(lp);
				tv_type1.setPadding(ZlqUtils.dip2px(context, 18),ZlqUtils.dip2px(context, 2),0,0);
				tv_type1.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
				tv_type1.setGravity(Gravity.CENTER_VERTICAL);
				
				
			}else if(list1.size() > 0 && position == list1.size() + 1 + 0 && list2.size() > 0){
				
				// Only reached when both groups have items, so with funds alone there is no
				// regular header.
				TextView tv_type2 = new TextView(context);
				tv_type2.setText("常规产品");
				tv_type2.setTextColor(Color.parseColor("#333333"));
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, ZlqUtils.dip2px(context, 25));
				tv_type2.setLayoutParams(lp);
				tv_type2.setPadding(ZlqUtils.dip2px(context, 18),ZlqUtils.dip2px(context, 2),0,0);
				tv_type2.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);	
				view = tv_type2;
				
				
			}else{
				
				ViewHolder holder ;
				// A recycled header is a TextView, not a LinearLayout, so it fails this check and
				// a fresh item row is inflated instead of reading a holder it does not have.
				if (convertView != null && convertView instanceof LinearLayout) { 
					holder = (ViewHolder) convertView.getTag(); 
				} else {
					holder = new ViewHolder();
					convertView = View.inflate(context, R.layout.pro_listitem1, null);
					holder.tv_proName = (TextView) convertView.findViewById(R.id.tv_product_proName);// 标题
					holder.tv_nhsy = (TextView) convertView.findViewById(R.id.tv_product_nhsy);// 年化收益
					holder.tv_tzqx = (TextView) convertView.findViewById(R.id.tv_product_tzqx);// 投资期限
					holder.tv_qtje = (TextView) convertView.findViewById(R.id.tv_product_qtje);// 起投金额
					holder.iv_proType = (ImageView) convertView.findViewById(R.id.iv_product_isxinshou);// 产品类型，1代表新手产品
					holder.iv_starus = (ImageView) convertView.findViewById(R.id.iv_product_starus);
					holder.progress = (RoundProgressBar) convertView.findViewById(R.id.roundProgressBar);
					holder.tv_bfh = (TextView) convertView.findViewById(R.id.tv_pro_bfh);
					convertView.setTag(holder);
				}		
				
				if(list1.size() > 0){
					
					if(position <= list1.size() && list1.size() > 0 && position > 0){
						
						// Position 1 maps to fund 0, and funds never show the newcomer badge.
						Product pro = list1.get(position - 1);
						holder.iv_proType.setVisibility(View.GONE);
						holder.tv_nhsy.setText(pro.getAnnualEarnings() + "");
						holder.tv_proName.setText(pro.getTitle());
						holder.tv_qtje.setText(pro.getAtleastMoney() / 100 +"元");
						holder.tv_tzqx.setText(pro.getTzqx() + "天");
						setProgress(holder,pro);
						
					}else if(position > list1.size() + 1 && position <= adapter.getCount() - 1 && list2.size() > 0){
						// Regular rows begin at n+2: with 2 funds, position 4 reads list2 item 0.
						Product pro = list2.get(position - list1.size() - 1 - 1);
						// Made visible first because a recycled row may have had it hidden; it is
						// hidden again below unless the type is "1".
						holder.iv_proType.setVisibility(View.VISIBLE);
						holder.tv_nhsy.setText(pro.getAnnualEarnings() + "");
						holder.tv_proName.setText(pro.getTitle());
						holder.tv_qtje.setText(pro.getAtleastMoney() / 100 +"元");
						holder.tv_tzqx.setText(pro.getTzqx() + "天");
						setProgress(holder,pro);
						if ("1".equals(pro.getProductType())) {
							holder.iv_proType.setImageResource(R.drawable.cplb_yxlc_xs);// 新手产品
						} else {
							holder.iv_proType.setVisibility(View.GONE);
						}
					}
				}else{
					
					// No funds means no headers, so the position is the list2 index directly.
					Product pro = list2.get(position);
					holder.iv_proType.setVisibility(View.VISIBLE);
					holder.tv_nhsy.setText(pro.getAnnualEarnings() + "");
					holder.tv_proName.setText(pro.getTitle());
					holder.tv_qtje.setText(pro.getAtleastMoney() / 100 +"元");
					holder.tv_tzqx.setText(pro.getTzqx() + "天");
					setProgress(holder,pro);
					if ("1".equals(pro.getProductType())) {
						holder.iv_proType.setImageResource(R.drawable.cplb_yxlc_xs);// 新手产品
					} else {
						holder.iv_proType.setVisibility(View.GONE);
					}
				}
				view = convertView;
			}
			
			return view;
			
		}

		@SuppressLint("NewApi")
		private void setProgress(ViewHolder holder, Product product){
			// Status "0" gets highlighted text and the round progress bar; any other status greys
			// the row and shows a status image instead.
			if("0".equals(product.getProductStatus())){//在售
				holder.tv_nhsy.setTextColor(Color.parseColor("#fd8026"));
				holder.tv_bfh.setTextColor(Color.parseColor("#fd8026"));
				
				holder.tv_proName.setTextColor(Color.parseColor("#333333"));
				holder.tv_tzqx.setTextColor(Color.parseColor("#333333"));
				holder.tv_qtje.setTextColor(Color.parseColor("#333333"));
				holder.progress.setVisibility(View.VISIBLE);
				holder.iv_starus.setVisibility(View.GONE);
				// getWcjd is scaled by 100 and cast to int, so any fractional part left after
				// scaling is dropped.
				holder.progress.setProgress((int)(product.getWcjd() * 100));
			}else{
				holder.tv_nhsy.setTextColor(Color.parseColor("#d7d8d8"));
				holder.tv_bfh.setTextColor(Color.parseColor("#d7d8d8"));
				holder.tv_proName.setTextColor(Color.parseColor("#d7d8d8"));
				holder.tv_tzqx.setTextColor(Color.parseColor("#d7d8d8"));
				holder.tv_qtje.setTextColor(Color.parseColor("#d7d8d8"));
				holder.progress.setVisibility(View.GONE);
				holder.iv_starus.setVisibility(View.VISIBLE);
				if("1".equals(product.getProductStatus())){
					holder.iv_starus.setImageResource(R.drawable.yishouqin);
					// getView sets the term text before calling setProgress, so this label
					// overrides it for this row only.
					holder.tv_tzqx.setText("已售罄");
				}else if("3".equals(product.getProductStatus())){
					holder.iv_starus.setImageResource(R.drawable.yihuankuan);
					holder.tv_tzqx.setText("已还款");
				}
			}
		}
		
		@Override
		public int getCount() {
			
			// Counts both headers plus one more row: 2 funds and 3 normals give 2+1+3+1 = 7.
			// Returns 0 only when both lists are empty.
			if(list1.size() > 0 && list2.size() > 0){
				return list1.size() + 1 + list2.size() + 1;
			}else if(list1.size() > 0){
				// Only funds: the fund header plus n rows, with no regular header.
				return list1.size() + 1;
			}else if(list1.size() <= 0 && list2.size() > 0){
				// Only regular products: no header rows at all.
				return list2.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			// Returns nothing, so callers must read products from the lists by position, as the
			// click listener does.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
	}
	
	/**
	 * Orders by getIndex parsed as an integer. Equal indexes return 0.
	 * If either index fails to parse, it returns 0.
	 */
	class MyComparator implements Comparator<Product>{ 
		
		@Override
		public int compare(Product lhs, Product rhs) {
			int i = 0;
			try{
				if(Integer.valueOf(lhs.getIndex())-Integer.valueOf(rhs.getIndex())>0){ 
					System.out.println("比较结果为：1"); 
					i = 1;
				} else if(Integer.valueOf(lhs.getIndex())-Integer.valueOf(rhs.getIndex())<0){ 
					System.out.println("比较结果为：-1"); 
					i = -1;
				} 
			} catch (Exception e){ 
				// Swallowed so a bad index never stops Collections.sort.
				e.printStackTrace(); 
			}   
			return i;
		}
	}
	
	/**
	 * onPreExecute and onPostExecute run on the UI thread and doInBackground on a worker; parsed
	 * products wait in pageNormals and pageFunds and reach the shared lists only in onPostExecute,
	 * so the adapter's lists are not changed off the UI thread. An AsyncTask runs once, so each
	 * load creates a new instance.
	 */
	class getProductMap extends AsyncTask<String, String, String> {
		private final List<Product> pageNormals = new ArrayList<Product>();
		/**
		 * Stays null unless the response carries "list2" with end "ok", and null leaves the
		 * current funds in place.
		 */
		private List<Product> pageFunds = null;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("后台线程启动前");
			if (isFlesh) {
				isFresing = true;
				allNormalProducts.clear();
				// Notifying right after the clear empties the list on screen before the new page
				// arrives.
				adapter.notifyDataSetChanged();
			}
			if (isLoad) {
				isLoading = true;
			}
			normalProducts.clear();
			startProgressDialog();// 进度圈
		}
		
		@Override
		protected synchronized String doInBackground(String... params) {
			String msg = "success";
			System.out.println("后台线程启动");
			Map<String, Object> values = new HashMap<String, Object>();
			// The page number and the authorization value go into one JSON string sent as the
			// single "parameters" field.
			values.put("currentPage", index + "");
			values.put("authorization", CommonUtil.getauthorization(context));
			Map<String, Object> param = new HashMap<String, Object>();
			
			try {
				param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
				productMap = CommonUtil.accessIntentByPost(
						"https://www.bank.example/service/Product/loadIndexProduct", param);// 获取产品列表
				// An empty response map leaves msg as "success" and does not advance index.
				if (productMap.size() > 0) {
					String message = (String) productMap.get("message");
					String end = (String) productMap.get("end");
					Object obj = productMap.get("list");
					Object obj1 = productMap.get("list2");
					// Lists are parsed only when end is "ok", yet any end other than "error" or
					// "noData" still advances index.
					if (obj != null && "ok".equals(end)) {
						List<Product> page = new ArrayList<Product>();
						getList(page,obj);
						pageNormals.addAll(page);
					}
					if (obj1 != null && "ok".equals(end)) {
						pageFunds = new ArrayList<Product>();
						getList(pageFunds,obj1);
						Collections.sort(pageFunds,new MyComparator());
					}
					if ("error".equals(end)) {
						msg = "noInternet";
					} else if ("noData".equals(end)) {
						msg = "noData";
					} else {
						index++;
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Any failure, including a Gson parse error thrown from getList, ends here with
				// index unchanged, so the next load asks for the same page.
				msg = "error";
			}
			return msg;
		}

		private void getList(List<Product> list,Object obj) {
			JSONArray jsons;
			try {
				jsons = new JSONArray(obj.toString());
				Gson gson = new Gson();
				if (jsons != null && jsons.length() > 0) {
					// Walks the array from last to first and then sorts by index; Collections.sort
					// is stable, so products with equal or unreadable indexes end up in reverse
					// server order, e.g. server order A, B with the same index gives B, A.
					for (int i = jsons.length() - 1; i >= 0; --i) {
						JSONObject jsonobj = new JSONObject(jsons.get(i).toString());
						Product pt = gson.fromJson(jsonobj.toString(), Product.class);
						list.add(pt);
					}
					Collections.sort(list, new MyComparator());
				}
			} catch (JSONException e) {
				// A malformed element stops the loop and skips the sort, leaving the list with the
				// products already added, unsorted.
				e.printStackTrace();
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();// 进度圈
			// Merged before the result is checked, so whatever was parsed is shown even for
			// "noData" or "error".
			normalProducts.addAll(pageNormals);
			allNormalProducts.addAll(pageNormals);
			if (pageFunds != null) {
				fundProducts.clear();
				// Funds are replaced, not appended, so each load shows only the latest fund list.
				fundProducts.addAll(pageFunds);
			}
			adapter.notifyDataSetChanged();
			if ("success".equals(result)) {
				// Flags are cleared only on success, so after a failure isFlesh stays set and the
				// next load clears the list again.
				if (isFlesh) {
					isFlesh = false;
					isFresing = false;
				}
				if (isLoad) {
					isLoad = false;
					isLoading = false;
				}
				iv_failload.setVisibility(View.GONE);
			} else if ("noInternet".equals(result)) {
				iv_failload.setVisibility(View.VISIBLE);
			} else if ("noData".equals(result)) {
				// noData leaves the retry image as it was and only shows a toast.
				Toast.makeText(context, "无更多数据", Toast.LENGTH_SHORT).show();
			} else if ("error".equals(result)) {
				iv_failload.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Caches one item row's child views and is stored as that row's tag in getView, so a recycled
	 * row skips findViewById.
	 */
	private class ViewHolder {
		TextView tv_proName;// 产品标题
		TextView tv_nhsy;// 产品的 年化收益
		TextView tv_tzqx;// 产品的 投资期限
		TextView tv_qtje;// 产品的 起投金额
		ImageView iv_proType; // 产品类型，1代表新手产品
		ImageView iv_starus; // 产品状态，1代表已售罄，3代表已还款
		RoundProgressBar progress;
		TextView tv_bfh;
	}
}
