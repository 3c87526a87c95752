/*
 * A ViewPager whose paging can be switched off and which passes single taps to a listener. After
 * setScrollable(false), onInterceptTouchEvent returns false, so the pager no longer takes drags
 * from its children. The tap path runs only when some caller invokes onSingleTouch, and it does
 * nothing until a listener is set.
 */
package com.dramelia.zfgtai.index.adapter;

import android.content.Context;
import android.graphics.PointF;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class ChildViewPager extends ViewPager {

	/** 点击viewpager的位置 */
	public interface OnSingleTouchListener {
		public void onSingleTouch(int index);
	}

	PointF downP = new PointF();
	PointF curP = new PointF();
	OnSingleTouchListener onSingleTouchListener;
	private boolean scrollable = true;

	public ChildViewPager(Context context) {
		super(context);
	}

	public ChildViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 不允许滑动时 返回false 否则返回super
	 * */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return scrollable ? super.onInterceptTouchEvent(ev) : false;
	}

	/**
	 * 是否能滑动
	 */
	public void setScrollable(boolean scrollable) {
		this.scrollable = scrollable;
	}

	/**
	 * 点击viewpager执行该方法
	 * 
	 * @param index
	 */
	public void onSingleTouch(int index) {
		// With no listener set, the index is dropped.
		if (onSingleTouchListener != null) {
			onSingleTouchListener.onSingleTouch(index);
		}
	}

	public void setOnSingleTouchListener(
			OnSingleTouchListener onSingleTouchListener) {
		this.onSingleTouchListener = onSingleTouchListener;
	}

}
