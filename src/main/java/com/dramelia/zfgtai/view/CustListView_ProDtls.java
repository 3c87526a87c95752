/*
 * A ListView that adds nothing beyond the two-argument constructor that layout inflation calls.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 产品详情第二页里的列表。列表还能滚动时 DragLayout_ProDtls 不会接管手势,
 * 滚到顶后继续下拉才回到第一页。
 */
public class CustListView_ProDtls extends ListView {

	public CustListView_ProDtls(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
