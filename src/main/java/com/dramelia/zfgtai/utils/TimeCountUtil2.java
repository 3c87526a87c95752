/*
 * Countdown for a get-code button paired with four input fields. Each tick makes the button
 * unclickable, disables the fields and shows a gray 重新发送(Ns) label on the selectbt background. At
 * the end the button's text, clickability and rl_sendcode background are restored.
 */
package com.dramelia.zfgtai.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;

import com.dramelia.zfgtai.R;

/**
 * 获取验证码倒计时
 */
public class TimeCountUtil2 extends CountDownTimer {

	private Button btn;
	private EditText et1;
	private EditText et2;
	private EditText et3;
	private EditText et4;
	private Activity mActivity;

	public TimeCountUtil2(Activity mActivity, long millisInFuture,
			long countDownInterval, Button btn, EditText et1, EditText et2,
			EditText et3, EditText et4) {
		super(millisInFuture, countDownInterval);
		this.mActivity = mActivity;
		this.btn = btn;
		this.et1 = et1;
		this.et2 = et2;
		this.et3 = et3;
		this.et4 = et4;
	}

	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setClickable(false);
		// onFinish does not touch the fields, so they stay disabled after the countdown.
		et1.setEnabled(false);
		et2.setEnabled(false);
		et3.setEnabled(false);
		et4.setEnabled(false);
		btn.setText("重新发送(" + millisUntilFinished / 1000 + "s)");
		// setHeight is in pixels and the one-argument setTextSize in scaled pixels; both are
		// reapplied on every tick and again in onFinish.
		btn.setHeight(35);
		btn.setTextSize(12);
		btn.setBackground(mActivity.getResources().getDrawable(R.drawable.selectbt));
		Spannable span = new SpannableString(btn.getText().toString());
		// 前景颜色
		span.setSpan(new ForegroundColorSpan(Color.GRAY), 0,
				btn.getText().toString().length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span);
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText("获取验证码");
		btn.setClickable(true);
		btn.setHeight(35);
		btn.setTextSize(12);
		btn.setBackground(mActivity.getResources().getDrawable(
				R.drawable.rl_sendcode));
	}

}
