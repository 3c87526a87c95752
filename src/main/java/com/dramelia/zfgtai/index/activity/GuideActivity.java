/*
 * Builds the intro pages in code. Each TITLES entry becomes a full-screen TextView coloured from
 * COLORS, with the matching CONTENTS line, and also gets one dot in ll_dots. The inner adapter
 * serves these same views. Each page change calls selectPage, which highlights the current dot and
 * shows bt_jinru only on the last page. The button and a tap on the last page both open
 * MainActivity and close the guide.
 */
package com.dramelia.zfgtai.index.activity;

import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.utils.ZlqUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次进入应用时的引导页：左右滑动的几页介绍，最后一页点“立即体验”（或点页面）进入首页
 */
public class GuideActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * TITLES, CONTENTS and COLORS are read with the same index, so they must keep equal lengths;
	 * TITLES sets the page count.
	 */
	private static final String[] TITLES = { "安全稳健", "收益可观", "随时随地" };
	private static final String[] CONTENTS = { "资金安全保障，每一笔投资都透明可查",
			"精选理财产品，让您的资金稳步增值", "手机轻松理财，充值、投资、提现一步到位" };
	private static final int[] COLORS = { Color.parseColor("#3e91d5"),
			Color.parseColor("#fd8026"), Color.parseColor("#e94b3c") };

	private ViewPager viewPager;
	private Button bt_jinru;
	private LinearLayout ll_dots;
	private List<View> pages = new ArrayList<View>();
	private List<View> dots = new ArrayList<View>();

	@Override
	public void initView() {
		setContentView(R.layout.welcome);
		viewPager = (ViewPager) findViewById(R.id.viewpager);
		bt_jinru = (Button) findViewById(R.id.bt_jinru);
		ll_dots = (LinearLayout) findViewById(R.id.ll);
	}

	@Override
	public void initLogic() {
		// 8 dp in pixels is each dot's size, and half of it on each side leaves a gap of one dot
		// width between neighbours.
		int dotSize = ZlqUtils.dip2px(context, 8);
		for (int i = 0; i < TITLES.length; i++) {
			TextView page = new TextView(this);
			page.setGravity(Gravity.CENTER);
			page.setBackgroundColor(COLORS[i]);
			page.setTextColor(Color.WHITE);
			page.setTextSize(20);
			page.setText(TITLES[i] + "\n\n" + CONTENTS[i]);
			pages.add(page);

			View dot = new View(this);
			LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(dotSize, dotSize);
			lp.leftMargin = dotSize / 2;
			lp.rightMargin = dotSize / 2;
			ll_dots.addView(dot, lp);
			dots.add(dot);
		}
		// 最后一页可以直接点击进入
		pages.get(pages.size() - 1).setOnClickListener(this);
		viewPager.setAdapter(new GuidePagerAdapter());
		// Sets the first page's dot and button state directly, without waiting for a page-change
		// event.
		selectPage(0);
	}

	@Override
	public void initEvent() {
		bt_jinru.setOnClickListener(this);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				selectPage(position);
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/**
	 * 更新指示点，最后一页显示“立即体验”
	 */
	private void selectPage(int position) {
		for (int i = 0; i < dots.size(); i++) {
			// The current dot is solid white and the others are half-transparent white.
			dots.get(i).setBackgroundColor(i == position ? Color.WHITE : Color.parseColor("#80ffffff"));
		}
		bt_jinru.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.GONE);
	}

	/**
	 * The button and the last page share this handler, so v is not checked.
	 */
	@Override
	public void onClick(View v) {
		// 进入首页
		startActivity(new Intent(this, MainActivity.class));
		finish();
	}

	class GuidePagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return pages.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Each page view is created once and added when it is paged in, and destroyItem
			// removes it, so it can be added again later.
			View page = pages.get(position);
			container.addView(page);
			return page;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

}
