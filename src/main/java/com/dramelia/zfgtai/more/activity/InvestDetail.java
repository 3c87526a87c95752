/*
 * Opens the risk-control explanation page by giving BaseWebViewActivity its title and fixed
 * address.
 */
package com.dramelia.zfgtai.more.activity;

import com.dramelia.zfgtai.common.BaseWebViewActivity;

/**
 * 风控解读
 */
public class InvestDetail extends BaseWebViewActivity {

	@Override
	public String getWebTitle() {
		return "风控解读";
	}

	@Override
	public String getUrl() {
		return "http://wap.bank.example/wap/Product/more/risk.jsp";
	}

}
