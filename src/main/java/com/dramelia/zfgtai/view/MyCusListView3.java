/*
 * Turns a ListView into a pull-to-refresh list whose hidden header is revealed by dragging down
 * from the top, and which asks a listener to load more when a scroll settles twice at the same
 * bottom position. Touch moves drive a four-state machine (DONE, PULL_TO_REFRESH,
 * RELEASE_TO_REFRESH, REFRESHING), and the header's top padding follows a third of the finger's
 * travel. onScroll keeps firstItemIndex current so that a pull only starts at the top. Releasing
 * past the header height enters REFRESHING and calls toRefresh; the caller must later call
 * onRefreshFinished, after which changeHeadView animates the header back out of sight.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;

/**
 * 1.onTouchEvent(MotionEvent event)控制headview的padding
 *
 * 2.onScrollStateChanged()(AbsListView view,int scrollState)监听加载更多
 *
 * 3.onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
 * int totalItemCount) 监听当前界面是否显示第0条item
 *
 */
public class MyCusListView3 extends ListView implements
		android.widget.AbsListView.OnScrollListener {
	/**
	 * Finger travel is divided by this before it becomes header padding, so the header moves a
	 * third as fast as the finger.
	 */
	private static final int RATIO = 3;
	private static final int DONE = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int PULL_TO_REFRESH = 3;
	private static final int REFRESHING = 4;
	private static final String TAG = "MyCusListView===>";

	private LinearLayout headView;

	private MyCusRingProgressBar pb;
	private TextView txtHeadTip;

	/**
	 * Cached first visible position; a pull is recorded only while this is 0.
	 */
	private int firstItemIndex;
	private int headContentWidth;
	private int headContentHeight;
	private int refreshState;

	private OnRefreshListener refreshListener;

	/**
	 * True while a gesture that began at the top of the list is being tracked from startY.
	 */
	private boolean isRecored = false;// statr Y recode
	private boolean isBack = false;// 从上次更新时间松手还原味更新状态
	/**
	 * Set during a drag in REFRESHING and cleared only by onRefreshFinished; while it is set,
	 * onTouchEvent consumes every event.
	 */
	private boolean isFreshing;// WHETHER ON REFRESHING

	private int startY;
	/**
	 * Padding the collapse animation starts from, kept at or above -headContentHeight.
	 */
	private int lessDisPadding;// less distence
	/**
	 * Padding above 0 that the settle animation shrinks back to 0.
	 */
	private int moreDisPadding;// more distence

	/**
	 * Screen Y of the last child at the previous idle stop at the bottom.
	 */
	private int lastVisiblePositionY = 0;

	private MorePaddingSetRunnable morePaddingSetRunnable;
	private LessPaddingSetRunnable lessPaddingSetRunnable;

	public MyCusListView3(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		Log.i(TAG, "init()...");
		headView = (LinearLayout) LayoutInflater.from(context).inflate(
				R.layout.head_cus_listview3, null);
		pb = (MyCusRingProgressBar) headView.findViewById(R.id.pb);
		txtHeadTip = (TextView) headView.findViewById(R.id.txtHeadTip);
		// The header has not been laid out yet, so it is measured by hand to learn the height
		// needed to hide it.
		measureView(headView);
		headContentWidth = headView.getMeasuredWidth();
		headContentHeight = headView.getMeasuredHeight();
		Log.i(TAG, "headView宽:[" + headContentWidth + "],高:["
				+ headContentHeight + "]");

		// A negative top padding equal to the full height pushes the header entirely above the
		// list.
		headView.setPadding(0, -1 * headContentHeight, 0, 0);
		headView.invalidate();

		// Added as a non-selectable header, so it is position 0 and cannot be selected.
		addHeaderView(headView, null, false);
		setOnScrollListener(this);
		AnimationUtils.loadAnimation(context, R.anim.cus_progress_rotate);
		refreshState = DONE;
	}

	/**
	 * 系统内部使用的测量方法
	 * 
	 * @param child
	 */
	private void measureView(View child) {
		Log.i(TAG, "measureView()...");
		// Inflating with a null parent leaves no layout params, so defaults are used.
		ViewGroup.LayoutParams p = child.getLayoutParams();
		if (p == null) {
			p = new ViewGroup.LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.WRAP_CONTENT);
		}
		int childWidthSpec = ViewGroup
				.getChildMeasureSpec(0, 0, p.width);
		int lpHeight = p.height;
		int childHeightSpec;
		// A positive fixed height is measured exactly; otherwise the height is unconstrained, so
		// the header reports its natural height.
		if (lpHeight > 0) {
			childHeightSpec = MeasureSpec.makeMeasureSpec(lpHeight,
					MeasureSpec.EXACTLY);
		} else {
			childHeightSpec = MeasureSpec.makeMeasureSpec(0,
					MeasureSpec.UNSPECIFIED);
		}
		child.measure(childWidthSpec, childHeightSpec);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.widget.AbsListView.OnScrollListener#onScrollStateChanged(android
	 * .widget.AbsListView, int)
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		switch (scrollState) {
		case OnScrollListener.SCROLL_STATE_FLING:
			break;
		case OnScrollListener.SCROLL_STATE_IDLE:
			// The last position counts the header, since getCount includes it.
			if (this.getCount() > 0 && this.getLastVisiblePosition() == this.getCount() - 1) {
				View v = this
						.getChildAt(view.getChildCount() - 1);
				int[] location = new int[2];
				v.getLocationOnScreen(location);
				int y = location[1];
				// The first idle stop at the bottom only stores Y. A second stop with the last
				// child at the same screen Y means the list could not move, so load more fires;
				// for example, a stop at 1500 followed by another stop at 1500 calls toLoadMore.
				if (lastVisiblePositionY != y) {
					lastVisiblePositionY = y;
				} else {// 若底部view距离顶部的距离在结束滚动后不变，则认为加载了底部
					onLoadMore();
				}
			}
			break;
		case OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		default:
			break;
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.widget.AbsListView.OnScrollListener#onScroll(android.widget.AbsListView
	 * , int, int, int)
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		System.out.println(firstItemIndex + "===========================================");
		// Keeps the index current for onTouchEvent.
		firstItemIndex = this.getFirstVisiblePosition();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// During a refresh drag, touches return here without reaching ListView, so the list does
		// not scroll.
		if (isFreshing) {
			return true;
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// startY is taken only if the list is already at the top; otherwise MOVE may start
			// recording later.
			if (firstItemIndex == 0) {
				isRecored = true;
				startY = (int) ev.getY();
				Log.i(TAG, "从首次触摸点就开始记录...");
			} else {
				Log.i(TAG, "首次触摸时firstItemIndex不为0,不执行下拉刷新");
			}
			Log.i(TAG, "记录状态isRecored:" + isRecored);
			firstItemIndex = this.getFirstVisiblePosition();
			break;

		case MotionEvent.ACTION_UP:
			isRecored = false;
			Log.i(TAG, "停止记录...,isRecored:" + isRecored);
			// On release, a short pull collapses, a long pull starts refreshing, and a release
			// during a refresh settles the header back to full height.
			if (refreshState == PULL_TO_REFRESH) {
				Log.i(TAG, "PULL_TO_REFRESH状态松手,回到原始状态");
				refreshState = DONE;
				changeHeadView();
			} else if (refreshState == RELEASE_TO_REFRESH) {
				Log.i(TAG, "RELEASE_TO_REFRESH状态松手,进入REFRESHING状态");
				refreshState = REFRESHING;
				changeHeadView();
				// 执行paddingTop像0移动的方法
				if (morePaddingSetRunnable != null) {
					morePaddingSetRunnable.stop();
				}
				// The settle animation shrinks the overshoot stored in moreDisPadding to 0, which
				// leaves the header fully shown.
				morePaddingSetRunnable = new MorePaddingSetRunnable(
						moreDisPadding);
				post(morePaddingSetRunnable);

				if (!isFreshing) {
					onRefreshing();
				}
			} else if (refreshState == REFRESHING) {
				// The header settles back only if the list is still at the top.
				if (firstItemIndex == 0) {
					Log.i(TAG, "REFRESHING状态松手,保持该状态,headView仍在顶部");
					if (morePaddingSetRunnable != null) {
						morePaddingSetRunnable.stop();
					}
					if (lessPaddingSetRunnable != null) {
						lessPaddingSetRunnable.stop();
					}
					morePaddingSetRunnable = new MorePaddingSetRunnable(
							moreDisPadding);
					post(morePaddingSetRunnable);
				} else {
					Log.i(TAG, "REFRESHING状态松手,保持该状态,headView被推出顶部");
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			int curY = (int) ev.getY();
			// down事件执行时firstItemIndex == 0为false
			// 继续进入
			if (!isRecored && firstItemIndex == 0) {
				// This covers gestures that began below the top: recording starts from the first
				// move seen after the list reaches item 0.
				isRecored = true;
				Log.i(TAG, "从移动状态执行下拉刷新,开始记录...,isRecored:" + isRecored);
				startY = curY;
			}

			if (isRecored) {
				// 从仅仅刷新头处于原始状态时滑动
				if (refreshState == DONE) {
					if (curY - startY > 0) {
						refreshState = PULL_TO_REFRESH;
						changeHeadView();
					}
				}

				// 下拉刷新状态
				if (refreshState == PULL_TO_REFRESH) {
					// Scrolls the list to position 0 while the header is being pulled.
					setSelection(0);
					// 如果下拉则随之下拉headView
					headView.setPadding(0, (curY - startY) / RATIO
							- headContentHeight, 0, 0);
					changeProgress(curY - startY);
					// This mirrors the padding just set. For example, with a 150 px header, 300 px
					// of travel gives 300/3 - 150 = -50, so half the header shows; 450 px gives 0,
					// which switches to RELEASE_TO_REFRESH.
					lessDisPadding = (curY - startY) / RATIO - headContentHeight;
					if (lessDisPadding <= -1 * headContentHeight) {
						lessDisPadding = -1 * headContentHeight;
					}
					// 下拉距离足够，进入松开刷新状态
					if ((curY - startY) / RATIO >= headContentHeight) {
						refreshState = RELEASE_TO_REFRESH;
						isBack = true;
						changeHeadView();
					}// 推回原位，回到原始状态
					else if (curY - startY <= 0) {
						// Pushing back to or above the start point collapses the header, and
						// changeHeadView also stops recording.
						refreshState = DONE;
						changeHeadView();
					}
				}

				// 从松开刷新状态复位
				if (refreshState == RELEASE_TO_REFRESH) {
					setSelection(0);
					headView.setPadding(0, (curY - startY) / RATIO
							- headContentHeight, 0, 0);
					lessDisPadding = (curY - startY) / RATIO - headContentHeight;
					if (lessDisPadding <= -1 * headContentHeight) {
						lessDisPadding = -1 * headContentHeight;
					}
					// Only the part of the padding above 0 is kept; for example, 540 px of travel
					// on a 150 px header gives 180 - 150 = 30.
					moreDisPadding = (curY - startY) / RATIO - headContentHeight;
					if (moreDisPadding <= 0) {
						moreDisPadding = 0;
					}

					// 下拉距离不足，回到下拉刷新状态
					if ((curY - startY) / RATIO < headContentHeight) {
						// The next move event then runs the pull block again.
						refreshState = PULL_TO_REFRESH;
						changeHeadView();
					}
				}
				// 从刷新状态滑动
				else if (refreshState == REFRESHING) {
					// Setting this makes onTouchEvent consume every later event until
					// onRefreshFinished.
					isFreshing = true;
					if (curY - startY > 0) {
						// In REFRESHING the header is already fully shown at padding 0, so the
						// padding grows from 0 by a third of the downward travel.
						headView.setPadding(0, (curY - startY) / RATIO, 0, 0);
						lessDisPadding = (curY - startY) / RATIO;
						if (lessDisPadding <= -1 * headContentHeight) {
							lessDisPadding = -1 * headContentHeight;
						}
						moreDisPadding = (curY - startY) / RATIO;
						if (moreDisPadding <= 0) {
							moreDisPadding = 0;
						}
					}
				}
			}
			break;
		}
		// Events still reach ListView, so normal scrolling and clicks keep working.
		return super.onTouchEvent(ev);
	}

	private void onLoadMore() {
		if (refreshListener != null) {
			refreshListener.toLoadMore();
		}
	}

	private void onRefreshing() {
		if (refreshListener != null) {
			refreshListener.toRefresh();
		}
	}

	/**
	 * Both setters write the same field, so the last listener set receives both callbacks.
	 */
	public void setOnLoadMoreListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	public void setOnRefreshListener(OnRefreshListener refreshListener) {
		this.refreshListener = refreshListener;
	}

	/**
	 * Returning to DONE makes changeHeadView animate the header closed.
	 */
	public void onRefreshFinished() {
		isFreshing = false;
		refreshState = DONE;
		changeHeadView();
	}

	public interface OnLoadMoreListener {
		public abstract void toLoadMore();
	}

	public interface OnRefreshListener {
		public abstract void toLoadMore();

		public abstract void toRefresh();
	}

	/**
	 * Animates the header's top padding from disP down to 0 over 200 ms with a decelerating curve,
	 * reposting itself about every 16 ms on this view.
	 */
	private class MorePaddingSetRunnable implements Runnable {
		private long startTime = -1L;
		/**
		 * Starts at 1 so the first run, which only records the start time, still reposts.
		 */
		private int currentPadding = 1;
		private boolean canRunning = true;
		private Interpolator interpolator = new DecelerateInterpolator();

		private int disP;

		public MorePaddingSetRunnable(int disPadding) {
			this.disP = disPadding;
		}

		@Override
		public void run() {
			if (startTime == -1L) {
				startTime = System.currentTimeMillis();
			} else {
				// Elapsed time is expressed as thousandths of the 200 ms span. After 100 ms this
				// is 500, the curve gives 0.75, and with disP 60 the padding becomes 60 - 45 = 15.
				long normalizedTime = (1000L * (System.currentTimeMillis() - startTime)) / 200L;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
				int deltaP = Math.round(disP
						* interpolator.getInterpolation(normalizedTime / 1000.0F));
				currentPadding = disP - deltaP;
				headView.setPadding(0, currentPadding, 0, 0);
			}
			if (canRunning && currentPadding > 0) {
				postDelayed(this, 16L);
			} else {
				stop();
			}
		}

		/**
		 * Also removes any pending frame, so an old animation cannot overwrite a new one.
		 */
		public void stop() {
			canRunning = false;
			removeCallbacks(this);
		}
	}

	/**
	 * Uses the same timing as the settle animation, but moves the padding from disP down to
	 * -headContentHeight, which hides the header.
	 */
	private class LessPaddingSetRunnable implements Runnable {
		private long startTime = -1L;
		private int currentPadding = -1;
		private boolean canRunning = true;
		private Interpolator interpolator = new DecelerateInterpolator();

		private int disP;

		public LessPaddingSetRunnable(int disPadding) {
			this.disP = disPadding;
		}

		@Override
		public void run() {
			if (startTime == -1L) {
				startTime = System.currentTimeMillis();
			} else {
				long normalizedTime = (1000L * (System.currentTimeMillis() - startTime)) / 200L;
				normalizedTime = Math.max(Math.min(normalizedTime, 1000L), 0L);
				// The total travel is disP plus the header height; disP 0 and height 150 after 100
				// ms give round(150 * 0.75) = 113, so the padding is -113.
				int deltaP = Math.round((disP + headContentHeight)
						* interpolator.getInterpolation(normalizedTime / 1000.0F));
				currentPadding = disP - deltaP;
				headView.setPadding(0, currentPadding, 0, 0);
			}
			// Starting currentPadding at -1 keeps the first run reposting whenever the header is
			// taller than 1 px.
			if (canRunning && currentPadding > -1 * headContentHeight) {
				postDelayed(this, 16L);
			} else {
				stop();
			}
		}

		public void stop() {
			canRunning = false;
			removeCallbacks(this);
		}
	}

	private void changeProgress(int del) {
		// Ignores the first 90 px of raw travel, then follows it one to one up to 90; 150 gives 60
		// and 250 gives 90.
		if (del < 90) {
			pb.setProgress(0);
		} else {
			int currentProgress = del - 90;
			if (currentProgress >= 90) {
				currentProgress = 90;
			}
			pb.setProgress(currentProgress);
		}
	}

	private void changeHeadView() {
		switch (refreshState) {
		case DONE:
			Log.i(TAG, "当前状态:DONE");
			// When a tracked pull is pushed back, recording stops so the next move takes a new
			// start point. Otherwise, as when a refresh ends, the start padding is capped at 0, so
			// the collapse begins no lower than the fully shown position.
			if (isRecored) {
				isRecored = false;
			} else {
				if (lessDisPadding >= 0) {
					lessDisPadding = 0;
				}
			}
			isBack = false;

			pb.stopCycleAnim();
			txtHeadTip.setText("刷新成功...");

			// Both animations are stopped before the collapse begins, so no earlier animation
			// keeps writing padding.
			if (lessPaddingSetRunnable != null) {
				lessPaddingSetRunnable.stop();
			}

			if (morePaddingSetRunnable != null) {
				morePaddingSetRunnable.stop();
			}
			lessPaddingSetRunnable = new LessPaddingSetRunnable(lessDisPadding);
			post(lessPaddingSetRunnable);
			break;
		case PULL_TO_REFRESH:
			Log.i(TAG, "当前状态:" + "PULL_TO_REFRESH");
			Log.i(TAG, "是否从松开刷新回到下拉刷新..." + "isBack:" + isBack);
			txtHeadTip.setText("下拉刷新...");
			break;
		case REFRESHING:
			Log.i(TAG, "当前状态:" + "REFRESHING");
			pb.startCycleAnim();
			txtHeadTip.setText("正在刷新...");
			break;
		case RELEASE_TO_REFRESH:
			Log.i(TAG, "当前状态:" + "RELEASE_TO_REFRESH");
			txtHeadTip.setText("松开刷新...");
			break;
		}
	}
}
