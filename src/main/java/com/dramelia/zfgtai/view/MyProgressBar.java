/*
 * Creates a horizontal progress bar from layout XML by passing the platform's horizontal style as
 * the default style attribute.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 横向进度条(默认使用系统的横向样式)
 */
public class MyProgressBar extends ProgressBar {

	public MyProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
	}
}
