/*
 * Shows a guide screen for gesture passwords with a back arrow and a title. Its guide button
 * clears any stored lock pattern through the application's lock pattern utilities, then opens
 * CreateGesturePasswordActivity and finishes this screen.
 */
package com.dramelia.zfgtai.gesture;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyAppalication;

public class GuideGesturePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title;

	@Override
	public void initView() {
		setContentView(R.layout.gesturepassword_guide);
		iv_back = (ImageView) findViewById(R.id.iv_rl_publicback);
		tv_title = (TextView) findViewById(R.id.tv_rl_publictitle);
		iv_back.setOnClickListener(this);
		tv_title.setText("手势密码");
	}

	@Override
	public void initLogic() {

	}

	@Override
	public void initEvent() {
		findViewById(R.id.gesturepwd_guide_btn).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Clears the stored pattern first, so the creation screen starts with no
						// existing lock.
						MyAppalication.getInstance().getLockPatternUtils()
								.clearLock();
						Intent intent = new Intent(
								GuideGesturePasswordActivity.this,
								CreateGesturePasswordActivity.class);
						startActivity(intent);
						// Finishing here removes the guide from the back stack, so going back from
						// the creation screen does not return to it.
						finish();
					}
				});
	}

	@Override
	public void onClick(View v) {
		// Only the back arrow is handled here; it closes the screen.
		switch (v.getId()) {
		case R.id.iv_rl_publicback:
			finish();
		}
	}

}
