/*
 * Turns a HorizontalScrollView into two snapping pages. onMeasure sets the first two children of
 * the single wrapper to pageWidth. Every release or fling ends in showView, which scrolls to 0 or
 * pageWidth, at once or through a 300 ms Scroller animation when isAnim is set. isFirst holds the
 * current page, layout restores it, and the listener hears only changes. A fling skips the
 * built-in inertia, and the flung flag keeps onTouchEvent from snapping a second time.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.Scroller;

import com.dramelia.zfgtai.R;

/**
 * 两页横向切换:唯一的子 LinearLayout 的前两个子 View 各占一页,
 * 页宽 = 控件宽度 - rightPadding(露出下一页的一部分)。松手后停在较近的一页(快速滑动按方向翻页)。
 */
public class MyHorizontalScrollView extends HorizontalScrollView {
	private int rightPadding;
	private int pageWidth;
	private boolean isAnim;
	private boolean isFirst = true;
	private boolean flung;
	private OnViewChangedListener onViewChangedListener;
	private Scroller scroller;

	/** 平滑翻页,逐帧滚动 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			if (scroller.computeScrollOffset()) {
				scrollTo(scroller.getCurrX(), 0);
				ViewCompat.postOnAnimation(MyHorizontalScrollView.this, this);
			}
		}
	};

	public MyHorizontalScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MyHorizontalScrollView);
		rightPadding = a.getDimensionPixelSize(R.styleable.MyHorizontalScrollView_rightPadding, 0);
		a.recycle();
		setHorizontalScrollBarEnabled(false);
		scroller = new Scroller(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// pageWidth is the width minus rightPadding, e.g. 1080 and 120 give 960, so 120 px of the
		// other page stays visible.
		pageWidth = MeasureSpec.getSize(widthMeasureSpec) - rightPadding;
		if (getChildCount() > 0) {
			// The single child must be a ViewGroup. Only its first two children are resized, and
			// the new widths take effect in the super.onMeasure that follows.
			ViewGroup wrapper = (ViewGroup) getChildAt(0);
			for (int i = 0; i < wrapper.getChildCount() && i < 2; i++) {
				wrapper.getChildAt(i).getLayoutParams().width = pageWidth;
			}
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		super.onLayout(changed, l, t, r, b);
		if (changed) {
			// After a size change, the scroll is reset to the current page so it matches the new
			// pageWidth.
			scrollTo(isFirst ? 0 : pageWidth, 0);
		}
	}

	@Override
	public void fling(int velocityX) {
		// 不做惯性滚动,按方向直接翻页
		flung = true;
		// A negative velocity, with the finger moving right, goes to the first page. A positive
		// velocity goes to the second.
		showView(velocityX < 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		// Reset for each event. The super call below may call fling during the release and set it
		// again.
		flung = false;
		if (action != MotionEvent.ACTION_UP && action != MotionEvent.ACTION_CANCEL) {
			// A running page animation stops when a new touch or move arrives, so the finger takes
			// over.
			scroller.forceFinished(true);
		}
		boolean handled = super.onTouchEvent(ev);
		if (!flung && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			// Without a fling, the nearer page wins: with pageWidth 960, releasing at scrollX 400
			// returns to the first page and releasing at 500 moves to the second.
			showView(getScrollX() < pageWidth / 2);
		}
		return handled;
	}

	private void showView(boolean first) {
		int x = first ? 0 : pageWidth;
		// Any animation still running is stopped so the new target replaces it.
		scroller.forceFinished(true);
		if (isAnim) {
			scroller.startScroll(getScrollX(), 0, x - getScrollX(), 0, 300);
			removeCallbacks(scrollRunnable);
			ViewCompat.postOnAnimation(this, scrollRunnable);
		} else {
			scrollTo(x, 0);
		}
		// The listener is told only when the page actually changes.
		if (isFirst != first) {
			isFirst = first;
			if (onViewChangedListener != null) {
				if (first) {
					onViewChangedListener.firstViewShow();
				} else {
					onViewChangedListener.secondViewShow();
				}
			}
		}
	}

	public void scrollToFirstView() {
		showView(true);
	}

	public void scrollToSecondView() {
		showView(false);
	}

	/**
	 * 翻页时是否平滑滚动
	 */
	public void setIsAnim(boolean isAnim) {
		this.isAnim = isAnim;
	}

	public void setOnViewChangedListener(OnViewChangedListener onViewChangedListener) {
		this.onViewChangedListener = onViewChangedListener;
	}

	public interface OnViewChangedListener {
		void firstViewShow();

		void secondViewShow();
	}
}
