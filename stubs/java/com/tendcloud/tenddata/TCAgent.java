// Stand-in for the TalkingData SDK's TCAgent: no analytics are sent, so every call is a no-op.
package com.tendcloud.tenddata;

import android.app.Activity;
import android.content.Context;

public class TCAgent {

	public static void init(Context context) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onPause(Activity activity) {
	}
}
