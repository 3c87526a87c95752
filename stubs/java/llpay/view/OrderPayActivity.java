// Stand-in for Baofoo pay's payment screen (billing): shows nothing and at once returns
// PAY_RESULT "0" (not paid) with PAY_MESSAGE "未支付". Must be registered in the manifest.
package llpay.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

public class OrderPayActivity extends Activity {

	static final String EXTRA_ORDER_NO = "orderNo";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.i("OrderServiceS", "order " + getIntent().getStringExtra(EXTRA_ORDER_NO)
				+ ": stand-in, not paid");
		Intent data = new Intent();
		data.putExtra("PAY_RESULT", "0");
		data.putExtra("PAY_MESSAGE", "未支付");
		setResult(RESULT_OK, data);
		finish();
	}
}
