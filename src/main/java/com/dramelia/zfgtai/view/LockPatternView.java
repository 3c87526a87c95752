/*
 * Draws a 3x3 grid of circles and records a gesture as an ordered list of cells as the finger
 * passes over them. Touch events feed hitCell and addCell, which fill pattern and the drawn grid.
 * onDraw renders both, plus a line to the last finger position, in blue, or in red in Wrong mode.
 * The listener hears onPatternStart when the first cell is hit, onPatternCellAdded after each
 * cell, onPatternDetected on release with at least one cell, and onPatternCleared on cancel. Each
 * callback that carries the pattern receives a copy of the list.
 */
package com.dramelia.zfgtai.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * 3x3 手势密码九宫格
 */
public class LockPatternView extends View {

	/** 九宫格中的一个点 */
	public static class Cell {
		/**
		 * The nine cells are created once, so each position has one shared instance and cells can
		 * be compared by identity.
		 */
		private static final Cell[][] CELLS = new Cell[3][3];
		static {
			for (int i = 0; i < 3; i++) {
				for (int j = 0; j < 3; j++) {
					CELLS[i][j] = new Cell(i, j);
				}
			}
		}

		final int row;
		final int column;

		private Cell(int row, int column) {
			this.row = row;
			this.column = column;
		}

		public static Cell of(int row, int column) {
			// Only 0..2 is valid for either coordinate. Anything else throws.
			if (row < 0 || row > 2 || column < 0 || column > 2) {
				throw new IllegalArgumentException("row and column must be in 0..2");
			}
			return CELLS[row][column];
		}
	}

	/** 显示模式：正确、演示、错误 */
	public enum DisplayMode {
		Correct, Animate, Wrong
	}

	/** 手势的回调 */
	public interface OnPatternListener {
		void onPatternStart();

		void onPatternCleared();

		void onPatternCellAdded(List<Cell> pattern);

		void onPatternDetected(List<Cell> pattern);
	}

	private static final int COLOR_NORMAL = Color.parseColor("#CCCCCC");
	private static final int COLOR_RIGHT = Color.parseColor("#3e91d5");
	private static final int COLOR_WRONG = Color.parseColor("#FF4444");

	private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Path path = new Path();
	/**
	 * Keeps the order of the gesture. drawn mirrors it per position, so hit tests and drawing can
	 * check membership without scanning the list.
	 */
	private final ArrayList<Cell> pattern = new ArrayList<Cell>(9);
	private final boolean[][] drawn = new boolean[3][3];
	private DisplayMode displayMode = DisplayMode.Correct;
	private OnPatternListener onPatternListener;
	private boolean inProgress = false;
	/**
	 * The last finger position, used to draw the trailing segment. -1 means no position yet.
	 */
	private float inProgressX = -1, inProgressY = -1;
	private float squareWidth, squareHeight;

	public LockPatternView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		circlePaint.setStrokeWidth(2 * density);
		pathPaint.setStyle(Paint.Style.STROKE);
		pathPaint.setStrokeWidth(4 * density);
		pathPaint.setStrokeJoin(Paint.Join.ROUND);
		pathPaint.setStrokeCap(Paint.Cap.ROUND);
		setClickable(true);
	}

	public void setOnPatternListener(OnPatternListener listener) {
		onPatternListener = listener;
	}

	public void setDisplayMode(DisplayMode mode) {
		displayMode = mode;
		invalidate();
	}

	/** 清除已画的手势 */
	public void clearPattern() {
		pattern.clear();
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				drawn[i][j] = false;
			}
		}
		// Resetting also returns the mode to Correct, so a Wrong highlight lasts only until the
		// next touch.
		displayMode = DisplayMode.Correct;
		inProgress = false;
		invalidate();
	}

	/** 把手势转成字符串，每个点为 '0'+row*3+column */
	public static String patternToString(List<Cell> pattern) {
		if (pattern == null) {
			return "";
		}
		// Cells map to '0'..'8', e.g. the top row from left to right becomes "012". null gives an
		// empty string.
		StringBuilder sb = new StringBuilder(pattern.size());
		for (Cell cell : pattern) {
			sb.append((char) ('0' + cell.row * 3 + cell.column));
		}
		return sb.toString();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		int w = getMeasuredWidth(), h = getMeasuredHeight();
		// Takes the smaller side to make the view square. If one side measured 0, the other side
		// is used so the view does not collapse.
		int size = (w == 0 || h == 0) ? Math.max(w, h) : Math.min(w, h);
		setMeasuredDimension(size, size);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Each square gets a third of the padded size, e.g. 900 px wide with 30 px padding on each
		// side gives 280 px.
		squareWidth = (w - getPaddingLeft() - getPaddingRight()) / 3.0f;
		squareHeight = (h - getPaddingTop() - getPaddingBottom()) / 3.0f;
	}

	private float centerX(int column) {
		// A column's center is the left padding plus column and a half squares, e.g. column 1 with
		// 280 px squares sits at 30+280+140=450.
		return getPaddingLeft() + column * squareWidth + squareWidth / 2;
	}

	private float centerY(int row) {
		return getPaddingTop() + row * squareHeight + squareHeight / 2;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int color = displayMode == DisplayMode.Wrong ? COLOR_WRONG : COLOR_RIGHT;
		// Circles take 30% of the smaller square side, e.g. 84 px for 280 px squares. Selected
		// cells also get a filled dot a third as large.
		float radius = Math.min(squareWidth, squareHeight) * 0.3f;
		for (int i = 0; i < 3; i++) {
			for (int j = 0; j < 3; j++) {
				circlePaint.setStyle(Paint.Style.STROKE);
				circlePaint.setColor(drawn[i][j] ? color : COLOR_NORMAL);
				canvas.drawCircle(centerX(j), centerY(i), radius, circlePaint);
				if (drawn[i][j]) {
					circlePaint.setStyle(Paint.Style.FILL);
					canvas.drawCircle(centerX(j), centerY(i), radius / 3, circlePaint);
				}
			}
		}
		if (pattern.isEmpty()) {
			return;
		}
		// rewind clears the previous frame's path while keeping its storage.
		path.rewind();
		for (int k = 0; k < pattern.size(); k++) {
			Cell cell = pattern.get(k);
			if (k == 0) {
				path.moveTo(centerX(cell.column), centerY(cell.row));
			} else {
				path.lineTo(centerX(cell.column), centerY(cell.row));
			}
		}
		// The trailing segment follows the finger only while a gesture is in progress and a
		// position is known.
		if (inProgress && inProgressX >= 0) {
			path.lineTo(inProgressX, inProgressY);
		}
		pathPaint.setColor(color);
		canvas.drawPath(path, pathPaint);
	}

	/** 触点落在某个点的范围内时返回该点 */
	private Cell hitCell(float x, float y) {
		if (squareWidth <= 0 || squareHeight <= 0) {
			return null;
		}
		// Integer division picks the square. The negative checks follow because casting a small
		// negative fraction truncates to 0.
		int column = (int) ((x - getPaddingLeft()) / squareWidth);
		int row = (int) ((y - getPaddingTop()) / squareHeight);
		if (x < getPaddingLeft() || y < getPaddingTop() || row > 2 || column > 2) {
			return null;
		}
		float dx = x - centerX(column), dy = y - centerY(row);
		// Only a circle of 40% of the square side around the center counts, e.g. 112 px for 280 px
		// squares. Cells already drawn are skipped, so no cell appears twice.
		float hit = Math.min(squareWidth, squareHeight) * 0.4f;
		if (dx * dx + dy * dy > hit * hit || drawn[row][column]) {
			return null;
		}
		return Cell.of(row, column);
	}

	private void addCell(Cell cell) {
		if (!pattern.isEmpty()) {
			// 跨过中间的点时把中间点也加上
			Cell last = pattern.get(pattern.size() - 1);
			int dr = cell.row - last.row, dc = cell.column - last.column;
			// A middle cell exists only when both offsets are even. From (0,0) to (0,2) adds
			// (0,1), and from (0,0) to (2,2) adds (1,1), while (0,0) to (1,2) adds nothing.
			if (Math.abs(dr) != 1 && Math.abs(dc) != 1) {
				int mr = last.row + dr / 2, mc = last.column + dc / 2;
				// A middle cell that is already drawn is not added again.
				if (!drawn[mr][mc]) {
					drawn[mr][mc] = true;
					pattern.add(Cell.of(mr, mc));
				}
			}
		}
		drawn[cell.row][cell.column] = true;
		pattern.add(cell);
		if (onPatternListener != null) {
			// The listener gets a copy, so it cannot change the live pattern.
			onPatternListener.onPatternCellAdded(new ArrayList<Cell>(pattern));
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled()) {
			return false;
		}
		float x = event.getX(), y = event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Every new touch starts from an empty pattern.
			clearPattern();
			Cell first = hitCell(x, y);
			if (first != null) {
				inProgress = true;
				if (onPatternListener != null) {
					onPatternListener.onPatternStart();
				}
				addCell(first);
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// Historical points batched into this move are checked first, then the current point
			// at index getHistorySize, so a fast swipe does not skip cells.
			for (int h = 0; h <= event.getHistorySize(); h++) {
				float px = h < event.getHistorySize() ? event.getHistoricalX(h) : x;
				float py = h < event.getHistorySize() ? event.getHistoricalY(h) : y;
				Cell cell = hitCell(px, py);
				if (cell != null) {
					// A gesture can begin during a move when the down landed outside every cell.
					if (!inProgress) {
						inProgress = true;
						if (onPatternListener != null) {
							onPatternListener.onPatternStart();
						}
					}
					addCell(cell);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
			// A release with no cells reports nothing.
			if (!pattern.isEmpty()) {
				inProgress = false;
				if (onPatternListener != null) {
					onPatternListener.onPatternDetected(new ArrayList<Cell>(pattern));
				}
			}
			break;
		case MotionEvent.ACTION_CANCEL:
			clearPattern();
			if (onPatternListener != null) {
				onPatternListener.onPatternCleared();
			}
			break;
		default:
			// Other actions, such as extra pointers, are consumed without updating the trailing
			// point or redrawing.
			return true;
		}
		inProgressX = x;
		inProgressY = y;
		invalidate();
		return true;
	}
}
