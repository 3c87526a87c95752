/*
 * Shows a help page whose title and image come from the "type" extra of the launching intent.
 * initView binds the views that initLogic and initEvent use, so it must run before them.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;

/**
 * 零钱包帮助中心
 */
public class MyWalletHelpCenterActicity extends BaseActivity {

	private ImageView iv_back;
	private TextView tv_tittle;
	private String type;
	private ImageView iv_answer;

	@Override
	public void initView() {
		setContentView(R.layout.mywallet_helpcenter);
		tv_tittle = (TextView) findViewById(R.id.tv_publictitle);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_answer = (ImageView) findViewById(R.id.iv_answer);
	}

	@Override
	public void initLogic() {
		type = getIntent().getStringExtra("type");
		// A missing extra gives null, and "product".equals(null) is false, so any value other than
		// exactly "product" shows the wallet help.
		if ("product".equals(type)) {
			tv_tittle.setText("基金问答");
			iv_answer.setImageResource(R.drawable.jjcp_jjwd_an);
		} else {
			tv_tittle.setText("关于零钱包");
			iv_answer.setImageResource(R.drawable.mywallethelp);
		}
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				MyWalletHelpCenterActicity.this.finish();
			}
		});

	}

}
