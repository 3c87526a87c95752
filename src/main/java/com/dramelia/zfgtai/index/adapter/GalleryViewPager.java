/*
 * A ViewPager that stops its parent from taking horizontal drags, except when the user pulls past
 * either end. Each touch-down asks the parent not to intercept and resets both direction flags. On
 * the first or last page, moves toward the edge hand the gesture back to the parent. Once a move
 * in the other direction sets a flag, later moves no longer do that.
 */
package com.dramelia.zfgtai.index.adapter;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class GalleryViewPager extends ViewPager {

	private boolean willIntercept = true;

	public GalleryViewPager(Context context) {
		super(context);
	}

	public GalleryViewPager(Context context, AttributeSet attrs){
        super(context, attrs);
    }
    
	private float last_x;
	private boolean slidingRight, slidingLeft;

	
	@Override
	public boolean onTouchEvent(MotionEvent ev) {

		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:

			getParent().requestDisallowInterceptTouchEvent(true);
			last_x = ev.getX();
			slidingRight = slidingLeft = false;

			break;
		case MotionEvent.ACTION_MOVE:

			// On the first page, a drag back toward the start hands the gesture to the parent;
			// once slidingRight is set, later moves keep the gesture.
			if (getCurrentItem() == 0) {
				if (last_x <= ev.getX() && !slidingRight) {
					getParent().requestDisallowInterceptTouchEvent(false);
				} else {
					slidingRight = true;

					last_x = ev.getX();
					getParent().requestDisallowInterceptTouchEvent(true);
				}
			} else {
				if (getCurrentItem() == getAdapter().getCount() - 1) {
					if (last_x >= ev.getX() && !slidingLeft) {
						getParent().requestDisallowInterceptTouchEvent(false);
					} else {
						slidingLeft = true;
						last_x = ev.getX();
					}
				}
			}

			break;
		}
		super.onTouchEvent(ev);
		// The event always counts as consumed, whatever super returns, so the pager keeps
		// receiving the rest of the gesture.
		return true;
	}
	        
}
