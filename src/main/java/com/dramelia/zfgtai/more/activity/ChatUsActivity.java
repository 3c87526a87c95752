/*
 * Shows the fixed support phone and website. Tapping the phone row opens the dialer with the
 * number filled in, tapping the website row opens it inside CommonWebActivity, and back closes the
 * screen.
 */
package com.dramelia.zfgtai.more.activity;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;

/**
 * 联系我们：客服电话（点击拨号）、官方网站
 */
public class ChatUsActivity extends BaseActivity implements View.OnClickListener {
	/** 客服电话 */
	private static final String PHONE = "400-000-0000";
	/** 官方网站 */
	private static final String WEBSITE = "http://wap.bank.example/wap/";

	private ImageView iv_back;
	private TextView tv_title;
	private RelativeLayout rl_phone, rl_website;
	private TextView tv_phone, tv_website;

	@Override
	public void initView() {
		setContentView(R.layout.more_chatus);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_more_kf);
		rl_website = (RelativeLayout) findViewById(R.id.rl_more_bym);
		tv_phone = (TextView) findViewById(R.id.tv_smrz1);
		tv_website = (TextView) findViewById(R.id.tv_smrz);
		tv_title.setText("联系我们");
	}

	@Override
	public void initLogic() {
		tv_phone.setText(PHONE);
		tv_website.setText(WEBSITE);
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_website.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.rl_more_kf:// 拨打客服电话
			// ACTION_DIAL only fills in the number and leaves placing the call to the user, so no
			// call permission is needed.
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + PHONE));
			startActivity(intent);
			break;
		case R.id.rl_more_bym:// 官方网站
			// The site loads in the app's own web screen, which receives the address and the title
			// as the "url" and "title" extras.
			Intent webIntent = new Intent(context, CommonWebActivity.class);
			webIntent.putExtra("url", WEBSITE);
			webIntent.putExtra("title", "官方网站");
			startActivity(webIntent);
			break;
		default:
			break;
		}
	}

}
