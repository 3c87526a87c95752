/*
 * Shows one featured product and a banner carousel, loaded from the server in one request.
 * initView binds the views, and initLogic reads the saved lastTime and attaches the pager
 * listeners. If the network is up, initLogic starts getBanerImage. That task clears the shared
 * lists, posts the request on a worker thread and fills product and the banner lists there.
 * onPostExecute then updates the text views, saves several URLs to SharedPreferences, builds one
 * ImageView and one dot per banner, and starts the auto-scroll runnable. Pull-to-refresh and
 * tapping the no-network image run the same task again.
 */
package com.dramelia.zfgtai.index.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.BanerActivity;
import com.dramelia.zfgtai.index.activity.Now_NoticeActivity;
import com.dramelia.zfgtai.index.adapter.ChildViewPager;
import com.dramelia.zfgtai.index.adapter.NewsPagerAdapter;
import com.dramelia.zfgtai.index.domain.ImageUrls;
import com.dramelia.zfgtai.index.domain.Investor;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HotFragment2 extends BaseFragment implements View.OnClickListener {
	private Button bt_onclick; // 一键抢购

	private TextView tv_hotitle, tv_hotsy, tv_hotallmoney, tv_hotallshouyi;// 标题
																			
	private TextView tv_hotqtje, tv_hottzqx, tv_baifen;

	private ViewGroup group;// 圆点布局
	private ScrollView sv_hot;
	/**
	 * Indicator dots, one per banner, kept index-aligned with images so a page index modulo
	 * images.size() picks the matching dot.
	 */
	private ArrayList<View> dots = new ArrayList<View>();
	private ChildViewPager galleryViewPager;
	/**
	 * The last page index passed to onPageSelected, used to clear that dot's focused state when
	 * another page is chosen.
	 */
	private int oldposition = 0;
	private Timer mTimer;
	private int currentItem = 0;
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private Bitmap bitmap, headbitmap, headbitmap1, headbitmap2, headbitmap3, headbitmap4, headbitmap5, headbitmap6;
	private NewsPagerAdapter pageadapter;
	private TextView tv_isxinshou;
	private TextView tv_hotrenshu; // 投资人数
	/**
	 * Holds the parsed response of the latest request, replaced on each run of getBanerImage.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Map<String, Object> map1 = new HashMap<String, Object>();
	private List<Investor> investorList;
	private TextView tv_noticeNum;// 消息数量
	private String message, end, noticeNum, noticeUrl, zrgz_url_common, bankSafeUrlMobile;
	private Product product = new Product();
	private FinalBitmap fb;// 图片缓存类
	private SwipeRefreshLayout mSwipeLayout;
	private ImageView iv_noInternet, iv_notice;
	private RelativeLayout rl_hotrl;
	private LinearLayout ll_hotll;
	/**
	 * Delay in milliseconds between automatic banner advances, used both for the first post and
	 * for each repost.
	 */
	private static final int TIME = 5000;// 轮播时间
	private CustomProgressDialog progress;
	private String lastTime;// 首页轮播图和热门推荐的更新时间
	private ArrayList<Object> object;// 服务器返回的数据集合
	private int position = 0; // 轮播图的下标
	private List<String> imageUrls = new ArrayList<String>();// 存储着轮播图的url
	/**
	 * Index-aligned with imageUrls: both are filled in the same loop over the sorted listImages,
	 * so entry i is the link for banner i.
	 */
	private List<String> banerUrls = new ArrayList<String>();// 存储着轮播图点击之后要跳转到的url;
	private List<ImageUrls> listImages = new ArrayList<ImageUrls>();// 每一个图片的信息
	private static Handler handler2;

	@Override
	public int getResId() {
		return R.layout.hot_new;
	}

	@Override
	public void initView() {
		investorList = new ArrayList<Investor>();
		bt_onclick = (Button) view.findViewById(R.id.bt_hot_buynow);// 一键抢购
		tv_hotsy = (TextView) view.findViewById(R.id.tv_hot_yqsy);
		tv_hotallmoney = (TextView) view.findViewById(R.id.tv_hot_totalmoney);
		tv_hotallshouyi = (TextView) view.findViewById(R.id.tv_hot_shouyimoney);
		tv_noticeNum = (TextView) view.findViewById(R.id.tv_noticeNum);// 系统消息的个数
		tv_hotrenshu = (TextView) view.findViewById(R.id.tv_hottzrs);// 投资人数
		tv_hotitle = (TextView) view.findViewById(R.id.tv_hotitle);// 标题
		tv_isxinshou = (TextView) view.findViewById(R.id.tv_isxinshou);// 新手标
		tv_hottzqx=(TextView) view.findViewById(R.id.tv_hottzqx);//投资期限
		tv_hotqtje=(TextView) view.findViewById(R.id.tv_hotqtje);//起投金额
		tv_baifen = (TextView) view.findViewById(R.id.tv_baifen);// 起投金额的百分号
		ll_hotll = (LinearLayout) view.findViewById(R.id.ll_hotll);
		rl_hotrl = (RelativeLayout) view.findViewById(R.id.rl_hotrl);// 整个产品详情布局
		iv_notice = (ImageView) view.findViewById(R.id.iv_notice);// 更新消息
		sv_hot = (ScrollView) view.findViewById(R.id.sv_hot);
		iv_noInternet = (ImageView) view.findViewById(R.id.iv_noInternet);
		group = (ViewGroup) view.findViewById(R.id.ll_viewGroup);
		galleryViewPager = (ChildViewPager) view.findViewById(R.id.news_group_vp);
		mSwipeLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_swipe_ly);

	}

	@Override
	public void initLogic() {
		// The stored value is sent as lastTime with every request; nothing in this class writes it
		// back.
		lastTime = sp.getString("lastTime", "20150518164347");// 首页轮播和热门产品更新时间
		// Only attaches listeners, so it can run before the data arrives, but it needs
		// galleryViewPager to be bound already by initView.
		processLogic();
		fb = FinalBitmap.create(getActivity());
		// Without a network, the content scroll view is hidden and the retry image is shown;
		// tapping that image goes through onClick and tries again.
		if (!ZlqUtils.checkNetworkState(context)) {
			iv_noInternet.setVisibility(View.VISIBLE);
			sv_hot.setVisibility(View.GONE);
			MyToast.showToast(context, "网络异常");
		} else {
			iv_noInternet.setVisibility(View.GONE);
			new getBanerImage().execute("");
		}
	}

	@Override
	public void initEvent() {

		mSwipeLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				// Stops the running auto-scroll chain first, because a successful reload calls
				// initRunnable again and would otherwise leave two chains advancing the pager.
				handler.removeCallbacks(viewpagerRunnable);
				new getBanerImage().execute("");
			}
		});
		// 设置下拉圆圈上的颜色，蓝色、绿色、橙色、红色
		mSwipeLayout.setColorScheme(android.R.color.holo_blue_bright, android.R.color.holo_green_light, android.R.color.holo_orange_light, android.R.color.holo_red_light);
		bt_onclick.setOnClickListener(this);
		ll_hotll.setOnClickListener(this);
		rl_hotrl.setOnClickListener(this);
		iv_notice.setOnClickListener(this);
		iv_noInternet.setOnClickListener(this);
	}

	/**
	 * 填入数据前先要解析json
	 */
	private void initData(Object obj, Object list) {
		try {
			if (obj != null) {
				Gson gson = new Gson();
				product = gson.fromJson(obj.toString(), Product.class);
				System.out.println("id:" + product.getId());

			}
			if (list != null) {
				JSONArray array = new JSONArray(list.toString());
				JSONObject json;
				Gson gson = new Gson();
				if (array != null && array.length() > 0) {
					// Walks the array from its last element to its first; the sort that follows
					// fixes the final order, except that equal ids keep this reversed order
					// because Collections.sort is stable.
					for (int i = array.length() - 1; i >= 0; i--) {
						json = new JSONObject(array.get(i).toString());

						ImageUrls iu = gson.fromJson(json.toString(), ImageUrls.class);
						listImages.add(iu);

					}
				}
				Collections.sort(listImages, new MyComparator());
				for (int i = 0; i < listImages.size(); i++) {
					imageUrls.add(listImages.get(i).getImgURL());
					banerUrls.add(listImages.get(i).getNoticeUrl());
					System.out.println("imageUrls长度为：" + imageUrls.size());
				}

				iv_noInternet.setVisibility(View.GONE);
				sv_hot.setVisibility(View.VISIBLE);
				tv_baifen.setVisibility(View.VISIBLE);
				noticeNum = product.getNoticeNum();
				if (!CommonUtil.isNullAndEmpty(product.getNoticeNum())) {
					if ("0".equals(noticeNum)) {
						iv_notice.setImageResource(R.drawable.rmtj_xtxx2x);
					} else {
						iv_notice.setImageResource(R.drawable.rmtj_xtxx_wd2x);
					}
				} else {
					iv_notice.setImageResource(R.drawable.rmtj_xtxx2x);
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

				if ("0".equals(product.getProductType())) {
					tv_isxinshou.setVisibility(View.VISIBLE);
					String tjy = CommonUtil.isNullAndEmpty(product.getTjy()) ? "100%本息保障" : product.getTjy();// 推荐语
					tv_isxinshou.setText(tjy);
				} else {
					tv_isxinshou.setVisibility(View.VISIBLE);
					String tjy = CommonUtil.isNullAndEmpty(product.getTjy()) ? "100%本息保障" : product.getTjy();
					tv_isxinshou.setText(tjy);
				}
				if (CommonUtil.isNullAndEmpty(product.getAnnualEarnings())) {

					product.setActualEarnings(0d);
				}

				tv_hotsy.setText(product.getAnnualEarnings() + "");
				try {
					if (!CommonUtil.isNullAndEmpty((long) product.getTotalMoney())) {

						String dqsy = CommonUtil.calcNumber(new Double(product.getTotalProfit()).longValue(), 0.01, "*").toString();
						// 保留两位小数点
						tv_hotallshouyi.setText(dqsy + "元");
					}
					if (!CommonUtil.isNullAndEmpty((long) product.getTotalMoney())) {
						String zje = CommonUtil.calcNumber(new Double(product.getTotalMoney()).longValue(), 0.01, "*").toString();
						tv_hotallmoney.setText(zje + "元");
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				if (!CommonUtil.isNullAndEmpty(product.getUserCount())) {
					tv_hotrenshu.setText(product.getUserCount() + "人购买");
				}
				if (!CommonUtil.isNullAndEmpty(product.getTitle())) {
					tv_hotitle.setText(product.getTitle());
				}
				// The stored amount is divided by 100 before it is shown with the start-amount
				// suffix.
				if (!CommonUtil.isNullAndEmpty(product.getQtje()))
					tv_hotqtje.setText((product.getQtje() / 100) + "元起投");

				if (!CommonUtil.isNullAndEmpty(product.getTzqx()))
					tv_hottzqx.setText(product.getTzqx()+"天期限");

				System.out.println("成功");

				if (imageUrls.size() > 0) {
					for (int i = 0; i < imageUrls.size(); i++) {
						ImageView image = new ImageView(context);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						fb.display(image, imageUrls.get(i), headbitmap);
						images.add(image);

					}
				}
				// Old dots are removed from the layout before new ones are added, so a reload does
				// not leave stale indicators behind.
				group.removeAllViews();
				for (int i = 0; i < images.size(); i++) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(10, 0, 0, 0);
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
					dots.add(imageView);
					if (i == 0) {
						dots.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						dots.get(i).setBackgroundResource(R.drawable.page_indicator_unfocused);

					}
					group.addView(dots.get(i), layoutParams);
				}
				// A new adapter is made only when at least one banner image exists; with none, no
				// adapter is set and the auto-scroll runnable is not started.
				if (pageadapter == null) {

					if (images.size() > 0) {
						pageadapter = new NewsPagerAdapter(images);
						galleryViewPager.setAdapter(pageadapter);
						initRunnable();
					}
				} else {

					pageadapter.notifyDataSetChanged();

				}

			}

		} catch (JsonSyntaxException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();

		}
	}

	public void processLogic() {
		galleryViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				// Page positions are reduced modulo the image count to index into dots. For
				// example, with 3 images, position 4 selects dot 1, and the previous position 3
				// clears dot 0.
				dots.get(position % images.size()).setBackgroundResource(R.drawable.page_indicator_focused);
				dots.get(oldposition % images.size()).setBackgroundResource(R.drawable.page_indicator_unfocused);
				oldposition = position;

			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
				boolean isScrolled = false;
				switch (arg0) {
				case 0:
					// State 0 is the ViewPager idle state. When scrolling stops on the adapter's
					// last page, the pager jumps back to page 0.
					if (galleryViewPager.getCurrentItem() == galleryViewPager.getAdapter().getCount() - 1 && !isScrolled) {
						galleryViewPager.setCurrentItem(0);
					}
					break;
				case 1:
					break;
				case 2:
					break;
				default:
					break;

				}
			}
		});

		// A single tap opens the banner link in BanerActivity. The tapped position is reduced
		// modulo the image count, and an entry equal to "www" is treated as having no link, so
		// nothing opens.
		galleryViewPager.setOnSingleTouchListener(new ChildViewPager.OnSingleTouchListener() {
			public void onSingleTouch(int postion) {
				if (banerUrls.size() > 0) {
					int pos = postion % images.size();
					if (!"www".equals(banerUrls.get(pos))) {
						Intent banerIntent = new Intent(context, BanerActivity.class);
						banerIntent.putExtra("banerUrl", banerUrls.get(pos));
						startActivity(banerIntent);
					}

				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_notice:
			// The icon is switched to its plain version before opening the notice screen, whether
			// or not the network check then passes.
			iv_notice.setImageResource(R.drawable.rmtj_xtxx2x);
			if (ZlqUtils.checkNetworkState(context)) {
				Intent noticeintent = new Intent(getActivity(), Now_NoticeActivity.class);
				startActivity(noticeintent);
			} else {
				MyToast.showToast(context, "网络异常");
			}
			break;
		case R.id.ll_hotll:
			if (ZlqUtils.checkNetworkState(context)) {
				Intent intent2 = new Intent(getActivity(), ProductDetailsActivity.class);
				// A product is opened only after a load has filled in a non-empty title. Until
				// then, taps on the layout do nothing and the buy button shows a toast. The extra
				// keys here are what the details screen receives, so renaming them changes what it
				// gets.
				if (product != null && !CommonUtil.isNullAndEmpty(product.getTitle())) {
					intent2.putExtra("productId", product.getId());
					intent2.putExtra("productTitle", product.getTitle());
					intent2.putExtra("producActualEarnings", product.getAnnualEarnings());
					startActivity(intent2);
				}
			} else {
				MyToast.showToast(context, "网络异常");
			}

			break;
		case R.id.rl_hotrl:
			if (ZlqUtils.checkNetworkState(context)) {
				Intent intent1 = new Intent(getActivity(), ProductDetailsActivity.class);
				if (product != null && !CommonUtil.isNullAndEmpty(product.getTitle())) {
					intent1.putExtra("productId", product.getId());
					intent1.putExtra("productTitle", product.getTitle());
					intent1.putExtra("producActualEarnings", product.getAnnualEarnings());
					startActivity(intent1);
				}
			} else {
				MyToast.showToast(context, "网络异常");
			}

			break;
		case R.id.bt_hot_buynow:
			if (ZlqUtils.checkNetworkState(context)) {
				Intent intent = new Intent(getActivity(), ProductDetailsActivity.class);
				if (product != null && !CommonUtil.isNullAndEmpty(product.getTitle())) {
					intent.putExtra("productId", product.getId());
					intent.putExtra("productTitle", product.getTitle());
					intent.putExtra("producActualEarnings", product.getAnnualEarnings());
					startActivity(intent);
				} else {
					Toast.makeText(context, "暂时无热门推荐", Toast.LENGTH_SHORT).show();
				}
			} else {
				MyToast.showToast(context, "网络异常");
			}

			break;
		case R.id.iv_noInternet:

			// Re-checks the network on each tap. Only when the network is up does it hide the
			// retry image and start a new load.
			if (!ZlqUtils.checkNetworkState(context)) {
				iv_noInternet.setVisibility(View.VISIBLE);
				MyToast.showToast(context, "网络异常，请检查网络");
			} else {
				iv_noInternet.setVisibility(View.GONE);
				new getBanerImage().execute("");
			}
			break;

		case R.id.ll_hot_safe:
			// Opens the bank-safety page from the URL stored in preferences; an empty or missing
			// value does nothing.
			String bankNorm = sp.getString("bankSafeUrlMobile", "");
			if (!TextUtils.isEmpty(bankNorm)) {
				ZlqUtils.startSafeWeb(context, bankNorm);
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Set by initRunnable; the same instance is posted, reposted and removed, so removeCallbacks
	 * only works with this current reference.
	 */
	private Runnable viewpagerRunnable;
	@SuppressLint({"HandlerLeak", "UseValueOf"})
	private Handler handler = new Handler() {

		@SuppressLint("CommitPrefEdits")
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);

			// Reads the "end" flag from the message bundle. The notice icon and the three saved
			// URLs are refreshed for any bundle, but the product text fields only when end is
			// "ok".
			Bundle bd = msg.getData();
			if (bd != null) {
				String end = bd.getString("end");
				noticeNum = product.getNoticeNum();
				if (!CommonUtil.isNullAndEmpty(product.getNoticeNum())) {
					if ("0".equals(noticeNum)) {
						iv_notice.setImageResource(R.drawable.rmtj_xtxx2x);
					} else {
						iv_notice.setImageResource(R.drawable.rmtj_xtxx_wd2x);
					}
				} else {
					iv_notice.setImageResource(R.drawable.rmtj_xtxx2x);
				}

				// An empty notice URL is stored as an empty string. The rule and bank-safety URLs
				// keep their previous values when the new product gives none, so the saved values
				// are never cleared here.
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

				SharedPreferences.Editor editor = sp.edit();
				editor.putString("noticeUrl", noticeUrl);
				editor.putString("zrgz_url_common", zrgz_url_common);// 平台风险和遵守法律
				editor.putString("bankSafeUrlMobile", bankSafeUrlMobile);
				editor.commit();

				if ("ok".equals(end)) {
					if ("0".equals(product.getProductType())) {
						tv_isxinshou.setVisibility(View.VISIBLE);
						String tjy = CommonUtil.isNullAndEmpty(product.getTjy()) ? "100%本息保障" : product.getTjy();// 推荐语
						tv_isxinshou.setText(tjy);
					} else {
						tv_isxinshou.setVisibility(View.VISIBLE);
						String tjy = CommonUtil.isNullAndEmpty(product.getTjy()) ? "100%本息保障" : product.getTjy();
						tv_isxinshou.setText(tjy);
					}
					if (CommonUtil.isNullAndEmpty(product.getAnnualEarnings())) {

						product.setActualEarnings(0d);
					}
					tv_hotsy.setText(product.getAnnualEarnings() + "");
					try {
						if (!CommonUtil.isNullAndEmpty((long) product.getTotalMoney())) {

							String dqsy = CommonUtil.calcNumber(new Double(product.getTotalProfit()).longValue(), 0.01, "*").toString();
							// 保留两位小数点
							tv_hotallshouyi.setText(dqsy + "元");
						}
						if (!CommonUtil.isNullAndEmpty((long) product.getTotalMoney())) {
							String zje = CommonUtil.calcNumber(new Double(product.getTotalMoney()).longValue(), 0.01, "*").toString();
							tv_hotallmoney.setText(zje + "元");
						}
					} catch (Exception e) {
						e.printStackTrace();

					}
					if (!CommonUtil.isNullAndEmpty(product.getUserCount())) {
						tv_hotrenshu.setText(product.getUserCount() + "人购买");
					}
					if (!CommonUtil.isNullAndEmpty(product.getTitle())) {
						tv_hotitle.setText(product.getTitle());
					}
					if (!CommonUtil.isNullAndEmpty(product.getQtje()))
						tv_hotqtje.setText((product.getQtje() / 100) + "元起投");

					if (!CommonUtil.isNullAndEmpty(product.getTzqx()))
						tv_hottzqx.setText(product.getTzqx()+"天期限");
				}
			}
		}
	};

	public void initRunnable() {
		viewpagerRunnable = new Runnable() {

			@Override
			public synchronized void run() {

				int nowIndex = galleryViewPager.getCurrentItem();
				int count = galleryViewPager.getAdapter().getCount();
				// Advances one page and wraps to 0 after the last one. With 3 pages, index 2 goes
				// to 0 and index 0 goes to 1. It then reposts itself, so it keeps running every
				// TIME ms until removed.
				if ((nowIndex + 1) >= count) {
					galleryViewPager.setCurrentItem(0);
				} else {
					galleryViewPager.setCurrentItem(nowIndex + 1);
				}

				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};

		// Only the first run is scheduled here; later runs come from the runnable reposting
		// itself.
		handler.postDelayed(viewpagerRunnable, TIME);
	}

	@Override
	public void onDestroyView() {
		// Removes the pending auto-scroll before the view goes away, so the runnable no longer
		// moves a pager that is being torn down.
		handler.removeCallbacks(viewpagerRunnable);
		super.onDestroyView();
	}

	/**
	 * The dialog is created once and reused until stopProgressDialog dismisses it and clears the
	 * field; the next start then makes a new one.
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

	class getBanerImage extends AsyncTask<String, String, String> {

		@Override
		protected synchronized void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
			// Everything the previous load built is cleared on the UI thread before the worker
			// runs. The old adapter sees the empty list once, and the field is set to null, so
			// onPostExecute builds a new adapter and restarts auto-scroll.
			images.clear();
			if (pageadapter != null) {
				pageadapter.notifyDataSetChanged();
			}
			pageadapter = null;
			imageUrls.clear();
			banerUrls.clear();
			dots.clear();
			listImages.clear();
			// Reset so that a request which fails or throws leaves end null; onPostExecute then
			// takes neither the ok branch nor the error branch.
			end = null;
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			// The authorization value and lastTime are packed into a JSON string and sent as the
			// single "parameters" form field.
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("lastTime", lastTime);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost(MyData.U_GETHOTPRODUCT, param);
				if (!CommonUtil.isNullAndEmpty(map) && map.size() > 0) {

					message = (String) map.get("message");
					end = (String) map.get("end");
					noticeNum = (String) map1.get("noticeNum");// 消息数量
					noticeUrl = (String) map1.get("noticeUrl");
					Object obj = map.get("obj");
					Object list = map.get("bannerList");
					// The product and the banner list are parsed only when the server answers with
					// end equal to "ok"; any other answer leaves them as they were after
					// onPreExecute.
					if ("ok".equals(end)) {
						if (obj != null) {
							Gson gson = new Gson();
							product = gson.fromJson(obj.toString(), Product.class);
							System.out.println("id:" + product.getId());

						}
						if (list != null) {
							JSONArray array = new JSONArray(list.toString());
							JSONObject json;
							Gson gson = new Gson();
							if (array != null && array.length() > 0) {
								for (int i = array.length() - 1; i >= 0; i--) {
									json = new JSONObject(array.get(i).toString());
									ImageUrls iu = gson.fromJson(json.toString(), ImageUrls.class);
									listImages.add(iu);
								}
							}
							Collections.sort(listImages, new MyComparator());
							for (int i = 0; i < listImages.size(); i++) {
								imageUrls.add(listImages.get(i).getImgURL());
								banerUrls.add(listImages.get(i).getNoticeUrl());
								System.out.println("imageUrls长度为：" + imageUrls.size());
							}
							// Both exits return "success" and exceptions are only printed, so
							// onPostExecute ignores the result and decides from the end field
							// instead.
							return "success";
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
			// The progress dialog and the refresh spinner are stopped before any branch, so they
			// close whether the load succeeded, failed or threw.
			stopProgressDialog();// 隐藏Progress
			mSwipeLayout.setRefreshing(false);

			if ("ok".equals(end)) {
				iv_noInternet.setVisibility(View.GONE);
				sv_hot.setVisibility(View.VISIBLE);
				tv_baifen.setVisibility(View.VISIBLE);
				noticeNum = product.getNoticeNum();
				// A notice count of "0", null or empty shows the plain icon; any other value shows
				// the unread icon.
				if (!CommonUtil.isNullAndEmpty(product.getNoticeNum())) {

					if ("0".equals(noticeNum)) {

						iv_notice.setImageResource(R.drawable.rmtj_xtxx2x);

					} else {
						iv_notice.setImageResource(R.drawable.rmtj_xtxx_wd2x);

					}
				} else {
					iv_notice.setImageResource(R.drawable.rmtj_xtxx2x);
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

				SharedPreferences.Editor editor = sp.edit();
				editor.putString("noticeUrl", noticeUrl);
				editor.putString("zrgz_url_common", zrgz_url_common);// 平台风险和遵守法律
				editor.putString("bankSafeUrlMobile", bankSafeUrlMobile);
				// Unlike the handler, this path also saves bankNorm. All four values are written
				// in one commit, which runs synchronously on the UI thread.
				editor.putString("bankNorm", product.getBankNorm());

				editor.commit();
				// Both product types show the tag. An empty recommendation text falls back to the
				// fixed default slogan.
				if ("0".equals(product.getProductType())) {
					tv_isxinshou.setVisibility(View.VISIBLE);
					String tjy = CommonUtil.isNullAndEmpty(product.getTjy()) ? "100%本息保障" : product.getTjy();// 推荐语
					tv_isxinshou.setText(tjy);
				} else {
					tv_isxinshou.setVisibility(View.VISIBLE);
					String tjy = CommonUtil.isNullAndEmpty(product.getTjy()) ? "100%本息保障" : product.getTjy();
					tv_isxinshou.setText(tjy);
				}
				if (CommonUtil.isNullAndEmpty(product.getAnnualEarnings())) {

					product.setActualEarnings(0d);
				}
				tv_hotsy.setText(product.getAnnualEarnings() + "");
				try {
					if (!CommonUtil.isNullAndEmpty((long) product.getTotalMoney())) {

						String dqsy = CommonUtil.calcNumber(new Double(product.getTotalProfit()).longValue(), 0.01, "*").toString();
						// 保留两位小数点
						tv_hotallshouyi.setText(dqsy + "元");
					}
					if (!CommonUtil.isNullAndEmpty((long) product.getTotalMoney())) {
						String zje = CommonUtil.calcNumber(new Double(product.getTotalMoney()).longValue(), 0.01, "*").toString();
						tv_hotallmoney.setText(zje + "元");
					}
				} catch (Exception e) {
					e.printStackTrace();

				}
				if (!CommonUtil.isNullAndEmpty(product.getUserCount())) {
					tv_hotrenshu.setText(product.getUserCount() + "人购买");
				}
				if (!CommonUtil.isNullAndEmpty(product.getTitle())) {
					tv_hotitle.setText(product.getTitle());
				}
				if (!CommonUtil.isNullAndEmpty(product.getQtje()))
					tv_hotqtje.setText((product.getQtje() / 100) + "元起投");

				if (!CommonUtil.isNullAndEmpty(product.getTzqx()))
					tv_hottzqx.setText(product.getTzqx()+"天期限");

				System.out.println("成功");

				if (imageUrls.size() > 0) {
					for (int i = 0; i < imageUrls.size(); i++) {
						ImageView image = new ImageView(context);
						image.setScaleType(ImageView.ScaleType.FIT_XY);
						// Each banner URL is handed to FinalBitmap to load into its own FIT_XY
						// ImageView, in the sorted order that banerUrls also follows.
						fb.display(image, imageUrls.get(i), headbitmap);
						images.add(image);

					}
				}
				group.removeAllViews();
				for (int i = 0; i < images.size(); i++) {
					LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
					layoutParams.setMargins(10, 0, 0, 0);
					// Each dot is a 10 by 10 pixel view with a 10 pixel left margin. Only the
					// first one starts focused, to match page 0.
					ImageView imageView = new ImageView(context);
					imageView.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
					dots.add(imageView);
					if (i == 0) {
						dots.get(i).setBackgroundResource(R.drawable.page_indicator_focused);
					} else {
						dots.get(i).setBackgroundResource(R.drawable.page_indicator_unfocused);

					}
					group.addView(dots.get(i), layoutParams);
				}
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

	}

	class MyComparator implements Comparator<ImageUrls> {

		/**
		 * This returns 1 when c1's id is smaller, -1 when it is larger and 0 when equal, so larger ids
		 * come first. With ids 3, 9 and 5 the order becomes 9, 5, 3.
		 */
		public int compare(ImageUrls c1, ImageUrls c2) {
			int map = 0;
			try {
				// The ids are compared by subtracting one from the other. If a getter throws, the
				// exception is caught and the result stays 0, so the pair is treated as equal and
				// keeps its current order.
				int sortKey1 = Integer.valueOf(c1.getId() - c2.getId());
				if (sortKey1 < 0) {
					System.out.println("比较结果为：1");
					map = 1;
				} else if (sortKey1 > 0) {
					System.out.println("比较结果为：-1");
					map = -1;
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return map;
		}
	}

	/**
	 * 将毫秒转化成时间
	 */
	private String getFormatTime(long l) {
		// Formats the epoch milliseconds with the fixed pattern, using the default time zone and
		// locale, so the result depends on where the device is set.
		Date date = new Date(l);
		SimpleDateFormat ss = new SimpleDateFormat("yyMMddmmss");
		return ss.format(date);
	}

}
