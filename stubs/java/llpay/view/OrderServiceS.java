// Stand-in for Baofoo pay's OrderServiceS (billing): no payment UI and no money moves; execute()
// opens OrderPayActivity, which answers "not paid" to the caller's onActivityResult (request 100).
package llpay.view;

import android.app.Activity;
import android.content.Intent;

public class OrderServiceS {

	static final int REQUEST_CODE = 100;

	private final Activity activity;
	private String orderNo;

	public OrderServiceS(Activity activity) {
		this.activity = activity;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void execute() {
		Intent intent = new Intent(activity, OrderPayActivity.class);
		intent.putExtra(OrderPayActivity.EXTRA_ORDER_NO, orderNo);
		activity.startActivityForResult(intent, REQUEST_CODE);
	}
}
