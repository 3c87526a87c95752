/*
 * Shows two blocks of text passed in through the fragment arguments, converting HTML to plain text
 * and indenting it with leading spaces. It must be created through newInstance, since initLogic
 * reads the Bundle that newInstance stores with setArguments.
 */
package com.dramelia.zfgtai.product.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.utils.CommonUtil;

public class BuyWhereFragment extends BaseFragment {
	private String zjbz;
	private TextView tv_zjbz;
	private TextView tv_hkly_content;
	private String hkly_content;
	
	@Override
	public int getResId(){
		return R.layout.fragment_buywhere;
	}
	
	public static Fragment newInstance(String zjbz , String hkly_content) {
		BuyWhereFragment buyWhereFragment = new BuyWhereFragment();
		Bundle args = new Bundle();
		args.putString("zjbz", zjbz);
		args.putString("hkly_content", hkly_content);
		buyWhereFragment.setArguments(args);
		return buyWhereFragment;
	}

	@Override
	public void initView() {
		tv_zjbz = (TextView) view.findViewById(R.id.tv_zjbz);
		tv_hkly_content = (TextView)view.findViewById(R.id.tv_hkly_content);
	}

	@Override
	public void initLogic() {
		Bundle b = getArguments();
		zjbz = b.getString("zjbz");
		hkly_content = b.getString("hkly_content");
		// When isNullAndEmpty2 returns true, a fixed built-in text is shown instead.
		if(!CommonUtil.isNullAndEmpty2(zjbz)){
			tv_zjbz.setText("     " + Html.fromHtml(zjbz).toString());
		}else{
			tv_zjbz.setText("    一、融资方名下企业销售回笼汇款及其他正常运营收入。二、融资方自有资产回购债权。三、示例平台风险保证金。 ");
		}
		if(!CommonUtil.isNullAndEmpty2(hkly_content)){
			tv_hkly_content.setText("     " + Html.fromHtml(hkly_content).toString());
		}else{
			// Unlike zjbz, this field has no built-in text, so the raw value is shown after the
			// indent.
			tv_hkly_content.setText("     " + hkly_content);
			System.out.println("666" + hkly_content);
		}
	}

	@Override
	public void initEvent() {
		
	}
}
