/*
 * A plain subclass of CustListView_ProDtls that adds no behaviour of its own.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 产品详情第二页"资金来源"的列表,同 CustListView_ProDtls
 */
public class CustListView_MoneyFrom extends CustListView_ProDtls {

	public CustListView_MoneyFrom(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
