/*
 * Test screen built without a layout file: one centred TextView lists the inherited IMEI, screen
 * width and status-bar height values and whether a login is stored.
 */
package com.dramelia.zfgtai.more.activity;

import android.view.Gravity;
import android.widget.TextView;

import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.utils.CommonUtil;

/**
 * 测试界面（更多页的测试按钮）：显示本机与登录的基本信息
 */
public class IndexActivity extends BaseActivity {
	private TextView tv_info;

	@Override
	public void initView() {
		tv_info = new TextView(this);
		tv_info.setGravity(Gravity.CENTER);
		tv_info.setTextSize(16);
		setContentView(tv_info);
	}

	@Override
	public void initLogic() {
		String authorization = CommonUtil.getauthorization(context);
		StringBuilder sb = new StringBuilder("测试页面\n");
		sb.append("IMEI: ").append(IMEI).append("\n");
		sb.append("屏幕宽度: ").append(screenWidth).append("\n");
		sb.append("状态栏高度: ").append(status_height).append("\n");
		// "Logged in" means only that the stored authorization is neither null nor empty; nothing
		// is checked with the server.
		sb.append("登录状态: ").append(CommonUtil.isNullAndEmpty(authorization) ? "未登录" : "已登录");
		tv_info.setText(sb.toString());
	}

	@Override
	public void initEvent() {

	}

}
