/*
 * Draws an orange ring outline whose sweep grows with progress from 0 to 90. While cycling, it
 * instead draws a 270-degree arc that a self-posting runnable rotates by 12 degrees about every 16
 * ms. startCycleAnim and stopCycleAnim switch between the two modes.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * 下拉刷新头部的圆环:下拉时按进度(0..90)画出圆环,刷新时一段圆弧循环转动
 */
public class MyCusRingProgressBar extends View {
	private static final int MAX = 90;
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int progress;
	private int startAngle;
	private boolean cycling;

	private final Runnable cycleRunnable = new Runnable() {
		@Override
		public void run() {
			// 12 degrees per 16 ms tick makes a full turn in 30 ticks, about half a second.
			startAngle = (startAngle + 12) % 360;
			invalidate();
			postDelayed(this, 16);
		}
	};

	public MyCusRingProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setStyle(Paint.Style.STROKE);
		paint.setColor(Color.parseColor("#fd8026"));
		paint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// The oval is inset by half the stroke width so the stroke stays inside the view.
		float half = paint.getStrokeWidth() / 2;
		oval.set(half, half, getWidth() - half, getHeight() - half);
		if (cycling) {
			canvas.drawArc(oval, startAngle - 90, 270, false, paint);
		} else {
			// The sweep is progress/90 of a full circle starting from the top, e.g. progress 45
			// draws 180 degrees.
			canvas.drawArc(oval, -90, 360f * progress / MAX, false, paint);
		}
	}

	public void setProgress(int progress) {
		// Clamped to 0..90, so the ring never draws more than one full circle.
		this.progress = Math.max(0, Math.min(progress, MAX));
		invalidate();
	}

	public void startCycleAnim() {
		// The guard keeps a second call from posting a second runnable, which would double the
		// speed.
		if (!cycling) {
			cycling = true;
			post(cycleRunnable);
		}
	}

	public void stopCycleAnim() {
		cycling = false;
		removeCallbacks(cycleRunnable);
		invalidate();
	}
}
