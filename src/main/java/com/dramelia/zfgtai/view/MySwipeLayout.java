/*
 * Wraps SwipeRefreshLayout so that it takes every touch event from its children during a refresh,
 * and leaves a drag that moves more sideways than vertically to the children.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class MySwipeLayout extends SwipeRefreshLayout {

	private float downX, downY;

	public MySwipeLayout(Context context) {
		super(context);
	}

	public MySwipeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (isRefreshing())
			return true;
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float currentX = ev.getX();
			float currentY = ev.getY();
			float moveX = currentX - downX;
			float moveY = currentY - downY;
			// Both distances are measured from the down point of the current gesture.
			if (Math.abs(moveX) > Math.abs(moveY)) {
				return false;
			}
			break;
		}
		return super.onInterceptTouchEvent(ev);
	}
}
