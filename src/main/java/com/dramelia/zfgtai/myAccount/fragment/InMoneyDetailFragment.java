/*
 * Specializes BaseMoneyDetailFragment by reporting the detail type "to".
 */
package com.dramelia.zfgtai.myAccount.fragment;

public class InMoneyDetailFragment  extends BaseMoneyDetailFragment {
	
	@Override
	public String getType() {
		return "to";
	}
}
