// Stand-in for LianLian pay's MobileSecurePayer (billing): no payment UI and no money moves; it
// answers "unpaid" through the caller's handler.
package llpay.utils;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

public class MobileSecurePayer {

	private static final String UNPAID = "{\"ret_code\":\"1005\",\"ret_msg\":\"支付未完成\",\"result_pay\":\"\"}";

	public boolean pay(String content, Handler handler, int what, Activity activity, boolean isTestServer) {
		Log.i("MobileSecurePayer", "pay request (stand-in, not paid): " + content);
		Message.obtain(handler, what, UNPAID).sendToTarget();
		return true;
	}
}
