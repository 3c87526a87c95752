// Stand-in for the JPush SDK's JPushInterface: the app only starts it, so these are no-ops.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {

	public static void setDebugMode(boolean debug) {
	}

	public static void init(Context context) {
	}
}
