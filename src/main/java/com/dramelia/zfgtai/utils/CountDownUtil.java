/*
 * Countdown timer that writes the remaining time into one TextView as hours:minutes:seconds on
 * each tick and leaves the text unchanged at the end.
 */
package com.dramelia.zfgtai.utils;

import android.annotation.SuppressLint;
import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * 倒计时类
 */
public class CountDownUtil extends CountDownTimer{

	private TextView tv;
	
	public CountDownUtil(long millisInFuture, long countDownInterval,TextView tv) {
		super(millisInFuture, countDownInterval);
		this.tv=tv;
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		// e.g. 3725000 ms gives 3725 s, shown as "01:02:05".
		tv.setText(DateFormatUtils.getHours(millisUntilFinished));
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
	}
}
