package com.dramelia.zfgtai.common;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * ViewPager 适配器基类：保存数据列表 mList，并在页面销毁时移除该页的 View。
 * 子类实现 getCount、isViewFromObject 和 instantiateItem（每页返回一个新的 View）。
 */
public abstract class BasePagerAdapter<T> extends PagerAdapter {

	protected List<T> mList;

	/**
	 * The list is kept by reference, so the caller's later changes show after
	 * notifyDataSetChanged.
	 */
	public BasePagerAdapter(List<T> list) {
		this.mList = list;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only View objects are removed here. A subclass whose instantiateItem returns some other
		// key must remove its page view itself.
		if (object instanceof View) {
			container.removeView((View) object);
		}
	}
}
