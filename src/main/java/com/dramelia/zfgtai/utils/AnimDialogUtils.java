package com.dramelia.zfgtai.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.dramelia.zfgtai.R;

/**
 * 自制带有动画的Dialog 说明 showDialog(View view, int width, int gravity, int amin) view
 * --自定义的view对象 width --宽度 gravity --位置 amin --动画效果
 * width/gravity 取值为 0/1/2/3/4，对应 StaticVar 中的常量
 */
public class AnimDialogUtils extends Dialog {

	private int[] stutas = { WindowManager.LayoutParams.MATCH_PARENT,
			WindowManager.LayoutParams.WRAP_CONTENT, Gravity.TOP, Gravity.CENTER,
			Gravity.BOTTOM };
	@SuppressWarnings("unused")
	private Context context;
	private Window window;

	public AnimDialogUtils(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public AnimDialogUtils(Context context) {
		this(context, 0);
	}

	/**
	 * 显示窗口
	 * 
	 * @param view
	 * @param width
	 * @param gravity
	 * @param amin
	 */
	public void showDialog(View view, int width, int gravity, int amin) {
		// Must come before setContentView, or requesting the window feature throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(view);
		windowDeploy(width, gravity, amin);
		setCanceledOnTouchOutside(true);
		show();
	}

	/**
	 * 设置窗口显示
	 * 
	 * @param width
	 *            窗口宽度
	 * @param gravity
	 *            窗口位置
	 * @param amin
	 *            窗口动画
	 */
	@SuppressWarnings("deprecation")
	public void windowDeploy(int width, int gravity, int amin) {
		window = getWindow(); // 得到对话框

		WindowManager.LayoutParams lp = window.getAttributes();

		window.setWindowAnimations(amin); // 添加动画
		// 设置窗口背景颜色透明
		window.setBackgroundDrawableResource(R.color.transparent);
		// width and gravity index stutas: 0 is MATCH_PARENT, 1 WRAP_CONTENT, 2 TOP, 3 CENTER, 4
		// BOTTOM, as in StaticVar; other values throw ArrayIndexOutOfBoundsException.
		lp.width = stutas[width];
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT; // 高度设置为可变
		lp.gravity = stutas[gravity];
		window.setAttributes(lp);
	}

	/**
	 * 关闭窗口
	 */
	public void dissmiss() {
		dismiss();
	}
}
