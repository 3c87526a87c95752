/*
 * Shows one fund product or transfer listing and starts its purchase. The intent extra "type"
 * picks the source. "fund" takes a serialized Product from the intent, "transfer" loads a listing
 * by transferProductId on an AsyncTask, and any other value loads a product by productId. Each
 * path leaves the shared product field set and fills the same views. Click handlers read product
 * to open web pages, the yield calculator and a popup. The buy button starts a worker thread that
 * posts to the server and saves the returned login state in SharedPreferences key "end". It then
 * sends that state to a main-thread Handler, which opens login or a payment screen.
 */
package com.dramelia.zfgtai.product.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.product.domain.AllInfomation;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.AnimDialogUtils;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.CountDownUtil;
import com.dramelia.zfgtai.utils.DateFormatUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.MyProgressBar;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 基金的详情页（包括转让）
 *
 */
public class FundDetailsActivity extends BaseActivity implements View.OnClickListener {

	protected static final String TAG = "FundDetailsActivity";
	private ImageView iv_back;
	private RelativeLayout iv_banner;
	private ImageView iv_treasure_open;
	private LinearLayout ll_lxdetail;
	private MyProgressBar pb;
	private RelativeLayout rl_details_note;
	private TextView tv_hdby;
	private String productId;
	private TextView tv_details_syje;
	/**
	 * Login state returned by the account request in goBuyTransfer; written on that worker thread
	 * and read by transdfer_handler when its message arrives.
	 */
	private String end2;
	private Button bt_buyNow;
	/**
	 * Product being shown: taken from the intent in fund mode, loaded by getProductDetailsMap in
	 * the default mode, or set to the loaded listing in transfer mode; click handlers,
	 * runnablegoBuy and both handlers read it, so it stays null until one of these has run.
	 */
	private Product product;
	private String message2;
	private ImageView iv_icon;
	private TextView tv_details_qtje;
	private RelativeLayout rl_parent;
	private Animation scaleAnimation;
	private TextView tv_fund_status;
	private TextView tv_treasure_cycle;
	private TextView tv_treasure_count;
	private TextView tv_treasure_endtime;
	private TextView tv_title;
	private ImageView iv_help;
	private TextView tv_details_xmdq;
	private TextView tv_pro_jxfs;
	private TextView tv_pro_fxfs;
	private LinearLayout ll_leftTime;
	private TextView tv_leftTime;
	private TextView tv_syLow;
	private TextView tv_syHigh;
	private LinearLayout ll_status;
	private LinearLayout ll_fund_introduce;
	private RelativeLayout rl_fangxiang;
	private RelativeLayout rl_huankuan;
	private RelativeLayout rl_buyerhistory;
	private ImageView iv_details_jsq;
	private LinearLayout ll_xmje;

	@Override
	public void initView() {
		// Every later method reads the view fields bound here, so they must be set before
		// initLogic or initEvent touch them.
		setContentView(R.layout.pro_treasure);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		iv_banner = (RelativeLayout) findViewById(R.id.iv_banner);
		iv_help = (ImageView) findViewById(R.id.iv_help);
		iv_treasure_open = (ImageView) findViewById(R.id.iv_treasure_open);
		iv_details_jsq = (ImageView) findViewById(R.id.iv_details_jsq);
		iv_icon = (ImageView) findViewById(R.id.iv_tran_detail_icon);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_fund_status = (TextView) findViewById(R.id.tv_fund_status);
		tv_hdby = (TextView) findViewById(R.id.tv_pro_hdby);
		tv_treasure_cycle = (TextView) findViewById(R.id.tv_treasure_cycle);
		tv_treasure_count = (TextView) findViewById(R.id.tv_treasure_count);
		tv_treasure_endtime = (TextView) findViewById(R.id.tv_treasure_endtime);
		tv_details_qtje = (TextView) findViewById(R.id.tv_pro_qtje);
		tv_details_syje = (TextView) findViewById(R.id.tv_details_syje);
		rl_details_note = (RelativeLayout) findViewById(R.id.rl_fund_note);
		tv_details_xmdq = (TextView) findViewById(R.id.tv_details_xmdq);
		tv_syLow = (TextView) findViewById(R.id.tv_fund_low);
		tv_syHigh = (TextView) findViewById(R.id.tv_fund_high);
		tv_pro_jxfs = (TextView) findViewById(R.id.tv_pro_jxfs);
		tv_pro_fxfs = (TextView) findViewById(R.id.tv_details_fxfs);
		tv_leftTime = (TextView) findViewById(R.id.tv_tran_detial_lefttime);
		pb = (MyProgressBar) findViewById(R.id.progressBar1);
		ll_fund_introduce = (LinearLayout) findViewById(R.id.ll_fund_introduce);
		ll_status = (LinearLayout) findViewById(R.id.ll_fund_status);
		bt_buyNow = (Button) findViewById(R.id.bt_pro_gotobuy);
		ll_xmje = (LinearLayout) findViewById(R.id.ll_pro_xmje);
		ll_lxdetail = (LinearLayout) findViewById(R.id.ll_pro_lxdetail);
		ll_leftTime = (LinearLayout) findViewById(R.id.ll_tran_detail_tag);
		rl_fangxiang = (RelativeLayout) findViewById(R.id.rl_fangxiang);
		rl_huankuan = (RelativeLayout) findViewById(R.id.rl_huankuan);
		rl_buyerhistory = (RelativeLayout) findViewById(R.id.rl_buyerhistory);
		rl_parent = (RelativeLayout) findViewById(R.id.rl_fund_parent);
		// A countdown already registered for the remaining-time view is cancelled first, so that
		// view is never driven by a stale timer.
		CountDownUtil tc = leftTimeMap.get(tv_leftTime);
		if (tc != null) {
			tc.cancel();
		}
		// pw is created here, so showPw from rl_fund_note always finds a window to show.
		initPop();
	}

	private PopupWindow pw;
	private View popView;

	private void initPop() {
		scaleAnimation = AnimationUtils.loadAnimation(FundDetailsActivity.this, R.anim.scaleanim);
		// The popup content is inflated once and reused; showPw animates this same view on every
		// opening.
		popView = View.inflate(context, R.layout.popview_yqgz, null);
		((LinearLayout) popView.findViewById(R.id.ll_shuoming)).setBackgroundResource(R.drawable.xmqxsm_img1);
		ImageView iv_delete = (ImageView) popView.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePop();
			}
		});

		// The popup fills the whole screen, and showPw anchors it to the bottom centre of
		// rl_parent.
		pw = new PopupWindow(popView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		// A non-null background is what lets outside touches dismiss a PopupWindow on older
		// platform versions; this second call replaces the BitmapDrawable with a fully transparent
		// one.
		pw.setBackgroundDrawable(new ColorDrawable(0));
	}

	@Override
	public void initLogic() {
		// end is static, so every start reseeds it from storage. The empty default counts as "not
		// logged in" for the buy handler and sends the user to login.
		end = sp.getString("end", "");
		type = getIntent().getStringExtra("type");
		if ("fund".equals(type)) {
			// Fund mode needs a Serializable "product" extra; its getters are called directly,
			// with no null check.
			product = (Product) getIntent().getSerializableExtra("product");
			tv_fund_status.setText(product.getProgressStatus());
			tv_title.setText(product.getTitle());
			tv_hdby.setText(product.getHdby());

			// finishTime must be a numeric millisecond string here, or Long.parseLong in
			// getFormatTime throws.
			tv_treasure_endtime.setText(getFormatTime(product.getFinishTime()));
			// Amounts are divided by 100 before "元" is appended, so an atleastMoney of 100000
			// shows as "1000元".
			tv_details_qtje.setText(new StringBuilder().append(product.getAtleastMoney() / 100).append("元").toString());
			tv_pro_fxfs.setText(product.getFxfs());
			tv_details_xmdq.setText(new StringBuilder().append(product.getFinancingAmount() / 100).append("元")
					.toString());
			tv_details_syje.setText(product.getLeftCopies() + "元");
			tv_pro_jxfs.setText(product.getJxfs());
			tv_treasure_cycle.setText(new StringBuilder().append(product.getCloseMonth()).append("天").toString());
			tv_treasure_count.setText(product.getUserCount() + "人");

			String fdsys = product.getFdsyqj();
			// Any cpzt other than 营销中 greys out the buy button and shows that status as its label.
			if (!"营销中".equals(product.getCpzt())) {
				bt_buyNow.setEnabled(false);
				bt_buyNow.setBackgroundColor(Color.GRAY);
				bt_buyNow.setText(product.getCpzt());
			}
			if (!TextUtils.isEmpty(fdsys)) {
				// Only the first and last entries of the comma list are shown, so "5,6,8" gives 5%
				// and 8%, and a single "6" gives 6% for both.
				String[] split = fdsys.split(",");
				tv_syLow.setText(new StringBuilder().append(split[0]).append("%").toString());
				tv_syHigh.setText(new StringBuilder().append(split[split.length - 1]).append("%").toString());
			}
			// The completion value is scaled by 100 and cast to int, so 0.356 gives progress 35.
			pb.setProgress((int) (product.getWcjd() * 100));
		} else if ("transfer".equals(type)) {
			iv_icon.setVisibility(View.VISIBLE);
			ll_leftTime.setVisibility(View.VISIBLE);
			transferProductId = getIntent().getStringExtra("transferProductId");
			// The transfer icon and remaining-time row are shown at once; their content is filled
			// only after getTRansferDetailsMap finishes.
			new getTRansferDetailsMap().execute("");
		} else {
			productId = getIntent().getStringExtra("productId");
			new getProductDetailsMap().execute("");
		}
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		iv_banner.setOnClickListener(this);
		iv_help.setOnClickListener(this);
		iv_treasure_open.setOnClickListener(this);
		iv_details_jsq.setOnClickListener(this);
		bt_buyNow.setOnClickListener(this);
		ll_status.setOnClickListener(this);
		rl_huankuan.setOnClickListener(this);
		rl_buyerhistory.setOnClickListener(this);
		rl_fangxiang.setOnClickListener(this);
		rl_details_note.setOnClickListener(this);
		iv_icon.setOnClickListener(this);
	}

	// 格式化时间
	private String getFormatTime(String endTime) {
		// Parses a string of epoch milliseconds and formats it as yyyy-MM-dd in the device time
		// zone; a null or non-numeric string throws NumberFormatException.
		Date date = new Date(Long.parseLong(endTime));
		SimpleDateFormat ss = new SimpleDateFormat("yyyy-MM-dd");
		return ss.format(date);
	}

	private String formatTime(String endTime) {
		// Same parsing as getFormatTime, but only month and day are kept, joined by a dot.
		Date date = new Date(Long.parseLong(endTime));
		SimpleDateFormat ss = new SimpleDateFormat("MM.dd");
		return ss.format(date);
	}

	@Override
	public void onClick(View v) {
		// Single listener for all views registered in initEvent. Each case that opens a page reads
		// product and assumes it is loaded; only the help case checks for null.
		switch (v.getId()) {
		case R.id.iv_back:
			finish();
			break;
		
		case R.id.iv_help:// 问答
			avoidQuickClick();
			// product is null until a network load finishes on the "transfer" and default paths,
			// so no URL is read before then.
			String url = product != null ? product.getFundQuestions() : null;
			if (!TextUtils.isEmpty(url)) {
				Intent help = new Intent(context, CommonWebActivity.class);
				help.putExtra("url", url);
				help.putExtra("title", "投资项目问答");
				startActivity(help);
			} else {
				MyToast.showToast(context, "当前没有基金问答信息");
			}
			break;
		case R.id.rl_buyerhistory:// 转让规则
			avoidQuickClick();
			Intent zrgz = new Intent(getApplicationContext(), CommonWebActivity.class);
			zrgz.putExtra("url", product.getZrgzUrl());
			zrgz.putExtra("title", "转让规则");
			startActivity(zrgz);
			break;
		case R.id.iv_details_jsq:// 收益计算器
			avoidQuickClick();
			Intent intent2 = new Intent(context, FundCalculateActivity.class);
			// Transfer listings go to the calculator as product type "3" with the lcqx term; other
			// products go as type "2" with the tzqx term.
			if ("transfer".equals(type)) {
				intent2.putExtra("productType", "3");
				intent2.putExtra("tzqx", product.getLcqx());
			} else {
				intent2.putExtra("productType", "2");
				intent2.putExtra("tzqx", product.getTzqx());
			}
			intent2.putExtra("nhsy", product.getAnnualEarnings());
			intent2.putExtra("leastmoney", product.getAtleastMoney());
			intent2.putExtra("fdsyqj", product.getFdsyqj());
			startActivity(intent2);
			break;
		case R.id.rl_fangxiang:// 回款来源
			avoidQuickClick();
			Intent huankuan = new Intent(getApplicationContext(), MoneyFromActivity.class);
			huankuan.putExtra("huankuanUrl", product.getHkly());
			huankuan.putExtra("flag", "0");
			startActivity(huankuan);
			break;
		case R.id.rl_huankuan:// 投资方向
			avoidQuickClick();
			Intent fangxiang = new Intent(getApplicationContext(), BuyWhereActivity.class);
			fangxiang.putExtra("fangxiangUrl", product.getTzfx());
			fangxiang.putExtra("flag", "0");
			startActivity(fangxiang);
			break;
		case R.id.iv_banner:// 浮动说明
			avoidQuickClick();
			Intent floatIncome = new Intent(getApplicationContext(), CommonWebActivity.class);
			// Without a float-description URL a toast is shown, but the web page is still started,
			// with no "url" extra.
			if (product != null && product.getFdsysmUrl() != null) {
				floatIncome.putExtra("url", product.getFdsysmUrl());
			} else {
				MyToast.showToast(context, "亲,您慢点操作...");
			}
			floatIncome.putExtra("title", "浮动说明");
			startActivity(floatIncome);
			break;
		case R.id.iv_tran_detail_icon:// 转让首页是现实该项目的开放时间，点击该图标显示时间
			showDialog();
			break;
		case R.id.ll_fund_status:// 基金项目状态/
			avoidQuickClick();
			Intent fc = new Intent(getApplicationContext(), CommonWebActivity.class);
			fc.putExtra("url", product.getFdsysmUrl());
			fc.putExtra("title", "浮动说明");
			startActivity(fc);
			break;
		case R.id.rl_fund_note:
			avoidQuickClick();
			// Opens the full-screen explanation popup at offset 0,0 from the bottom centre of the
			// root layout.
			showPw(rl_parent, 0, 0);
			break;

		case R.id.iv_treasure_open:// 打开详情
			// Collapses or expands the interest-detail and amount sections together, and swaps the
			// arrow icon to match.
			if (isOpen) {
				isOpen = false;
				ll_lxdetail.setVisibility(View.GONE);
				ll_xmje.setVisibility(View.GONE);
				iv_treasure_open.setImageResource(R.drawable.jjcp_down);
			} else {
				isOpen = true;
				ll_lxdetail.setVisibility(View.VISIBLE);
				ll_xmje.setVisibility(View.VISIBLE);
				iv_treasure_open.setImageResource(R.drawable.jjcp_upward);
			}
			break;

		case R.id.bt_pro_gotobuy:// 立即购买
			// isClick blocks repeat presses until onPause resets it. A failed or unanswered
			// request therefore leaves the button inert until the screen is paused once.
			if (!isClick) {
				isClick = true;
				if (ZlqUtils.checkNetworkState(context)) {
					if ("transfer".equals(type)) {
						// The Runnable runs on its own thread, so this network call stays off the
						// UI thread.
						new Thread(goBuyTransfer).start();// 去购买转让基金请求接口
					} else {
						// This re-checks the status because the button is only disabled after
						// product details are known.
						if ("营销中".equals(product.getCpzt())) {
							new Thread(runnablegoBuy).start();
						} else {
							MyToast.showToast(context, "非营销中无法购买");
						}
					}
				} else {
					MyToast.showToast(context, "网络异常");
				}
			}
			break;
		}
	}

	private void showPw(View parent, int x, int y) {
		// The window is placed at the bottom centre of parent, shifted by x and y pixels.
		pw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
		// The animation runs on the content view, so it plays again each time the popup opens.
		popView.startAnimation(scaleAnimation);
	}
	
	private void closePop() {
		// Safe to call before the popup was created or after it was dismissed; it then does
		// nothing.
		if (null != pw) {
			if (pw.isShowing()) {
				pw.dismiss();
			}
		}
	}

	// 就转让显示开放时间
	private void showDialog() {
		// A new dialog view is inflated on each call, so every opening starts with fresh text.
		View view = View.inflate(context, R.layout.transfer_dialog, null);// 自定义的布局文件
		final AnimDialogUtils dailog = new AnimDialogUtils(context);
		// The dialog is only shown while the activity is not finishing, so no window is attached
		// to a closing screen.
		if (!isFinishing()) {
			dailog.showDialog(view, 1, 3, R.style.dialogWindowAnim);
		}
		ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_trans_dailog_delete);
		TextView tv_jxr = (TextView) view.findViewById(R.id.tv_transfer_jxr);
		// The start date is filled only once a transfer listing has loaded; before that the
		// layout's default text stays.
		if (transfer != null) {
			if (!TextUtils.isEmpty(transfer.getStartTime())) {
				tv_jxr.setText(getFormatTime(transfer.getStartTime()));
			}
		}
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dailog.dismiss();
			}
		});
	}

	/**
	 * Static, so its value is shared by every instance of this screen. It holds the last login
	 * state, seeded in initLogic and overwritten by runnablegoBuy.
	 */
	private static String end;
	/**
	 * Holds the last response of the detail tasks or of goBuyTransfer, whichever wrote it last.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Response of the pre-purchase request made by runnablegoBuy.
	 */
	Map<String, Object> map2 = new HashMap<String, Object>();
	Map<String, Object> map3 = new HashMap<String, Object>();
	private String transferProductId;
	/**
	 * Payment details from the pre-purchase response; set only when that response says "ok" and
	 * carries an obj.
	 */
	private AllInfomation infomation;
	/**
	 * Account data from goBuyTransfer, needed before a transfer purchase can open the payment
	 * screen.
	 */
	private Property property;
	private Product transfer;
	private AllInfomation transfer_inforation;
	private String type;
	/**
	 * False means the detail sections are collapsed, which is how the layout is expected to start.
	 */
	private boolean isOpen = false;
	// 剩余时间控件对应的倒计时
	private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<TextView, CountDownUtil>();
	/**
	 * Set on the first buy press and cleared in onPause.
	 */
	private boolean isClick;

	// 投资项目详情
	class getProductDetailsMap extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			System.out.println("产品详情后台加载前");
			super.onPreExecute();
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			System.out.println("产品加载后台");
			Map<String, Object> parameters = new HashMap<String, Object>();
			Map<String, Object> values = new HashMap<String, Object>();
			// With no productId the request is sent with empty parameters.
			if (productId != null) {
				values.put("productId", productId);
				parameters.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			}
			map = CommonUtil.accessIntentByPost("https://www.fundservice.example/zfgtaiService/Product/getProductById",
					parameters);
			// A null or empty response, or one without obj, leaves product unchanged, so
			// onPostExecute then touches no views.
			if (map != null && map.size() > 0) {
				Object obj = map.get("obj");
				if (obj != null) {
					Gson gson = new Gson();
					product = gson.fromJson(obj.toString(), Product.class);
				}
			}
			// The result string is always "success"; success is judged from product in
			// onPostExecute instead.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (product != null) {
				tv_details_qtje.setText(new StringBuilder().append(product.getAtleastMoney() / 100).append("元")
						.toString());
				tv_treasure_count.setText(product.getUserCount() + "人");
				tv_pro_fxfs.setText(product.getFxfs());
				tv_pro_jxfs.setText(product.getJxfs());
				tv_fund_status.setText(product.getProgressStatus());
				tv_title.setText(product.getTitle());
				tv_hdby.setText(product.getHdby());
				tv_treasure_cycle.setText(new StringBuilder().append(product.getCloseMonth()).append("天").toString());
				// The leftCopies text set here with 份 is replaced below by the same value with 元.
				tv_details_syje.setText(product.getLeftCopies() + "份");
				String fdsys = product.getFdsyqj();
				if (!TextUtils.isEmpty(fdsys)) {
					String[] split = fdsys.split(",");
					tv_syLow.setText(new StringBuilder().append(split[0]).append("%").toString());
					tv_syHigh.setText(new StringBuilder().append(split[split.length - 1]).append("%").toString());
				}

				// The finish time is only formatted when it is present.
				if (!CommonUtil.isNullAndEmpty(product.getFinishTime())) {
					tv_treasure_endtime.setText(getFormatTime(product.getFinishTime()));
				}
				if (!"营销中".equals(product.getCpzt())) {
					bt_buyNow.setEnabled(false);
					bt_buyNow.setBackgroundColor(Color.GRAY);
					bt_buyNow.setText(product.getCpzt());
				}
				tv_details_syje.setText(product.getLeftCopies() + "元");
				String FinancingAmount = new StringBuilder().append(product.getFinancingAmount() / 100).append("元")
						.toString();
				tv_details_xmdq.setText(FinancingAmount);
				if (!CommonUtil.isNullAndEmpty(product.getWcjd())) {
					// The completion value is scaled by 100 and cast to int, so 0.5 gives 50.
					int jd = (int) (product.getWcjd() * 100);
					pb.setProgress(jd);
				}
			}
		}
	}

	// 这是去购买首页btn 请求详情页面需要的信息下一步是直接购买需要的信息
	private Handler handler = new Handler() {
		// Created while the activity is built on the main thread, so messages from runnablegoBuy
		// are handled there, where activities can be started.
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bn = msg.getData();
			String message = bn.getString("message");
			String islogin = bn.getString("end");
			// An empty or "noLogin" state sends the user to login with the product attached and
			// closes this screen. Other states except "ok" do nothing.
			if (CommonUtil.isNullAndEmpty(end) || "noLogin".equals(end) || "noLogin".equals(islogin)) {
				Intent intetLogin = new Intent(context, LoginActivity.class);
				intetLogin.putExtra("flags", "fund");
				intetLogin.putExtra("productId", product.getId());
				Bundle bun = new Bundle();
				bun.putSerializable("product", product);
				intetLogin.putExtras(bun);
				startActivity(intetLogin);
				finish();
			} else if ("ok".equals(end) && "ok".equals(islogin)) {
				// Payment info that is missing, not bank-bound ("1") or not pay type "0" leads to
				// the one-click pay screen; otherwise the quick-pay screen opens.
				if (CommonUtil.isNullAndEmpty(infomation) || !"1".equals(infomation.getIsBindBank())
						|| !"0".equals(infomation.getPayType())) {// 第一次购买，进入一键支付界面
					Intent buynowintent = new Intent(context, LlpayBuyNowActivity.class);
					putData(buynowintent);
					startActivity(buynowintent);
				} else {// 这时候就进入快捷支付
					Intent buynowintent = new Intent(context, CopyOfBuyNowActivity.class);
					putData(buynowintent);
					startActivity(buynowintent);
				}
			}
			// runnablegoBuy runs on its own thread and is never posted here, so this removes
			// nothing.
			handler.removeCallbacks(runnablegoBuy);
		}

		private void putData(Intent buynowintent) {
			// Title, id, annual earnings and the tzqx term always come from product; the rest
			// comes from infomation.
			buynowintent.putExtra("protitle", product.getTitle());
			buynowintent.putExtra("productId", product.getId());
			buynowintent.putExtra("producActualEarnings", product.getAnnualEarnings());
			buynowintent.putExtra("prolcqx", product.getTzqx());
			// infomation may still be null when the response had no obj, so its extras are
			// only added when it is present.
			if (infomation != null) {
				buynowintent.putExtra("leftMoney", infomation.getLeftMoney());
				buynowintent.putExtra("leftCopies", infomation.getLeftCopies());
				buynowintent.putExtra("coupon", infomation.getCoupon());
				buynowintent.putExtra("atleastMoney", infomation.getAtleastMoney());
				buynowintent.putExtra("productType", infomation.getProductType());
			}
		}

	};

	/**
	 * 
	 * 立即购买：请求购买前所需的信息，结果交给 handler 处理
	 * 
	 */
	private Runnable runnablegoBuy = new Runnable() {
		@Override
		public synchronized void run() {
			System.out.println("立即投资进程中");
			buyNow(CommonUtil.getauthorization(context), product.getId());
		}

		// Posts authorization and productId to the pre-purchase endpoint. The result reaches the
		// handler only when the response is non-empty.
		public void buyNow(String authorization, String productId) {
			// 推送到后台
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", authorization);
			values.put("productId", productId);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map2 = CommonUtil.accessIntentByPost(MyData.U_BEFOREBUYNOW, param);
				System.out.println(map2);
				if (map2 != null) {
					if (map2.size() > 0) {
						String message = (String) map2.get("message");
						String end = (String) map2.get("end");
						// infomation is replaced only on an "ok" response with an obj; otherwise
						// the previous value stays.
						if ("ok".equals(end)) {
							Object obj = map2.get("obj");
							if (obj != null) {
								Gson gson = new Gson();
								infomation = gson.fromJson(obj.toString(), AllInfomation.class);
							}
						}
						// Saving the state lets the next initLogic reseed end from the same value.
						SharedPreferences.Editor ed1 = sp.edit();
						ed1.putString("end", end);
						ed1.commit();

						// The static end and the bundle carry the same value, and the handler
						// requires both to be "ok" before it opens a payment screen.
						FundDetailsActivity.end = end;
						Bundle bundle = new Bundle();
						bundle.putString("end", end);
						bundle.putString("message", message);
						android.os.Message msg = new android.os.Message();
						msg.setData(bundle);
						handler.sendMessage(msg);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	// 这是有转让界面界面进入
	private Handler transdfer_handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bn = msg.getData();
			String message = bn.getString("message2");
			String islogin = bn.getString("end2");

			if (CommonUtil.isNullAndEmpty(end2) || "noLogin".equals(end2) || "noLogin".equals(islogin)) {
				Intent intetLogin = new Intent(context, LoginActivity.class);
				intetLogin.putExtra("flags", "transfer");
				intetLogin.putExtra("productId", product.getTransferProductId());
				startActivity(intetLogin);
				finish();
			} else if ("ok".equals(end2) && "ok".equals(islogin)) {
				// Payment opens only when both the account data and the loaded listing are
				// present; otherwise an "ok" state does nothing.
				if (!CommonUtil.isNullAndEmpty(property) && !CommonUtil.isNullAndEmpty(product)) {
					Intent buynowintent = new Intent(context, LlpayBuyNowActivity.class);
					putData(buynowintent);
					startActivity(buynowintent);

				}
			}
			// The Runnable runs on its own thread, so removing it from handler cancels nothing.
			handler.removeCallbacks(goBuyTransfer);
		}

		private void putData(Intent buynowintent) {
			// Transfer purchases always use the one-click pay screen with productType "3".
			// leftMoney comes from the account data and everything else from the listing.
			buynowintent.putExtra("protitle", product.getTitle());
			buynowintent.putExtra("productId", product.getTransferProductId());
			buynowintent.putExtra("producActualEarnings", product.getBaseEarnings());
			buynowintent.putExtra("prolcqx", product.getLcqx());
			buynowintent.putExtra("leftMoney", property.getLeftMoney());
			buynowintent.putExtra("leftCopies", product.getLeftCopies());
			buynowintent.putExtra("atleastMoney", product.getAtleastMoney());
			buynowintent.putExtra("productType", "3");
			buynowintent.putExtra("type", "transfer");
			buynowintent.putExtra("rate", product.getRate());
			buynowintent.putExtra("payDay", product.getPayDay());
		}

	};

	/**
	 * 
	 * 转让产品立即购买：请求账户信息，结果交给 transdfer_handler 处理
	 * 
	 */
	private Runnable goBuyTransfer = new Runnable() {
		@Override
		public synchronized void run() {
			System.out.println("立即投资进程中");
			buyNow();
		}

		public void buyNow() {
			// 推送到后台
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// The result is written to the shared map field and to end2 and message2, which
				// the handler then reads.
				map = CommonUtil.accessIntentByPost("https://www.fundservice.example/zfgtaiService/Product/User/showMyAccount",
						param);
				if (map != null) {
					if (map.size() > 0) {
						end2 = (String) map.get("end");
						message2 = (String) map.get("message");
						Object obj = map.get("obj");
						System.out.println(obj);
						Gson gson = new Gson();
						if (obj != null) {
							// property is replaced only when the response has an obj, so an
							// earlier value can survive a response without one.
							property = gson.fromJson(obj.toString(), Property.class);
						}

						SharedPreferences.Editor ed1 = sp.edit();
						// Stored under the same "end" key as the normal purchase, so both flows
						// share one saved login state.
						ed1.putString("end", end2);
						ed1.commit();
						Bundle bundle = new Bundle();
						bundle.putString("end2", end2);
						bundle.putString("message2", message2);
						android.os.Message msg = new android.os.Message();
						msg.setData(bundle);
						transdfer_handler.sendMessage(msg);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		};
	};

	@Override
	protected void onPause() {
		// Re-enables the buy button once the user leaves this screen, for example to log in or
		// pay.
		isClick = false;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		// Every registered countdown is cancelled so none keeps ticking on this screen's views
		// after it is destroyed.
		for (CountDownUtil c : leftTimeMap.values()) {
			c.cancel();
		}
		super.onDestroy();
	}

	// 转让产品详情

	class getTRansferDetailsMap extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			System.out.println("产品详情后台加载前");
			super.onPreExecute();
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			System.out.println("产品加载后台");
			Map<String, Object> parameters = new HashMap<String, Object>();
			Map<String, Object> values = new HashMap<String, Object>();
			// With no transferProductId the request is sent with empty parameters.
			if (transferProductId != null) {
				values.put("transferProductId", transferProductId);
				parameters.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			}
			map = CommonUtil.accessIntentByPost("https://www.fundservice.example/zfgtaiService/Product/getTransferProductById",
					parameters);
			if (map != null && map.size() > 0) {
				Object obj = map.get("obj");
				if (obj != null) {
					Gson gson = new Gson();
					transfer = gson.fromJson(obj.toString(), Product.class);
				}
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (transfer != null) {
				// From here on the loaded listing also serves as product, so the click handlers
				// and transdfer_handler read it.
				product = transfer;
				tv_details_qtje.setText(new StringBuilder().append(transfer.getAtleastMoney() / 100).append("元")
						.toString());
				tv_treasure_count.setText(transfer.getUserCount() + "人");
				tv_pro_fxfs.setText(transfer.getFxfs());
				// In transfer mode this field shows the start time instead of a jxfs value, when
				// one is present; startTime must be numeric milliseconds.
				if (!TextUtils.isEmpty(transfer.getStartTime()))
					tv_pro_jxfs.setText(DateFormatUtils.getDateTime(Long.parseLong(transfer.getStartTime())));
				tv_fund_status.setText(transfer.getProgressStatus());
				tv_title.setText(transfer.getTitle());
				tv_hdby.setText(transfer.getHdby());
				tv_treasure_cycle.setText(new StringBuilder().append(transfer.getCloseMonth()).append("天").toString());
				tv_details_syje.setText(transfer.getLeftCopies() + "份");
				String fdsys = transfer.getFdsyqj();
				if (!TextUtils.isEmpty(fdsys)) {
					String[] split = fdsys.split(",");
					tv_syLow.setText(new StringBuilder().append(split[0]).append("%").toString());
					tv_syHigh.setText(new StringBuilder().append(split[split.length - 1]).append("%").toString());
				}
				if (!CommonUtil.isNullAndEmpty(transfer.getFinishTime()))
					tv_treasure_endtime.setText(getFormatTime(transfer.getFinishTime()));
				tv_details_syje.setText(transfer.getLeftCopies() + "元");
				// The copies count is shown as the amount, with no division by 100.
				String FinancingAmount = new StringBuilder().append(transfer.getCopies()).append("元").toString();
				tv_details_xmdq.setText(FinancingAmount);

				if (!CommonUtil.isNullAndEmpty(transfer.getWcjd())) {
					int jd = (int) (transfer.getWcjd() * 100);
					pb.setProgress(jd);
				}
				// Remaining time is buyFinishTime minus now in milliseconds, ticking each second;
				// a finish 90000 ms away gives a 90-second countdown.
				CountDownUtil cdu = new CountDownUtil(
						transfer.getBuyFinishTime() - System.currentTimeMillis(), 1000, tv_leftTime);
				cdu.start();
				// Registering the timer lets onDestroy and initView find and cancel it.
				leftTimeMap.put(tv_leftTime, cdu);
				// Opens the start-time dialog automatically once the listing has loaded.
				showDialog();

			}
		}
	}
}
