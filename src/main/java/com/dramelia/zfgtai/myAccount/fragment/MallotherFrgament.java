/*
 * Supplies the shared more_aboutus layout to BaseFragment and binds no views, data or listeners of
 * its own.
 */
package com.dramelia.zfgtai.myAccount.fragment;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;

public class MallotherFrgament extends BaseFragment{
	
	@Override
	public int getResId() {
		return R.layout.more_aboutus;
	}

	@Override
	public void initView() {
	}

	@Override
	public void initLogic() {
	}

	@Override
	public void initEvent() {
	}

}
