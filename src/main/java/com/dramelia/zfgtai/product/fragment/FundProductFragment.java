/*
 * Shows fund products fetched from MyData.U_MOREPRODUCT in a list, and opens a detail screen when
 * a row is tapped. initLogic binds MyAdapter to allProducts and, if the network check passes, runs
 * a getProductMap task. That task posts the request off the UI thread, parses the returned "list"
 * into Product objects in the products buffer and sorts them with MyComparator. onPostExecute then
 * moves the buffer into allProducts and, based on the response's "end" value, refreshes the list
 * or sets an empty view. Tapping the failure image starts a new task.
 */
package com.dramelia.zfgtai.product.fragment;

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
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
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

public class FundProductFragment extends BaseFragment implements View.OnClickListener  {
	protected CustomProgressDialog progress;
	/**
	 * products is a staging buffer filled on the background thread; allProducts is the list the
	 * adapter reads, changed only in onPreExecute and onPostExecute on the UI thread.
	 */
	protected List<Product> products = new ArrayList<Product>();
	protected List<Product> allProducts = new ArrayList<Product>();
	/**
	 * Holds the most recent parsed response and is replaced on every request.
	 */
	private Map<String, Object> productMap = new HashMap<String, Object>();
	private ImageView iv_failload;
	protected ListView lv_product;
	private ImageView iv_none;
	private MyAdapter adapter;
	private String type;
	/**
	 * When true, onPreExecute keeps the current rows and page number. When false, it restarts from
	 * page 1 with an empty list. onPostExecute resets it to false.
	 */
	private boolean isLoad = false;
	/**
	 * Page number sent as currentPage, starting at 1. It is also used to tell a first-page
	 * "noData" from a later one.
	 */
	private int index =1;
	private int lastVisiblePositionY = 0;
	public boolean isLoading = false;

	public int getResId() {
		return R.layout.product_change;
	}

	@Override
	public void initView() {
		lv_product = (ListView) view.findViewById(R.id.lv_pro_change);
		iv_failload = (ImageView) view.findViewById(R.id.iv_transfer_failload);
		iv_none = (ImageView) view.findViewById(R.id.iv_transfer_none);

	}

	@Override
	public void initLogic() {

		// The adapter holds this same allProducts instance, so rows added to it appear once
		// notifyDataSetChanged is called.
		adapter = new MyAdapter(context, allProducts);
		lv_product.setAdapter(adapter);
		// Without a network connection no request is made; the failure image is shown instead and
		// acts as the retry button.
		if (ZlqUtils.checkNetworkState(context)) {
			iv_failload.setVisibility(View.GONE);
			new getProductMap().execute("");
		} else {
			iv_failload.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initEvent() {


		setListener();

	}

	class getProductMap extends AsyncTask<String, String, String> {
		private String end;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A fresh load resets the page to 1 and empties the displayed list before the new page
			// arrives.
			if (isLoad){
				isLoading =true;
			}else {
				index = 1;
				allProducts.clear();
			}
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			System.out.println("后台线程启动");
			String status;
			Map<String, Object> values = new HashMap<String, Object>();
			// Page size 20 and type "2" are fixed. The whole map is sent as one JSON string under
			// the "parameters" key.
			values.put("currentPage", index + "");
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("pageSize", 20);
			values.put("type", "2");
			Map<String, Object> param = new HashMap<String, Object>();
			try {
				param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
				productMap = CommonUtil.accessIntentByPost(MyData.U_MOREPRODUCT, param);
				// An empty response still returns "success" with end left null. onPostExecute then
				// neither refreshes the list nor sets an empty view.
				if (productMap.size() > 0) {
					String message = (String) productMap.get("message");
					end = (String) productMap.get("end");
					Object object = productMap.get("list");
					if ("ok".equals(end) && object != null) {
						JSONArray jsons = new JSONArray(object.toString());
						Gson gson = new Gson();
						if (jsons != null && jsons.length() > 0) {
							// Rows are read last to first. Collections.sort is stable, so products
							// whose index compares equal, or cannot be parsed, stay in this
							// reversed order after sorting.
							for (int i = jsons.length() - 1; i >= 0; i--) {
								JSONObject json = new JSONObject(jsons.get(i).toString());
								// Each element is turned back into a string so Gson can map it to
								// Product.
								Product pt = gson.fromJson(json.toString(),
										Product.class);
								products.add(pt);
							}
							Collections.sort(products, new MyComparator());
							// The page is appended to the adapter's list later, in onPostExecute.
							Log.i("TAG", products.toString());
						}
					}
				}
				status = "success";
			} catch (Exception e) {
				e.printStackTrace();
				status = "error";
			}
			return status;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// The parsed page is appended to allProducts here on the UI thread, then emptied so
			// that the next page starts from nothing.
			if ("success".equals(result)) {
				allProducts.addAll(products);
			}
			// The buffer is cleared even after a failure. Otherwise a partially parsed page would
			// be appended with the next successful one.
			products.clear();
			isLoad = false;
			isLoading = false;
			// Only "ok" refreshes the list. "noData" on page 1 makes iv_none the empty view, and
			// "error" makes iv_failload the empty view. Either is shown only while allProducts is
			// empty.
			if ("ok".equals(end)) {
				adapter.notifyDataSetChanged();
			}else {
				if ("noData".equals(end)) {
					if (index ==1 ) {
						lv_product
								.setEmptyView(iv_none);
					}
				}else if ("error".equals(end)) {
					lv_product
							.setEmptyView(iv_failload);
				}
			}
		}
	}

	public void setListener() {
		lv_product.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
									long id) {
				/**
				 * 防止快速点击
				 * */
				avoidQuickClick();
				if (ZlqUtils.checkNetworkState(context)) {
					// position indexes allProducts directly because the adapter is backed by that
					// list.
					Product product = allProducts.get(position);
					Intent productDetailIntent = new Intent(context, FundDetailsActivity.class);
					productDetailIntent.putExtra("type", "fund");
					Bundle bundle = new Bundle();

					// putSerializable requires Product to be Serializable. The detail screen
					// receives it under "product", with "type" set to "fund".
					bundle.putSerializable("product", product);

					productDetailIntent.putExtras(bundle);
					context.startActivity(productDetailIntent);

				}else {
					MyToast.showToast(context, "当前网络不给力,请重试...");
				}

			}
		});




		// Retries a fresh load from page 1 when online; otherwise it keeps the failure image
		// visible.
		iv_failload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (ZlqUtils.checkNetworkState(context)) {
					iv_failload.setVisibility(View.GONE);
					new getProductMap().execute("");
				}else {
					iv_failload.setVisibility(View.VISIBLE);
				}

			}
		});
	}

	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	private void startProgressDialog() {
		// The dialog is created lazily and set to null on dismiss, so each show after a stop
		// builds a new dialog.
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

	@SuppressWarnings("deprecation")
	class MyAdapter extends BaseAdapter {
		public List<Product> list;
		public Context context;

		public MyAdapter(Context context, List<Product> list) {
			super();
			this.context = context;
			this.list = list;

		}

		public int getCount() {
			return list.size();
		}

		public Object getItem(int position) {
			return list.get(position);
		}

		public long getItemId(int position) {
			return position;
		}

		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder;
			// A recycled row reuses the ViewHolder stored in its tag instead of repeating the
			// findViewById lookups.
			if (convertView == null) {
				convertView = View.inflate(context, R.layout.pro_prolistitem,
						null);// 初始化item
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			Product product = list.get(position);
			String str_label = product.getLabel();
			if (!TextUtils.isEmpty(str_label)) {
				// Only the first three labels are used; a single label without commas fills
				// tv_introduce1 alone.
				String[] label = str_label.split(",");// 多个标签用','分割。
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
			} else {
				holder.tv_introduce1.setVisibility(View.GONE);
				holder.tv_introduce2.setVisibility(View.GONE);
				holder.tv_introduce3.setVisibility(View.GONE);

			}

			// Notes longer than four characters lose their first four characters, e.g. "abcdefgh"
			// shows "efgh". setProgress may later replace this text for products that are not
			// status "0".
			if (product.getLcqxNote().length() > 4) {
				holder.tv_tzqx
						.setText(product.getLcqxNote()
								.substring(4,
										product.getLcqxNote()
												.length()));
			} else {
				holder.tv_tzqx.setText(product
						.getLcqxNote());
			}
			holder.tv_title.setText(product.getTitle());
			// The minimum amount is shown divided by 100, followed by 元.
			holder.tv_qtje.setText(new StringBuilder().append(product
					.getAtleastMoney() / 100).append("元").toString());
			holder.tv__nhsy_tag.setText("预期最高");
			// fdsyqj is comma-separated and only its last part is shown, e.g. "6,8" shows "8".
			String[] fdsyqj = product.getFdsyqj().split(",");
			holder.tv_nhsy.setText(new StringBuilder().append(
					fdsyqj[fdsyqj.length - 1]).toString());
			holder.tv_tzqx_tag.setText("项目期限");
			setProgress(holder, product, type, product.getCgcpType());

			return convertView;

		}

		/**
		 * 根据状态设置标签
		 */

		private void setProgress(ViewHolder holder, Product product,
								 String type, int cgType) {

			// Status "0" gets orange rate text and the normal background. Any other status gets
			// grey text, a status image and, for "1", "2" or "3", a status text in place of the
			// term.
			if ("0".equals(product.getProductStatus())) {  //正常
				holder.tv_nhsy.setTextColor(Color.parseColor("#fd8026"));
				holder.tv_bfh.setTextColor(Color.parseColor("#fd8026"));
				holder.rl_item.setBackgroundResource(R.drawable.cplb_kj);// 正常
				holder.iv_status.setVisibility(View.GONE);
				holder.iv_proisxinshou.setVisibility(View.VISIBLE);
				holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_jj2x);// 基金


			} else {
				holder.rl_item.setBackgroundResource(R.drawable.cplb_kj_sq);// 非正常
				holder.tv_nhsy.setTextColor(Color.parseColor("#333333"));
				holder.tv_bfh.setTextColor(Color.parseColor("#333333"));


				holder.iv_status.setVisibility(View.VISIBLE);
				if ("1".equals(product.getProductStatus())) {
					holder.iv_status.setImageResource(R.drawable.yishouqin);// 已经售空
					holder.tv_tzqx.setText("已售罄");
				} else if ("3".equals(product.getProductStatus())) {
					holder.iv_status.setImageResource(R.drawable.yihuankuan);
					holder.tv_tzqx.setText("已还款");
				}

				else if ("2".equals(product.getProductStatus())) {
					holder.iv_status.setImageResource(R.drawable.lclb_yjs2132x);
					holder.tv_tzqx.setText("已结算");
				}


				holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_jj22x);// 基金
			}
		}

	}

	/**
	 * Sorts ascending by the product's index parsed as an integer. Equal indices return 0.
	 * If either value cannot be parsed, it returns 0.
	 */
	class MyComparator implements Comparator<Product> {
		public int compare(Product lhs, Product rhs) {
			int ret = 0;
			try {
				Integer a_index = Integer.valueOf(lhs.getIndex());
				Integer b_float = Integer.valueOf(rhs.getIndex());
				// Only the sign of the difference is kept, e.g. index 3 against 5 gives -2, so the
				// result is -1.
				int i = a_index - b_float;
				if (i > 0) {

					ret = 1;
					System.out.println("比较结果为：" + ret);
				} else if (i < 0) {
					ret = -1;
					System.out.println("比较结果为：" + ret);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

	public class ViewHolder {
		public TextView tv_title; // 标题
		public RoundProgressBar roundProgressBar; // 百分比
		public TextView tv_bfh;
		public TextView tv_tzqx; // 投资期限
		public TextView tv_tzqx_tag;
		public TextView tv_nhsy; // 年化收益率
		public TextView tv__nhsy_tag; // 年化收益率标签
		public TextView tv_qtje; // 起投金额
		public TextView tv_introduce1;
		public TextView tv_introduce2;
		public TextView tv_introduce3;
		public ImageView iv_proisxinshou;
		public ImageView iv_status;// 已售完
		private RelativeLayout rl_item; // 产品项

		/**
		 * Runs once per inflated row, so getView only reads these cached references.
		 */
		public ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_cplb_xinshouName);
			tv_tzqx = (TextView) view.findViewById(R.id.tv_cplb_tzqx);
			tv_tzqx_tag = (TextView) view.findViewById(R.id.tv_pro_tzqx);
			tv_introduce1 = (TextView) view
					.findViewById(R.id.tv_cplb_xinintroduce1);
			tv_introduce2 = (TextView) view
					.findViewById(R.id.tv_cplb_xinintroduce2);
			tv_introduce3 = (TextView) view
					.findViewById(R.id.tv_cplb_xinintroduce3);
			tv_nhsy = (TextView) view.findViewById(R.id.tv_cplb_nhsy);
			tv_bfh = (TextView) view.findViewById(R.id.tv_pro_bfh);
			tv__nhsy_tag = (TextView) view.findViewById(R.id.tv_pro_nhsy);
			tv_qtje = (TextView) view.findViewById(R.id.tv_cplb_qtje);
			iv_proisxinshou = (ImageView) view.findViewById(R.id.iv_pro_type);
			iv_status = (ImageView) view.findViewById(R.id.iv_product_starus);
			rl_item = (RelativeLayout) view.findViewById(R.id.rl_pro_item);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {


			// Same retry as the iv_failload listener, but without the network check.
			case R.id.iv_failload:
				iv_failload.setVisibility(View.GONE);
				new getProductMap().execute("");
				break;

		}

	}
}
