/*
 * Lets the user set an unlock pattern in two rounds. The first drawing of at least MIN_CELLS cells
 * is kept in firstPattern and lit on the small nine-cell preview. A second, identical drawing is
 * saved through the application's lock-pattern helper, the gesture-lock flags are turned on in sp,
 * and the screen closes. A mismatch drops firstPattern and clears the preview, so the user starts
 * over. Errors show in red, and clearPatternRunnable on the shared handler clears the board one
 * second later; starting or clearing a new drawing cancels that pending clear.
 */
package com.dramelia.zfgtai.gesture;

import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyAppalication;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.LockPatternView;
import com.dramelia.zfgtai.view.LockPatternView.Cell;

import java.util.List;

/**
 * 设置手势密码：绘制两次相同的图案（至少连接4个点）后保存，并开启手势锁
 */
public class CreateGesturePasswordActivity extends BaseActivity implements
		View.OnClickListener {
	/** 至少连接的点数 */
	private static final int MIN_CELLS = 4;
	/**
	 * The nine preview cells in order, so index i in PREVIEW_IDS and in previews matches the digit
	 * i in a pattern string.
	 */
	private static final int[] PREVIEW_IDS = { R.id.gesturepwd_setting_preview_0,
			R.id.gesturepwd_setting_preview_1, R.id.gesturepwd_setting_preview_2,
			R.id.gesturepwd_setting_preview_3, R.id.gesturepwd_setting_preview_4,
			R.id.gesturepwd_setting_preview_5, R.id.gesturepwd_setting_preview_6,
			R.id.gesturepwd_setting_preview_7, R.id.gesturepwd_setting_preview_8 };
	private static final int COLOR_PREVIEW_ON = Color.parseColor("#3e91d5");
	private static final int COLOR_PREVIEW_OFF = Color.parseColor("#CCCCCC");

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_text;
	private LockPatternView lockPatternView;
	private View[] previews = new View[PREVIEW_IDS.length];
	/** 第一次绘制的图案，null表示还在第一步 */
	private String firstPattern;
	/**
	 * This one handler and one runnable are always cancelled before being posted again, so at most
	 * one delayed clear is pending.
	 */
	private Handler handler = new Handler();
	private Runnable clearPatternRunnable = new Runnable() {
		public void run() {
			lockPatternView.clearPattern();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.gesturepassword_create);
		iv_back = (ImageView) findViewById(R.id.iv_rl_publicback);
		tv_title = (TextView) findViewById(R.id.tv_rl_publictitle);
		tv_text = (TextView) findViewById(R.id.gesturepwd_create_text);
		lockPatternView = (LockPatternView) findViewById(R.id.gesturepwd_create_lockview);
		for (int i = 0; i < PREVIEW_IDS.length; i++) {
			previews[i] = findViewById(PREVIEW_IDS[i]);
		}
		tv_title.setText("设置手势密码");
	}

	@Override
	public void initLogic() {
		// Starts in step one with an empty preview and the neutral prompt; it uses views found in
		// initView, so initView must have run first.
		showStep1("绘制解锁图案");
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {

			@Override
			public void onPatternStart() {
				// Cancels a pending delayed clear so it cannot wipe a drawing the user has just
				// started.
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
		// A short drawing returns before firstPattern is touched, so the user retries the current
		// step; for example, three cells during confirmation keep the first pattern.
		if (pattern.size() < MIN_CELLS) {
			showWrong("至少连接" + MIN_CELLS + "个点，请重新绘制");
			return;
		}
		// Both drawings are compared in this string form, and the same string feeds the preview.
		String drawn = LockPatternView.patternToString(pattern);
		if (firstPattern == null) {
			// 第一次绘制完成，等待确认
			firstPattern = drawn;
			showPreview(drawn);
			tv_text.setTextColor(Color.parseColor("#333333"));
			tv_text.setText("请再次绘制解锁图案");
			// Clears the board for the confirming drawing while the preview keeps showing the
			// first one.
			lockPatternView.clearPattern();
		} else if (firstPattern.equals(drawn)) {
			// 两次一致，保存并开启手势锁
			MyAppalication.getInstance().getLockPatternUtils().saveLockPattern(pattern);
			// The flags are written only after saveLockPattern has returned, and commit writes
			// them synchronously before the screen finishes.
			SharedPreferences.Editor editor = sp.edit();
			editor.putBoolean("isopenges", true);
			editor.putBoolean("iso", true);
			// 安全中心只在此账号与登录账号一致时才认为手势锁已开启
			editor.putString("username666", sp.getString("isGetauthorization", "666"));
			editor.commit();
			lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
			MyToast.showToast(context, "手势密码设置成功");
			finish();
		} else {
			// Any mismatch drops the first drawing, so two fresh matching drawings are needed.
			firstPattern = null;
			showPreview("");
			showWrong("与上次绘制不一致，请重新设置");
		}
	}

	/**
	 * 回到第一步
	 */
	private void showStep1(String text) {
		firstPattern = null;
		showPreview("");
		tv_text.setTextColor(Color.parseColor("#333333"));
		tv_text.setText(text);
		lockPatternView.clearPattern();
	}

	/**
	 * 显示错误并在1秒后清除图案
	 */
	private void showWrong(String text) {
		tv_text.setTextColor(Color.parseColor("#FF4444"));
		tv_text.setText(text);
		lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
		handler.removeCallbacks(clearPatternRunnable);
		// Removing the callback first keeps two quick errors from queuing two clears; the board
		// clears 1000 ms after the latest error.
		handler.postDelayed(clearPatternRunnable, 1000);
	}

	/**
	 * 在小九宫格上显示第一次绘制的图案
	 */
	private void showPreview(String pattern) {
		for (int i = 0; i < previews.length; i++) {
			previews[i].setBackgroundColor(COLOR_PREVIEW_OFF);
		}
		// Each character must be a digit from '0' to '8', because it is used as an index into
		// previews; "0124" lights cells 0, 1, 2 and 4, and "" leaves all nine off.
		for (int i = 0; i < pattern.length(); i++) {
			previews[pattern.charAt(i) - '0'].setBackgroundColor(COLOR_PREVIEW_ON);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rl_publicback:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onDestroy() {
		// Drops a pending clear so it cannot run on the pattern view after the activity is
		// destroyed.
		handler.removeCallbacks(clearPatternRunnable);
		super.onDestroy();
	}

}
