/*
 * Shows a short toast with the given text, and does nothing when no context is passed.
 */
package com.dramelia.zfgtai.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 统一的短时提示
 */
public class MyToast {

	public static void showToast(Context context, String text) {
		if (context == null) {
			return;
		}
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
