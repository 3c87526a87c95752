package com.dramelia.zfgtai.product.activity;

import com.dramelia.zfgtai.common.BaseWebViewActivity;

public class CommonWebActivity extends BaseWebViewActivity {

	@Override
	public String getUrl() {
		// Taken from the "url" extra; null if the caller did not set it.
		String url = getIntent().getStringExtra("url");
		return url;
	}

	@Override
	public String getWebTitle() {
		
		// Taken from the "title" extra; null when absent.
		String title = getIntent().getStringExtra("title");
		
		return title;
	}


}
