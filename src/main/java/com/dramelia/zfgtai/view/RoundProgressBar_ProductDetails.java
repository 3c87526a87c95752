/*
 * Forwards its layout attributes to RoundProgressBar, so it reads the same styleable attributes
 * and draws identically.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 产品详情页的圆环进度条,与 RoundProgressBar 相同
 */
public class RoundProgressBar_ProductDetails extends RoundProgressBar {

	public RoundProgressBar_ProductDetails(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
