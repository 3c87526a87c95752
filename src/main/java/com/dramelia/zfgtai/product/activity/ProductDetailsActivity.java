/*
 * Shows one product's details and starts its purchase. initLogic reads the product id and title
 * from the launching Intent and runs getProductDetailsMap, which POSTs the id off the main thread,
 * turns the response's "obj" field into the shared product field with Gson, and fills the views in
 * onPostExecute. onClick reads that same product field to open other screens. The buy button runs
 * runnablegoBuy on a new thread; it posts a pre-purchase check, stores the returned "end" value in
 * SharedPreferences and in the static end field, and passes it to handler, which opens the login
 * screen or one of two purchase screens. handleMessage turns share results into status-bar
 * notifications.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.PropertyDetailsActivity;
import com.dramelia.zfgtai.product.domain.AllInfomation;
import com.dramelia.zfgtai.product.domain.BuyHistory;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The init methods override BaseActivity. initLogic writes into views looked up in initView, so
 * initView has to run first.
 */
public class ProductDetailsActivity extends BaseActivity implements
		View.OnClickListener, PlatformActionListener, Handler.Callback {

	private ImageView iv_publicback, iv_details_jsq, iv_onekeyshare;
	private TextView tv_publictitle, tv_pro_fxfs, tv_pro_jxfs,
			tv_details_yqsyl, tv_details_syje, tv_details_qtje,
			tv_details_xmze, tv_details_tzrs, tv_detail_notice, tv_details_xmdq,
			tv_detail_jiangLiEarnings;

	private ImageView iv_details_status;

	private RelativeLayout rl_gonggao, rl_huankuan, rl_fangxiang,
			rl_buyerhistory;
	private ProgressBar progressBar;
	/**
	 * Raw response of the product query. It is replaced on the AsyncTask's worker thread.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Starts as an empty Product, so click handlers can call its getters before the load finishes.
	 * The parsed result replaces it only when the response has a non-null "obj".
	 */
	private Product product = new Product();
	/** 标题 */
	private String productTitle;
	/**
	 * Falls back to 0 when the launching Intent has no such extra.
	 */
	private Double producActualEarnings;
	private String productId;
	private Button bt_gotobuy;
	/**
	 * Raw response of the pre-purchase check, written by the buy thread.
	 */
	Map<String, Object> map2 = new HashMap<String, Object>();
	/**
	 * Set only when the pre-purchase response has end "ok" and a non-null "obj". Otherwise it
	 * keeps its previous value, which is null until the first successful check.
	 */
	private AllInfomation infomation;
	Map<String, Object> map3 = new HashMap<String, Object>();
	private LayoutInflater mInflater;
	private View jsView;
	private Dialog dialog;
	/**
	 * Static, so it is shared by every instance of this screen. It is seeded from the "end"
	 * preference in initLogic, overwritten by buyNow, and read by handler to decide whether a
	 * login is needed.
	 */
	private static String end;

	/** 法律意见书的集合 */
	private List<String> lawImg = new ArrayList<String>();
	/** 主办机构信息披露的集合 */
	private List<String> infoImg = new ArrayList<String>();
	private IWXAPI wxApi;

	@Override
	public void initView() {
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing. ShareSDK.initSDK is paired with ShareSDK.stopSDK in onDestroy.
		setContentView(R.layout.pro_details3);
		ShareSDK.initSDK(this);
		mInflater = LayoutInflater.from(context);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		iv_details_jsq = (ImageView) findViewById(R.id.iv_details_jsq);
		iv_details_status = (ImageView) findViewById(R.id.iv_details_status);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		tv_details_yqsyl = (TextView) findViewById(R.id.tv_details_yqsyl);
		tv_details_syje = (TextView) findViewById(R.id.tv_details_syje);
		tv_details_xmze = (TextView) findViewById(R.id.tv_details_xmze);
		tv_details_qtje = (TextView) findViewById(R.id.tv_details_qtje);
		tv_details_tzrs = (TextView) findViewById(R.id.tv_details_tzrs);
		tv_detail_notice = (TextView) findViewById(R.id.tv_detail_notice);
		tv_detail_jiangLiEarnings = (TextView) findViewById(R.id.tv_detail_jiangLiEarnings);
		rl_gonggao = (RelativeLayout) findViewById(R.id.rl_gonggao);
		rl_huankuan = (RelativeLayout) findViewById(R.id.rl_huankuan);
		rl_fangxiang = (RelativeLayout) findViewById(R.id.rl_fangxiang);
		rl_buyerhistory = (RelativeLayout) findViewById(R.id.rl_buyerhistory);
		tv_pro_fxfs = (TextView) findViewById(R.id.tv_pro_fxfs);
		tv_pro_jxfs = (TextView) findViewById(R.id.tv_pro_jxfs);
		tv_details_xmdq = (TextView) findViewById(R.id.tv_details_xmdq);
		iv_onekeyshare = (ImageView) findViewById(R.id.iv_onekeyshare);
		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		bt_gotobuy = (Button) findViewById(R.id.bt_gotobuy);
	}

	@Override
	public void initLogic() {
		// The empty-string default makes handler send the user to login until a check has stored a
		// value.
		end = sp.getString("end", "");
		productId = getIntent().getStringExtra("productId");
		System.out.println("产品id：" + productId);
		productTitle = getIntent().getStringExtra("productTitle");
		producActualEarnings = getIntent().getDoubleExtra(
				"producActualEarnings", 0);
		tv_publictitle.setText(productTitle);

		// 判断是否是基金产品
		if (productTitle.contains("基金")) {
			rl_huankuan.setVisibility(View.GONE);
		} else {
			rl_huankuan.setVisibility(View.VISIBLE);
		}
		// 从后台解析数据
		new getProductDetailsMap().execute("");

		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");
		// 将应用的appId注册到微信
		wxApi.registerApp("YOUR_WX_APP_ID");
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		bt_gotobuy.setOnClickListener(this);
		iv_details_jsq.setOnClickListener(this);
		iv_onekeyshare.setOnClickListener(this);
		rl_gonggao.setOnClickListener(this);
		rl_huankuan.setOnClickListener(this);
		rl_fangxiang.setOnClickListener(this);
		rl_buyerhistory.setOnClickListener(this);
		tv_detail_notice.setOnClickListener(this);
	}

	/** 项目详情 */
	public void xmxq(View v) {
		startActivity(new Intent(getApplicationContext(),
				PropertyDetailsActivity.class));
	}

	/** 从后台解析数据,获得产品详情 */
	class getProductDetailsMap extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			System.out.println("产品详情后台加载前");
			super.onPreExecute();
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			System.out.println("产品加载后台");
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// When no id arrived, the request is sent with an empty parameter map and no
			// "parameters" key.
			if (productId != null) {
				values.put("productId", productId);
				param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			}
			// A null or empty response leaves product unchanged, so onPostExecute shows the
			// previous or empty values.
			map = CommonUtil
					.accessIntentByPost(
							"https://www.service.example/zfgtaiService/Product/getProductById",
							param);
			if (map != null && map.size() > 0) {
				Object obj = map.get("obj");
				if (obj != null) {
					Gson gson = new Gson();
					product = gson.fromJson(obj.toString(), Product.class);
					System.out.println(product.getInfoImg());
					System.out.println(product.getLawImg());

				}
			}

			// Always "success", so onPostExecute never branches on how the request went.
			return "success";
		}

		/** 解析在界面显示 */
		@SuppressLint({ "NewApi", "SimpleDateFormat" })
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("产品详情加载后");
			if (product != null) {
				// 起投金额
				tv_details_qtje.setText(product.getAtleastMoney() / 100 + "元");
				// 投资人数
				tv_details_tzrs.setText(product.getUserCount() + "");
				// 风险管理方式
				tv_pro_fxfs.setText(product.getFxfs());
				// 还款方式
				tv_pro_jxfs.setText(product.getJxfs());

				// finishTime holds epoch milliseconds as text. Long.parseLong throws
				// NumberFormatException on non-numeric text, and nothing here catches it.
				if (!CommonUtil.isNullAndEmpty(product.getFinishTime())) {
					SimpleDateFormat fmDateTime = new SimpleDateFormat(
							"yyyy-MM-dd");
					String time = fmDateTime
							.format(new Date(Long.parseLong(product
									.getFinishTime())));
					tv_details_xmdq.setText(time);
				}
				// 判断产品状态
				if (!"营销中".equals(product.getCpzt())) {
					bt_gotobuy.setEnabled(false);
					bt_gotobuy.setBackgroundColor(Color.GRAY);
					bt_gotobuy.setText(product.getCpzt());
				}
				// Unlike the other amounts, leftCopies is shown without the division by 100.
				tv_details_syje.setText(product.getLeftCopies() + "元");// 剩余额度
				// 项目总额
				String FinancingAmount = product.getFinancingAmount() / 100
						+ "元";
				tv_details_xmze.setText(FinancingAmount);// 项目总额
				// 进度条
				if (!CommonUtil.isNullAndEmpty(product.getWcjd())) {
					// wcjd is a fraction of completion. For example, 0.375 becomes 37.5, and the
					// int cast truncates it to 37.
					int jd = (int) (product.getWcjd() * 100);
					progressBar.setProgress(jd);
				}
				// 判断产品是否已售罄
				if ("1".equals(product.getProductStatus())) {
					iv_details_status.setVisibility(View.VISIBLE);
					iv_details_status
							.setBackgroundResource(R.drawable.yishouqinl);
				} else if ("3".equals(product.getProductStatus())) {
					iv_details_status.setVisibility(View.VISIBLE);
					iv_details_status
							.setBackgroundResource(R.drawable.yihuankuanl);
				} else {
					iv_details_status.setVisibility(View.GONE);
				}
				// 最新消息赋值
				if (!CommonUtil.isNullAndEmpty(product.getHdby())) {
					tv_detail_notice.setText(product.getHdby());
				} else {
					tv_detail_notice.setText("暂无消息");
				}
				// Type "1" shows annualEarnings directly. Other types with isJiangLi "1" split the
				// figure into baseEarnings plus a "+x%" label, but only when both parts are
				// present. If either is missing, neither view is touched.
				if ("1".equals(product.getProductType())) {
					// 预期承诺收益
					tv_details_yqsyl.setText(product.getAnnualEarnings() + "");
				} else {
					if ("1".equals(product.getIsJiangLi())) {
						if (!CommonUtil.isNullAndEmpty(product
								.getBaseEarnings())
								&& !CommonUtil.isNullAndEmpty(product
										.getJiangLiEarnings())) {
							tv_detail_jiangLiEarnings.setVisibility(View.VISIBLE);
							tv_details_yqsyl.setText(product.getBaseEarnings()
									+ "");
							tv_detail_jiangLiEarnings.setText("+"
									+ product.getJiangLiEarnings() + "%");
						}
					} else {
						// Without the bonus flag, the label is hidden and annualEarnings is shown
						// only if present.
						tv_detail_jiangLiEarnings.setVisibility(View.GONE);
						if (!CommonUtil.isNullAndEmpty(product
								.getAnnualEarnings())) {
							tv_details_yqsyl.setText(product
									.getAnnualEarnings() + "");
						}
					}
				}

			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.iv_details_jsq:
			// Each case below that opens a screen first calls avoidQuickClick.
			avoidQuickClick();
			// The title is non-empty only after the product has loaded, so before then the
			// calculator button does nothing. The calculator always gets the fixed productType
			// "fund".
			if (!CommonUtil.isNullAndEmpty(product.getTitle())) {
				Intent calIntent = new Intent(context,
						FundCalculateActivity.class);
				calIntent.putExtra("productType", "fund");
				calIntent.putExtra("tzqx", product.getTzqx());
				calIntent.putExtra("nhsy", product.getAnnualEarnings());
				calIntent.putExtra("leastmoney", product.getAtleastMoney());
				startActivity(calIntent);
			}

			break;
		case R.id.bt_gotobuy:
			avoidQuickClick();
			// The purchase check is a blocking network POST, so it runs on a new thread. Android
			// rejects network calls on the main thread.
			if (ZlqUtils.checkNetworkState(context)) {
				if ("营销中".equals(product.getCpzt())) {
					new Thread(runnablegoBuy).start();
				} else {
					MyToast.showToast(context, "非营销中无法购买");
				}
			} else {
				MyToast.showToast(context, "网络异常");
			}
			break;
		case R.id.rl_gonggao:
		// The notice row and the notice text share one path. Both the notice text (hdby) and its
		// link (hdlj) must be present.
		case R.id.tv_detail_notice:
			avoidQuickClick();
			if (!CommonUtil.isNullAndEmpty(product.getHdby())
					&& !CommonUtil.isNullAndEmpty(product.getHdlj())) {
				Intent gonggao = new Intent(this, AnnouncementActivity.class);
				gonggao.putExtra("noticeUrl", product.getHdlj());
				gonggao.putExtra("notice", product.getHdby());
				startActivity(gonggao);
			}
			break;
		case R.id.rl_fangxiang:
			avoidQuickClick();
			if (!CommonUtil.isNullAndEmpty(product.getTzfx())) {
				Intent fangxiang = new Intent(this, BuyWhereActivity.class);
				fangxiang.putExtra("fangxiangUrl", product.getTzfx());
				startActivity(fangxiang);
			}
			break;
		case R.id.rl_huankuan:
			avoidQuickClick();
			if (!CommonUtil.isNullAndEmpty(product.getHkly())) {
				Intent huankuan = new Intent(this, MoneyFromActivity.class);
				huankuan.putExtra("huankuanUrl", product.getHkly());
				startActivity(huankuan);
			}
			break;
		case R.id.rl_buyerhistory:
			avoidQuickClick();
			// The buyer history opens even before the product loads. In that case the count and
			// title extras come from the empty Product.
			Intent buyerIntent = new Intent(context, BuyerHistoryActivity.class);
			buyerIntent.putExtra("buyercount", product.getUserCount() + "");
			buyerIntent.putExtra("productId", productId);
			buyerIntent.putExtra("productTitle", product.getTitle());
			startActivity(buyerIntent);
			break;

		case R.id.rl_lawInfo:
			avoidQuickClick();
			// The cast requires the list to be an ArrayList, or it throws ClassCastException. Gson
			// builds List fields as ArrayList by default.
			lawImg = product.getLawImg();
			if (!CommonUtil.isNullAndEmpty(lawImg)) {
				Intent lawIntent = new Intent(context, LawActivity.class);
				lawIntent.putStringArrayListExtra("lawImg",
						(ArrayList<String>) lawImg);
				startActivity(lawIntent);
			} else {
				Toast.makeText(context, "暂无法律意见书", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.rl_piluInfo:
			avoidQuickClick();
			// Follows the same rule as the legal-opinion case: a non-empty list opens
			// PiluActivity, and a null or empty one shows a toast.
			infoImg = product.getInfoImg();
			if (!CommonUtil.isNullAndEmpty(infoImg)) {
				Intent lawIntent = new Intent(context, PiluActivity.class);
				lawIntent.putStringArrayListExtra("infoImg",
						(ArrayList<String>) infoImg);
				startActivity(lawIntent);
			} else {
				Toast.makeText(context, "暂无信息披露", Toast.LENGTH_SHORT).show();
			}
			break;
		}

	}

	private Runnable runnablegoBuy = new Runnable() {
		@Override
		public synchronized void run() {
			System.out.println("立即投资进程中");
			buyNow(CommonUtil.getauthorization(context), productId);
		}

		public void buyNow(String authorization, String productId) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization",
					CommonUtil.getauthorization(context));
			values.put("productId", productId);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// If the response map is null or empty, nothing is stored and no message reaches
				// handler, so the screen gives no feedback.
				map2 = CommonUtil
						.accessIntentByPost(MyData.U_BEFOREBUYNOW, param);
				System.out.println(map2);
				if (map2 != null && map2.size() > 0) {
					String message = (String) map2.get("message");
					String end = (String) map2.get("end");
					// Only an end of "ok" parses "obj". Other values, such as "noLogin", just pass
					// through to handler.
					if ("ok".equals(end)) {
						Object obj = map2.get("obj");
						if (obj != null) {
							Gson gson = new Gson();
							infomation = gson.fromJson(obj.toString(),
									AllInfomation.class);
						}
					}
					// The value is saved to preferences and to the static field before the message
					// is sent, so handler reads the fresh value. commit writes synchronously on
					// this worker thread.
					SharedPreferences.Editor ed1 = sp.edit();
					ed1.putString("end", end);
					ed1.commit();
					ProductDetailsActivity.end = end;
					Bundle bundle = new Bundle();
					bundle.putString("end", end);
					bundle.putString("message", message);
					// handler was created with the activity on the main thread, so this message is
					// handled there and may safely touch views and start activities.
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
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bn = msg.getData();
			bn.getString("message");
			String islogin = bn.getString("end");
			// A missing or "noLogin" result opens LoginActivity with the "buynow" flag, the
			// product id and the serialized product, then closes this screen. buyNow copies the
			// same value to the static field and the bundle, so both checks normally agree.
			if (CommonUtil.isNullAndEmpty(end) || "noLogin".equals(end)
					|| "noLogin".equals(islogin)) {
				Intent intetLogin = new Intent(context, LoginActivity.class);
				intetLogin.putExtra("flags", "buynow");
				intetLogin.putExtra("productId", productId);
				Bundle bun = new Bundle();
				bun.putSerializable("product", product);
				intetLogin.putExtras(bun);
				startActivity(intetLogin);
				finish();
			} else if ("ok".equals(end) && "ok".equals(islogin)) {
				// A bound bank ("1") together with payType "0" goes to CopyOfBuyNowActivity. Any
				// other non-null infomation goes to LlpayBuyNowActivity, with the same extras.
				if (!CommonUtil.isNullAndEmpty(infomation)
						&& "1".equals(infomation.getIsBindBank())
						&& "0".equals(infomation.getPayType())) {
					Intent buynowintent = new Intent(context,
							CopyOfBuyNowActivity.class);
					buynowintent.putExtra("protitle", product.getTitle());
					buynowintent.putExtra("productId", product.getId());
					buynowintent.putExtra("producActualEarnings",
							product.getAnnualEarnings());
					buynowintent.putExtra("prolcqx", product.getTzqx());
					buynowintent.putExtra("leftMoney",
							infomation.getLeftMoney());
					buynowintent.putExtra("leftCopies",
							infomation.getLeftCopies());
					buynowintent.putExtra("coupon", infomation.getCoupon());
					buynowintent.putExtra("atleastMoney",
							infomation.getAtleastMoney());
					buynowintent.putExtra("productType",
							infomation.getProductType());
					startActivity(buynowintent);
				} else if (!CommonUtil.isNullAndEmpty(infomation)) {
					Intent buynowintent = new Intent(context,
							LlpayBuyNowActivity.class);
					buynowintent.putExtra("protitle", product.getTitle());
					buynowintent.putExtra("productId", product.getId());
					buynowintent.putExtra("producActualEarnings",
							product.getAnnualEarnings());
					buynowintent.putExtra("prolcqx", product.getTzqx());
					buynowintent.putExtra("leftMoney",
							infomation.getLeftMoney());
					buynowintent.putExtra("leftCopies",
							infomation.getLeftCopies());
					buynowintent.putExtra("coupon", infomation.getCoupon());
					buynowintent.putExtra("atleastMoney",
							infomation.getAtleastMoney());
					buynowintent.putExtra("productType",
							infomation.getProductType());
					startActivity(buynowintent);
				}
			}
			handler.removeCallbacks(runnablegoBuy);
		};
	};

	// 后台回调的结果常量
	private static final int MSG_TOAST = 1;
	/**
	 * These what codes select the branches of handleMessage below.
	 */
	private static final int MSG_ACTION_CCALLBACK = 2;
	private static final int MSG_CANCEL_NOTIFY = 3;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_TOAST: {
			String text = String.valueOf(msg.obj);
			MyToast.showToast(context, text);
		}
			break;
		case MSG_ACTION_CCALLBACK: {
			switch (msg.arg1) {
			case 1: {
				// 成功
				showNotification(2000, "分享完成");
			}
				break;
			case 2: {
				// 失败
				showNotification(2000, "分享失败");
			}
				break;
			case 3: {
				// 取消
				showNotification(2000, "取消分享");
			}
				break;
			}
		}
			break;
		case MSG_CANCEL_NOTIFY: {
			NotificationManager nm = (NotificationManager) msg.obj;
			if (nm != null) {
				nm.cancel(msg.arg1);
			}
		}
			break;
		}
		return false;
	}

	@Override
	public void onCancel(Platform plat, int action) {
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 3;
		msg.arg2 = action;
		msg.obj = plat;
	}

	@Override
	public void onComplete(Platform plat, int action, HashMap<String, Object> res) {
		// Here arg1 is 1, which matches the success branch of handleMessage.
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 1;
		msg.arg2 = action;
		msg.obj = plat;
	}

	@Override
	public void onError(Platform plat, int action, Throwable throwable) {
		// Unlike the other two callbacks, obj carries the Throwable rather than the Platform.
		throwable.printStackTrace();
		Message msg = new Message();
		msg.what = MSG_ACTION_CCALLBACK;
		msg.arg1 = 2;
		msg.arg2 = action;
		msg.obj = throwable;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in initView.
		ShareSDK.stopSDK(this);
	}

	// 在状态栏提示分享操作
	private void showNotification(long cancelTime, String text) {
		try {
			Context app = getApplicationContext();
			NotificationManager nm = (NotificationManager) app
					.getSystemService(Context.NOTIFICATION_SERVICE);
			// Integer.MAX_VALUE / 13 is 165191049, so the id is 165191050. Cancelling it first
			// means each call replaces the previous notification.
			final int id = Integer.MAX_VALUE / 13 + 1;
			nm.cancel(id);
			long when = System.currentTimeMillis();
			Notification notification = new Notification(R.drawable.ic_launcher, text,
					when);
			Intent intent = new Intent();
			// The PendingIntent wraps an empty Intent. FLAG_AUTO_CANCEL removes the notification
			// when it is tapped.
			PendingIntent pi = PendingIntent.getActivity(app, 0, intent, 0);
			notification.setLatestEventInfo(app, "sharesdk test", text, pi);
			notification.flags = Notification.FLAG_AUTO_CANCEL;
			nm.notify(id, notification);
			if (cancelTime > 0) {
				// Builds a MSG_CANCEL_NOTIFY message carrying the manager and the id, which is the
				// shape the cancel branch of handleMessage expects.
				Message msg = new Message();
				msg.what = MSG_CANCEL_NOTIFY;
				msg.obj = nm;
				msg.arg1 = id;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Maps what 1, 0 and -1 to success, cancel and error toasts. Other values are ignored, and it
	 * always returns false.
	 */
	class MyCallback implements Handler.Callback {
		public boolean handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				MyToast.showToast(context, "分享成功");
				break;
			case 0:
				MyToast.showToast(context, "分享已取消！");
				break;
			case -1:
				MyToast.showToast(context, "分享出错啦");
				break;
			default:
				break;
			}

			return false;
		}
	}

	/**
	 * Orders purchases by payTime, newest first. With lhs 100 and rhs 200 it returns 1, so lhs
	 * sorts after rhs. Equal times return 0. Non-numeric times throw NumberFormatException.
	 */
	class MyComparator implements Comparator<BuyHistory> {
		public int compare(BuyHistory lhs, BuyHistory rhs) {
			if (Long.parseLong(lhs.getPayTime()) < Long.parseLong(rhs
					.getPayTime())) {
				System.out.println("比较的结果为：1");
				return 1;
			} else if (Long.parseLong(lhs.getPayTime()) > Long.parseLong(rhs
					.getPayTime())) {
				System.out.println("比较的结果为：-1");
				return -1;
			}
			return 0;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent.onResume here is paired with TCAgent.onPause in onPause, bracketing each visible
		// period of the screen.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}
