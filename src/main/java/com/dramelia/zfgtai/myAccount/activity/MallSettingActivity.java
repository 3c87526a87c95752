/*
 * Settings screen: initView inflates the layout, finds the title, back icon and address row, and
 * titles the page; initEvent sends both clicks to onClick, which closes the screen on back or
 * opens MallAddressActivity.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;

/**
 * 设置
 *
 */
public class MallSettingActivity extends BaseActivity implements View.OnClickListener {
	private ImageView  iv_publicback;
	private TextView tv_publictitle;
	private RelativeLayout  mall_rl_setAddress;//地址管理
	@Override
	public void initView() {
		setContentView(R.layout.mall_wddhsetting);
		mall_rl_setAddress= (RelativeLayout) this.findViewById(R.id.mall_rl_setAddress);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		tv_publictitle.setText("设置");
		

	}

	@Override
	public void initLogic() {
		
	}

	@Override
	public void initEvent() {
		// Needs initView to have run first; otherwise these fields are still null.
		mall_rl_setAddress.setOnClickListener(this);
		iv_publicback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Ids other than the two registered views fall through without action.
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.mall_rl_setAddress:
			Intent intent=new Intent(this,MallAddressActivity.class);
			startActivity(intent);
			break;
		
		}
		
	}

}
