/*
 * Opens the safety-guarantee page by giving BaseWebViewActivity its title and fixed page address.
 */
package com.dramelia.zfgtai.more.activity;

import com.dramelia.zfgtai.common.BaseWebViewActivity;

/**
 * 安全保障
 */
public class SafetyGuarantee extends BaseWebViewActivity {

	@Override
	public String getWebTitle() {
		return "安全保障";
	}

	@Override
	public String getUrl() {
		return "http://wap.bank.example/wap/Product/more/safety.jsp";
	}

}
