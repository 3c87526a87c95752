/*
 * Draws a ring progress indicator. The constructor reads colours, sizes, max and style from XML,
 * with defaults scaled by screen density. setProgress clamps the value under the object's lock and
 * asks for a redraw from any thread. onDraw reads the value through the synchronized getter. It
 * paints the base circle, then a progress arc or wedge starting at the top, and, in stroke style
 * only, a centred percentage.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.View;

import com.dramelia.zfgtai.R;

/**
 * 圆环进度条:底环 + 进度弧 + 中间的百分比文字。
 *
 * style 为 STROKE(0) 时画弧线, FILL(1) 时画扇形(不显示文字)。setProgress 可在任意线程调用。
 */
public class RoundProgressBar extends View {
	public static final int STROKE = 0;
	public static final int FILL = 1;

	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF oval = new RectF();
	private int roundColor;
	private int roundProgressColor;
	private float roundWidth;
	private int textColor;
	private float textSize;
	private int max;
	private boolean textIsDisplayable;
	private int style;
	private int progress;

	public RoundProgressBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RoundProgressBar);
		roundColor = a.getColor(R.styleable.RoundProgressBar_roundColor, Color.parseColor("#e5e5e5"));
		roundProgressColor = a.getColor(R.styleable.RoundProgressBar_roundProgressColor, Color.parseColor("#fd8026"));
		roundWidth = a.getDimension(R.styleable.RoundProgressBar_roundWidth, 3 * density);
		textColor = a.getColor(R.styleable.RoundProgressBar_textColor, Color.parseColor("#fd8026"));
		textSize = a.getDimension(R.styleable.RoundProgressBar_textSize, 12 * density);
		// Max is kept at least 1, so the sweep and percentage divisions in onDraw never divide by
		// zero.
		max = Math.max(1, a.getInteger(R.styleable.RoundProgressBar_max, 100));
		textIsDisplayable = a.getBoolean(R.styleable.RoundProgressBar_textIsDisplayable, true);
		style = a.getInt(R.styleable.RoundProgressBar_style, STROKE);
		a.recycle();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		// Subtracting half the stroke width keeps the ring's outer edge inside the smaller side. A
		// 100×80 px view with a 6 px stroke gives cx 50, cy 40 and radius 40 − 3 = 37.
		float radius = Math.min(cx, cy) - roundWidth / 2;
		int current = getProgress();

		// 底环
		paint.setColor(roundColor);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(roundWidth);
		canvas.drawCircle(cx, cy, radius, paint);

		// 进度
		oval.set(cx - radius, cy - radius, cx + radius, cy + radius);
		paint.setColor(roundProgressColor);
		// Progress 25 of max 100 sweeps 90 degrees clockwise from −90, which is twelve o'clock.
		float sweep = 360f * current / max;
		if (style == FILL) {
			paint.setStyle(Paint.Style.FILL_AND_STROKE);
			if (current != 0) {
				canvas.drawArc(oval, -90, sweep, true, paint);
			}
		} else {
			canvas.drawArc(oval, -90, sweep, false, paint);
		}

		// 百分比文字
		if (textIsDisplayable && style == STROKE) {
			// The int cast truncates, so progress 2 of max 3 shows 66%.
			String text = (int) (100f * current / max) + "%";
			paint.setStrokeWidth(0);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(textColor);
			paint.setTextSize(textSize);
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			// Ascent is negative, so subtracting the mean of ascent and descent centres the glyphs
			// vertically on cy.
			canvas.drawText(text, cx - paint.measureText(text) / 2, cy - (paint.ascent() + paint.descent()) / 2, paint);
		}
	}

	private synchronized int getProgress() {
		return progress;
	}

	/**
	 * 设置进度(0..max, 超出范围的值被截断),线程安全,可在非UI线程调用
	 */
	public synchronized void setProgress(int progress) {
		this.progress = Math.max(0, Math.min(progress, max));
		postInvalidate();
	}
}
