/*
 * Wraps MyCusListView3 so callers supply only a refresh callback, with load-more turned into a
 * no-op. A scroll listener set by a caller is stored separately and called after the parent's own
 * handling in onScroll and onScrollStateChanged.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;

/**
 * 只有下拉刷新的 MyCusListView3(不通知加载更多)。
 * 调用方自己的 OnScrollListener 与 MyCusListView3 的滚动监听并存。
 */
public class MyCusListView extends MyCusListView3 {
	private OnScrollListener scrollListener;

	public MyCusListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setOnRefreshListener(final OnRefreshListener refreshListener) {
		super.setOnRefreshListener(new MyCusListView3.OnRefreshListener() {
			@Override
			public void toRefresh() {
				// The caller's listener is called without a null check, so one must be passed.
				refreshListener.toRefresh();
			}

			@Override
			public void toLoadMore() {
			}
		});
	}

	@Override
	public void setOnScrollListener(OnScrollListener l) {
		// Only the list registering itself reaches the parent. Any other listener is kept in
		// scrollListener and called from the overrides below instead of replacing the list.
		if (l == this) {
			super.setOnScrollListener(l);
		} else {
			scrollListener = l;
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// The parent's handling runs first, then the caller's.
		super.onScrollStateChanged(view, scrollState);
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	public interface OnRefreshListener {
		void toRefresh();
	}
}
