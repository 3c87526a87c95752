/*
 * Shows a discovery page that has an auto-advancing banner of three local images and a grid of
 * nine shortcut entries. initView finds the views and builds the banner. Building the banner
 * creates one dot per image, wraps the images in a MyPagerAdapter and starts a Runnable that moves
 * the pager forward every five seconds through the field handler. onPageSelected keeps the dots in
 * step with the pager, and onItemClick sends each grid position to a toast or an activity.
 * onDestroyView removes the pending Runnable and clears the adapter, so a recreated view builds a
 * new banner.
 */
package com.dramelia.zfgtai.find.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.index.activity.HelpCenterActivity;
import com.dramelia.zfgtai.index.activity.Now_NoticeActivity;
import com.dramelia.zfgtai.index.adapter.ChildViewPager;
import com.dramelia.zfgtai.index.adapter.NewsPagerAdapter;
import com.dramelia.zfgtai.index.domain.ImageUrls;
import com.dramelia.zfgtai.index.domain.Investor;
import com.dramelia.zfgtai.more.activity.InvestDetail;
import com.dramelia.zfgtai.more.activity.SafetyGuarantee;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.dramelia.zfgtai.view.MyPagerAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;

import net.tsz.afinal.FinalBitmap;

@SuppressLint("NewApi")
public class FindFragment extends BaseFragment implements View.OnClickListener,
		AdapterView.OnItemClickListener, ViewPager.OnPageChangeListener {
	private Map<String, Object> map = new HashMap<String, Object>();
	private Map<String, Object> map1 = new HashMap<String, Object>();
	private Bitmap headbitmap;
	private ArrayList<View> dots = new ArrayList<View>();
	private FinalBitmap fb;
	// 放图片
	private List<Bitmap> bitmaps = new ArrayList<Bitmap>();
	private String zrgz_url_common;
	private Product product = new Product();
	private Timer mTimer;
	/**
	 * Delay in milliseconds between automatic banner advances, used for both the first post and
	 * every repost.
	 */
	private static final int TIME = 5 * 1000;
	private List<String> imageUrls = new ArrayList<String>();
	private List<String> banerUrls = new ArrayList<String>();
	private String noticeUrl;
	private String bankSafeUrlMobile;
	private String freshManUrl;
	private ImageView iv_noInternet;
	private ImageView[] imageViews;
	private ArrayList<ImageView> images = new ArrayList<ImageView>();
	private int position = 0;
	private GridView gridView_mine;
	private CustomProgressDialog progress;
	private List<Investor> investorList;
	private ImageView[] dotss;
	private int oldposition = 0;
	private LinearLayout group;
	private ChildViewPager vPager;
	private LinearLayout ll_top;
	private ScrollView sv_hot;
	private ChildViewPager parentViewPager;
	private NewsPagerAdapter pageadapter;
	private MyPagerAdapter adapter;
	private List<ImageUrls> listImages = new ArrayList<ImageUrls>();
	private String lastTime;
	private String end;
	private String message;
	private String noticeNum;
	private Runnable viewpagerRunnable;
	/**
	 * Icons for the grid, paired by index with mine_list; MineAdapter takes its count from this
	 * array, so mine_list needs at least as many entries.
	 */
	private int[] mine_imageId = { R.drawable.find_img01, R.drawable.find_img02,
			R.drawable.find_img03, R.drawable.find_img04, R.drawable.find_img05,
			R.drawable.find_img06, R.drawable.find_img07, R.drawable.find_img08,
			R.drawable.find_img09 };

	/**
	 * Banner images; this length sets both the number of pages and the number of indicator dots.
	 */
	private int img[] = { R.drawable.img_111, R.drawable.banner2,
			R.drawable.img_666 };
	private String[] mine_list = { "每日签到", "新人尊享", "活动中心", "积分商城", "邀请好友",
			"消息公告", "帮助中心", "风控解读", "安全保障", };
	private int time = 3000;
	private int currentPosition = 0;
	private boolean isScrolling = false;
	private boolean isCycle = false;
	private boolean isWheel = false;
	private long releaseTime = 0;
	private int WHEEL = 100;
	private int WHEEL_WAIT = 101;
	private Bitmap bitmap;

	@Override
	public int getResId() {
		return R.layout.find;
	}

	@SuppressWarnings("deprecation")
	@Override
	public void initView() {
		investorList = new ArrayList<Investor>();
		// 获取轮播图加载布局
		group = (LinearLayout) view.findViewById(R.id.ll_viewGroup2);
		vPager = (ChildViewPager) view.findViewById(R.id.vp_banner2);
		ll_top = (LinearLayout) view.findViewById(R.id.ll_index_top);
		sv_hot = (ScrollView) view.findViewById(R.id.sv_index);
		iv_noInternet = (ImageView) view.findViewById(R.id.iv_noInternets);
		gridView_mine = (GridView) view.findViewById(R.id.gridView_mine);
		// 初始化轮播图
		viewinit();

	}

	private void viewinit() {
		// banner图片dot
		dotss = new ImageView[img.length];
		// Adds one indicator dot per banner image to the group.
		for (int i = 0; i < dotss.length; i++) {
			LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			params1.setMargins(10, 0, 0, 0);
			ImageView dot = new ImageView(getActivity());
			// addView below applies params1 (wrap content, 10px left margin), and that replaces
			// the 10x10 params set here.
			dot.setLayoutParams(new ViewGroup.LayoutParams(10, 10));
			dotss[i] = dot;
			// Dot 0 starts focused because the starting page 30000 maps to image 0 (30000 % 3 =
			// 0).
			if (i == 0) {
				dotss[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				dotss[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
			group.addView(dot, params1);
		}

		// banner图片
		if (img.length > 0) {
			imageViews = new ImageView[img.length];
			for (int i = 0; i < imageViews.length; i++) {
				// 实例化
				ImageView imageView = new ImageView(getActivity());
				imageViews[i] = imageView;
				imageView.setBackgroundResource(img[i]);
			}
		}
		// adapter is null on the first build and after onDestroyView, so only then is a new
		// adapter attached and the auto-advance loop started; otherwise the existing adapter is
		// just refreshed.
		if (adapter == null) {
			if (imageViews.length > 0) {
				adapter = new MyPagerAdapter(imageViews);
				vPager.setAdapter(adapter);
				// Starts at 3 × 10000 = 30000, a multiple of the image count, so the first image
				// and the first dot line up.
				vPager.setCurrentItem(imageViews.length * 10000);
				initRunnable();
			}
		} else {
			// Only reached when adapter already exists. This branch refreshes adapter.
			adapter.notifyDataSetChanged();
		}
	}

	/**
	 * Creates the auto-advance task and posts it once; each run posts itself again, so one call
	 * keeps the banner cycling until onDestroyView removes it.
	 */
	public void initRunnable() {
		viewpagerRunnable = new Runnable() {
			@Override
			public synchronized void run() {
				// 得到当前的item
				int nowIndex = vPager.getCurrentItem();
				int count = vPager.getAdapter().getCount();

				// Wraps to page 0 when the next index would reach the adapter's count; otherwise
				// moves one page forward.
				if (nowIndex + 1 >= count) {
					vPager.setCurrentItem(0);
				} else {

					vPager.setCurrentItem(nowIndex + 1);
				}
				// Reposting from inside run keeps the cycle going.
				handler.postDelayed(viewpagerRunnable, TIME);
			}
		};
		handler.postDelayed(viewpagerRunnable, TIME); // 启动Handler
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removes the pending advance so it does not run against a destroyed view; nulling adapter
		// makes the next viewinit rebuild the banner and restart the loop.
		handler.removeCallbacks(viewpagerRunnable);
		adapter = null;
	}

	// 自定义一个Handler，用来处理消息
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
		}
	};

	@Override
	public void onPageScrollStateChanged(int arg0) {

	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {

	}

	@Override
	public void onPageSelected(int arg0) {
		// Maps the pager index onto a dot index, e.g. page 30004 % 3 = 1 focuses the second dot.
		setImageBackground(arg0 % dotss.length);
	}

	/**
	 * 禁止父ViewPager滑动
	 */
	public void disableParentViewPagerTouchEvent(
			ChildViewPager parentViewPager2) {
		// A null pager is ignored.
		if (parentViewPager2 != null) {
			parentViewPager2.setScrollable(false);
		}
	}

	/**
	 * 设置小点背景
	 */
	private void setImageBackground(int selectItems) {
		// Focuses only the dot at selectItems and unfocuses the rest; an index outside the array
		// leaves every dot unfocused.
		for (int i = 0; i < dotss.length; i++) {
			if (i == selectItems) {
				dotss[i]
						.setBackgroundResource(R.drawable.page_indicator_focused);
			} else {
				dotss[i]
						.setBackgroundResource(R.drawable.page_indicator_unfocused);
			}
		}
	}

	@Override
	public void initLogic() {
		// 获取手机屏幕高度对top布局进行动态添加高度
		initStatusHeight();
		MineAdapter mineAdapter = new MineAdapter();
		gridView_mine.setAdapter(mineAdapter);
		gridView_mine.setOnItemClickListener(this);
	}

	/**
	 * 动态添加高度
	 */
	private void initStatusHeight() {
		// On API level 19 and above, the status bar height is added to the top layout's height,
		// e.g. 150 px + 60 px = 210 px.
		int statusHeight = ZlqUtils.getStatusBarHeight(context);
		if (Build.VERSION.SDK_INT >= 19) {
			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) ll_top
					.getLayoutParams();
			mlp.height += statusHeight;
			ll_top.setLayoutParams(mlp);
		}

	}

	@Override
	public void initEvent() {
		iv_noInternet.setOnClickListener(this);
		vPager.setOnPageChangeListener(this);
	}

	private void startProgressDialog() {
		// Reuses the existing dialog if there is one; stopProgressDialog nulls it, so the next
		// start creates a new one.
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

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// Positions follow mine_list order. Position 2 opens Now_NoticeActivity with type "1", and
		// position 6 opens the help center; both do so only when the network check passes.
		// Positions 7 and 8 open without a check, and the other positions show a toast.
		switch (position) {
		case 0:
			MyToast.showToast(context, "敬请期待");
			break;
		case 1:
			MyToast.showToast(context, "敬请期待");
			break;
		case 2:
			if (ZlqUtils.checkNetworkState(context)) {
				Intent noticeintent = new Intent(getActivity(),
						Now_NoticeActivity.class);
				noticeintent.putExtra("type", "1");
				startActivity(noticeintent);
			} else {
				MyToast.showToast(context, "网络异常，请检查网络");
			}
			break;
		case 3:
			MyToast.showToast(context, "敬请期待");
			break;
		case 4:
			MyToast.showToast(context, "敬请期待");
			break;
		case 5:
			MyToast.showToast(context, "敬请期待");
			break;
		case 6:
			if (ZlqUtils.checkNetworkState(context)) {
				startActivity(new Intent(getActivity(),
						HelpCenterActivity.class));
			} else {
				MyToast.showToast(context, "网络异常，请检查网络");
			}
			break;
		case 7:
			startActivity(new Intent(context, InvestDetail.class));
			break;
		case 8:
			startActivity(new Intent(context, SafetyGuarantee.class));
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

	}

	/**
	 * Supplies the nine grid cells from mine_imageId and mine_list; getItem returns null, so
	 * callers can use only the position.
	 */
	class MineAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return mine_imageId.length;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Inflates a cell only when there is no recycled view, then looks up its icon and
			// label every time and rebinds them to this position.
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.item_mine_content, null);
			}
			ImageView iv_mine_contetnt = (ImageView) convertView
					.findViewById(R.id.iv_mine_contetnt);
			TextView tv_mine_content = (TextView) convertView
					.findViewById(R.id.tv_mine_content);
			iv_mine_contetnt.setImageResource(mine_imageId[position]);
			tv_mine_content.setText(mine_list[position]);
			return convertView;
		}
	}
}
