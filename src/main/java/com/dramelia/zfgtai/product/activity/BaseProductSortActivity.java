/*
 * Shows a paged list of products of one category, picked by the "flag" extra, and opens a detail
 * screen when a row is tapped. initLogic and initEvent use the views that initView finds, so
 * initView has to run first. Each load is a getProductMap task: it posts the page number, page
 * size and category type, parses the returned list into products, sorts it by index, and on the
 * main thread appends it to allProducts. MyAdapter renders allProducts through ViewHolder rows, so
 * appending and calling notifyDataSetChanged is how a new page appears. When the list comes to
 * rest at its bottom, index advances and the next load starts; the isLoad and isLoading flags
 * guard this and onPostExecute resets them.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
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
import org.json.JSONObject;

public class BaseProductSortActivity extends BaseActivity {
	/**
	 * Created when the first successful page arrives and kept afterwards; it reads allProducts
	 * directly, so later pages only need notifyDataSetChanged.
	 */
	private MyAdapter adapter;
	/**
	 * Intent extra chosen by the caller; "fund" also switches getView to the fund fields for
	 * earnings and period.
	 */
	private String flag;
	private ImageView iv_back;
	private ImageView iv_failload;
	protected ImageView iv_none;
	protected ListView lv_product;
	protected CustomProgressDialog progress;
	private TextView tv_title;
	/**
	 * Category code sent with every request and used for badges and click routing: "1", "2" or "0"
	 * for the three known flags, and null when the flag is empty or unknown.
	 */
	private String type;
	protected View view;
	/**
	 * Buffer for the page being loaded; it is cleared before each request and cleared again once
	 * its rows have moved into allProducts.
	 */
	protected List<Product> products = new ArrayList();
	/**
	 * Every row loaded so far, in display order; it backs the adapter, and the click handler
	 * indexes into it by list position.
	 */
	protected List<Product> allProducts = new ArrayList();
	/**
	 * Raw result of the latest request, replaced on each load.
	 */
	private Map<String, Object> productMap = new HashMap();
	/**
	 * True while the running load was started by a scroll rather than by the first load or a
	 * retry; it decides whether a failure rolls the page number back.
	 */
	private boolean isLoad = false;
	/**
	 * Page number sent as currentPage, starting at 1.
	 */
	private int index = 1;
	/**
	 * Screen y of the bottom row at the previous idle check, so a load needs two idle checks at
	 * the same spot.
	 */
	private int lastVisiblePositionY = 0;
	/**
	 * Set only for scroll loads, in onPreExecute, which runs synchronously inside execute, so a
	 * second idle event cannot start a duplicate load.
	 */
	public boolean isLoading = false;

	public void initView() {
		setContentView(R.layout.product_fragment);

		this.iv_none = ((ImageView) findViewById(R.id.iv_transfer_none));
		this.iv_back = ((ImageView) findViewById(R.id.iv_publicback));
		this.lv_product = ((ListView) findViewById(R.id.lv_pro_refreshlistview4));
		this.iv_failload = ((ImageView) findViewById(R.id.iv_transfer_failload));
		this.tv_title = ((TextView) findViewById(R.id.tv_publictitle));

		// Any flag other than the three below leaves type null and keeps the title from the
		// layout.
		this.flag = getIntent().getStringExtra("flag");
		if (!TextUtils.isEmpty(this.flag))
			if ("freman".equals(this.flag)) {
				this.type = "1";
				this.tv_title.setText("新手产品");
			} else if ("fund".equals(this.flag)) {
				this.type = "2";
				this.tv_title.setText("基金产品");
			} else if ("pt".equals(this.flag)) {
				this.type = "0";
				this.tv_title.setText("常规产品");
			}
	}

	/**
	 * Starts the first page load only when the network is up; otherwise the fail image appears,
	 * and tapping it retries.
	 */
	public void initLogic() {
		if (ZlqUtils.checkNetworkState(this.context)) {
			this.iv_failload.setVisibility(View.GONE);
			new getProductMap().execute("");
		} else {
			this.iv_failload.setVisibility(View.VISIBLE);
		}
	}

	public void initEvent() {
		this.lv_product
				.setOnScrollListener(new AbsListView.OnScrollListener() {
					public void onScroll(AbsListView view,
							int firstVisibleItem, int visibleItemCount,
							int totalItemCount) {
					}

					public void onScrollStateChanged(AbsListView view,
							int scrollState) {
						switch (scrollState) {
						// The check runs only once scrolling has stopped, not on every scroll
						// frame.
						case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
							// Holds only when the final adapter row is the last visible one, that
							// is, when the list is scrolled to its end.
							if (BaseProductSortActivity.this.lv_product.getCount() > 0
									&& BaseProductSortActivity.this.lv_product
									.getLastVisiblePosition() == BaseProductSortActivity.this.lv_product
									.getCount() - 1) {
								// The last child view is the bottom row; its screen y is compared
								// with the value kept from the previous idle check.
								View v = view.getChildAt(view.getChildCount() - 1);
								int[] location = new int[2];
								v.getLocationOnScreen(location);
								int y = location[1];
								// the next page is only loaded once the list rests at the same bottom position twice
								if (BaseProductSortActivity.this.lastVisiblePositionY != y) {
									BaseProductSortActivity.this.lastVisiblePositionY = y;
									return;
								}
							
								if (!BaseProductSortActivity.this.isLoading) {
									// index rises before execute so the task asks for the next
									// page, and isLoad tells onPostExecute to lower it again if
									// that load fails.
									BaseProductSortActivity.this.isLoad = true;
									index++;
									new BaseProductSortActivity.getProductMap()
											.execute("");
								}
							}
							break;
							default:
								break;
						}
					}
				});

		this.lv_product
				.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						BaseProductSortActivity.this.avoidQuickClick();
						if (ZlqUtils
								.checkNetworkState(BaseProductSortActivity.this.context)) {
							// The position maps straight into allProducts because the adapter is
							// backed by that same list.
							Product product = BaseProductSortActivity.this.allProducts
									.get(position);
							// A fund product travels as a whole serialized Product; other types
							// pass only the id, title, earnings, product type and status as
							// separate extras.
							if ("2".equals(BaseProductSortActivity.this.type)) {
								Intent productDetailIntent1 = new Intent(
										BaseProductSortActivity.this.context,
										FundDetailsActivity.class);
								productDetailIntent1.putExtra("type", "fund");
								Bundle bundle = new Bundle();
								bundle.putSerializable("product", product);
								productDetailIntent1.putExtras(bundle);
								BaseProductSortActivity.this.context
										.startActivity(productDetailIntent1);
							} else {
								Intent productDetailIntent = new Intent(
										BaseProductSortActivity.this.context,
										ProductDetailsActivity.class);
								// An existing detail screen at the top of the stack is reused
								// instead of stacked again.
								productDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
								productDetailIntent.putExtra("productId",
										product.getId());
								productDetailIntent.putExtra("productTitle",
										product.getTitle());
								productDetailIntent.putExtra(
										"producActualEarnings",
										product.getAnnualEarnings());
								productDetailIntent.putExtra("productType",
										product.getProductType());
								productDetailIntent.putExtra("productCpZt",
										product.getCpzt());
								BaseProductSortActivity.this.context
										.startActivity(productDetailIntent);
							}
						} else {
							MyToast.showToast(
									BaseProductSortActivity.this.context,
									"当前网络不给力,请重试...");
						}
					}
				});

		this.iv_back.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				BaseProductSortActivity.this.finish();
			}
		});

		this.iv_failload.setOnClickListener(new View.OnClickListener() {
			// A retry keeps index and leaves isLoad false, so it asks again for the current page
			// and a failure does not change the page number.
			public void onClick(View v) {
				if (ZlqUtils
						.checkNetworkState(BaseProductSortActivity.this.context)) {
					BaseProductSortActivity.this.iv_failload.setVisibility(View.GONE);
					new BaseProductSortActivity.getProductMap()
							.execute("");
				} else {
					BaseProductSortActivity.this.iv_failload.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * The dialog is made lazily, and because stopProgressDialog nulls it, every load creates a
	 * fresh one.
	 */
	private void startProgressDialog() {
		if (this.progress == null) {
			this.progress = CustomProgressDialog.createDialog(this.context);
		}
		this.progress.show();
	}

	private void stopProgressDialog() {
		if (this.progress != null) {
			this.progress.dismiss();
			this.progress = null;
		}
	}

	/**
	 * Renders rows from the list it is given, which is allProducts itself, so changes to that list
	 * show after notifyDataSetChanged.
	 */
	class MyAdapter extends BaseAdapter {
		public Context context;
		public List<Product> list;

		public MyAdapter(Context context,
	List<Product> list) {
			this.context = context;
			this.list = list;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			BaseProductSortActivity.ViewHolder holder;
			// A row is inflated once and then recycled, with its ViewHolder kept in the tag so
			// later binds skip findViewById.
			if (convertView == null) {
				convertView = View.inflate(this.context, R.layout.pro_prolistitem,
						null);
				holder = new BaseProductSortActivity.ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (BaseProductSortActivity.ViewHolder) convertView.getTag();
			}

			Product product = this.list.get(position);
			String str_label = product.getLabel();
			// The label is a comma list; for example, "A,B" fills the first two tags and hides the
			// third. With three or more parts, only the first two tags are shown.
			if (!TextUtils.isEmpty(str_label)) {
				String[] label = str_label.split(",");
				if (label.length == 1) {
					holder.tv_introduce1.setVisibility(View.VISIBLE);
					holder.tv_introduce1.setText(label[0]);
					holder.tv_introduce2.setVisibility(View.GONE);
					holder.tv_introduce3.setVisibility(View.GONE);
				} else if (label.length == 2) {
					holder.tv_introduce1.setVisibility(View.VISIBLE);
					holder.tv_introduce1.setText(label[0]);
					holder.tv_introduce2.setVisibility(View.VISIBLE);
					holder.tv_introduce2.setText(label[1]);
					holder.tv_introduce3.setVisibility(View.GONE);
				} else {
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
			// Fund rows show the last value of the comma list fdsyqj, so "6,8" shows "8". When
			// lcqxNote is longer than four characters its first four are dropped, so a
			// seven-character note shows its last three.
			if ("fund".equals(BaseProductSortActivity.this.flag)) {
				String fdsyqj = product.getFdsyqj();
				String[] fdsyqj_array = fdsyqj.split(",");
				holder.tv_nhsy.setText(fdsyqj_array[(fdsyqj_array.length - 1)]
						+ "");
				holder.tv_tzqx_tag.setText("项目期限");
				if (product.getLcqxNote().length() > 4) {
					holder.tv_tzqx.setText(product.getLcqxNote().substring(4,
							product.getLcqxNote().length()));
				} else {
					holder.tv_tzqx.setText(product.getLcqxNote());
				}
			} else {
				holder.tv_nhsy.setText(product.getAnnualEarnings() + "");
				holder.tv_tzqx_tag.setText("投资期限");
				holder.tv_tzqx.setText(product.getTzqx() + "天");
			}
			
			holder.tv_title.setText(product.getTitle());
			// atleastMoney is divided by 100 with integer division before the unit is added, so
			// 150000 shows 1500元 and 199 shows 1元.
			holder.tv_qtje.setText(product.getAtleastMoney().longValue() / 100L
					+ "元");
			// This runs after the period text is set, so for closed products the status word it
			// writes replaces the period.
			setProgress(holder, product, BaseProductSortActivity.this.type,
					product.getCgcpType());

			return convertView;
		}

		/**
		 * Styles a row by productStatus. "0" gets orange text and the open background with no
		 * status stamp; any other value gets grey text, the alternate background and a stamp. The
		 * badge is picked by the activity's type, not the product's, and for type "0" also by
		 * cgType 0 to 2.
		 */
		private void setProgress(BaseProductSortActivity.ViewHolder holder,
				Product product, String type, int cgType) {
			if ("0".equals(product.getProductStatus())) {
				holder.tv_nhsy.setTextColor(Color.parseColor("#fd8026"));
				holder.tv_bfh.setTextColor(Color.parseColor("#fd8026"));

				holder.rl_item.setBackgroundResource(R.drawable.cplb_kj);
				holder.iv_status.setVisibility(View.GONE);
				if ("0".equals(type)) {
					holder.tv__nhsy_tag.setText("年化收益");
					switch (cgType) {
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
				} else if ("1".equals(type)) {
					holder.iv_proisxinshou.setVisibility(View.VISIBLE);
					holder.iv_proisxinshou
							.setBackgroundResource(R.drawable.cplb_icon_xs2x);
					holder.tv__nhsy_tag.setText("年化收益");
				} else if ("2".equals(type)) {
					holder.iv_proisxinshou.setVisibility(View.VISIBLE);
					holder.iv_proisxinshou
							.setBackgroundResource(R.drawable.cplb_icon_jj2x);
					holder.tv__nhsy_tag.setText("预期最高");
				}
			} else {
				holder.rl_item.setBackgroundResource(R.drawable.cplb_kj_sq);
				holder.tv_nhsy.setTextColor(Color.parseColor("#333333"));
				holder.tv_bfh.setTextColor(Color.parseColor("#333333"));

				holder.iv_status.setVisibility(View.VISIBLE);
				// Statuses 1, 3 and 2 each set their own stamp image and replace the period text
				// with a status word.
				if ("1".equals(product.getProductStatus())) {
					holder.iv_status.setImageResource(R.drawable.yishouqin);
					holder.tv_tzqx.setText("已售罄");
				} else if ("3".equals(product.getProductStatus())) {
					holder.iv_status.setImageResource(R.drawable.yihuankuan);
					holder.tv_tzqx.setText("已还款");
				} else if ("2".equals(product.getProductStatus())) {
					holder.iv_status.setImageResource(R.drawable.lclb_yjs2132x);
					holder.tv_tzqx.setText("已结算");
				}

				if ("0".equals(type)) {
					holder.tv__nhsy_tag.setText("年化收益");
					switch (cgType) {
					case 0:
						holder.iv_proisxinshou.setVisibility(View.GONE);
						break;
					case 1:
						holder.iv_proisxinshou.setVisibility(View.VISIBLE);
						holder.iv_proisxinshou
								.setBackgroundResource(R.drawable.cplb_icon_bk22x);
						break;
					case 2:
						holder.iv_proisxinshou.setVisibility(View.VISIBLE);
						holder.iv_proisxinshou
								.setBackgroundResource(R.drawable.cplb_icon_hd22x);
						break;
					default:
						break;
					}
				} else if ("1".equals(type)) {
					holder.iv_proisxinshou
							.setBackgroundResource(R.drawable.cplb_icon_xs22x);
					holder.tv__nhsy_tag.setText("年化收益");
				} else if ("2".equals(type)) {
					holder.iv_proisxinshou
							.setBackgroundResource(R.drawable.cplb_icon_jj22x);
					holder.tv__nhsy_tag.setText("预期最高");
				}
			}
		}

		public int getCount() 
		{
			return this.list.size();
		}

		public Object getItem(int position) 
		{
			return this.list.get(position);
		}

		/**
		 * The row position doubles as the id.
		 */
		public long getItemId(int position) 
		{
			return position;
		}
	}

	/**
	 * Orders products by getIndex ascending. It returns 1 when the left index is greater, -1
	 * when it is smaller, and 0 when they are equal or reading an index throws.
	 */
	class MyComparator implements Comparator<Product> {
		MyComparator() {
		}

		public int compare(Product lhs, Product rhs) {
			int ret = 0;
			try {
				int left = Integer.valueOf(lhs.getIndex().intValue())
						.intValue();
				int right = Integer.valueOf(rhs.getIndex().intValue())
						.intValue();
				if (left - right > 0) {
					ret = 1;
					System.out.println("比较结果为：" + ret);
				} else if (left - right < 0) {
					ret = -1;
					System.out.println("比较结果为：" + ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	/**
	 * Holds the views of one inflated row so that a recycled row can be bound without looking them
	 * up again.
	 */
	public class ViewHolder {
		public RoundProgressBar roundProgressBar;
		public TextView tv_title;
		public TextView tv_tzqx;
		public TextView tv_tzqx_tag;
		public TextView tv_introduce1;
		public TextView tv_introduce2;
		public TextView tv_introduce3;
		public TextView tv_nhsy;
		public TextView tv_bfh;
		public TextView tv__nhsy_tag;
		public TextView tv_qtje;
		public ImageView iv_proisxinshou;
		public ImageView iv_status;
		private RelativeLayout rl_item;

		public ViewHolder(View view) 
		{
			this.tv_title = ((TextView) view
					.findViewById(R.id.tv_cplb_xinshouName));

			this.tv_tzqx = ((TextView) view.findViewById(R.id.tv_cplb_tzqx));

			this.tv_tzqx_tag = ((TextView) view.findViewById(R.id.tv_pro_tzqx));

			this.tv_introduce1 = ((TextView) view
					.findViewById(R.id.tv_cplb_xinintroduce1));

			this.tv_introduce2 = ((TextView) view
					.findViewById(R.id.tv_cplb_xinintroduce2));

			this.tv_introduce3 = ((TextView) view
					.findViewById(R.id.tv_cplb_xinintroduce3));

			this.tv_nhsy = ((TextView) view.findViewById(R.id.tv_cplb_nhsy));
			this.tv_bfh = ((TextView) view.findViewById(R.id.tv_pro_bfh));

			this.tv__nhsy_tag = ((TextView) view.findViewById(R.id.tv_pro_nhsy));

			this.tv_qtje = ((TextView) view.findViewById(R.id.tv_cplb_qtje));

			this.iv_proisxinshou = ((ImageView) view
					.findViewById(R.id.iv_pro_type));

			this.iv_status = ((ImageView) view
					.findViewById(R.id.iv_product_starus));

			this.rl_item = ((RelativeLayout) view
					.findViewById(R.id.rl_pro_item));
		}
	}

	/**
	 * Loads one page of products: the request is built and parsed off the main thread, and the
	 * shared list and flags are updated on the main thread in onPostExecute.
	 */
	class getProductMap extends AsyncTask<String, String, String> {
		/**
		 * The response's end value, which onPostExecute reads to choose what to show; it stays
		 * null when the response map is empty.
		 */
		private String end;

		getProductMap() {
		}

		protected void onPreExecute() {
			super.onPreExecute();
			if (BaseProductSortActivity.this.isLoad) {
				BaseProductSortActivity.this.isLoading = true;
			}
			// Clearing the buffer here keeps rows from an earlier task out of this page.
			BaseProductSortActivity.this.products.clear();
			BaseProductSortActivity.this.startProgressDialog();
		}

		protected synchronized String doInBackground(String[] params) {
			System.out.println("后台线程启动");
			Map<String, Object> values = new HashMap<String, Object>();
			// The request carries the page number as text, 20 as the page size and the category
			// type; the map is then turned into one JSON string under the parameters key for the
			// POST.
			values.put("currentPage", new StringBuilder().append(
					BaseProductSortActivity.this.index).toString());
			values.put("authorization", CommonUtil
					.getauthorization(BaseProductSortActivity.this.context));
			values.put("pageSize", Integer.valueOf(20));
			values.put("type", BaseProductSortActivity.this.type);
			Map<String, Object> parameters = new HashMap<String, Object>();
			try {
				String resultProduct = "success";
				parameters.put("parameters",
						CommonUtil.simpleMapToJsonStr(values));
				BaseProductSortActivity.this.productMap = CommonUtil
						.accessIntentByPost(MyData.U_MOREPRODUCT, parameters);

				// An empty map leaves end null and the result at "success", so onPostExecute adds
				// nothing and shows no message, and for a scroll load it also lowers index.
				if (BaseProductSortActivity.this.productMap.size() > 0) {
					String message = (String) BaseProductSortActivity.this.productMap.get("message");
					this.end = ((String) BaseProductSortActivity.this.productMap
							.get("end"));
					Object list = BaseProductSortActivity.this.productMap.get("list");

					if (("ok".equals(this.end)) && (list != null))  {
						JSONArray jsons = new JSONArray(list.toString());
						Gson gson = new Gson();
						if ((jsons != null) && (jsons.length() > 0)) {
							// Rows are read from last to first and then sorted by ascending index;
							// the sort is stable, so rows with equal index stay in that reversed
							// server order.
							for (int i = jsons.length() - 1; i >= 0; i--) {
								JSONObject json = new JSONObject(jsons.get(i)
										.toString());
								Product pt = gson.fromJson(
										json.toString(), Product.class);
								BaseProductSortActivity.this.products.add(pt);
							}
							Collections.sort(
									BaseProductSortActivity.this.products,
									new BaseProductSortActivity.MyComparator());

							Log.i("TAG",
									BaseProductSortActivity.this.products
											.toString());
						}
					}else if("error".equals(this.end)){
						resultProduct = "noInternet";
					}
					else if ("noData".equals(this.end))
					{
						resultProduct = "noData";
					}
					
				} 
				return resultProduct;
			} catch (Exception e)
			{
				e.printStackTrace();
				return "error";
			}
		}

		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// A page's rows join allProducts only when it loaded. A failed scroll load gives its
			// page number back, so the next scroll asks for that page again. The flags are reset
			// before the result is shown, so a failed load does not block the next scroll load.
			if ("success".equals(result) && "ok".equals(this.end)) {
				BaseProductSortActivity.this.allProducts
						.addAll(BaseProductSortActivity.this.products);
			} else if (BaseProductSortActivity.this.isLoad && !"noData".equals(this.end)) {
				BaseProductSortActivity.this.index = BaseProductSortActivity.this.index - 1;
			}
			BaseProductSortActivity.this.products.clear();
			BaseProductSortActivity.this.isLoad = false;
			BaseProductSortActivity.this.isLoading = false;
			BaseProductSortActivity.this.stopProgressDialog();
			// The branch follows end, not result, so when end was "ok" but parsing threw, the list
			// is only refreshed and no message shows.
			if ("ok".equals(this.end)) {
				// The first page to arrive creates the adapter over allProducts; later pages only
				// notify it.
				if (BaseProductSortActivity.this.adapter == null) {
					BaseProductSortActivity.this.adapter = new BaseProductSortActivity.MyAdapter(
							BaseProductSortActivity.this.context,
							BaseProductSortActivity.this.allProducts);
					BaseProductSortActivity.this.lv_product
							.setAdapter(BaseProductSortActivity.this.adapter);
				} else {
					BaseProductSortActivity.this.adapter
							.notifyDataSetChanged();
				}
				BaseProductSortActivity.this.iv_failload.setVisibility(View.GONE);
			} else if ("noInternet".equals(result)) {
				MyToast.showToast(BaseProductSortActivity.this.context,
						"网络或服务器异常");
			} else if ("noData".equals(this.end)) {
				// The empty image shows only when allProducts holds no rows.
				Toast.makeText(BaseProductSortActivity.this.context, "无更多数据",
						Toast.LENGTH_SHORT).show();
				BaseProductSortActivity.this.lv_product
						.setEmptyView(BaseProductSortActivity.this.iv_none);
			} else if ("error".equals(result)) {
				MyToast.showToast(BaseProductSortActivity.this.context,
						"网络或服务器异常");
			}
		}
	}
}
