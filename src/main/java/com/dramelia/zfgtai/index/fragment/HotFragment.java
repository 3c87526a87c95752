/*
 * Builds the home screen: a swipe-to-refresh page that posts the saved lastTime and an
 * authorization value to the hot-product endpoint, then fills a banner carousel, a featured
 * product card and a fund card from the reply. initLogic attaches the pager listeners and, when
 * the network is up, starts getBanerImage. Its onPreExecute clears the banner state,
 * doInBackground parses the reply into product, fund, imageUrls and banerUrls, and onPostExecute
 * binds the cards, stores notice and bank URLs in SharedPreferences and rebuilds the images, dots
 * and adapter. The carousel advances through viewpagerRunnable, posted on handler every TIME ms;
 * pull-to-refresh and onDestroyView cancel it. onClick routes each tile to its screen, most of
 * them only after a network check.
 */
package com.dramelia.zfgtai.index.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.BanerActivity;
import com.dramelia.zfgtai.index.activity.HelpCenterActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.index.activity.Now_NoticeActivity;
import com.dramelia.zfgtai.index.adapter.ChildViewPager;
import com.dramelia.zfgtai.index.adapter.NewsPagerAdapter;
import com.dramelia.zfgtai.index.domain.ImageUrls;
import com.dramelia.zfgtai.index.domain.Investor;
import com.dramelia.zfgtai.more.activity.AboutUsActivity;
import com.dramelia.zfgtai.more.activity.InvestDetail;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.dramelia.zfgtai.view.NumberRunView;
import com.dramelia.zfgtai.view.RoundProgressBar;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The view fields are all assigned in initView, so initEvent, initLogic and the task callbacks
 * must run after it.
 */
public class HotFragment extends BaseFragment implements View.OnClickListener {
	
	/**
	 * One indicator per banner image, index-aligned with images, so the page listener can map a
	 * pager position to its dot with position % images.size().
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	/**
	 * Last selected pager position. onPageSelected unfocuses this dot before storing the new
	 * position, and onPreExecute resets it to 0 because the first dot starts focused after a
	 * reload.
	 */
	private int oldposition = 0;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	/**
	 * Raw reply of the last fetch, keyed by the server's field names such as end, obj, bannerList,
	 * fundProduct and freshManUrl.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Map<String, Object> map1 = new HashMap<String, Object>();
	/**
	 * Starts as an empty Product so handler and onClick can call its getters before any fetch; an
	 * ok reply replaces it with the parsed obj.
	 */
	private Product product = new Product();
	private int position = 0;
	private ChildViewPager galleryViewPager;
	private LinearLayout group;
	private Timer mTimer;
	/**
	 * Auto-scroll period of viewpagerRunnable, in milliseconds.
	 */
	private static final int TIME = 5000;
	private Runnable viewpagerRunnable;
	private Handler mainHandler;
	private Bitmap bitmap;
	private ArrayList<Object> object;
	private String noticeUrl;
	private String noticeNum;
	private String zrgz_url_common;
	private String bankSafeUrlMobile;
	/**
	 * Sent with every fetch; read once in initLogic from SharedPreferences, with a fixed fallback.
	 */
	private String lastTime;
	private CustomProgressDialog progress;
	private FinalBitmap fb;
	private Bitmap headbitmap;
	private List<Investor> investorList;
	private String freshManUrl;
	private String message;
	/**
	 * Status of the last reply. onPostExecute shows content only for "ok" and the no-network image
	 * only for "error", so any other value, including null after a failed request, changes nothing
	 * but the refresh spinner.
	 */
	private String end;
	private MainActivity main;
	private NewsPagerAdapter pageadapter;
	private TextView tv_cgTitle;
	private TextView tv_cgTag1;
	private TextView tv_cgTag2;
	private TextView tv_cgTag3;
	private TextView tv_cgNhsy;
	private TextView tv_cgBfh;
	private TextView tv_cgTzqx;
	private TextView tv_cgQtje;
	private ImageView iv_cgType;
	private ImageView iv_cgStarus;
	private RoundProgressBar xspb;
	private TextView tv_fundTitle;
	private TextView tv_fundTag1;
	private TextView tv_fundTag2;
	private TextView tv_fundTag3;
	private TextView tv_fundNhsy;
	private TextView tv_fundBfh;
	private TextView tv_fundTzqx;
	private TextView tv_fundQtje;
	private ImageView iv_mallShop;
	private ImageView iv_invite;
	private ImageView iv_help;
	private ImageView iv_notice;
	private ImageView iv_index_1;
	private ImageView iv_index_2;
	private ImageView iv_index_3;
	private ImageView iv_index_xs;
	private ImageView iv_fundType;
	private ImageView iv_fundStarus;
	private RoundProgressBar fundpb;
	private ImageView iv_xs;
	private ImageView iv_bym;
	private LinearLayout ll_top;
	private RelativeLayout rl_special;
	private RelativeLayout rl_cg_pro;
	private RelativeLayout rl_fund_pro;
	private RelativeLayout rl_pacb;
	private RelativeLayout rl_fkjd;
	/**
	 * Parsed from fundProduct. setFundPro dereferences it, so it must be non-null whenever end is
	 * "ok".
	 */
	private Product fund;
	private ScrollView sv_hot;
	private ImageView iv_noInternet;
	private ImageView iv_hdCenter;
	private ImageView iv_cat;
	private SwipeRefreshLayout mSwipeLayout;

	/**
	 * imageUrls and banerUrls are filled together from the sorted listImages, so index i in each
	 * refers to the same banner; a banerUrl of "www" marks a banner with no link.
	 */
	private List<String> imageUrls = new ArrayList<String>();
	private List<String> banerUrls = new ArrayList<String>();

	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the fragment; viewpagerRunnable is posted on it. handleMessage copies the link URLs from
	 * product into SharedPreferences.
	 */
	@SuppressLint({ "HandlerLeak", "UseValueOf" })
	private Handler handler = new Handler() {
		@SuppressLint("CommitPrefEdits")
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			if (bd != null) {

				String end = bd.getString("end");
				noticeNum = product.getNoticeNum();
				if (!CommonUtil.isNullAndEmpty(product.getNoticeNum())
						&& "0".equals(noticeNum)) {

				}
				// noticeUrl is reset to empty when product has none, while zrgz_url_common and
				// bankSafeUrlMobile keep their previous values when product's are empty.
				if (CommonUtil.isNullAndEmpty(product.getNoticeUrl())) {
					noticeUrl = "";
				} else {
					noticeUrl = product.getNoticeUrl();
				}
				if (!CommonUtil.isNullAndEmpty(product.getZrgz_url_common())) {
					zrgz_url_common = product.getZrgz_url_common();
				}
				if (!CommonUtil.isNullAndEmpty(product.getBankSafeUrlMobile())) {
					bankSafeUrlMobile = product.getBankSafeUrlMobile();
				}
				// commit() writes synchronously, so the values can be read through sp as soon as
				// it returns.
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("noticeUrl", noticeUrl);
				editor.putString("zrgz_url_common", zrgz_url_common);
				editor.putString("bankSafeUrlMobile", bankSafeUrlMobile);
				editor.commit();
				if ("ok".equals(end)) {
					"0".equals(product.getProductType());
					try {
						if (!CommonUtil.isNullAndEmpty(product
								.getTotalMoney())) {
							Double doubletotalMoney = new Double(
									product.getTotalProfit());
							Long longtotalMoney = doubletotalMoney
									.longValue();
							Double double0_01 = 0.01;
							String result = CommonUtil.calcNumber(
									longtotalMoney, double0_01, "*")
									.toString();
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}

	};

	
	@Override
	public int getResId() {
		return R.layout.index;
	}

	@Override
	public void initView() {
		investorList = new ArrayList<Investor>();
		group = (LinearLayout) view.findViewById(R.id.ll_viewGroup);
		galleryViewPager = (ChildViewPager) view.findViewById(R.id.vp_banner);
		tv_cgTitle = (TextView) view.findViewById(R.id.index_xinshouName);
		tv_cgTag1 = (TextView) view.findViewById(R.id.index_xinintroduce1);
		tv_cgTag2 = (TextView) view.findViewById(R.id.index_xinintroduce2);
		tv_cgTag3 = (TextView) view.findViewById(R.id.index_xinintroduce3);
		tv_cgNhsy = (TextView) view.findViewById(R.id.tv_index_xsnhsy);
		tv_cgBfh = (TextView) view.findViewById(R.id.tv_index_xsbfh);
		tv_cgTzqx = (TextView) view.findViewById(R.id.tv_index_xstzqx);
		tv_cgQtje = (TextView) view.findViewById(R.id.tv_index_xsqtje);
		iv_cgType = (ImageView) view.findViewById(R.id.iv_index_xinshoutype);
		iv_cgStarus = (ImageView) view.findViewById(R.id.iv_index_starus);
		iv_index_xs = (ImageView) view.findViewById(R.id.iv_index_xs);
		xspb = (RoundProgressBar) view.findViewById(R.id.pb_index_xinshou);
		iv_index_xs.setOnClickListener(this);
		tv_fundTitle = (TextView) view.findViewById(R.id.index_jijinName);
		tv_fundTag1 = (TextView) view.findViewById(R.id.index_jijinintroduce1);
		tv_fundTag2 = (TextView) view.findViewById(R.id.index_jijinintroduce2);
		tv_fundTag3 = (TextView) view.findViewById(R.id.index_jijinintroduce3);
		tv_fundNhsy = (TextView) view.findViewById(R.id.tv_index_fundnhsy);
		tv_fundBfh = (TextView) view.findViewById(R.id.tv_index_fundbfh);
		tv_fundTzqx = (TextView) view.findViewById(R.id.tv_index_fundtzqx);
		tv_fundQtje = (TextView) view.findViewById(R.id.tv_index_fundqtje);
		iv_fundType = (ImageView) view.findViewById(R.id.iv_jijintype);
		iv_fundStarus = (ImageView) view.findViewById(R.id.iv_index_fundstarus);
		fundpb = (RoundProgressBar) view.findViewById(R.id.pb_jijin);
		iv_index_1 = (ImageView) view.findViewById(R.id.iv_index_1);
		iv_index_2 = (ImageView) view.findViewById(R.id.iv_index_2);
		iv_index_3 = (ImageView) view.findViewById(R.id.iv_index_3);
		iv_bym = (ImageView) view.findViewById(R.id.iv_index_bym);
		iv_help = (ImageView) view.findViewById(R.id.iv_index_help);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_index_top);
		rl_special = (RelativeLayout) view.findViewById(R.id.rl_index_special);
		rl_cg_pro = (RelativeLayout) view.findViewById(R.id.rl_index_xspro);
		rl_fund_pro = (RelativeLayout) view.findViewById(R.id.rl_jijin_pro);
		sv_hot = (ScrollView) view.findViewById(R.id.sv_index);
		iv_noInternet = (ImageView) view.findViewById(R.id.iv_noInternet);
		mSwipeLayout = (SwipeRefreshLayout) view
				.findViewById(R.id.srl_swipe_ly);
	}

	@Override
	public void initLogic() {
		lastTime = sp.getString("lastTime", "20150518164347");
		// This cast requires the fragment to be hosted by MainActivity; the rl_index_special click
		// calls back into it.
		main = (MainActivity) getActivity();
		// The pager listeners are attached before any adapter exists. fb is created before the
		// task starts because onPostExecute loads the banner images through it.
		initStatusHeight();
		processLogic();
		fb = FinalBitmap.create(getActivity());
		// 访问网络数据
		if (!ZlqUtils.checkNetworkState(context)) {
			// When offline, the no-network image replaces the scroll content; tapping it retries
			// through onClick.
			iv_noInternet.setVisibility(View.VISIBLE);
			sv_hot.setVisibility(View.GONE);
			MyToast.showToast(context, "网络异常，请检查网络");
		} else {
			iv_noInternet.setVisibility(View.GONE);
			new getBanerImage().execute("");
		}
	}

	/**
	 * On API 19 and above, adds the status bar height to ll_top's current height; for example, 48
	 * px plus a 25 px status bar gives 73. Below API 19 the bar keeps its laid-out height. Because
	 * it adds to the current value, each call grows the bar again.
	 */
	private void initStatusHeight() {
		// 获得状态栏高度
		int statusHeight = ZlqUtils.getStatusBarHeight(context);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ll_top
					.getLayoutParams();
			mlp.height += statusHeight;
			ll_top.setLayoutParams(mlp);
		}
	}

	@Override
	public void initEvent() {
		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
					@Override
					public void onRefresh() {
						// A successful load starts a new viewpagerRunnable through initRunnable,
						// so the pending one is removed first; otherwise two loops would advance
						// the pager.
						handler.removeCallbacks(viewpagerRunnable);
						new getBanerImage().execute("");
					}
				});
		mSwipeLayout.setColorScheme(
				android.R.color.holo_blue_bright,
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_red_light);
		iv_noInternet.setOnClickListener(this);
		iv_index_1.setOnClickListener(this);
		iv_index_2.setOnClickListener(this);
		iv_index_3.setOnClickListener(this);
		iv_bym.setOnClickListener(this);
		iv_help.setOnClickListener(this);
		rl_special.setOnClickListener(this);
		rl_cg_pro.setOnClickListener(this);
		rl_fund_pro.setOnClickListener(this);
	}

	public void processLogic() {
		galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// The modulo keeps any position inside the dot list. With 3 images, position 4
				// focuses dot 1. The pager only receives an adapter once images is non-empty.
				dots.get(position % images.size()).setBackgroundResource(
						R.drawable.page_indicator_focused);
				dots.get(oldposition % images.size()).setBackgroundResource(
						R.drawable.page_indicator_unfocused);
				oldposition = position;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
				// isScrolled is false here, so the page test alone decides the jump.
				boolean isScrolled = false;
				switch (state) {
				// When the pager settles on its last page, it jumps back to page 0. With 3 pages,
				// settling on page 2 returns to 0.
				case 0:// 什么都没做就停了
					if ((galleryViewPager.getCurrentItem() == galleryViewPager
							.getAdapter().getCount() - 1) && !isScrolled) {
						galleryViewPager.setCurrentItem(0);
					}
					break;
				default:
					break;
				}
			}
		});
		// 单击事件监听
		galleryViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {

			@Override
			public void onSingleTouch(int position) {
				if (ZlqUtils.checkNetworkState(context)) {
					// 单击图片时，跳转到指定页面
					if (banerUrls.size() > 0) {
						// Reduces the touched position to a banner index. "www" entries open
						// nothing; any other entry opens BanerActivity with the link as banerUrl.
						position = position % images.size();
						if (!"www".equals(banerUrls.get(position))) {
							Intent banerIntent = new Intent(context,
									BanerActivity.class);
							banerIntent.putExtra("banerUrl",
									banerUrls.get(position));
							startActivity(banerIntent);
						}
					}
				}else {
					MyToast.showToast(context, "网络异常，请检查网络");
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		// Cases below check the network themselves where they need it; iv_index_1, iv_index_bym
		// and rl_index_special open their targets without a check.
		avoidQuickClick();
		switch (v.getId()) {
		case R.id.ll_hotll:
			if (ZlqUtils.checkNetworkState(context)) {
				Intent intent2 = new Intent(getActivity(),
						ProductDetailsActivity.class);
				// Details open only when product has a non-empty title, so taps before a
				// successful load do nothing.
				if (product != null
						&& !CommonUtil.isNullAndEmpty(product.getTitle())) {
					intent2.putExtra("productId", product.getId());
					intent2.putExtra("productTitle", product.getTitle());
					intent2.putExtra("producActualEarnings",
							product.getAnnualEarnings());
					startActivity(intent2);
				}
			} else {
				MyToast.showToast(context, "网络异常，请检查网络");
			}
			break;
		case R.id.rl_hotrl:
			if (ZlqUtils.checkNetworkState(context)) {
				Intent intent1 = new Intent(getActivity(),
						ProductDetailsActivity.class);
				if (product != null
						&& !CommonUtil.isNullAndEmpty(product.getTitle())) {
					intent1.putExtra("productId", product.getId());
					intent1.putExtra("productTitle", product.getTitle());
					intent1.putExtra("producActualEarnings",
							product.getAnnualEarnings());
					startActivity(intent1);
				}
			} else {
				MyToast.showToast(context, "网络异常，请检查网络");
			}
			break;
		case R.id.iv_noInternet:
			if (!ZlqUtils.checkNetworkState(context)) {
				// Same check as initLogic, but sv_hot stays hidden here; onPostExecute shows it
				// again on an ok reply.
				iv_noInternet.setVisibility(View.VISIBLE);
				MyToast.showToast(context, "网络异常，请检查网络");
			} else {
				iv_noInternet.setVisibility(View.GONE);
				new getBanerImage().execute("");
			}
			break;
		case R.id.iv_index_xs:
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络异常，请检查网络");
			} else {
				Intent xs = new Intent(getActivity(), CommonWebActivity.class);
				xs.putExtra("title", "新手大礼包");
				// freshManUrl stays null until a reply containing it has been parsed.
				xs.putExtra("url", freshManUrl);
				startActivity(xs);
			}
			break;
		case R.id.rl_index_special:
			// Delegates to the host activity stored in initLogic.
			main.clickProduct();
			break;
		case R.id.rl_index_xspro:
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络异常，请检查网络");
			} else {
				Intent pro = new Intent(context, ProductDetailsActivity2.class);
				pro.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				// No title check here: the extras come from whatever product holds, which is the
				// empty initial Product before any load.
				pro.putExtra("productId", product.getId());
				pro.putExtra("productTitle", product.getTitle());
				pro.putExtra("producActualEarnings",
						product.getAnnualEarnings());
				pro.putExtra("productType", product.getProductType());
				pro.putExtra("productCpZt", product.getCpzt());
				context.startActivity(pro);
			}
			break;
		case R.id.rl_jijin_pro:
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络异常，请检查网络");
			} else {
				Intent fundPro = new Intent(context, FundDetailsActivity.class);
				fundPro.putExtra("type", "fund");
				Bundle bundle = new Bundle();
				// The whole fund object goes under the key "product", which requires Product to be
				// Serializable.
				bundle.putSerializable("product", fund);
				fundPro.putExtras(bundle);
				context.startActivity(fundPro);
			}
			break;
		case R.id.iv_index_1:
			startActivity(new Intent(context, InvestDetail.class));
			break;
		case R.id.iv_index_2:
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络异常，请检查网络");
			} else {
				// Reads the stored preference rather than the field, so the last saved URL is used
				// even before this session's fetch finishes; an empty value makes the tap do
				// nothing.
				String bankNorm = sp.getString("bankSafeUrlMobile", "");
				if (!TextUtils.isEmpty(bankNorm)) {
					ZlqUtils.startSafeWeb(context, bankNorm);
				}
			}
			break;
		case R.id.iv_index_3:
			if (ZlqUtils.checkNetworkState(context)) {
				Intent noticeintent = new Intent(getActivity(),
						Now_NoticeActivity.class);
				startActivity(noticeintent);
			} else {
				MyToast.showToast(context, "网络异常，请检查网络");
			}
			break;
		case R.id.iv_index_bym:
			startActivity(new Intent(getActivity(), AboutUsActivity.class));
			break;
		case R.id.iv_index_help:
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络异常，请检查网络");
			} else {
				startActivity(new Intent(getActivity(),
						HelpCenterActivity.class));
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Advances the pager one page every TIME ms and wraps to 0 after the last page; with count 3
	 * it goes 0, 1, 2, 0. Each run re-posts itself, so the loop lasts until removeCallbacks.
	 */
	public void initRunnable() {
		viewpagerRunnable = new Runnable() {
			@Override
			public synchronized void run() {
				int nowIndex = galleryViewPager.getCurrentItem();
				int count = galleryViewPager.getAdapter().getCount();
				if (nowIndex + 1 >= count) {
					galleryViewPager.setCurrentItem(0);
				} else {
					galleryViewPager.setCurrentItem(nowIndex + 1);
				}
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	@Override
	public void onDestroyView() {
		// Stops the auto-scroll loop so it does not touch the pager after its view is gone.
		handler.removeCallbacks(viewpagerRunnable);
		super.onDestroyView();
	}

	/**
	 * The dialog is created lazily, and stopProgressDialog nulls it, so the next start creates a
	 * fresh one.
	 */
	private void startProgressDialog() {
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
	 * Orders banners by numeric id, largest first: compare returns 1 when lhs has the smaller id.
	 * Ids 1, 3, 2 sort to 3, 2, 1. An id that does not parse as an integer makes the pair compare
	 * as equal (0).
	 */
	class MyComparator implements Comparator<ImageUrls> {

		@Override
		public int compare(ImageUrls lhs, ImageUrls rhs) {
			int flag = 0;
			try {
				if (Integer.valueOf(lhs.getId()).compareTo(Integer.valueOf(rhs.getId())) < 0) {
					flag = 1;
					System.out.println("比较结果为：" + flag);
				} else if (Integer.valueOf(lhs.getId()).compareTo(Integer.valueOf(rhs.getId())) > 0) {
					flag = -1;
					System.out.println("比较结果为：" + flag);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return flag;
		}

	}

	/**
	 * Parsed banners for the current load: cleared in onPreExecute, filled and sorted in
	 * doInBackground.
	 */
	private List<ImageUrls> listImages = new ArrayList<>();

	class getBanerImage extends AsyncTask<String, String, String> {
		@Override
		protected synchronized void onPreExecute() {
			super.onPreExecute();
			mSwipeLayout.setRefreshing(true);
			images.clear();
			if (pageadapter != null) {
				pageadapter.notifyDataSetChanged();
			}
			pageadapter = null;
			imageUrls.clear();
			banerUrls.clear();
			dots.clear();
			listImages.clear();
			oldposition = 0;
			end = null;
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			// authorization and lastTime are serialized into one JSON string and sent as the
			// single POST parameter "parameters".
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("lastTime", lastTime);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost(MyData.U_GETHOTPRODUCT,
						param);
				// message, end, product, fund and the URL lists are written here on the worker
				// thread and read in onPostExecute, which AsyncTask runs after this method
				// returns.
				if (!CommonUtil.isNullAndEmpty(map) && map.size() > 0) {
					message = (String) map.get("message");
					end = (String) map.get("end");
					Object obj = map.get("obj");
					Object list = map.get("bannerList");
					Object fundObj = map.get("fundProduct");

					if ("ok".equals(end)) {
						Gson gson = new Gson();
						if (obj != null) {
							product = gson.fromJson(obj.toString(),
									Product.class);
						}
						if (fundObj != null) {
							fund = gson.fromJson(fundObj.toString(),
									Product.class);
						}
						if (list != null) {
							JSONArray jsons = new JSONArray(list.toString());
							if (jsons != null && jsons.length() > 0) {
								// Banners are read from last to first; the sort below sets the
								// final order.
								for (int i = jsons.length() - 1; i >= 0; i--) {
									JSONObject json = new JSONObject(jsons.get(
											i).toString());
									ImageUrls iu = gson.fromJson(json
											.toString(), ImageUrls.class);
									listImages.add(iu);
								}
							}
							MyComparator myComparator = new MyComparator();
							Collections.sort(listImages, myComparator);
							for (int i = 0; i < listImages.size(); i++) {
								imageUrls.add(listImages.get(i).getImgURL());
								banerUrls.add(listImages.get(i).getNoticeUrl());
								System.out.println("imageUrls长度为："
										+ imageUrls.size());
							}
							// If the reply has no freshManUrl, toString throws and the catch below
							// takes over. product, fund and the banner lists stay filled, and end
							// stays "ok".
							freshManUrl = map.get("freshManUrl").toString();
							return "success";
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Every path returns the same value; onPostExecute decides what to show from end.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			mSwipeLayout.setRefreshing(false);
			if ("ok".equals(end)) {
				iv_noInternet.setVisibility(View.GONE);
				sv_hot.setVisibility(View.VISIBLE);
				noticeNum = product.getNoticeNum();
				if (!CommonUtil.isNullAndEmpty(product.getNoticeNum())
						&& "0".equals(noticeNum)) {

				}
				if (CommonUtil.isNullAndEmpty(product.getNoticeUrl())) {
					noticeUrl = "";
				} else {
					noticeUrl = product.getNoticeUrl();
				}
				if (!CommonUtil.isNullAndEmpty(product.getZrgz_url_common())) {
					zrgz_url_common = product.getZrgz_url_common();
				}
				if (!CommonUtil.isNullAndEmpty(product.getBankSafeUrlMobile())) {
					bankSafeUrlMobile = product.getBankSafeUrlMobile();
				}
				/**
				 * 设置产品相关信息
				 */
				setProduct();
				/**
				 * 设置基金信托界面相关信息
				 */
				setFundPro();
				SharedPreferences.Editor editor = sp.edit();
				editor.putString("noticeUrl", noticeUrl);
				editor.putString("zrgz_url_common", zrgz_url_common);
				editor.putString("bankSafeUrlMobile", bankSafeUrlMobile);
				// bankNorm is taken straight from product, with no empty check.
				editor.putString("bankNorm", product.getBankNorm());
				editor.commit();
				if (imageUrls.size() > 0) {
					for (int i = 0; i < imageUrls.size(); i++) {
						ImageView image = new ImageView(context);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						// fb loads each URL into its ImageView, passing headbitmap as the loading
						// bitmap.
						fb.display(image, imageUrls.get(i), headbitmap);
						images.add(image);
					}
				}
				group.removeAllViews();
				for (int i = 0; i < images.size(); i++) {
					LinearLayout.LayoutParams margin = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// addView with these params replaces the 10x10 params set below, so each dot
					// is wrap-content with a 10 px left margin.
					margin.setMargins(10, 0, 0, 0);
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
					dots.add(imageView);
					if (i == 0) {
						dots.get(i).setBackgroundResource(
								R.drawable.page_indicator_focused);
					} else {
						dots.get(i).setBackgroundResource(
								R.drawable.page_indicator_unfocused);
					}
					group.addView(dots.get(i), margin);

				}
				// onPreExecute always nulls pageadapter, so this branch runs on every ok reply.
				// With at least one image it sets a new adapter and starts auto-scroll; with none,
				// no adapter is set and auto-scroll does not restart.
				if (pageadapter == null) {
					if (images.size() > 0) {
						pageadapter = new NewsPagerAdapter(images);
						galleryViewPager.setAdapter(pageadapter);
						initRunnable();
					}
				} else {
					pageadapter.notifyDataSetChanged();
				}
			} else if ("error".equals(end)) {
				iv_noInternet.setVisibility(View.VISIBLE);
				sv_hot.setVisibility(View.GONE);
			}
		}

		/**
		 * Shows the last entry of the comma-separated fdsyqj, so "6.5,8.0" shows "8.0". A lcqxNote
		 * longer than 4 characters loses its first 4, so a 7-character note shows its last 3. The
		 * minimum amount uses long division by 100, so 100050 shows "1000元". The progress value
		 * wcjd * 100 is truncated, so 0.756 gives 75.
		 */
		private void setFundPro() {
			tv_fundTitle.setText(fund.getTitle());
			setLabel(tv_fundTag1, tv_fundTag2, tv_fundTag3, fund);
			String[] fdsyqj = fund.getFdsyqj().split(",");
			tv_fundNhsy.setText(fdsyqj[fdsyqj.length - 1] + "");
			if (fund.getLcqxNote().length() > 4) {
				tv_fundTzqx.setText(fund.getLcqxNote().substring(4,
						fund.getLcqxNote().length()));
			} else {
				tv_fundTzqx.setText(fund.getLcqxNote());
			}
			tv_fundQtje.setText(fund.getAtleastMoney().longValue() / 100 + "元");
			fundpb.setProgress((int) (fund.getWcjd() * 100));
			iv_fundType.setBackgroundResource(R.drawable.cplb_icon_jj2x);
		}

		/**
		 * Styles the fund card by productStatus. "0" shows orange rate text and the progress ring.
		 * Any other status hides the ring, greys the text and shows the status icon. "1", "3" and
		 * "2" set that icon and put a status word in place of the term; other values keep the
		 * previous icon and term text.
		 */
		private void setProgress(RoundProgressBar pb, Product product) {
			if ("0".equals(product.getProductStatus())) {
				rl_fund_pro.setBackgroundResource(R.drawable.cplb_kj);
				tv_fundNhsy.setTextColor(Color.parseColor("#fd8026"));
				tv_fundBfh.setTextColor(Color.parseColor("#fd8026"));
				pb.setVisibility(View.VISIBLE);
				iv_fundStarus.setVisibility(View.GONE);
				pb.setProgress((int) (product.getWcjd() * 100));
				iv_fundType.setBackgroundResource(R.drawable.cplb_icon_jj2x);
			} else {
				rl_fund_pro.setBackgroundResource(R.drawable.cplb_kj_sq);
				tv_fundNhsy.setTextColor(Color.parseColor("#333333"));
				tv_fundBfh.setTextColor(Color.parseColor("#333333"));
				pb.setVisibility(View.GONE);
				iv_fundStarus.setVisibility(View.VISIBLE);
				if ("1".equals(product.getProductStatus())) {
					iv_fundStarus.setImageResource(R.drawable.yishouqin);
					tv_fundTzqx.setText("已售罄");
				} else if ("3".equals(product.getProductStatus())) {
					iv_fundStarus.setImageResource(R.drawable.yihuankuan);
					tv_fundTzqx.setText("已还款");
				} else if ("2".equals(product.getProductStatus())) {
					iv_fundStarus.setImageResource(R.drawable.lclb_yjs2132x);
					tv_fundTzqx.setText("已结算");
				}
			}
		}

		/**
		 * Unlike setFundPro, the minimum amount and the progress ring are null-checked here, and
		 * the term is tzqx followed by "天".
		 */
		private void setProduct() {
			tv_cgTitle.setText(product.getTitle());
			setLabel(tv_cgTag1, tv_cgTag2, tv_cgTag3, product);
			tv_cgNhsy.setText(product.getAnnualEarnings() + "");
			tv_cgTzqx.setText(product.getTzqx() + "天");
			if (tv_cgQtje != null && product.getAtleastMoney() != null) {
				tv_cgQtje.setText(product.getAtleastMoney().longValue() / 100
						+ "元");
			}
			if (xspb != null) {
				xspb.setProgress((int) (product.getWcjd() * 100));
			}
			if ("0".equals(product.getProductType())) {
				// Only product type "0" reads cgcpType; 0 hides the type icon, 1 and 2 show it with
				// their icon, and other values keep the icon as it is.
				switch (product.getCgcpType()) {
				case 0:
					iv_cgType.setVisibility(View.GONE);
					break;
				case 1:
					iv_cgType.setVisibility(View.VISIBLE);
					iv_cgType.setBackgroundResource(R.drawable.cplb_icon_bk2x);
					break;
				case 2:
					iv_cgType.setVisibility(View.VISIBLE);
					iv_cgType.setBackgroundResource(R.drawable.cplb_icon_hd2x);
					break;
				default:
					break;
				}
			} else {
				// Any product type other than "0" gets this icon, and the icon's visibility is
				// left as it was.
				iv_cgType.setBackgroundResource(R.drawable.cplb_icon_xs);
			}
		}

		/**
		 * Splits the comma-separated label. One part shows tag1 only; two parts show tag1 and
		 * tag2. Three or more parts show tag1 and tag2, give tag3 the third part but leave it
		 * hidden, and ignore any beyond that. A null or empty label hides all three. Trailing
		 * empty parts are dropped by split, so "a," counts as one label.
		 */
		private void setLabel(TextView tag1, TextView tag2, TextView tag3,
				Product product) {
			String str_label = product.getLabel();
			if (!TextUtils.isEmpty(str_label)) {
				String[] label = str_label.split(",");
				if (label.length == 1) {
					tag1.setVisibility(View.VISIBLE);
					tag1.setText(label[0]);
					tag2.setVisibility(View.GONE);
					tag3.setVisibility(View.GONE);
				} else if (label.length == 2) {
					tag1.setVisibility(View.VISIBLE);
					tag1.setText(label[0]);
					tag2.setVisibility(View.VISIBLE);
					tag2.setText(label[1]);
					tag3.setVisibility(View.GONE);
				} else {
					tag1.setVisibility(View.VISIBLE);
					tag1.setText(label[0]);
					tag2.setVisibility(View.VISIBLE);
					tag2.setText(label[1]);
					tag3.setVisibility(View.GONE);
					tag3.setText(label[2]);
				}
			} else {
				tag1.setVisibility(View.GONE);
				tag2.setVisibility(View.GONE);
				tag3.setVisibility(View.GONE);
			}

		}

		private void setShowNumber(NumberRunView tv, String je) {
			// Hands je and the argument 2 to the NumberRunView, sets its run count and starts its
			// animation.
			tv.setShowNum(je, 2);
			tv.setRunCount(15);// 设置跳动的次数
			tv.startRun();
		}
	}
}
