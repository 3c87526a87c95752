/*
 * Slides the second child (main) to the right over the first child (menu), driven by a
 * ViewDragHelper. A drag can begin only from the left edge while closed, or on main while it is
 * offset. On release, velocity or position decides between open and close. mainLeft tracks main's
 * offset and is reapplied after each layout, and isOpen is the committed state that triggers
 * onOpen and onClose. Each position change reports a 0..1 fraction through onDrag. open, close and
 * toggle animate through settleRunnable, while setIsOpen jumps at once.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 侧滑菜单:第一个子 View 是菜单,第二个是主界面。
 *
 * 关闭时从左边缘向右拖出菜单,打开时拖动或点击主界面收回。主界面最多右移控件宽度的 60%。
 */
public class DragLayout extends FrameLayout {
	private static final float RANGE_RATIO = 0.6f;
	private ViewDragHelper dragHelper;
	private View menu;
	private View main;
	/**
	 * Recomputed in every layout as 60% of the width, e.g. a 1080 px wide layout lets main move up
	 * to 648 px.
	 */
	private int range;
	/**
	 * Main's current offset from its laid-out position, kept in 0..range by the clamp.
	 */
	private int mainLeft;
	private boolean isOpen;
	/**
	 * Where the last touch went down, used to tell a tap from a drag when closing on tap.
	 */
	private float downX;
	private DragListener dragListener;

	/** 松手或调用 open/close 后逐帧移动主界面 */
	private final Runnable settleRunnable = new Runnable() {
		@Override
		public void run() {
			// continueSettling returns true while the slide is still running, so the runnable
			// posts itself again each frame until the slide ends.
			if (dragHelper.continueSettling(false)) {
				ViewCompat.postOnAnimation(DragLayout.this, this);
			}
		}
	};

	public DragLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		dragHelper = ViewDragHelper.create(this, new ViewDragHelper.Callback() {
			// Direct capture is allowed only when main is already shifted. From the closed state,
			// the edge callback below captures main instead.
			@Override
			public boolean tryCaptureView(View child, int pointerId) {
				// 关闭时只能从边缘拖出
				return child == main && mainLeft > 0;
			}

			@Override
			public void onEdgeDragStarted(int edgeFlags, int pointerId) {
				// Edge tracking is on for the left edge only, so this captures main when a drag
				// starts at that edge.
				dragHelper.captureChildView(main, pointerId);
			}

			@Override
			public int getViewHorizontalDragRange(View child) {
				// A nonzero range tells the helper that main can be dragged horizontally.
				return range;
			}

			@Override
			public int clampViewPositionHorizontal(View child, int left, int dx) {
				// Clamps main between 0 and range, e.g. with range 648 a drag to 700 stops at 648
				// and a drag to -20 stops at 0.
				return Math.max(0, Math.min(left, range));
			}

			@Override
			public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
				onMainMoved(left);
			}

			@Override
			public void onViewReleased(View releasedChild, float xvel, float yvel) {
				// A rightward fling opens and a leftward one closes. With no velocity the halfway
				// point decides: with range 648, a release at 400 opens and one at 300 closes.
				if (xvel > 0 || (xvel == 0 && mainLeft > range / 2)) {
					open();
				} else {
					close();
				}
			}
		});
		dragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		menu = getChildAt(0);
		main = getChildAt(1);
		menu.setVisibility(INVISIBLE);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		range = (int) (getWidth() * RANGE_RATIO);
		// While idle, mainLeft snaps to the committed state, e.g. after a width change while open.
		// During a drag or a slide it keeps the live offset.
		if (dragHelper.getViewDragState() == ViewDragHelper.STATE_IDLE) {
			mainLeft = isOpen ? range : 0;
		}
		// super.onLayout puts main back at its laid-out position, so the offset has to be applied
		// again after every layout.
		main.offsetLeftAndRight(mainLeft);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// 打开时按在主界面上的事件都由菜单处理(拖回或点击收回)
		boolean onOpenMain = isOpen && ev.getAction() == MotionEvent.ACTION_DOWN && ev.getX() > mainLeft;
		// Also takes the first touch on the uncovered part of main while open, so this layout
		// receives the gesture even when main has clickable content.
		return dragHelper.shouldInterceptTouchEvent(ev) || onOpenMain;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Masking strips the pointer index, so a secondary pointer's events are not mistaken for
		// these actions.
		int action = ev.getAction() & MotionEvent.ACTION_MASK;
		if (action == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
		}
		dragHelper.processTouchEvent(ev);
		// A release on main that moved less than the touch slop counts as a tap and closes the
		// menu, e.g. with a 24 px slop a 10 px drift still closes it.
		if (action == MotionEvent.ACTION_UP && isOpen && ev.getX() > mainLeft
				&& Math.abs(ev.getX() - downX) < dragHelper.getTouchSlop()) {
			close();
		}
		// Always consuming the event keeps the rest of the gesture coming to this layout.
		return true;
	}

	private void onMainMoved(int left) {
		mainLeft = left;
		// The menu stays invisible only while fully closed. It becomes visible as soon as main
		// moves or the state is open.
		menu.setVisibility(left > 0 || isOpen ? VISIBLE : INVISIBLE);
		if (dragListener != null) {
			// The fraction is left/range, e.g. 324 of 648 gives 0.5. Before the first layout range
			// is 0, and the state supplies 1 or 0 instead.
			dragListener.onDrag(range > 0 ? (float) left / range : (isOpen ? 1f : 0f));
		}
	}

	private void setOpenState(boolean open) {
		// Listeners hear only real changes, so repeated open() calls fire onOpen once.
		if (isOpen != open) {
			isOpen = open;
			if (dragListener != null) {
				if (open) {
					dragListener.onOpen();
				} else {
					dragListener.onClose();
				}
			}
		}
	}

	/**
	 * 打开或关闭菜单;已布局时平滑移动,否则立即生效
	 */
	private void slideTo(boolean open) {
		// The state is committed before the animation starts, so isOpen already holds the target
		// while main is still moving.
		setOpenState(open);
		int left = open ? range : 0;
		// smoothSlideViewTo returns false when main is already at the target. With no width yet
		// there is nothing to animate, so the offset is applied directly.
		if (getWidth() > 0 && dragHelper.smoothSlideViewTo(main, left, main.getTop())) {
			removeCallbacks(settleRunnable);
			ViewCompat.postOnAnimation(this, settleRunnable);
		} else if (mainLeft != left || range == 0) {
			moveMain(left);
		}
	}

	private void moveMain(int left) {
		// offsetLeftAndRight is relative, so only the difference from the current mainLeft is
		// applied.
		main.offsetLeftAndRight(left - mainLeft);
		onMainMoved(left);
	}

	public void open() {
		slideTo(true);
	}

	public void close() {
		slideTo(false);
	}

	public void toggle() {
		slideTo(!isOpen);
	}

	/**
	 * 立即(无动画)打开或关闭菜单
	 */
	public void setIsOpen(boolean open) {
		// Stopping any drag or slide first keeps it from moving main after the jump.
		dragHelper.abort();
		setOpenState(open);
		moveMain(open ? range : 0);
	}

	public void setDragListener(DragListener dragListener) {
		this.dragListener = dragListener;
	}

	public interface DragListener {
		void onOpen();

		void onClose();

		void onDrag(float percent);
	}
}
