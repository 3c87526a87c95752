package com.dramelia.zfgtai.view;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

/**
 * 三张及以上可以无限滑动的图片轮播适配器：页数报告为 Integer.MAX_VALUE，第 position 页显示
 * imageViews[position % length]。
 */
public class MyPagerAdapter extends PagerAdapter {

	private ImageView[] imageViews;

	public MyPagerAdapter(ImageView[] imageViews) {
		this.imageViews = imageViews;
	}

	@Override
	public int getCount() {
		// No image, no page: otherwise position % 0 would fail. With fewer than three images the
		// current page and its two live neighbours would share an ImageView, so there is one page
		// per image and the caller's rotation wraps to page 0.
		return imageViews.length < 3 ? imageViews.length : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = imageViews[position % imageViews.length];
		// 同一个ImageView 会服务于多个页，先从原来的父控件中移除再添加
		ViewParent vp = imageView.getParent();
		if (vp != null) {
			((ViewGroup) vp).removeView(imageView);
		}
		container.addView(imageView);
		return imageView;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Not removed here: the same ImageView may already be showing again for another position
		// (position ± length); instantiateItem detaches it whenever it is reused.
	}
}
