// Stand-in for the swipe-menu list library's SwipeMenuListView: a ListView where a fling to the left
// on a row shows that row's menu (built by the SwipeMenuCreator) over its right end; a tap on a menu
// button calls the OnMenuItemClickListener with (position, menu, index).
package zlq.listview.widget;

import java.util.List;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

public class SwipeMenuListView extends ListView {

	public interface OnMenuItemClickListener {
		void onMenuItemClick(int position, SwipeMenu menu, int index);
	}

	private SwipeMenuCreator menuCreator;
	private OnMenuItemClickListener onMenuItemClickListener;
	private GestureDetector detector;
	private PopupWindow menuWindow;

	/**
	 * Only the layout-inflation constructor exists here. The library's SwipeMenuListView can also
	 * be built from a Context alone, but this stub cannot be created in code that way.
	 */
	public SwipeMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		detector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (e1 == null || velocityX >= 0 || Math.abs(velocityX) <= Math.abs(velocityY)) {
					return false;
				}
				int position = pointToPosition((int) e1.getX(), (int) e1.getY());
				return position != INVALID_POSITION && openMenu(position);
			}
		});
	}

	public void setMenuCreator(SwipeMenuCreator menuCreator) {
		this.menuCreator = menuCreator;
	}

	public void setOnMenuItemClickListener(OnMenuItemClickListener listener) {
		this.onMenuItemClickListener = listener;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (detector.onTouchEvent(ev)) {
			// The fling opened a menu: the row must not also take the gesture as a click.
			MotionEvent cancel = MotionEvent.obtain(ev);
			cancel.setAction(MotionEvent.ACTION_CANCEL);
			super.dispatchTouchEvent(cancel);
			cancel.recycle();
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		closeMenu();
		super.onDetachedFromWindow();
	}

	private boolean openMenu(final int position) {
		View row = getChildAt(position - getFirstVisiblePosition());
		if (menuCreator == null || row == null) {
			return false;
		}
		final SwipeMenu menu = new SwipeMenu(getContext());
		menuCreator.create(menu);
		List<SwipeMenuItem> items = menu.getMenuItems();
		if (items.isEmpty()) {
			return false;
		}
		closeMenu();
		LinearLayout bar = new LinearLayout(getContext());
		bar.setOrientation(LinearLayout.HORIZONTAL);
		int width = 0;
		for (int i = 0; i < items.size(); i++) {
			SwipeMenuItem item = items.get(i);
			ImageView button = new ImageView(getContext());
			button.setScaleType(ImageView.ScaleType.CENTER);
			button.setBackground(item.getBackground());
			if (item.getIcon() != 0) {
				button.setImageResource(item.getIcon());
			}
			int height = item.getHeight() > 0 ? item.getHeight() : row.getHeight();
			bar.addView(button, new LinearLayout.LayoutParams(item.getWidth(), height));
			width += item.getWidth();
			final int index = i;
			button.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					closeMenu();
					if (onMenuItemClickListener != null) {
						onMenuItemClickListener.onMenuItemClick(position, menu, index);
					}
				}
			});
		}
		// The library reveals the menu by sliding the row itself aside as the finger drags. This
		// stub instead opens a focusable PopupWindow over the row's right end, and only after a
		// left fling.
		menuWindow = new PopupWindow(bar, width, row.getHeight(), true);
		// A background lets a touch outside the menu close it.
		menuWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		menuWindow.setOutsideTouchable(true);
		menuWindow.showAsDropDown(row, row.getWidth() - width, -row.getHeight());
		return true;
	}

	private void closeMenu() {
		if (menuWindow != null) {
			menuWindow.dismiss();
			menuWindow = null;
		}
	}
}
