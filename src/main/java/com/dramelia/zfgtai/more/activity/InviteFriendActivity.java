/*
 * Reads the login state from the intent extra "end". Only "ok" shows the invite code stored in sp
 * under inviteId and hides the login button. Any other value, including a missing extra, shows a
 * prompt and a button that opens LoginActivity and closes this screen.
 */
package com.dramelia.zfgtai.more.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;

/**
 * 邀请好友：已登录时显示自己的邀请码（登录时存入 sp 的 inviteId），未登录时引导去登录
 */
public class InviteFriendActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_status;
	private TextView tv_rule;
	private Button bt_login;
	/** 登录状态，"ok" 为已登录 */
	private String end;

	@Override
	public void initView() {
		setContentView(R.layout.more_invitefriend);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_status = (TextView) findViewById(R.id.tv_share_status);
		tv_rule = (TextView) findViewById(R.id.tv_share_rule);
		bt_login = (Button) findViewById(R.id.bt_share_sure);
		tv_title.setText("邀请好友");
	}

	@Override
	public void initLogic() {
		end = getIntent().getStringExtra("end");
		tv_rule.setText("好友注册时填写您的邀请码，注册成功即完成邀请。");
		if ("ok".equals(end)) {
			String inviteId = sp.getString("inviteId", "");
			// The text "null" is treated like an empty code, so no invite code is shown for
			// either.
			if ("".equals(inviteId) || "null".equals(inviteId)) {
				tv_status.setText("暂无邀请码");
			} else {
				tv_status.setText("我的邀请码：" + inviteId);
			}
			bt_login.setVisibility(View.GONE);
		} else {
			tv_status.setText("登录后即可获得您的邀请码");
			bt_login.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		bt_login.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.bt_share_sure:// 去登录
			// This screen is finished, so after logging in the user does not return to its
			// logged-out view.
			startActivity(new Intent(context, LoginActivity.class));
			finish();
			break;
		default:
			break;
		}
	}

}
