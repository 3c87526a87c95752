/*
 * Web view screen that loads the "url" intent extra under a fixed title.
 */
package com.dramelia.zfgtai.product.activity;

import com.dramelia.zfgtai.common.BaseWebViewActivity;

public class FloatIncomeActivity extends BaseWebViewActivity {

	@Override
	public String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public String getWebTitle() {
		return "浮动说明";
	}

}
