/*
 * Shows all money-detail records by sending type code "0".
 */
package com.dramelia.zfgtai.myAccount.fragment;

/**
 * 全部资金明细
 */
public class AllMoneyDetailFragment extends BaseMoneyDetailFragment {
	@Override
	public String getType() {
		return "0";// 全部0
	}
}
