/*
 * Builds a centered dialog from a fixed style and layout. It starts a rotation animation on its
 * loading image each time the dialog starts and clears it each time it stops.
 */
package com.dramelia.zfgtai.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.dramelia.zfgtai.R;

/**
 * 加载中的进度对话框：旋转的图片和"加载中"文字
 */
public class CustomProgressDialog extends Dialog {

	public CustomProgressDialog(Context context, int theme) {
		super(context, theme);
	}

	public static CustomProgressDialog createDialog(Context context) {
		CustomProgressDialog dialog = new CustomProgressDialog(context,
				R.style.CustomProgressDialog);
		dialog.setContentView(R.layout.customprogressdialog);
		// Setting gravity on the window attributes centers the dialog on screen.
		dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
		return dialog;
	}

	/** 显示时开始旋转 */
	@Override
	protected void onStart() {
		super.onStart();
		// The image is looked up on every start. The null check skips the animation if the layout
		// has no such view.
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (imageView != null) {
			Animation anim = AnimationUtils.loadAnimation(getContext(),
					R.anim.cus_progress_rotate);
			imageView.startAnimation(anim);
		}
	}

	/** 关闭时停止旋转 */
	@Override
	protected void onStop() {
		super.onStop();
		ImageView imageView = (ImageView) findViewById(R.id.loadingImageView);
		if (imageView != null) {
			imageView.clearAnimation();
		}
	}
}
