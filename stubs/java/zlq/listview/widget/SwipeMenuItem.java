// Stand-in for the swipe-menu list library's SwipeMenuItem: one button of a row's menu.
package zlq.listview.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;

public class SwipeMenuItem {

	private Drawable background;
	private int width;
	private int height;
	private int icon;

	public SwipeMenuItem(Context context) {
	}

	public Drawable getBackground() {
		return background;
	}

	public void setBackground(Drawable background) {
		this.background = background;
	}

	public int getWidth() {
		return width;
	}

	public void setWidth(int width) {
		this.width = width;
	}

	public int getHeight() {
		return height;
	}

	public void setHeight(int height) {
		this.height = height;
	}

	public int getIcon() {
		return icon;
	}

	public void setIcon(int icon) {
		this.icon = icon;
	}
}
