/*
 * Checks a drawn pattern against the stored one through the application's lock-pattern helper. On
 * success it opens either the create screen, in change mode taken from the intent, or MainActivity
 * with the update extras passed along. Each wrong drawing of at least MIN_CELLS cells uses up one
 * of MAX_TRIES tries. The last failed try, "forget" or "change account" all go through toLogin,
 * which clears the stored pattern, logs the user out in sp and opens LoginActivity. Error text and
 * the delayed one-second clear work through the shared handler and runnable.
 */
package com.dramelia.zfgtai.gesture;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyAppalication;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.LockPatternView;
import com.dramelia.zfgtai.view.LockPatternView.Cell;

import java.util.List;

/**
 * 手势密码解锁。
 * 启动页进入（flag=islocked）：解锁后进入首页，并带上版本更新信息；
 * 安全中心/设置进入（ismore=true）：解锁后去重新设置手势密码。
 * 连续输错5次或忘记手势密码：清除手势密码，需重新登录。
 */
public class UnlockGesturePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/** 最多可输错的次数 */
	private static final int MAX_TRIES = 5;
	/** 至少连接的点数 */
	private static final int MIN_CELLS = 4;

	private TextView tv_text;
	private TextView tv_failtip;
	private TextView tv_forget;
	private TextView tv_change;
	private LockPatternView lockPatternView;
	private boolean ismore;
	/**
	 * Counts only checked, wrong patterns; it starts at 0 for each new instance and is never reset
	 * on success, because success leaves the screen.
	 */
	private int failedCount = 0;
	private Handler handler = new Handler();
	private Runnable clearPatternRunnable = new Runnable() {
		public void run() {
			lockPatternView.clearPattern();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.gesturepassword_unlock);
		tv_text = (TextView) findViewById(R.id.gesturepwd_unlock_text);
		tv_failtip = (TextView) findViewById(R.id.gesturepwd_unlock_failtip);
		tv_forget = (TextView) findViewById(R.id.gesturepwd_unlock_forget);
		tv_change = (TextView) findViewById(R.id.gesturepwd_unlock_change);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_unlock_lockview);
	}

	@Override
	public void initLogic() {
		// Change mode is chosen by either a true boolean extra "ismore" or a string extra "flag"
		// equal to "ismore".
		ismore = getIntent().getBooleanExtra("ismore", false)
				|| "ismore".equals(getIntent().getStringExtra("flag"));
		// With no saved phone number a generic prompt is shown; otherwise the number is first
		// passed through ZlqUtils.secretNumber.
		String phone = sp.getString("phoneNumber", "");
		if ("".equals(phone)) {
			tv_text.setText("请绘制解锁图案");
		} else {
			tv_text.setText("您好，" + ZlqUtils.secretNumber(phone));
		}
		tv_failtip.setText("");
	}

	@Override
	public void initEvent() {
		tv_forget.setOnClickListener(this);
		tv_change.setOnClickListener(this);
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
				handler.removeCallbacks(clearPatternRunnable);
			}

			@Override
			public void onPatternCleared() {
				handler.removeCallbacks(clearPatternRunnable);
			}

			@Override
			public void onPatternCellAdded(List<Cell> pattern) {
			}

			@Override
			public void onPatternDetected(List<Cell> pattern) {
				onPatternDrawn(pattern);
			}
		});
	}

	private void onPatternDrawn(List<Cell> pattern) {
		// Short drawings return before the check, so they do not use up a try.
		if (pattern.size() < MIN_CELLS) {
			showWrong("至少连接" + MIN_CELLS + "个点，请重新绘制");
			return;
		}
		if (MyAppalication.getInstance().getLockPatternUtils().checkPattern(pattern)) {
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			unlocked();
			return;
		}
		failedCount++;
		// With MAX_TRIES at 5, failures one to four leave 4, 3, 2 and 1 tries, and the fifth gives
		// 0, which logs the user out.
		int left = MAX_TRIES - failedCount;
		if (left > 0) {
			showWrong("密码错误，还可以再输入" + left + "次");
		} else {
			MyToast.showToast(context, "手势密码已失效，请重新登录");
			toLogin(false);
		}
	}

	/**
	 * 解锁成功
	 */
	private void unlocked() {
		Intent intent;
		if (ismore) {
			// 修改手势密码
			intent = new Intent(this, CreateGesturePasswordActivity.class);
		} else {
			intent = new Intent(this, MainActivity.class);
			// 启动页传来的升级信息交给首页
			Intent from = getIntent();
			// newVersion is put only when it is true, so otherwise MainActivity sees no such
			// extra.
			if (from.getBooleanExtra("newVersion", false)) {
				intent.putExtra("newVersion", true);
			}
			// These three are copied whether or not the caller set them, so missing values arrive
			// as null extras.
			intent.putExtra("apkUrl", from.getStringExtra("apkUrl"));
			intent.putExtra("version", from.getStringExtra("version"));
			intent.putExtra("description", from.getStringExtra("description"));
		}
		startActivity(intent);
		finish();
	}

	/**
	 * 显示错误并在1秒后清除图案
	 */
	private void showWrong(String text) {
		tv_failtip.setTextColor(Color.parseColor("#FF4444"));
		tv_failtip.setText(text);
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		handler.removeCallbacks(clearPatternRunnable);
		handler.postDelayed(clearPatternRunnable, 1000);
	}

	/**
	 * 清除手势密码并退出登录，转到登录页
	 * 
	 * @param change 是否用其他账号登录
	 */
	private void toLogin(boolean change) {
		// Removes the stored pattern, blanks authorization, sets end to "noLogin" and turns both
		// gesture flags off before leaving.
		MyAppalication.getInstance().getLockPatternUtils().clearLock();
		SharedPreferences.Editor editor = sp.edit();
		editor.putString("authorization", "");
		editor.putString("end", "noLogin");
		editor.putBoolean("isopenges", false);
		editor.putBoolean("iso", false);
		editor.commit();
		Intent intent = new Intent(this, LoginActivity.class);
		// LoginActivity is told the mode: "ismore" when the screen was opened to change the
		// pattern, "setges" otherwise; "change" is added only for logging in with another account.
		intent.putExtra("flags", ismore ? "ismore" : "setges");
		if (change) {
			intent.putExtra("change", "change");
		}
		startActivity(intent);
		finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.gesturepwd_unlock_forget:// 忘记手势密码
			toLogin(false);
			break;
		case R.id.gesturepwd_unlock_change:// 用其他账号登录
			toLogin(true);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a pending clear so it cannot touch the pattern view after the activity is gone.
		handler.removeCallbacks(clearPatternRunnable);
		super.onDestroy();
	}

}
