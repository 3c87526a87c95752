package com.dramelia.zfgtai.index.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ImageView;

import java.util.List;

/**
 * 首页/商城广告轮播的适配器，三张及以上可以无限滑动：页数报告为 Integer.MAX_VALUE，第 position 页显示
 * list.get(position % size)，调用方同样用 position % images.size() 找到对应的小圆点和链接。
 */
public class NewsPagerAdapter extends PagerAdapter {

	private List<ImageView> list;

	/**
	 * The list is kept by reference, so images added later show after notifyDataSetChanged.
	 */
	public NewsPagerAdapter(List<ImageView> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// No image, no page: otherwise position % 0 would fail. With fewer than three images the
		// current page and its two live neighbours would share an ImageView, so there is one page
		// per image and the callers' rotation wraps to page 0.
		return list.size() < 3 ? list.size() : Integer.MAX_VALUE;
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView imageView = list.get(position % list.size());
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
		// (position ± size); instantiateItem detaches it whenever it is reused.
	}
}
