/*
 * Settings screen that shows the app version, switches the gesture lock on or off, opens the
 * gesture change flow and logs the user out. The inherited preferences object `sp` is the shared
 * state: `end` tells whether a user is logged in, and `isopenges` stores whether the lock is
 * switched on. The field `islock` caches `isopenges` and is read again on every resume, so changes
 * made on the gesture screens appear when the user returns. `checkGesture` sets the visible rows
 * from that state. `initEvent` needs the views that `initView` looks up.
 */
package com.dramelia.zfgtai.more.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyAppalication;
import com.dramelia.zfgtai.gesture.CreateGesturePasswordActivity;
import com.dramelia.zfgtai.gesture.GuideGesturePasswordActivity;
import com.dramelia.zfgtai.gesture.UnlockGesturePasswordActivity;
import com.dramelia.zfgtai.utils.MyToast;
import com.tendcloud.tenddata.TCAgent;

public class LockgesActivity extends BaseActivity implements View.OnClickListener {
	// 定义控件
	private TextView tv_version;
	private ImageView iv_back;
	private ImageView iv_lockoropen;
	private RelativeLayout rl_xiugaiges, rl_exit, rl_gesture;
	private TextView tv_title;
	/**
	 * Mirrors the `isopenges` preference; each toggle writes it back at once.
	 */
	private boolean islock = false;

	@Override
	public void initView() {
		setContentView(R.layout.more_gesture);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_lockoropen = (ImageView) findViewById(R.id.iv_lockoropen);
		rl_xiugaiges = (RelativeLayout) findViewById(R.id.rl_xiugaiges);
		tv_version = (TextView) findViewById(R.id.tv_more_version);
		rl_exit = (RelativeLayout) findViewById(R.id.rl_more_exit);
		rl_gesture = (RelativeLayout) findViewById(R.id.rl_more_gesture);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_title.setText("设置");
		// If the package lookup fails, `getVersion` returns an empty string and only "V" is shown.
		tv_version.setText("V" + getVersion());

	}

	@Override
	public void initLogic() {

		islock = sp.getBoolean("isopenges", false);
		checkGesture();

	}

	@Override
	public void initEvent() {
		rl_exit.setOnClickListener(this);
		iv_lockoropen.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		rl_xiugaiges.setOnClickListener(this);

	}

	/**
	 * Picks one of three layouts. Logged out (`end` missing or "noLogin") hides all three rows.
	 * Logged in with the switch on and a saved pattern shows the open icon and the change row. Any
	 * other logged-in case shows the closed icon and hides the change row.
	 */
	private void checkGesture() {
		if ("noLogin".equals(sp.getString("end", "noLogin"))) {
			rl_exit.setVisibility(View.GONE);
			rl_gesture.setVisibility(View.GONE);
			rl_xiugaiges.setVisibility(View.GONE);
		} else {
			rl_exit.setVisibility(View.VISIBLE);
			// Both conditions must hold. If the flag is true but no pattern is stored, the switch
			// shows as off, but the preference is not changed here.
			if (islock && MyAppalication.getInstance().getLockPatternUtils().savedPatternExists()) {
				iv_lockoropen.setBackgroundResource(R.drawable.open);
				rl_gesture.setVisibility(View.VISIBLE);
				rl_xiugaiges.setVisibility(View.VISIBLE);
			} else {
				iv_lockoropen.setBackgroundResource(R.drawable.close);
				rl_gesture.setVisibility(View.VISIBLE);
				rl_xiugaiges.setVisibility(View.GONE);

			}
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.iv_lockoropen:
			if (islock) {
				islock = false;
				iv_lockoropen.setBackground(getResources().getDrawable(R.drawable.close));
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isopenges", islock);
				// `commit` writes synchronously, so a later `onResume` or another screen reads the
				// new value.
				editor.commit();
				rl_xiugaiges.setVisibility(View.GONE);
			} else {
				// Turning the lock on without a stored pattern leaves the preference false and
				// hands off to the guide screen instead. This screen finishes and is not resumed.
				if (!MyAppalication.getInstance().getLockPatternUtils().savedPatternExists()) {// 如果没设置手势密码
					startActivity(new Intent(this, GuideGesturePasswordActivity.class));
					finish();
				} else {
					islock = true;
					iv_lockoropen.setBackground(getResources().getDrawable(R.drawable.open));
					SharedPreferences.Editor editor = sp.edit();
					editor.putBoolean("isopenges", islock);
					editor.commit();
					rl_xiugaiges.setVisibility(View.VISIBLE);
				}
			}
			break;
		case R.id.rl_xiugaiges:
			if (MyAppalication.getInstance().getLockPatternUtils().savedPatternExists()) {// 修改手势密码
				Intent gesIntent = new Intent(this, UnlockGesturePasswordActivity.class);
				// Tells the unlock screen that it was opened from this settings screen.
				gesIntent.putExtra("ismore", true);
				startActivity(gesIntent);
				finish();
			} else {// 如果没设置手势密码
				Intent setgesIntent = new Intent(this, CreateGesturePasswordActivity.class);
				startActivity(setgesIntent);
			}

			break;
		case R.id.rl_more_exit:
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage("确定退出吗？");
			// Logout clears the authorization token, marks the state as "noLogin", turns the lock
			// flag off and erases the stored pattern. The rows are hidden directly here, because
			// `checkGesture` is not called again until the next resume.
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					rl_exit.setVisibility(View.GONE);
					rl_gesture.setVisibility(View.GONE);
					rl_xiugaiges.setVisibility(View.GONE);
					SharedPreferences.Editor ed1 = sp.edit();
					ed1.putString("authorization", "");
					ed1.putString("end", "noLogin");
					ed1.putBoolean("isopenges", false);
					ed1.commit();
					MyAppalication.getInstance().getLockPatternUtils().clearLock();
					MyToast.showToast(LockgesActivity.this, "你已退出登录");

				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
			break;

		}
	}

	/** 获取程序的版本号 **/
	public String getVersion() {
		// Looks up this package's own `PackageInfo` with flags 0 and returns its `versionName`.
		PackageManager pm = this.getPackageManager();// context为当前Activity上下文
		String versionName = "";
		try {
			PackageInfo packInfo = pm.getPackageInfo(this.getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}

	@SuppressLint("NewApi")
	@Override
	protected void onResume() {
		super.onResume();
		// Reads the flag again, because the create, unlock or guide screens may have changed the
		// preference or the stored pattern while this screen was hidden.
		islock = sp.getBoolean("isopenges", false);
		checkGesture();
		TCAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

}
