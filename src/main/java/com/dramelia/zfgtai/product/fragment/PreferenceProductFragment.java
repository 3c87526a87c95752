/*
 * Shows a list of products loaded from a server and opens a detail screen when a row is tapped.
 * initLogic attaches the adapter and, when the network is up, starts two background tasks: one
 * fetches the product list, the other fetches the user's account property and bound bank cards.
 * The list task clears the shared products list on the UI thread, parses the response into a list
 * of its own off the UI thread, then appends that list to products, which CommonAdapter renders
 * row by row. The detail intent carries whatever the property field holds at tap time, so until
 * the account task replaces it, the Property created with the fragment is sent. Both tasks assign
 * the map field from their background threads.
 */
package com.dramelia.zfgtai.product.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.dramelia.zfgtai.view.RoundProgressBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PreferenceProductFragment extends BaseFragment {

	private LinearLayout ll_contain;
	private ImageView iv_failload;
	private ImageView iv_none;
	private ListView lv_pro;
	/**
	 * Backing list for CommonAdapter. It is cleared and filled only in onPreExecute and
	 * onPostExecute, which run on the UI thread, so the adapter never sees it change mid-layout.
	 */
	private List<Product> products = new ArrayList<Product>();
	/**
	 * Holds the parsed response of whichever task assigned it last, because both tasks write to
	 * this one field.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();

	private CustomProgressDialog progress;
	private CommonAdapter adapter;
	/**
	 * Status of the last product-list response. onPostExecute branches on the values "ok", "error"
	 * and "noData", and any other value, null included, only dismisses the dialog.
	 */
	private String end;
	private RelativeLayout rl_lqb;
	/**
	 * Filled by the account task and never cleared, so each run of that task appends another copy
	 * of the bound cards.
	 */
	private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
	/**
	 * Replaced by the account response and passed to the detail screen as a Serializable extra.
	 */
	private Property property = new Property();
	private BankInfomation bankInfomation = new BankInfomation();

	@Override
	public int getResId() {
		return R.layout.pro_prolist;
	}

	@Override
	public void initView() {
		// initLogic and initEvent dereference these fields, so they rely on this lookup having run
		// first.
		ll_contain = (LinearLayout) view.findViewById(R.id.ll_contain);
		lv_pro = (ListView) view.findViewById(R.id.lv_pre_listview);
		iv_failload = (ImageView) view.findViewById(R.id.iv_pre_failload);
		iv_none = (ImageView) view.findViewById(R.id.iv_none);
	}

	@Override
	public void initLogic() {
		adapter = new CommonAdapter();
		lv_pro.setAdapter(adapter);

		// With no network neither request starts, and the retry image is shown in place of the
		// list.
		if (ZlqUtils.checkNetworkState(context)) {
			ll_contain.setVisibility(View.VISIBLE);
			iv_failload.setVisibility(View.GONE);
			new getProductList().execute("");
			new MypropertyAsyncTask().execute("");
		} else {
			iv_failload.setVisibility(View.VISIBLE);
			ll_contain.setVisibility(View.GONE);
		}

	}

	@Override
	public void initEvent() {
		setEvent();
	}

	private void setEvent() {
		lv_pro.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				avoidQuickClick();
				if (ZlqUtils.checkNetworkState(context)) {
					startPtProductDetail(position);
				} else {
					MyToast.showToast(context, "当前网络不给力，请重试...");
				}
			}

			private void startPtProductDetail(int position) {
				Product product = products.get(position);

				Intent productDetailIntent = new Intent(context, ProductDetailsActivity2.class);
				// If the detail activity is already on top, SINGLE_TOP reuses that instance and
				// delivers the intent to it instead of stacking a new one.
				productDetailIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// These extra keys, including the spelling "producActualEarnings", must match the
				// keys the detail screen reads.
				productDetailIntent.putExtra("productId", product.getId());
				productDetailIntent.putExtra("productTitle", product.getTitle());
				productDetailIntent.putExtra("producActualEarnings", product.getAnnualEarnings());
				productDetailIntent.putExtra("productType", product.getProductType());
				productDetailIntent.putExtra("productCpZt", product.getCpzt());

				Bundle bun = new Bundle();
				// putSerializable requires Property to be Serializable. The object placed here is
				// the current value of the field, so a later reassignment by the account task does
				// not change an intent already sent.
				bun.putSerializable("property", property);
				productDetailIntent.putExtras(bun);

				context.startActivity(productDetailIntent);
			}

		});

		// A retry reruns only the product-list request, not the account request.
		iv_failload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (ZlqUtils.checkNetworkState(context)) {
					iv_failload.setVisibility(View.GONE);
					ll_contain.setVisibility(View.VISIBLE);
					new getProductList().execute("");
				} else {
					iv_failload.setVisibility(View.VISIBLE);
					ll_contain.setVisibility(View.GONE);
				}
			}
		});

	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}

	/* 开启进度条状态方法 */
	private void startProgressDialog() {
		// The dialog is created lazily. stopProgressDialog nulls it, so each start after a stop
		// builds a new dialog.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	/* 取消进度条状态方法 */
	private void stopProgressDialog() {
		// Calling stop when no dialog exists does nothing, so calling it twice is harmless.
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	/**
	 * Loads the user's account property and, when a bank card is bound, the card list. Failures
	 * are printed and only an explicit "error" status reaches the user as a toast.
	 */
	class MypropertyAsyncTask extends AsyncTask<String, String, String> {
		private String lqbEnd;

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			// The server expects the inputs as one JSON string under the "parameters" key.
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost("https://api.moneyapp.example/zfgtaiService/Product/User/showMyAccount", param);
				if (map != null && map.size() > 0) {
					lqbEnd = (String) map.get("end");
					Object obj = map.get("obj");
					System.out.println(obj);
					Gson gson = new Gson();
					if ("ok".equals(lqbEnd)) {
						if (obj != null) {
							property = gson.fromJson(obj.toString(), Property.class);
							if (!CommonUtil.isNullAndEmpty(property)) {
								// Cards are parsed only when the property reports isBindBank "1".
								// If "list" is missing, list.toString() throws and the catch below
								// ends the task with property already replaced.
								if ("1".equals(property.getIsBindBank())) {
									Object list = map.get("list");
									JSONArray jsons = new JSONArray(list.toString());
									if (jsons != null) {
										if (jsons.length() > 0) {
											// Walks the array from last to first, so bankList
											// receives the cards in reverse server order, and
											// bankInfomation ends holding the first element.
											for (int i = jsons.length() - 1; i >= 0; i--) {
												JSONObject json = new JSONObject(jsons.get(i).toString());
												bankInfomation = gson.fromJson(json.toString(), BankInfomation.class);
												bankList.add(bankInfomation);
											}
										}
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				// Every exception is swallowed and the task still returns "success"; the result
				// string is not used by onPostExecute.
				e.printStackTrace();
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// An exception thrown before lqbEnd is assigned leaves it null, so no toast appears.
			if ("error".equals(lqbEnd)) {
				MyToast.showToast(context, "服务器或网络异常");
			}
		}
	}

	class getProductList extends AsyncTask<String, String, String> {
		private String message;
		private List<Product> loaded = new ArrayList<Product>();

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clearing and notifying before the request empties the visible list at once, so stale
			// rows are not shown during the load.
			products.clear();
			adapter.notifyDataSetChanged();
			startProgressDialog();
		}

		@Override
		synchronized protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			// The request carries the authorization and type "3", sent as a JSON string under
			// "parameters".
			values.put("type", "3");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost(MyData.U_MOREPRODUCT, param);
				System.out.println(map);
				if (map != null) {
					message = (String) map.get("message");
					end = (String) map.get("end");
					Object object = map.get("list");
					if (object != null) {
						if ("ok".equals(end)) {
							// Products are collected in a list private to this task. They are
							// copied into the adapter's list in onPostExecute.
							objectToList(object, loaded);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				end = "error";
				return "error";
			}
			// onPostExecute branches on the server's "end" field, not on this return value. A
			// caught exception sets "end" to "error", so the retry image is shown.
			return "success";
		}

		@Override
		synchronized protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Dismissing first closes the dialog in every outcome, including unrecognised status
			// values.
			stopProgressDialog();
			if ("ok".equals(end)) {
				// Appends rather than replaces; the list is empty here because onPreExecute
				// cleared it for this run.
				products.addAll(loaded);
				adapter.notifyDataSetChanged();
				stopProgressDialog();
			} else if ("error".equals(end)) {
				// On error the list container is hidden in favour of the retry image, and the rows
				// are dropped.
				iv_failload.setVisibility(View.VISIBLE);
				ll_contain.setVisibility(View.GONE);
				products.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("noData".equals(end)) {
				// The list was cleared in onPreExecute, so registering iv_none as the empty view
				// makes the ListView show it at once.
				lv_pro.setEmptyView(iv_none);
			}

		}

		/**
		 * A JSONException stops the loop but keeps the products already added; for example, if the
		 * third of four elements is malformed, the list holds two. Exceptions thrown by Gson are
		 * not caught here and reach the catch in doInBackground, which sets end to "error".
		 */
		public void objectToList(Object obj, List<Product> list) {
			try {
				JSONArray jsons = new JSONArray(obj.toString());
				Gson gson = new Gson();
				Product product = new Product();
				if (jsons != null) {
					if (jsons.length() > 0) {
						for (int i = 0; i < jsons.length(); i++) {
							JSONObject json = new JSONObject(jsons.get(i).toString());
							product = gson.fromJson(json.toString(), Product.class);
							list.add(product);
						}
					}
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Renders products by position. Rows are recycled, so every view whose state depends on the
	 * product must be set on every call.
	 */
	public class CommonAdapter extends BaseAdapter {
		@Override
		@SuppressLint("NewApi")
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView != null) {
				// A recycled row keeps its holder in the view tag, which avoids repeating
				// findViewById for each row.
				holder = (ViewHolder) convertView.getTag();
			} else {
				convertView = View.inflate(context, R.layout.pro_prolistitem, null);
				holder = new ViewHolder(convertView);
				convertView.setTag(holder);
			}

			Product product = products.get(position);

			String str_label = product.getLabel();
			if (!TextUtils.isEmpty(str_label)) {
				// Labels are comma-separated and at most three are shown. "A,B,C,D" shows A, B and
				// C. Java's split drops trailing empty strings, so "A," yields one label.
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
				} else if (label.length == 3) {
					holder.tv_introduce1.setVisibility(View.VISIBLE);
					holder.tv_introduce1.setText(label[0]);
					holder.tv_introduce2.setVisibility(View.VISIBLE);
					holder.tv_introduce2.setText(label[1]);
					holder.tv_introduce3.setVisibility(View.VISIBLE);
					holder.tv_introduce3.setText(label[2]);
				} else {
					holder.tv_introduce1.setVisibility(View.VISIBLE);
					holder.tv_introduce1.setText(label[0]);
					holder.tv_introduce2.setVisibility(View.VISIBLE);
					holder.tv_introduce2.setText(label[1]);
					holder.tv_introduce3.setVisibility(View.VISIBLE);
					holder.tv_introduce3.setText(label[2]);
				}
			} else {
				holder.tv_introduce1.setVisibility(View.GONE);
				holder.tv_introduce2.setVisibility(View.GONE);
				holder.tv_introduce3.setVisibility(View.GONE);
			}

			// Product type "1" always gets one badge. Otherwise cgcpType 0 hides the badge, 1 and
			// 2 pick icons, and other values leave whatever a recycled row last showed.
			if ("1".equals(product.getProductType())) {
				holder.iv_proisxinshou.setVisibility(View.VISIBLE);
				holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_xs);
			} else {
				int cgcpType = product.getCgcpType();
				switch (cgcpType) {
				case 0:
					holder.iv_proisxinshou.setVisibility(View.GONE);
					break;
				case 1:
					holder.iv_proisxinshou.setVisibility(View.VISIBLE);
					holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_bk2x);
					break;
				case 2:
					holder.iv_proisxinshou.setVisibility(View.VISIBLE);
					holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_hd2x);
					break;
				default:
					break;
				}
			}

			// 设置标题
			holder.tv_title.setText(product.getTitle());
			// 设置起投金额
			holder.tv_qtje.setText(product.getAtleastMoney().longValue() / 100L + "元");
			// 设置投资期限
			holder.tv_tzqx.setText(product.getTzqx() + "天");

			holder.tv_nhsy.setText("" + product.getAnnualEarnings());

			// Runs last so that, for statuses other than "0", it can override the labels, term
			// text and badge set above.
			setProgress(holder, product, product.getCgcpType());

			return convertView;
		}

		/**
		 * Status "0" gets the highlight colours. Any other status greys the text, and "1", "2" and
		 * "3" also hide the labels and replace the term text. Both branches set every colour, so
		 * recycled rows never keep a previous row's colours.
		 */
		private void setProgress(ViewHolder holder, Product product, int cgType) {
			if ("0".equals(product.getProductStatus())) {
				holder.tv_nhsy.setTextColor(Color.parseColor("#fd8026"));
				holder.tv_bfh.setTextColor(Color.parseColor("#fd8026"));
				
				holder.tv_tzqx.setTextColor(Color.parseColor("#555555"));
				holder.tv_qtje.setTextColor(Color.parseColor("#555555"));
				holder.tv_title.setTextColor(Color.parseColor("#555555"));
				
				holder.rl_item.setBackgroundResource(R.color.white);
			} else {
				holder.rl_item.setBackgroundResource(R.color.white);
				holder.tv_nhsy.setTextColor(Color.parseColor("#989898"));
				holder.tv_bfh.setTextColor(Color.parseColor("#989898"));
				
				holder.tv_tzqx.setTextColor(Color.parseColor("#989898"));
				holder.tv_qtje.setTextColor(Color.parseColor("#989898"));
				holder.tv_title.setTextColor(Color.parseColor("#989898"));
				if ("1".equals(product.getProductStatus())) {
					holder.tv_introduce1.setVisibility(View.GONE);
					holder.tv_introduce2.setVisibility(View.GONE);
					holder.tv_introduce3.setVisibility(View.GONE);
					holder.tv_tzqx.setText("已售罄");
				} else if ("3".equals(product.getProductStatus())) {
					holder.tv_tzqx.setText("已还款");
					holder.tv_introduce1.setVisibility(View.GONE);
					holder.tv_introduce2.setVisibility(View.GONE);
					holder.tv_introduce3.setVisibility(View.GONE);
				} else if ("2".equals(product.getProductStatus())) {
					holder.tv_tzqx.setText("已结算");
					holder.tv_introduce1.setVisibility(View.GONE);
					holder.tv_introduce2.setVisibility(View.GONE);
					holder.tv_introduce3.setVisibility(View.GONE);
				}

				// Greyed rows swap in greyed badge icons. The else branch changes only the image,
				// so the visibility chosen in getView stays as it was.
				if ("0".equals(product.getProductType())) {
					switch (cgType) {
					case 0:
						holder.iv_proisxinshou.setVisibility(View.GONE);
						break;
					case 1:
						holder.iv_proisxinshou.setVisibility(View.VISIBLE);
						holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_bk22x);
						break;
					case 2:
						holder.iv_proisxinshou.setVisibility(View.VISIBLE);
						holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_hd22x);
						break;
					default:
						break;
					}
				} else {
					holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_xs22x);
				}
			}
		}

		@Override
		public int getCount() {
			return products.size();
		}

		@Override
		public Object getItem(int position) {
			return products.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Ids are positions, so they do not stay with a product when the list is reloaded.
			return position;
		}

		public class ViewHolder {

			public RoundProgressBar roundProgressBar;
			public TextView tv_title;
			public TextView tv_nhsy;
			public TextView tv_tzqx;
			public TextView tv_qtje;
			public ImageView iv_status;
			public TextView tv_introduce1;
			public TextView tv_introduce2;
			public TextView tv_introduce3;
			public ImageView iv_proisxinshou;
			private RelativeLayout rl_item;
			public TextView tv_bfh;

			/**
			 * roundProgressBar and iv_status are not assigned here, so they stay null.
			 */
			public ViewHolder(View view) {
				this.tv_title = (TextView) view.findViewById(R.id.tv_cplb_xinshouName);
				this.tv_tzqx = (TextView) view.findViewById(R.id.tv_cplb_tzqx);
				this.tv_introduce1 = (TextView) view.findViewById(R.id.tv_cplb_xinintroduce1);
				this.tv_introduce2 = (TextView) view.findViewById(R.id.tv_cplb_xinintroduce2);
				this.tv_introduce3 = (TextView) view.findViewById(R.id.tv_cplb_xinintroduce3);
				this.tv_nhsy = (TextView) view.findViewById(R.id.tv_cplb_nhsy);
				this.tv_qtje = (TextView) view.findViewById(R.id.tv_cplb_qtje);
				this.tv_bfh = (TextView) view.findViewById(R.id.tv_pro_bfh);
				this.iv_proisxinshou = (ImageView) view.findViewById(R.id.iv_pro_type);
				this.rl_item = (RelativeLayout) view.findViewById(R.id.rl_pro_item);
			}
		}

		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}
	}

	private int lastVisiblePositionY = 0;

	class MyComparator implements Comparator<Product> {
		/**
		 * Prints the result each time it returns 1 or -1.
		 */
		public int compare(Product lhs, Product rhs) {
			int i;
			try {
				// This orders products by ascending index. Equal indices compare as 0, and 0 is
				// also returned when reading an index throws.
				if (Integer.valueOf(lhs.getIndex().intValue()) - Integer.valueOf(rhs.getIndex().intValue()) > 0) {
					System.out.println("比较结果为：1");
					return i = 1;
				} else if (Integer.valueOf(lhs.getIndex().intValue()) - Integer.valueOf(rhs.getIndex().intValue()) < 0) {
					System.out.println("比较结果为：-1");
					return i = -1;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return 0;
		}
	}

}
