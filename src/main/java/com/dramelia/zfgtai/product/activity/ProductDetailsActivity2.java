/*
 * Shows one product's details and lets the user compute expected earnings or start a purchase. On
 * start, two background tasks run: one loads the user's account record into property and one loads
 * the product into product. When the product task finishes, it disables buying for a product that
 * is not on sale and adds the two detail fragments. A buy click runs a background request whose
 * end status is stored in shared preferences and in the static end field. The result is then
 * posted to handler, which opens either the login screen or the payment screen.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.product.domain.AllInfomation;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.product.fragment.ProductDetailsFrament1;
import com.dramelia.zfgtai.product.fragment.ProductDetailsFrament2;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.dramelia.zfgtai.view.DragLayout_ProDtls;
import com.google.gson.Gson;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("ResourceAsColor")
public class ProductDetailsActivity2 extends BaseActivity implements
		View.OnClickListener {
	private RelativeLayout common_layout1;
	private DragLayout_ProDtls draglayout;
	private TextView txt_gotobuy;
	private TextView tv_publictitle;
	private ImageView iv_publicback;
	private ProductDetailsFrament1 fragment1;
	private ProductDetailsFrament2 fragment2;
	/**
	 * Filled by the buy request from the response obj; handler only opens the payment screen when
	 * this is non-null.
	 */
	private AllInfomation infomation;
	private String productId;
	private ImageView img_jisuanqi;
	private final String TAG = "ProductDetailsActivity2";
	private long lastClick;
	private EditText et_cacl_input;
	private TextView tv_jssy;
	private TextView tv_js;
	/**
	 * Shared response map: the product task and the account task both assign it from their own
	 * background threads.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/** 当前产品实体 */
	private Product product = new Product();
	Map<String, Object> map2 = new HashMap<String, Object>();
	private CustomProgressDialog progress;
	// 可用余额:
	private Property property = new Property();
	/**
	 * Last end status from the buy request. It starts from the value saved under "end" in
	 * preferences, and handler tests it before deciding between login and payment.
	 */
	private static String end;
	protected SharedPreferences sp;

	@Override
	public void initView() {
		setContentView(R.layout.pro_details4);
		txt_gotobuy = (TextView) findViewById(R.id.txt_gotobuy);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		img_jisuanqi = (ImageView) findViewById(R.id.img_jisuanqi);
		tv_publictitle.setText("产品详情");
	}

	@Override
	public void initLogic() {
		// The same preferences file is written in buyNow, so end carries the last status across
		// launches.
		sp = this.getSharedPreferences("authorization", Context.MODE_PRIVATE);
		end = sp.getString("end", "");
		productId = getIntent().getStringExtra("productId");
		Log.d("xxx","productId+"+productId);
		// 请求可用余额
		new MypropertyAsyncTask().execute("");
		// 请求数据产品详情
		new getProductDetailsMap().execute("");

	}

	@Override
	public void initEvent() {
		txt_gotobuy.setOnClickListener(this);
		iv_publicback.setOnClickListener(this);
		img_jisuanqi.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.txt_gotobuy:
			avoidQuickClick();
			if (ZlqUtils.checkNetworkState(this)) {
				// Buying needs network, the on-sale status and, for productType "1", a property
				// whose getBuyFreshmanProduct is not "1". If the account request failed, property
				// is still the empty default object.
				if ("营销中".equals(product.getCpzt())) {
					if ("1".equals(product.getProductType())) {
						if (property != null) {
							if ("1".equals(property.getBuyFreshmanProduct())) {//属于新手标并且己购买
								MyToast.showToast(ProductDetailsActivity2.this,
										"亲  ！你已经购买");
							} else {//属于新手标，未购买
								// The network call runs on a plain thread; its result reaches the
								// UI only through handler.
								new Thread(runnablegoBuy).start();
							}
						}
					} else {//不属于新手标
						new Thread(runnablegoBuy).start();
					}
				} else {
					MyToast.showToast(ProductDetailsActivity2.this, "非营销中无法购买");
				}
			} else {
				MyToast.showToast(ProductDetailsActivity2.this, "网络异常");
			}

			break;
		case R.id.img_jisuanqi:
			avoidQuickClick();
			View view = View.inflate(this, R.layout.dialog_calculate, null);
			et_cacl_input = (EditText) view.findViewById(R.id.et_cacl_input);
			tv_jssy = (TextView) view.findViewById(R.id.tv_cacl_jssy);
			tv_js = (TextView) view.findViewById(R.id.tv_cacl_js);

			final Dialog dialog = DialogUtils.createDialog(this, view);

			dialog.setCanceledOnTouchOutside(false);
			dialog.show();
			// Term and rate are read once when the dialog opens, so the calculator uses the
			// product loaded at that moment.
			final int tzqx = product.getTzqx();
			final double nhsy = product.getAnnualEarnings();
			et_cacl_input.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start,
						int before, int count) {

					String money = et_cacl_input.getText().toString().trim();
					if (!TextUtils.isEmpty(money)) {
						double jine = Double.parseDouble(money);
						// Simple interest over the term in days at a yearly percent rate: 30 days,
						// 10000 input and rate 6 give 30*10000*6*0.01/365 = 49.315..., shown as
						// "49.32".
						double jszsy = tzqx * jine * nhsy * 0.01 / 365;
						DecimalFormat df = new DecimalFormat("###,##0.00");
						String allshouyi = "" + df.format(jszsy);
						tv_jssy.setText(allshouyi);
					} else {
						tv_jssy.setText("0.00");
					}
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start,
						int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {
					// Any text longer than one character that starts with "0" is wiped, including
					// "05" and "0.5". The clear fires onTextChanged again with empty text, so the
					// result resets to "0.00".
					if (s.toString().length() > 1
							&& s.toString().startsWith("0")) {
						s.clear();
					}
				}

			});

			view.findViewById(R.id.iv_cancle).setOnClickListener(
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							dialog.dismiss();
						}
					});
			break;

		default:
			break;
		}

	}

	@Override
	public void avoidQuickClick() {
		// lastClick is updated only when more than 2000 ms have passed since the stored time;
		// nothing is returned to the caller.
		if (System.currentTimeMillis() - lastClick > 2000) { //两次点击间隔为2秒
			lastClick = System.currentTimeMillis();
		}
	}

	/**
	 * Loads the product by productId behind a blocking progress dialog, then builds the detail
	 * fragments on the UI thread.
	 */
	class getProductDetailsMap extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			System.out.println("产品详情后台加载前");
			super.onPreExecute();
			// 自定义dislog
			startProgressDialog();

		}

		@Override
		protected synchronized String doInBackground(String... params) {

			System.out.println("产品加载后台");
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// With a null productId the request is sent without a "parameters" entry.
			if (productId != null) {
				values.put("productId", productId);
				param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			}
			String url = "https://www.service.example/appService/Product/getProductById";
			map = CommonUtil.accessIntentByPost(url, param);
			if (map != null && map.size() > 0) {
				Object obj = map.get("obj");
				if (obj != null) {
					Gson gson = new Gson();
					// If the response has no obj, product stays as the earlier instance, the empty
					// default on the first load.
					product = gson.fromJson(obj.toString(), Product.class);
					System.out.println(product.getInfoImg());
					System.out.println(product.getLawImg());
				}
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			if (product != null) {
				// Any status other than the on-sale one greys out the buy button, shows the status
				// text on it and disables the calculator icon.
				if (!"营销中".equals(product.getCpzt())) {
					txt_gotobuy.setEnabled(false);
					txt_gotobuy.setBackgroundColor(Color.GRAY);
					txt_gotobuy.setText(product.getCpzt());
					img_jisuanqi.setEnabled(false);
				}
			}
			// 数据请求完成
			fragment1 = (ProductDetailsFrament1) ProductDetailsFrament1
					.newInstance(productId);
			fragment2 = (ProductDetailsFrament2) ProductDetailsFrament2
					.newInstance(product);
			getSupportFragmentManager().beginTransaction()
					.add(R.id.first, fragment1).add(R.id.second, fragment2)
					.commit();
			// The next-page callback is left empty, so dragging to the second page triggers no
			// extra action here.
			DragLayout_ProDtls.ShowNextPageNotifier nextIntf = new DragLayout_ProDtls.ShowNextPageNotifier() {

				@Override
				public void onDragNext() {

				}

			};
			draglayout = (DragLayout_ProDtls) findViewById(R.id.draglayout);
			draglayout.setNextPageListener(nextIntf);

		}
	}

	private void startProgressDialog() {
		// A new dialog is built whenever progress is null, which stopProgressDialog causes by
		// nulling it after dismissing.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(this);
			progress.setCancelable(false);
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
	 * Fetches the account record with the stored authorization; property is replaced only when end
	 * is "ok" and obj is present.
	 */
	class MypropertyAsyncTask extends AsyncTask<String, String, String> {
		private String lqbEnd;

		@Override
		protected String doInBackground(String... params) {

			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();

			values.put("authorization",
					CommonUtil.getauthorization(ProductDetailsActivity2.this.context));

			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost("https://www.service.example/appService/Product/User/showMyAccount", param);
				if (map != null && map.size() > 0) {
					// lqbEnd stays null when the map is null or empty or the request throws, so
					// the error toast appears only for an explicit "error" status.
					lqbEnd = (String) map.get("end");
					Object obj = map.get("obj");
					System.out.println(obj);
					Gson gson = new Gson();
					if ("ok".equals(lqbEnd)) {
						// 请求余额
						if (obj != null) {
							property = gson
									.fromJson(obj.toString(), Property.class);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("error".equals(lqbEnd)) {
				MyToast.showToast(ProductDetailsActivity2.this.context,
						"服务器或网络异常");
			}

		}

	}

	/**
	 * Runs on a worker thread started per buy click. The method is synchronized on the runnable,
	 * so overlapping clicks run their requests one after another.
	 */
	private Runnable runnablegoBuy = new Runnable() {

		@Override
		public synchronized void run() {
			System.out.println("立即投资进程中");
			buyNow(CommonUtil.getauthorization(ProductDetailsActivity2.this), productId);
		}

		public void buyNow(String authorization, String productId) {
			// 通过授权来请求立即购买的详情
			String url = MyData.U_BEFOREBUYNOW;// 立即购买接口
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization",
					CommonUtil.getauthorization(ProductDetailsActivity2.this));
			values.put("productId", productId);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// The response goes into map2, while the println below prints the map shared with
				// the loading tasks.
				map2 = CommonUtil.accessIntentByPost(url, param);
				System.out.println(map2);
				if (map2 != null && map2.size() > 0) {
					String message = (String) map2.get("message");
					String end = (String) map2.get("end");
					// infomation is set only for an "ok" status with an obj; other statuses still
					// get saved and posted.
					if ("ok".equals(end)) {// 请求完毕
						// 请求到的立即购买页面参数
						Object obj = map2.get("obj");
						if (obj != null) {
							Gson gson = new Gson();
							infomation = gson.fromJson(obj.toString(),
									AllInfomation.class);
						}
					}
					// end is written to preferences and the static field before the message is
					// sent, so handler sees the new value when it runs.
					SharedPreferences.Editor ed1 = sp.edit();
					ed1.putString("end", end);
					ed1.commit();
					ProductDetailsActivity2.end = end;
					// 放在Bundle中
					Bundle bundle = new Bundle();
					bundle.putString("end", end);
					bundle.putString("message", message);
					// handler is created on the main thread with the activity, so handleMessage
					// runs there and may start activities.
					Message msg = new Message();
					msg.setData(bundle);
					handler.sendMessage(msg);
					System.out.println(map);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bn = msg.getData();
			String message = bn.getString("message");
			String islogin = bn.getString("end");
			// 判断是否登录了，如果没登录的话，到登录界面，并转回来，如果登录了到立即购买页
			if (CommonUtil.isNullAndEmpty(end) || "noLogin".equals(end)
					|| "noLogin".equals(islogin)) {
				Intent intetLogin = new Intent(ProductDetailsActivity2.this,
						LoginActivity.class);
				intetLogin.putExtra("flags", "buynow");
				intetLogin.putExtra("productId", productId);
				Bundle bun = new Bundle();
				bun.putSerializable("product", product);
				intetLogin.putExtras(bun);
				startActivity(intetLogin);
				finish();
			} else if ("ok".equals(end) && "ok".equals(islogin) && infomation != null) {
				Intent buynowintent = new Intent(ProductDetailsActivity2.this,
						LlpayBuyNowActivity.class);
				buynowintent.putExtra("protitle", product.getTitle());
				buynowintent.putExtra("productId", product.getId());
				// The producActualEarnings extra is set from getAnnualEarnings whether or not
				// jiangLi earnings are empty or "0".
				if (CommonUtil.isNullAndEmpty(product.getJiangLiEarnings()) || "0".equals(product.getJiangLiEarnings()) ) {
					buynowintent.putExtra("producActualEarnings",
							product.getAnnualEarnings());

				} else {
					Double annualEarnings = product.getAnnualEarnings();
					buynowintent.putExtra("producActualEarnings",
							annualEarnings);
				}
				// The term and all limits come from the product and the buy response: remaining
				// money and copies, coupon, minimum amount and product type.
				buynowintent.putExtra("prolcqx", product.getTzqx());
				buynowintent.putExtra("leftMoney", infomation.getLeftMoney());
				buynowintent.putExtra("leftCopies", infomation.getLeftCopies());
				buynowintent.putExtra("coupon", infomation.getCoupon());
				buynowintent.putExtra("atleastMoney",
						infomation.getAtleastMoney());
				// 标的类型
				buynowintent.putExtra("productType",
						infomation.getProductType());

				startActivity(buynowintent);
			}

			// runnablegoBuy runs on its own thread and is never posted here, so this removes
			// nothing.
			handler.removeCallbacks(runnablegoBuy);
		};
	};

}
