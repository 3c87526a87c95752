/*
 * Builds a dialog from a caller's view with the DialogNoTitleDim style and leaves showing it to
 * the caller.
 */
package com.dramelia.zfgtai.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;

import com.dramelia.zfgtai.R;

/**
 * 以自定义View为内容创建对话框（尚未显示，由调用者show）
 */
public class DialogUtils {

	public static Dialog createDialog(Context context, View view) {
		AnimDialogUtils dialog = new AnimDialogUtils(context, R.style.DialogNoTitleDim);
		// requestWindowFeature must run before setContentView, or Android throws once content has
		// been added.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		return dialog;
	}
}
