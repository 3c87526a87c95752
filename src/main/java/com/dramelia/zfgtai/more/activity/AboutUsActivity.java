/*
 * Shows the app name followed by " V" and the installed version name, read from the package
 * manager; the back icon closes the screen.
 */
package com.dramelia.zfgtai.more.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;

/**
 * 关于我们：平台简介与版本号
 */
public class AboutUsActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_version;

	@Override
	public void initView() {
		setContentView(R.layout.more_aboutinvesr);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_version = (TextView) findViewById(R.id.tv_content2);
		tv_title.setText("关于我们");
	}

	@Override
	public void initLogic() {
		tv_version.setText(getString(R.string.app_name) + " V" + getVersion());
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
	}

	/** 获取程序的版本号 **/
	private String getVersion() {
		// Starts empty, so if the package name is not found the screen shows the app name and " V"
		// with nothing after it.
		String versionName = "";
		try {
			PackageInfo packInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		default:
			break;
		}
	}

}
