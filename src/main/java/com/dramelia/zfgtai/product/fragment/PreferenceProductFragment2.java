/*
 * Shows one scrolling list of products, grouped into a newcomer section, a fund section and a
 * regular section. The groups come from one authorized POST request run in an AsyncTask. That task
 * clears the shared lists before it starts, fills and sorts them off the UI thread, and hands the
 * finished rows to the adapter when it completes. The lists allList and positionMap are shared by
 * the adapter, the click handler and the scroll handler, which all work out each row's section
 * from the section sizes. The pinned header text also decides which section the "more" links open.
 */
package com.dramelia.zfgtai.product.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.product.activity.BaseProductSortActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.dramelia.zfgtai.view.RoundProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品列表界面，按新手、基金、常规产品分组显示
 */
public class PreferenceProductFragment2 extends BaseFragment implements
		View.OnClickListener {

	private ListView listview_cplb1;
	private CommonAdapter adapter;
	private TextView tv_more;
	private String message;
	/**
	 * Copied from the last response. onPostExecute branches on end, not on the task result, and an
	 * exception during the request forces end to "error".
	 */
	private String end;
	private CustomProgressDialog progress;
	private ImageView iv_failload;
	/**
	 * The three section lists are filled from the response keys fremanList, fundList and ptList,
	 * and each is sorted with MyComparator. Their sizes alone fix where each section starts and
	 * ends inside allList.
	 */
	private List<Product> fremanList = new ArrayList<Product>();
	private List<Product> fundList = new ArrayList<Product>();
	private List<Product> ptList = new ArrayList<Product>();
	private List<Product> zrList = new ArrayList<Product>();
	/**
	 * Rows in display order. The list mixes Product entries with String section titles, so every
	 * reader checks positionMap before it casts an entry to Product.
	 */
	private List<Object> allList = new ArrayList<Object>();
	private Product product;
	/**
	 * Holds the last parsed server response. doInBackground reassigns it, and initDatas can
	 * rebuild the lists from a map of the same shape.
	 */
	private Map<String, Object> map = new HashMap<String,Object>();
	/**
	 * Maps a list index to the title of the section that starts there. The first section never
	 * gets an entry, because its title is shown by the pinned header in rl_tag1.
	 */
	private Map<Integer, String> positionMap = new HashMap<Integer, String>();
	private TextView tv_name;
	private RelativeLayout rl_tag1;
	private SwipeRefreshLayout mSwipeLayout;
	/** 产品列表是否正在加载 */
	private boolean isLoading;

	@Override
	public int getResId() {
		return R.layout.pro_prolist2;
	}

	@Override
	public void initView() {
		rl_tag1 = (RelativeLayout) view.findViewById(R.id.rl_pro_xinshou);
		listview_cplb1 = (ListView) view.findViewById(R.id.listview_cplb1);
		tv_more = (TextView) view.findViewById(R.id.tv_pro_more);
		tv_name = (TextView) view.findViewById(R.id.tv_pro_name);
		iv_failload = (ImageView) view.findViewById(R.id.iv_product_failload);
		//下拉刷新
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_pro_ly);
	}

	@Override
	public void initLogic() {
		// Without a network it skips the request, shows the retry image and hides the pinned
		// header, because the list has no data to label.
		if (ZlqUtils.checkNetworkState(context)) {
			iv_failload.setVisibility(View.GONE);
			new getProductList().execute("");
		} else {
			iv_failload.setVisibility(View.VISIBLE);
			rl_tag1.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void initEvent() {
		// Attaches the click, scroll and retry listeners before the pull-to-refresh listener is
		// set.
		setEvent();
		//设置下拉刷新监听 
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// 正在加载时不再重复请求，加载结束会收起刷新
				if (isLoading) {
					return;
				}
				// The retry image is hidden before reloading, so it only shows again if this load
				// ends in "error".
				iv_failload.setVisibility(View.GONE);
				new getProductList().execute("");
			}
		});
		// 下拉刷新样式设置； 设置进度条旋转的颜色
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light,
				android.R.color.holo_orange_light, android.R.color.holo_red_light);
		tv_more.setOnClickListener(this);
	}

	private void setEvent() {
		tv_more.setOnClickListener(this);
		// 产品列表点击监听
		listview_cplb1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Opens the detail screen that matches the section the tapped row falls in, but only
			// when a network is available.
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				if (ZlqUtils.checkNetworkState(context)) {
					// Section title rows have a positionMap entry and are ignored here.
					if (!positionMap.containsKey(position)) {
						// Example with 2 newcomer, 3 fund and 4 regular products: allList has 11
						// rows with titles at 2 and 6. Positions 0 and 1 open product details, 3
						// to 5 open fund details (they are above 2 and below 11 - 4 = 7), and 7 to
						// 10 count as regular. With no funds, size minus ptList.size() equals
						// fremanList.size() + 1, so the fund range is empty.
						if (fremanList.size() > 0) {
							if (position < fremanList.size()) {
								Product product = (Product) allList
										.get(position);
								Intent productDetailIntent = new Intent(context,
										ProductDetailsActivity.class);
								productDetailIntent
										.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								productDetailIntent.putExtra("productId",
										product.getId());
								productDetailIntent.putExtra("productTitle",
										product.getTitle());
								productDetailIntent.putExtra(
										"producActualEarnings",
										product.getAnnualEarnings());
								productDetailIntent.putExtra(
										"productType", product.getProductType());
								productDetailIntent.putExtra(
										"productCpZt", product.getCpzt());
								context.startActivity(productDetailIntent);
							} else if (position > fremanList.size() && position < allList
									.size() - ptList.size()) {// 基金产品
								startFundProductDetail(position);
							} else if (position > allList
									.size() - ptList.size() - 1) {// 普通产品
								startPtProductDetail(position);
							}
						} else {
							// Without newcomer products, the funds fill positions 0 to fund size
							// minus 1 with no title before them. Everything else that is not a
							// title is a regular product.
							if (position < fundList.size()) {// 基金产品
								startFundProductDetail(position);
							} else {
								startPtProductDetail(position);// 普通产品
							}
						}
					}
				} else {
					MyToast.showToast(context, "当前网络不给力,请重试...");
				}
			}

			/**
			 * 开启基金产品详情
			 */
			private void startFundProductDetail(int position) {
				// A fund passes the whole Product as a Serializable extra with type "fund". Other
				// rows pass only id, title, earnings, type and status as separate extras.
				Product product = (Product) allList.get(position);
				Intent productDetailIntent = new Intent(context,
						FundDetailsActivity.class);
				productDetailIntent.putExtra("type",
						"fund");
				Bundle bundle = new Bundle();
				bundle.putSerializable("product", product);
				productDetailIntent.putExtras(bundle);
				context.startActivity(productDetailIntent);
			}

			/**
			 * 开启普通产品详情
			 */
			private void startPtProductDetail(int position) {
				// Sends the same extras as the newcomer branch above, with SINGLE_TOP set so an
				// existing top instance is reused.
				Product product = (Product) allList.get(position);
				Intent productDetailIntent = new Intent(context,
						ProductDetailsActivity.class);
				productDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				productDetailIntent.putExtra("productId", product.getId());
				productDetailIntent.putExtra("productTitle", product.getTitle());
				productDetailIntent.putExtra("producActualEarnings",
						product.getAnnualEarnings());
				productDetailIntent.putExtra("productType",
						product.getProductType());
				productDetailIntent.putExtra("productCpZt",
						product.getCpzt());
				context.startActivity(productDetailIntent);
			}
		});

		listview_cplb1.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
			}

			// Keeps the pinned header title in step with the section of the first visible row. The
			// title row of the next section still counts as the previous section until it scrolls
			// past the top.
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
								 int visibleItemCount, int totalItemCount) {

				if (fremanList.size() > 0) {
					if (fundList.size() > 0) {
						// Using 2 newcomer, 3 fund and 4 regular rows, a first visible row of 3 to
						// 6 gives the fund title, 7 or more gives the regular title, and 0 to 2
						// gives the newcomer title.
						if (firstVisibleItem > fremanList.size()
								&& firstVisibleItem < allList.size() - ptList.size()) {
							tv_name.setText("基金产品");
						} else if (firstVisibleItem > fremanList.size()
								+ fundList.size() +1) {
							tv_name.setText("常规产品");
						} else {
							tv_name.setText("新手产品");
						}
					} else {
						// Only a newcomer section and a regular section exist, and the regular
						// title row sits at index fremanList.size().
						if (firstVisibleItem > fremanList.size()) {
							tv_name.setText("常规产品");
						} else {
							tv_name.setText("新手产品");
						}
					}
				} else {
					if (fundList.size() > 0) {
						// No newcomer section exists, and the regular title row sits at index
						// fundList.size().
						if (firstVisibleItem > fundList.size()) {
							tv_name.setText("常规产品");
						} else {
							tv_name.setText("基金产品");
						}
					} else {
						tv_name.setText("常规产品");
					}
				}

			}
		});
		// Retries the load only when a network is available. Otherwise the failure image stays
		// visible.
		iv_failload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ZlqUtils.checkNetworkState(context)) {
					iv_failload.setVisibility(View.GONE);
					new getProductList().execute("");
				} else {
					iv_failload.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Rebuilds every section list, allList and positionMap from a response map. It uses the same
	 * layout rules as doInBackground but runs on the calling thread and refreshes the adapter
	 * right away.
	 */
	private void initDatas(Map<String, Object> map) {
		fremanList.clear();
		fundList.clear();
		ptList.clear();
		allList.clear();
		positionMap.clear();
		Object fremanObj = map.get("fremanList");
		Object fundObj = map.get("fundList");
		Object ptdObj = map.get("ptList");
		if (fremanObj != null) {
			ZlqUtils.ObjectToList(fremanObj, fremanList);
			//对集合进行排序
			Collections.sort(fremanList, new MyComparator());
		}
		if (fundObj != null) {
			ZlqUtils.ObjectToList(fundObj, fundList);
			//对集合进行排序
			Collections.sort(fundList, new MyComparator());
		}
		if (ptdObj != null) {
			ZlqUtils.ObjectToList(ptdObj, ptList);
			//对集合进行排序
			Collections.sort(ptList, new MyComparator());
		}

		// The first non-empty section gets no title row, and each later non-empty section gets
		// one. A missing regular list still adds the regular title row after newcomer or fund
		// rows.
		if (fremanList.size() > 0) {//新手产品存在
			allList.addAll(fremanList);
			if (fundList.size() > 0) {
				allList.add("基金产品");//标签
				allList.addAll(fundList);
				positionMap.put(fremanList.size(), "基金产品");

				allList.add("常规产品");//标签
				allList.addAll(ptList);
				// The regular title comes after the newcomer rows, the fund title and the funds.
				// For example, with 2 newcomer and 3 fund products it lands at 2 + 3 + 1 = 6.
				positionMap.put(fremanList.size()
						+ fundList.size()+1, "常规产品");
			} else {
				allList.add("常规产品");//标签
				allList.addAll(ptList);
				positionMap.put(fremanList.size(), "常规产品");
			}
		} else {//新手产品不存在
			if (fundList.size() > 0) {
				allList.addAll(fundList);

				allList.add("常规产品");//标签
				allList.addAll(ptList);
				positionMap.put(fundList.size(), "常规产品");

			} else {
				allList.addAll(ptList);
			}
		}
		rl_tag1.setVisibility(View.VISIBLE);
		if (fremanList.size() > 0) {
			tv_name.setText("新手产品");
		} else if (fundList.size() > 0) {
			tv_name.setText("基金产品");
		} else {
			tv_name.setText("常规产品");
		}
		// The adapter is created and attached on the first load only. Later loads reuse it and
		// only signal the data change.
		if (adapter == null) {
			adapter = new CommonAdapter();
			listview_cplb1.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.tv_pro_more:
				Intent intent = new Intent(
						context,
						BaseProductSortActivity.class);
				// The flag comes from the pinned header text. If that text matches none of the
				// three titles, the sort screen is started without a flag.
				if ("新手产品".equals(tv_name.getText())) {
					intent.putExtra("flag", "freman");
				} else if ("基金产品".equals(tv_name.getText())) {
					intent.putExtra("flag", "fund");
				} else if ("常规产品".equals(tv_name.getText())) {
					intent.putExtra("flag", "pt");
				}
				startActivity(intent);
				break;
			default:
				break;
		}

	}

	/**
	 * Loads the home product groups. onPreExecute empties the shared lists, doInBackground fills
	 * the section lists and positionMap, and onPostExecute publishes the built rows into allList.
	 */
	class getProductList extends AsyncTask<String, String, String> {
		/**
		 * Rows are collected here on the background thread. They are appended to allList only in
		 * onPostExecute, so the adapter's list changes on the UI thread.
		 */
		private List<Object> loaded = new ArrayList<Object>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Emptying the list and notifying the adapter before the request clears old rows, so
			// the loaded rows are not appended after stale ones.
			fremanList.clear();
			fundList.clear();
			ptList.clear();
			allList.clear();
			if (adapter != null)
				adapter.notifyDataSetChanged();
			positionMap.clear();
			// Stays true until onPostExecute runs, which blocks overlapping pull-to-refresh loads.
			isLoading = true;
			startProgressDialog();
		}

		/**
		 * Posts the authorization token, wrapped as a JSON string under the key "parameters", and
		 * reads message, end and the four product groups from the reply.
		 */
		@Override
		protected synchronized String doInBackground(String... params) {
			String result = "success";
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization",
					CommonUtil.getauthorization(context));
			//将参数转成JSON字符串，向服务器查询首页产品
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters",
					CommonUtil.simpleMapToJsonStr(values));
			try {
				//以Post形式发送请求
				map = CommonUtil
						.accessIntentByPost("https://www.service.example/appService/Product/loadIndexProduct",
								param);
				System.out.println(map);
				if (map != null) {
					message = (String) map.get("message");
					end = (String) map.get("end");
					//得到新手产品
					Object fremanObj = map.get("fremanList");
					//得到基金产品
					Object fundObj = map.get("fundList");
					//一般产品
					Object ptdObj = map.get("ptList");
					//转让产品
					Object zrObj = map.get("zrList");
					// "noLogin" and "error" skip filling the lists. Any other end value goes on to
					// the else branch, where each group is still filled only when end is "ok".
					if ("noLogin".equals(end)) {
						result = "noLogin";
					}else if ("error".equals(end)) {
						result = "error";
					} else {
						if (fremanObj != null
								&& "ok".equals(end)) {
							ZlqUtils.ObjectToList(fremanObj,
									fremanList);
							Collections.sort(fremanList, new MyComparator());
						}
						if (fundObj != null
								&& "ok".equals(end)) {
							ZlqUtils.ObjectToList(fundObj,
									fundList);
							Collections.sort(fundList, new MyComparator());
						}
						if (ptdObj != null
								&& "ok".equals(end)) {
							ZlqUtils.ObjectToList(ptdObj,
									ptList);
							Collections.sort(ptList, new MyComparator());
						}
						if (zrObj != null
								&& "ok".equals(end)) {
							ZlqUtils.ObjectToList(zrObj, zrList);
						}
						// Builds loaded with the same section and title layout that initDatas
						// builds into allList, and the same positionMap keys.
						if (fremanList.size() > 0) {
							loaded.addAll(fremanList);
							if (fundList.size() > 0) {
								loaded.add("基金产品");
								loaded.addAll(fundList);
								positionMap.put(fremanList.size(), "基金产品");
								loaded.add("常规产品");
								loaded.addAll(ptList);
								positionMap.put(
										fremanList.size() + fundList.size() + 1,
										"常规产品");
							} else {
								loaded.add("常规产品");
								loaded.addAll(ptList);
								positionMap.put(fremanList.size(), "常规产品");
							}

						} else {
							if (fundList.size() > 0) {
								loaded.addAll(fundList);
								loaded.add("常规产品");
								loaded.addAll(ptList);
								positionMap.put(fundList.size(), "常规产品");
							} else {
								loaded.addAll(ptList);
							}
						}
					}
				}
			} catch (Exception e) {
				// Any failure during the request or parsing reports an error and sets end, so
				// onPostExecute shows the failure state.
				result = "error";
				end = "error";
				e.printStackTrace();
			}
			return result;
		}

		/**
		 * Clears the loading flag, the dialog and the refresh spinner first, so both the success
		 * path and the failure path end in an idle UI.
		 */
		@Override
		protected synchronized void onPostExecute(String result) {
			super.onPostExecute(result);
			isLoading = false;
			stopProgressDialog();
			mSwipeLayout.setRefreshing(false);
			// Only end decides the outcome. For "noLogin" or any other value the list simply stays
			// empty, with no message shown.
			if ("ok".equals(end)) {
				allList.addAll(loaded);
				rl_tag1.setVisibility(View.VISIBLE);
				if (fremanList.size() > 0) {
					tv_name.setText("新手产品");
				} else if (fundList.size() > 0) {
					tv_name.setText("基金产品");
				} else {
					tv_name.setText("常规产品");
				}
				if (adapter == null) {
					adapter = new CommonAdapter();
					listview_cplb1.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
				// The dialog was already dismissed and set to null above, so this call has no
				// effect.
				stopProgressDialog();
			} else if ("error".equals(end)) {
				MyToast.showToast(context, "服务器或网络错误");
				iv_failload.setVisibility(View.VISIBLE);
				rl_tag1.setVisibility(View.INVISIBLE);
				allList.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
		}
	}

	/**
	 * Draws allList. Positions listed in positionMap become section title rows, and every other
	 * position becomes a product row.
	 */
	public class CommonAdapter extends BaseAdapter {

		@SuppressLint("NewApi")
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			View view = convertView;
			// Title rows are inflated fresh on every call and never reuse convertView.
			if(positionMap.size()>0 && positionMap.containsKey(position)){
				view = View.inflate(context,
						R.layout.pruduct_tag, null);
				TextView tv_tag_name = (TextView) view.findViewById(R.id.tv_pro_tag_name);
				TextView tv_tag_more = (TextView) view.findViewById(R.id.tv_pro_tag_more);

				tv_tag_name.setText(positionMap.get(position));
				// Opens the sort screen with the flag that matches this title row's own text, not
				// the pinned header.
				tv_tag_more.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Intent intent = new Intent(
								context,
								BaseProductSortActivity.class);
						if ("新手产品".equals(tv_tag_name.getText())) {
							intent.putExtra("flag", "freman");
						} else if ("基金产品".equals(tv_tag_name.getText())) {
							intent.putExtra("flag", "fund");
						} else if ("常规产品".equals(tv_tag_name.getText())) {
							intent.putExtra("flag", "pt");
						}
						startActivity(intent);
					}
				});
			}
			else {
				ViewHolder holder = null;
				// A recycled view is reused as a product row only if it is a LinearLayout. Any
				// other view is replaced by a new inflated row with its own holder.
				if (convertView == null || !(convertView instanceof LinearLayout)) {
					view = View.inflate(context, R.layout.pro_prolistitem, null);
					holder = new ViewHolder(view);
					view.setTag(holder);
				} else {
					holder = (ViewHolder) view.getTag();
				}

				Product product = (Product) allList.get(position);
				String str_label = product.getLabel();
				// Labels are comma separated. One label shows one tag, two labels show two, and
				// longer lists still show only the first two views.
				if(!TextUtils.isEmpty(str_label)){
					String[] label = str_label.split(",");
					if(label.length == 1){
						holder.tv_introduce1.setVisibility(View.VISIBLE);
						holder.tv_introduce1.setText(label[0]);
						holder.tv_introduce2.setVisibility(View.GONE);
						holder.tv_introduce3.setVisibility(View.GONE);
					}else if(label.length == 2){
						holder.tv_introduce1.setVisibility(View.VISIBLE);
						holder.tv_introduce1.setText(label[0]);
						holder.tv_introduce2.setVisibility(View.VISIBLE);
						holder.tv_introduce2.setText(label[1]);
						holder.tv_introduce3.setVisibility(View.GONE);
					}else {
						holder.tv_introduce1.setVisibility(View.VISIBLE);
						holder.tv_introduce1.setText(label[0]);
						holder.tv_introduce2.setVisibility(View.VISIBLE);
						holder.tv_introduce2.setText(label[1]);
						holder.tv_introduce3.setVisibility(View.GONE);
						holder.tv_introduce3.setText(label[2]);
					}
				}else{
					holder.tv_introduce1.setVisibility(View.GONE);
					holder.tv_introduce2.setVisibility(View.GONE);
					holder.tv_introduce3.setVisibility(View.GONE);
				}

				holder.tv_title.setText(product.getTitle());
				// The stored minimum amount is divided by 100 before "元" is appended.
				holder.tv_qtje.setText(product.getAtleastMoney() / 100 + "元");
				// Picks the row style from the section bounds. With 2 newcomer, 3 fund and 4
				// regular rows, size minus pt size minus 1 is 6, so 3 to 5 use the fund style, 7
				// to 10 the regular style, and 0 and 1 the newcomer style.
				if (fremanList.size() > 0) {
					if (fundList.size() > 0) {
						if (position > fremanList.size()
								&& position < allList.size() - ptList.size() - 1) {// 基金产品
							fundView(holder, product);
						} else if (position > allList.size() - ptList.size()-1) {// 普通产品
							ptView(holder, product);
						} else {
							fremanView(holder, product);
						}
					} else {
						if (position > fremanList.size()) {// 普通产品
							ptView(holder, product);
						} else {
							fremanView(holder, product);
						}
					}

				} else {
					if (fundList.size() > 0) {
						// Funds occupy positions 0 to fund size minus 1 and the regular title sits
						// at fund size, so only positions above that are regular rows.
						if (position > fundList.size()) {
							ptView(holder, product);
						} else {// 基金产品
							holder.iv_proisxinshou.setVisibility(View.VISIBLE);
							holder.iv_proisxinshou
									.setBackgroundResource(R.drawable.cplb_icon_jj2x);
							holder.tv_nhsy_tag.setText("预期最高");
							holder.tv_tzqx_tag.setText("项目期限");
							// Applies the same fund styling as fundView, inline.
							if (product.getLcqxNote().length() > 4) {
								holder.tv_tzqx.setText(product.getLcqxNote()
										.substring(4,
												product.getLcqxNote().length()));
							} else {
								holder.tv_tzqx.setText(product.getLcqxNote());
							}
							if (!TextUtils.isEmpty(product.getFdsyqj())) {
								String[] fdsyqj = product.getFdsyqj().split(",");
								holder.tv_nhsy.setText(fdsyqj[fdsyqj.length-1]
										+ "");
							}
						}
					} else {
						ptView(holder, product);
					}
				}

			}
			return view;
		}

		/**
		 * 新手产品
		 */
		private void fremanView(ViewHolder holder, Product product) {
			// Newcomer rows always show the newcomer icon, along with the term in days and the
			// annual earnings.
			holder.iv_proisxinshou.setVisibility(View.VISIBLE);
			holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_xs);

			holder.tv_nhsy_tag.setText("年化收益");
			holder.tv_tzqx_tag.setText("投资期限");

			holder.tv_tzqx.setText(product.getTzqx() + "天");
			holder.tv_nhsy.setText(product.getAnnualEarnings() + "");
		}

		/**
		 * 普通产品
		 */
		private void ptView(ViewHolder holder, Product product) {
			// Regular rows show the term in days and the annual earnings.
			holder.tv_nhsy_tag.setText("年化收益");
			holder.tv_nhsy.setText(product.getAnnualEarnings() + "");
			holder.tv_tzqx_tag.setText("投资期限");
			holder.tv_tzqx.setText(product.getTzqx() + "天");
			int cgcpType = product.getCgcpType();
			// 按常规产品类型显示角标
			switch (cgcpType) {
				case 0:
					holder.iv_proisxinshou.setVisibility(View.GONE);
					break;
				case 1:
					holder.iv_proisxinshou.setVisibility(View.VISIBLE);
					holder.iv_proisxinshou
							.setBackgroundResource(R.drawable.cplb_icon_bk2x);
					break;
				case 2:
					holder.iv_proisxinshou.setVisibility(View.VISIBLE);
					holder.iv_proisxinshou
							.setBackgroundResource(R.drawable.cplb_icon_hd2x);
					break;
				default:
					break;
			}
		}

		/**
		 * 基金产品
		 */
		private void fundView(ViewHolder holder, Product product) {
			// Fund rows relabel both figure captions and show the fund icon.
			holder.iv_proisxinshou.setVisibility(View.VISIBLE);
			holder.iv_proisxinshou
					.setBackgroundResource(R.drawable.cplb_icon_jj2x);
			holder.tv_nhsy_tag.setText("预期最高");
			holder.tv_tzqx_tag.setText("项目期限");
			// Notes longer than four characters lose their first four. For example, "abcdXYZ"
			// shows as "XYZ".
			if (product.getLcqxNote().length() > 4) {
				holder.tv_tzqx.setText(product.getLcqxNote().substring(4,
						product.getLcqxNote().length()));
			} else {
				holder.tv_tzqx.setText(product.getLcqxNote());
			}
			// The yield range is comma separated, and only its last value is shown. For example,
			// "6,8" shows as 8.
			if (!TextUtils.isEmpty(product.getFdsyqj())) {
				String[] fdsyqj = product.getFdsyqj().split(",");
				holder.tv_nhsy.setText(fdsyqj[fdsyqj.length-1] + "");
			}
		}

		@Override
		public int getCount() {
			return allList.size();
		}

		@Override
		public Object getItem(int position) {
			return allList.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row position doubles as its id, because title rows have no product id.
			return position;
		}

		/**
		 * Caches a product row's child views so recycled rows skip repeated findViewById calls.
		 */
		public class ViewHolder {
			public TextView tv_title, tv_tzqx, tv_tzqx_tag, tv_nhsy,
					tv_nhsy_tag, tv_qtje, tv_introduce1, tv_introduce2, tv_introduce3;
			public ImageView iv_proisxinshou, iv_status;
			public RoundProgressBar roundProgressBar;

			public ViewHolder(View view) {
				// 标题
				tv_title = (TextView) view.findViewById(R.id.tv_cplb_xinshouName);
				// 投资期限
				tv_tzqx = (TextView) view.findViewById(R.id.tv_cplb_tzqx);
				tv_tzqx_tag = (TextView) view.findViewById(R.id.tv_pro_tzqx);
				// 介绍1
				tv_introduce1 = (TextView) view
						.findViewById(R.id.tv_cplb_xinintroduce1);
				// 介绍2
				tv_introduce2 = (TextView) view
						.findViewById(R.id.tv_cplb_xinintroduce2);
				tv_introduce3 = (TextView) view
						.findViewById(R.id.tv_cplb_xinintroduce3);
				// 年化收益
				tv_nhsy_tag = (TextView) view.findViewById(R.id.tv_pro_nhsy);
				tv_nhsy = (TextView) view.findViewById(R.id.tv_cplb_nhsy);
				// 起投金额
				tv_qtje = (TextView) view.findViewById(R.id.tv_cplb_qtje);
				iv_proisxinshou = (ImageView) view.findViewById(R.id.iv_pro_type);
				iv_status = (ImageView) view.findViewById(R.id.iv_product_starus);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	/**
	 * 加载对话框
	 */
	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog discards it, so each load after a stop
		// gets a new one.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	/**
	 * 停止加载动画
	 */
	private void stopProgressDialog() {
		// Setting the dialog to null makes repeat calls harmless and forces the next start to
		// create a new dialog.
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * 自定义一个内部类实现Comparator接口，排序
	 */
	class MyComparator implements Comparator<Product> {

		/**
		 * Sorts products by their index, parsed as an integer, in ascending numeric order. For
		 * example, "3" against "10" gives -1, so 3 comes first even though "10" is smaller as
		 * text.
		 */
		@Override
		public int compare(Product lhs, Product rhs) {
			int result = 0;
			try {
				// 根据对象的排序序号实现排序
				int num1 = Integer.valueOf(lhs.getIndex());
				int num2 = Integer.valueOf(rhs.getIndex());
				if (num1 - num2 > 0) {
					System.out.println("比较结果为：1");
					result = 1;
				} else if (num1 - num2 < 0) {
					System.out.println("比较结果为：-1");
					result = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
				result = 0;
			}
			return result;
		}

	}
}
