/*
 * Gives the base web view screen its page address and title, taken from the launching intent's
 * "url" and "title" extras.
 */
package com.dramelia.zfgtai.product.activity;

import com.dramelia.zfgtai.common.BaseWebViewActivity;

public class CommonWebActivity extends BaseWebViewActivity {

	@Override
	public String getUrl() {
		return getIntent().getStringExtra("url");
	}

	@Override
	public String getWebTitle() {
		
		return getIntent().getStringExtra("title");
	}


}
