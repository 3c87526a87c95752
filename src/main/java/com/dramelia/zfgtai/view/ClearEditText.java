/*
 * An edit text that uses its right compound drawable as a clear button, shown only while the field
 * has focus and holds text. Focus changes and text changes both decide the icon's visibility
 * again. A tap released on the icon empties the text, which then hides the icon through
 * onTextChanged.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.EditText;

/**
 * 带清除按钮的输入框:有焦点且有内容时在右侧显示清除图标(布局里的 drawableRight,
 * 没有则用系统图标),点击图标清空内容。
 */
public class ClearEditText extends EditText implements TextWatcher {
	private Drawable clearDrawable;

	public ClearEditText(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Index 2 of the compound drawables is the right one. It is captured here before
		// setClearIconVisible hides it.
		clearDrawable = getCompoundDrawables()[2];
		if (clearDrawable == null) {
			clearDrawable = context.getResources().getDrawable(android.R.drawable.ic_menu_close_clear_cancel);
		}
		// The default size is 1.2 times the text size, e.g. 16 px text gives a 19 px square. The
		// intrinsic width is used only for a drawable set in the layout.
		int size = (int) (getTextSize() * 1.2f);
		if (clearDrawable.getIntrinsicWidth() > 0 && getCompoundDrawables()[2] != null) {
			size = clearDrawable.getIntrinsicWidth();
		}
		clearDrawable.setBounds(0, 0, size, size);
		addTextChangedListener(this);
		setClearIconVisible(false);
	}

	private void setClearIconVisible(boolean visible) {
		Drawable[] d = getCompoundDrawables();
		// The left, top and bottom drawables are passed back unchanged, so only the right slot
		// toggles.
		setCompoundDrawables(d[0], d[1], visible ? clearDrawable : null, d[3]);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		setClearIconVisible(focused && length() > 0);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// 抬起的位置落在清除图标上时清空内容
		if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
				&& event.getX() > getWidth() - getTotalPaddingRight()
				&& event.getX() < getWidth() - getPaddingRight()) {
			// The tap counts only when lifted between width minus total right padding and width
			// minus plain right padding, the strip the right drawable occupies. Returning true
			// skips the default handling.
			setText("");
			return true;
		}
		return super.onTouchEvent(event);
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// hasFocus is checked as well, so text set while the field is unfocused does not show the
		// icon.
		setClearIconVisible(hasFocus() && s.length() > 0);
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void afterTextChanged(Editable s) {
	}
}
