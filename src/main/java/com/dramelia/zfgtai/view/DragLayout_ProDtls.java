/*
 * Stacks two children vertically, each sized to the whole layout, and scrolls the layout itself
 * between them. onInterceptTouchEvent takes over a mostly vertical move only when it heads toward
 * the other page and the content under the finger can no longer scroll that way. onTouchEvent then
 * follows the finger, and on release calls smoothToPage. smoothToPage sets onSecond, runs the
 * Scroller through scrollRunnable, and fires onDragNext only on a move from the first page to the
 * second. onSecond is the state that layout and touch handling both read.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

/**
 * 产品详情的上下两页:第一个子 View 是第一页,第二个是第二页,各占满整个控件。
 *
 * 第一页内容到底后继续上拉超过控件高度的 1/6 时翻到第二页并通知 ShowNextPageNotifier;
 * 第二页内容到顶后继续下拉超过 1/6 时回到第一页。拉得不够则弹回。
 */
public class DragLayout_ProDtls extends ViewGroup {
	private Scroller scroller;
	private int touchSlop;
	private float downX, downY;
	private boolean onSecond;
	private ShowNextPageNotifier nextPageListener;

	/** 翻页/弹回的动画,逐帧滚动 */
	private final Runnable scrollRunnable = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the scroll has finished, which stops the
			// runnable from posting itself again.
			if (scroller.computeScrollOffset()) {
				scrollTo(0, scroller.getCurrY());
				ViewCompat.postOnAnimation(DragLayout_ProDtls.this, this);
			}
		}
	};

	public DragLayout_ProDtls(Context context, AttributeSet attrs) {
		super(context, attrs);
		scroller = new Scroller(context);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		for (int i = 0; i < getChildCount(); i++) {
			// Each child is forced to exactly the layout's size, whatever its own layout params
			// say.
			getChildAt(i).measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		}
		setMeasuredDimension(width, height);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int height = b - t;
		for (int i = 0; i < getChildCount(); i++) {
			// Child i sits at i times the height, e.g. with height 1600 the second page spans
			// 1600..3200.
			getChildAt(i).layout(0, i * height, r - l, (i + 1) * height);
		}
		// Only on a size change with no animation running, the scroll snaps to the current page's
		// top so it follows the new height.
		if (changed && scroller.isFinished()) {
			scrollTo(0, onSecond ? height : 0);
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		float x = ev.getX();
		float y = ev.getY();
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downX = x;
			downY = y;
			break;
		case MotionEvent.ACTION_MOVE:
			float dy = y - downY;
			// Takes over only past the touch slop, when vertical movement outweighs horizontal and
			// a second page exists.
			if (Math.abs(dy) > touchSlop && Math.abs(dy) > Math.abs(x - downX) && getChildCount() > 1) {
				boolean up = dy < 0;
				// The touch y is converted into the current page's coordinates by adding the
				// layout's scroll and subtracting the page top. Direction 1 asks whether the
				// content can scroll further down.
				View page = getChildAt(onSecond ? 1 : 0);
				// 第一页只接管上拉,第二页只接管下拉,且当前页的内容已不能再往该方向滚动
				if (up != onSecond && !canScroll(page, up ? 1 : -1, x, y + getScrollY() - page.getTop())) {
					// downY is reset so the drag in onTouchEvent is measured from the takeover
					// point, not from the original down.
					downY = y;
					return true;
				}
			}
			break;
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		int height = getHeight();
		int base = onSecond ? height : 0;
		switch (ev.getAction() & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			scroller.forceFinished(true);
			// The finger's travel is subtracted from the page's base offset, e.g. on page one,
			// dragging up 300 px gives scrollY 300.
			int y = base - (int) (ev.getY() - downY);
			// Clamped to 0..height, or to 0 with a single child, so the layout never scrolls past
			// either page.
			scrollTo(0, Math.max(0, Math.min(y, getChildCount() > 1 ? height : 0)));
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			int moved = getScrollY() - base;
			// A move of more than a sixth of the height switches pages. With height 1600 the
			// threshold is 266, so a 300 px pull turns the page and a 200 px pull springs back.
			if (!onSecond && moved > height / 6) {
				smoothToPage(true);
			} else if (onSecond && -moved > height / 6) {
				smoothToPage(false);
			} else {
				smoothToPage(onSecond);
			}
			break;
		}
		return true;
	}

	private void smoothToPage(boolean second) {
		// Computed before onSecond changes, so onDragNext fires only on a move from page one to
		// page two, never on a spring back.
		boolean toNext = second && !onSecond;
		onSecond = second;
		int target = second ? getHeight() : 0;
		// The scroll starts from the current position, so the animation continues from wherever
		// the finger let go.
		scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
		removeCallbacks(scrollRunnable);
		ViewCompat.postOnAnimation(this, scrollRunnable);
		if (toNext && nextPageListener != null) {
			nextPageListener.onDragNext();
		}
	}

	/**
	 * 触点(x, y,v 的坐标系)下是否有可以往 direction 方向(1 向下,-1 向上)滚动的 View
	 */
	private boolean canScroll(View v, int direction, float x, float y) {
		// v itself is checked first, then, recursively, the child under the touch point.
		if (v.canScrollVertically(direction)) {
			return true;
		}
		if (v instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) v;
			// Children are tried from last to first, topmost first, and only visible ones that
			// contain the point. cx and cy convert the point into the child's coordinates using
			// the group's scroll and the child's position.
			for (int i = group.getChildCount() - 1; i >= 0; i--) {
				View child = group.getChildAt(i);
				float cx = x + group.getScrollX() - child.getLeft();
				float cy = y + group.getScrollY() - child.getTop();
				if (child.getVisibility() == VISIBLE && cx >= 0 && cy >= 0 && cx < child.getWidth()
						&& cy < child.getHeight() && canScroll(child, direction, cx, cy)) {
					return true;
				}
			}
		}
		return false;
	}

	public void setNextPageListener(ShowNextPageNotifier nextPageListener) {
		this.nextPageListener = nextPageListener;
	}

	public interface ShowNextPageNotifier {
		void onDragNext();
	}
}
