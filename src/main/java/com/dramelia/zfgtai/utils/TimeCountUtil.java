/*
 * Countdown for a send-code button: each tick disables the button and shows the seconds left in
 * gray, with an optional TextView naming the phone in MyData.PHONE. At the end the button reads
 * 重新发送 and is enabled again.
 */
package com.dramelia.zfgtai.utils;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.TextView;

import com.dramelia.zfgtai.common.MyData;

/**
 * 获取验证码倒计时
 */
public class TimeCountUtil extends CountDownTimer{

	private Button btn;
	private TextView tv;
	
	public TimeCountUtil(long millisInFuture, long countDownInterval,Button btn,TextView tv) {
		super(millisInFuture, countDownInterval);
		this.btn=btn;
		this.tv=tv;
	}
	
	public TimeCountUtil(long millisInFuture, long countDownInterval,Button btn) {
		// No status text; every use of tv is guarded by a null check.
		this(millisInFuture,countDownInterval,btn,null);
	}
	
	@SuppressLint("NewApi")
	@Override
	public void onTick(long millisUntilFinished) {
		btn.setEnabled(false);
		// Integer division truncates, e.g. 59400 ms shows 已发送59s.
		btn.setText("已发送"+millisUntilFinished / 1000 + "s");
		Spannable span = new SpannableString(btn.getText().toString()); 
		//前景颜色
		span.setSpan(new ForegroundColorSpan(Color.parseColor("#808080")), 0,btn.getText().toString().length(),Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
		btn.setText(span);		
		if(tv!=null){
			tv.setText("已发送验证码短信至 "+MyData.PHONE+", 请稍后");
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onFinish() {
		btn.setText("重新发送");
		btn.setEnabled(true);
		// The tick's gray came from a span on the old text; the new plain text drops it, and this
		// sets the normal color.
		btn.setTextColor(Color.parseColor("#333333"));
		if(tv!=null){
			tv.setText("");
		}
	}
}
