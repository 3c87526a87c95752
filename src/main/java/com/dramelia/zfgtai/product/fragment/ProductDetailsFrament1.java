/*
 * Shows one product's details. On creation it reads the product id from its arguments and fetches
 * the product with a POST on a background task. It parses the reply's obj with Gson into a Product
 * and fills the amount, date, rate and progress views on the main thread. A second path,
 * runnablegoBuy, posts a pre-purchase check and stores the returned status in SharedPreferences
 * and in the static end field. It then hands a Message to handler, which opens one of two payment
 * screens or the login screen. The announcement row opens an announcement page only when the
 * product has both notice text and a link.
 */
package com.dramelia.zfgtai.product.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.product.activity.AnnouncementActivity;
import com.dramelia.zfgtai.product.activity.CopyOfBuyNowActivity;
import com.dramelia.zfgtai.product.activity.LlpayBuyNowActivity;
import com.dramelia.zfgtai.product.domain.AllInfomation;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.RoundProgressBar_ProductDetails;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ProductDetailsFrament1 extends Fragment implements
		View.OnClickListener {

	private TextView tv_details_qtje;
	private TextView tv_pro_fxfs;
	private TextView tv_details_dqrq;
	private TextView tv_details_syje;
	private TextView tv_details_xmze;
	private TextView tv_details_yqsyl;
	private TextView tv_details_yqsyl2;
	private TextView tv_yqsylj;
	private TextView tv_continue;
	private TextView text_qxtime;
	private TextView text_gg;
	private TextView txt_xmjd;
	private TextView text_pro_title;
	private RelativeLayout rlayout_kq;
	private RelativeLayout rlayout_gg;
	private RelativeLayout rlayout_hetong;
	private LinearLayout ll_product_dtls1;
	private LinearLayout llayout_feature;
	private LinearLayout llayout_label;
	private ProgressBar progressBar;
	private RoundProgressBar_ProductDetails progressBar_xmjd;
	private ScrollView scrollview_dtls;
	private View rootView;
	private final String TAG = "ProductDetailsActivity2";
	private String productId;
	private AllInfomation infomation;
	/**
	 * Static, so the last pre-purchase status is shared by every instance of this fragment;
	 * initLogic seeds it from the saved "end" preference and buyNow overwrites it.
	 */
	private static String end;
	/**
	 * Raw reply of the product-details request, written on the worker thread by doInBackground and
	 * read in onPostExecute to decide whether the views are filled.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Starts as an empty Product so onClick and onPostExecute can call its getters before or
	 * without a successful load; replaced by the parsed reply.
	 */
	private Product product = new Product();
	/**
	 * Raw reply of the pre-purchase check made in runnablegoBuy.
	 */
	Map<String, Object> map2 = new HashMap<String, Object>();

	/** 根据购买前检查的结果跳转到支付页面或登录页面 **/
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bn = msg.getData();
			bn.getString("message");
			// Reaching a payment screen needs both the static end and the message's end to be
			// non-"noLogin" and equal to "ok". An empty static end, or "noLogin" in either value,
			// sends the user to login and finishes the host activity. Any other status falls
			// through with no screen opened.
			String islogin = bn.getString("end");
			if (!CommonUtil.isNullAndEmpty(end) && !"noLogin".equals(end)
					&& !"noLogin".equals(islogin)) {
				if ("ok".equals(end) && "ok".equals(islogin)) {
					// CopyOfBuyNowActivity is chosen only when the check returned an AllInfomation
					// whose isBindBank is "1" and payType is "0"; otherwise LlpayBuyNowActivity
					// receives the same extras.
					if (!CommonUtil.isNullAndEmpty(infomation)
							&& "1".equals(infomation.getIsBindBank())
							&& "0".equals(infomation.getPayType())) {
						Intent buynowintent = new Intent(getActivity(),
								CopyOfBuyNowActivity.class);
						buynowintent.putExtra("protitle", product.getTitle());
						buynowintent.putExtra("productId", product.getId());
						buynowintent.putExtra("producActualEarnings",
								product.getAnnualEarnings());
						buynowintent.putExtra("prolcqx", product.getTzqx());
						buynowintent.putExtra("leftMoney", infomation.getLeftMoney());
						buynowintent.putExtra("leftCopies", infomation.getLeftCopies());
						buynowintent.putExtra("coupon", infomation.getCoupon());
						buynowintent.putExtra("atleastMoney", infomation.getAtleastMoney());
						buynowintent.putExtra("productType", infomation.getProductType());
						startActivity(buynowintent);
					} else {
						Intent buynowintent = new Intent(getActivity(),
								LlpayBuyNowActivity.class);
						buynowintent.putExtra("protitle", product.getTitle());
						buynowintent.putExtra("productId", product.getId());
						buynowintent.putExtra("producActualEarnings",
								product.getAnnualEarnings());
						buynowintent.putExtra("prolcqx", product.getTzqx());
						buynowintent.putExtra("leftMoney", infomation.getLeftMoney());
						buynowintent.putExtra("leftCopies", infomation.getLeftCopies());
						buynowintent.putExtra("coupon", infomation.getCoupon());
						buynowintent.putExtra("atleastMoney", infomation.getAtleastMoney());
						buynowintent.putExtra("productType", infomation.getProductType());
						startActivity(buynowintent);
					}
				}
			} else {
				// The login intent carries the flag "buynow", the product id and the whole Product
				// as a Serializable extra.
				Intent intetLogin = new Intent(getActivity(), LoginActivity.class);
				intetLogin.putExtra("flags", "buynow");
				intetLogin.putExtra("productId", productId);
				Bundle bun = new Bundle();
				bun.putSerializable("product", product);
				intetLogin.putExtras(bun);
				startActivity(intetLogin);
				getActivity().finish();
			}
			// Drops any still-queued post of runnablegoBuy from this handler once a result has
			// been handled.
			handler.removeCallbacks(runnablegoBuy);
		}
	};

	/** 立即投资前向后台检查购买条件 **/
	private Runnable runnablegoBuy = new Runnable() {
		@Override
		public synchronized void run() {
			System.out.println("立即投资进程中");
			buyNow(CommonUtil.getauthorization(getActivity()), productId);
		}

		// Sends productId and the authorization token as one JSON string under the key
		// "parameters".
		public void buyNow(String authorization, String productId) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(getActivity()));
			values.put("productId", productId);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map2 = CommonUtil.accessIntentByPost(MyData.U_BEFOREBUYNOW, param);
				System.out.println(map2);
				// A null or empty reply sends no message, so no screen is opened.
				if (map2 != null && map2.size() > 0) {
					String message = (String) map2.get("message");
					String end = (String) map2.get("end");
					// infomation is replaced only on "ok" with a non-null obj, so any other status
					// leaves the previous value in place.
					if ("ok".equals(end)) {
						Object obj = map2.get("obj");
						if (obj != null) {
							Gson gson = new Gson();
							infomation = gson.fromJson(obj.toString(),
									AllInfomation.class);
						}
					}
					// The status is saved to the "authorization" preferences and the static end
					// before the message is sent, so handleMessage sees the same value in both
					// places.
					SharedPreferences.Editor ed1 = sp.edit();
					ed1.putString("end", end);
					ed1.commit();
					ProductDetailsFrament1.end = end;
					Bundle bundle = new Bundle();
					bundle.putString("end", end);
					bundle.putString("message", message);
					Message msg = new Message();
					msg.setData(bundle);
					handler.sendMessage(msg);
					System.out.println(map);
				}
			} catch (Exception e) {
				// Any failure in the request or parsing is only printed, and no message is sent.
				e.printStackTrace();
			}
		}
	};

	private View popView;
	private PopupWindow pw;
	private Animation scaleAnimation;
	private ImageView iv_delete;
	private long lastClick;
	protected SharedPreferences sp;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Inflated with a null parent, so the root element's own layout params are not applied.
		rootView = inflater.inflate(R.layout.frament_productdetails_1, null);
		// Order matters: initLogic scrolls scrollview_dtls, which initView looks up, and initEvent
		// attaches the listener to a view found there.
		initView();
		initLogic();
		initEvent();
		return rootView;
	}

	/**
	 * initLogic reads productId from these arguments, so the fragment needs to be created through
	 * this factory.
	 */
	public static Fragment newInstance(String productId) {
		ProductDetailsFrament1 fragment = new ProductDetailsFrament1();
		Bundle args = new Bundle();
		args.putString("productId", productId);
		fragment.setArguments(args);
		return fragment;
	}

	private void initView() {
		scrollview_dtls = (ScrollView) rootView.findViewById(R.id.scrollview_dtls);
		// 起投金额
		tv_details_qtje = (TextView) rootView.findViewById(R.id.tv_details_qtje);
		// 返息方式
		tv_pro_fxfs = (TextView) rootView.findViewById(R.id.tv_pro_fxfs);
		// 截止日期
		tv_details_dqrq = (TextView) rootView.findViewById(R.id.tv_details_dqrq);
		// 剩余额度
		tv_details_syje = (TextView) rootView.findViewById(R.id.tv_details_syje);
		// 项目总额
		tv_details_xmze = (TextView) rootView.findViewById(R.id.tv_details_xmze);
		// 进度条
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar1);
		tv_continue = (TextView) rootView.findViewById(R.id.tv_continue);
		// 预期收益率
		tv_details_yqsyl = (TextView) rootView.findViewById(R.id.tv_details_yqsyl);
		tv_details_yqsyl2 = (TextView) rootView.findViewById(R.id.tv_details_yqsyl2);
		tv_yqsylj = (TextView) rootView.findViewById(R.id.tv_yqsylj);
		text_qxtime = (TextView) rootView.findViewById(R.id.text_qxtime);
		rlayout_gg = (RelativeLayout) rootView.findViewById(R.id.rlayout_gg);
		text_gg = (TextView) rootView.findViewById(R.id.text_gg);
		ll_product_dtls1 = (LinearLayout) rootView.findViewById(R.id.ll_product_dtls1);

		initPop();
		

	}

	private void initLogic() {

		sp = getActivity().getSharedPreferences("authorization",
				Context.MODE_PRIVATE);
		// Seeds the static status from the last saved check; empty when none was saved.
		end = sp.getString("end", "");
		productId = getArguments().getString("productId");

		// Without a network only a toast is shown, and the views keep their layout defaults.
		if (ZlqUtils.checkNetworkState(getActivity())) {
			new getProductDetailsMap().execute("");
		} else {
			MyToast.showToast(getActivity(), "网络或服务器异常");
		}
		
		scrollview_dtls.smoothScrollBy(0, 0);
	}

	private void initEvent() {

		rlayout_gg.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rlayout_gg:
			avoidQuickClick();
			// The announcement opens only when both the notice text and its link are non-empty.
			if (!CommonUtil.isNullAndEmpty(product.getHdby())
					&& !CommonUtil.isNullAndEmpty(product.getHdlj())) {
				Intent gonggao = new Intent(getActivity(),
						AnnouncementActivity.class);
				gonggao.putExtra("noticeUrl", product.getHdlj());
				gonggao.putExtra("notice", product.getHdby());
				gonggao.putExtra("title", "活动公告");
				startActivity(gonggao);
			}
			break;

		default:
			break;
		}
	}

	/** 异步加载产品详情 **/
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
			// With no productId the request is sent with an empty param map.
			if (productId != null) {
				values.put("productId", productId);
				param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			}
			map = CommonUtil.accessIntentByPost("https://api.service.example/productService/Product/getProductById", param);
			if (map != null && map.size() > 0) {
				Object obj = map.get("obj");
				if (obj != null) {
					Gson gson = new Gson();
					// product is replaced only when obj is present, so a reply without it keeps
					// the previous Product.
					product = gson.fromJson(obj.toString(), Product.class);
					System.out.println(product.getInfoImg());
					System.out.println(product.getLawImg());
				}
			}

			return "success";
		}

		@SuppressLint({ "NewApi", "SimpleDateFormat" })
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("产品详情加载后");
			// The fragment may have left its activity before the load finished.
			if (!isAdded()) {
				return;
			}
			// Only a reply that carried a product fills the views; the empty default has no amounts.
			if (map != null && map.get("obj") != null) {
				// Amounts arrive in cents and are divided by 100 with integer division, so 150099
				// shows as "1500元".
				tv_details_qtje
						.setText(product.getAtleastMoney().longValue() / 100
								+ "元");
				tv_pro_fxfs.setText(product.getFxfs());
				// finishTime is parsed as milliseconds since the epoch and formatted as yyyy-MM-dd
				// in the default time zone; a non-numeric value throws NumberFormatException.
				if (!CommonUtil.isNullAndEmpty(product.getFinishTime())) {
					SimpleDateFormat fmDateTime = new SimpleDateFormat(
							"yyyy-MM-dd");

					String time = fmDateTime.format(new Date(Long
							.parseLong(product.getFinishTime())));
					tv_details_dqrq.setText(time);

				}

				// leftCopies is shown as it is, without the cents division applied to the other
				// two amounts.
				tv_details_syje.setText((product.getLeftCopies()) + "元");
				String FinancingAmount = product.getFinancingAmount()
						.longValue() / 100
						+ "元";
				tv_details_xmze.setText(FinancingAmount);
				if (!CommonUtil.isNullAndEmpty(product.getWcjd())) {
					// wcjd is scaled by 100 and truncated, so 0.375 sets the progress bar to 37.
					int jd = (int) (product.getWcjd() * 100);
					progressBar.setProgress(jd);
				}

				// When isJiangLi is "1" the base rate is shown; otherwise the annual rate.
				if ("1".equals(product.getIsJiangLi())) {
					tv_details_yqsyl
							.setText(product.getBaseEarnings() + "");
				} else {
					tv_details_yqsyl
							.setText(product.getAnnualEarnings() + "");
				}
				text_qxtime.setText(product.getJxfs());
				text_gg.setText(product.getHdby());
				
				tv_details_yqsyl2
						.setText(product.getTzqx() + "");
		}
			// Runs outside the reply check, so it reads whatever product holds. Each
			// comma-separated label gets its own styled TextView, so "new,hot" makes two.
			if (!CommonUtil.isNullAndEmpty(product.getLabel())) {
				String[] labelSplit = product.getLabel().split(",");
				for (int i = 0; i < labelSplit.length; i++) {
					TextView textView = new TextView(getActivity());
					// 子布局中文字的显示规则
					textView.setLayoutParams(new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT));
					// 设置子布局的内容
					textView.setText(labelSplit[i]);
					// 设置子布局中文字的大小
					textView.setTextSize(10);
					textView.setTextColor(getResources().getColor(R.color.white));
					// 设置子布局中文字的padding值
					textView.setPadding(6, 6, 6, 6);
					// 设置子布局中文字的背景图
					textView.setBackgroundResource(R.drawable.selector_btn);
					// Reads back the params just set in order to add a 14-pixel left margin.
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) textView
							.getLayoutParams();
					params.setMargins(14, 0, 0, 0);
					textView.setLayoutParams(params);
				}
			}
			// An empty or "0" reward leaves tv_yqsylj untouched; "1.5" shows as "+1.5%".
			if (!CommonUtil.isNullAndEmpty(product.getJiangLiEarnings())  && !"0".equals(product.getJiangLiEarnings())) {
				tv_yqsylj.setText("+" + product.getJiangLiEarnings() + "%");
	
			}


	}
	}

	/**
	 * Builds a full-screen popup once. It is set to dismiss on outside touches, and the later
	 * ColorDrawable(0) replaces the first background with a transparent one.
	 */
	private void initPop() {
		scaleAnimation = AnimationUtils.loadAnimation(getActivity(),
				R.anim.scaleanim);
		popView = View.inflate(getActivity(), R.layout.popview_yqgz, null);
		LinearLayout ll_shuoming = (LinearLayout) popView
				.findViewById(R.id.ll_shuoming);
		ll_shuoming.setBackgroundResource(R.drawable.kqsysm_3);

		iv_delete = (ImageView) popView.findViewById(R.id.iv_delete);
		// 点击删除按钮隐藏悬浮框或popwindow
		iv_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closePop();
			}
		});
		pw = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(0));
	}

	/**
	 * Shows the popup bottom-centred in parent's window, offset by x and y, and plays the scale
	 * animation on its content; initPop must have run first.
	 */
	private void showPw(View parent, int x, int y) {
		System.out.println((pw == null));
		System.out.println((parent == null));
		pw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
		popView.startAnimation(scaleAnimation);
	}

	private void closePop() {
		// Does nothing when the popup was never built or is already hidden.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}

	public void avoidQuickClick() {
		// Updates lastClick only when more than 2000 ms have passed since the last recorded click.
		if ((System.currentTimeMillis() - lastClick) > 2000) {
			lastClick = System.currentTimeMillis();
		}
	}

}
