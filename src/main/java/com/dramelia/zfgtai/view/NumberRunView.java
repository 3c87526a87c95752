/*
 * Counts the text up to a parsed number. setShowNum stores the target, and startRun cancels any
 * pending run and posts runner. Runner advances step and reposts itself every DELAY ms until step
 * reaches runCount. If the input cannot be parsed, it is shown as it is and startRun does nothing.
 */
package com.dramelia.zfgtai.view;

import java.math.BigDecimal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 数字跳动的 TextView:startRun() 后分 runCount 次从 0 增加到 setShowNum 设置的数字
 */
public class NumberRunView extends TextView {
	private static final long DELAY = 50;
	private BigDecimal number = BigDecimal.ZERO;
	private int decimals;
	private int runCount = 10;
	private int step;

	private final Runnable runner = new Runnable() {
		@Override
		public void run() {
			step++;
			// For 12.5 with 2 decimals and runCount 10, step 3 shows 3.75 and step 10 shows 12.50.
			// Only the last step rounds half-up; earlier steps truncate.
			BigDecimal shown = step >= runCount ? number.setScale(decimals, BigDecimal.ROUND_HALF_UP)
					: number.multiply(new BigDecimal(step)).divide(new BigDecimal(runCount), decimals,
							BigDecimal.ROUND_DOWN);
			setText(shown.toPlainString());
			if (step < runCount) {
				postDelayed(this, DELAY);
			}
		}
	};

	public NumberRunView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * @param num 要显示的数字
	 * @param decimals 保留的小数位数
	 */
	public void setShowNum(String num, int decimals) {
		this.decimals = decimals;
		try {
			number = new BigDecimal(num.trim());
		} catch (Exception e) {
			number = null;
			setText(num);
		}
	}

	/**
	 * 设置跳动的次数
	 */
	public void setRunCount(int runCount) {
		this.runCount = Math.max(1, runCount);
	}

	public void startRun() {
		removeCallbacks(runner);
		if (number != null) {
			step = 0;
			post(runner);
		}
	}
}
