/*
 * Shows the payment-success screen with two buttons: one goes to the investment history screen,
 * the other to the main screen. initLogic and initEvent use the views that initView binds, so
 * initView must run first.
 */
package com.dramelia.zfgtai.product.activity;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.myAccount.activity.InvestorHistoryActivity;

/**
 * The tv_mb and rl_mb fields are declared but never assigned or read here.
 */
public class BuySuccessActivity extends BaseActivity implements View.OnClickListener{
    private ImageView iv_back;
    private TextView tv_title, tv_mb;
    private Button bt_history, bt_product;
    private RelativeLayout rl_mb;
    
	@Override
	public void initView() {
		setContentView(R.layout.activity_buysuccess);
		
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
        tv_title = (TextView) findViewById(R.id.tv_publictitle);
		
        bt_history = (Button) findViewById(R.id.bt_buysucess_history);
        bt_product = (Button) findViewById(R.id.bt_buysucess_product);
	}

	@Override
	public void initLogic() {
		iv_back.setVisibility(View.GONE);
		tv_title.setText("支付成功");
	}

	@Override
	public void initEvent() {
		
		bt_history.setOnClickListener(this);
		bt_product.setOnClickListener(this);
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bt_buysucess_history:
			Intent ihIntent = new Intent(this, InvestorHistoryActivity.class);
			startActivity(ihIntent);
			// Only the history branch finishes this activity, so Back from the history screen does
			// not return to the success page.
			finish();
			break;
		case R.id.bt_buysucess_product:
			Intent product= new Intent(this,MainActivity.class);
			// The string extra is read by MainActivity. This branch does not call finish, so the
			// success screen stays on the back stack.
			product.putExtra("islogin", "register");
			startActivity(product);
			break;
		default:
			break;
		}
		
	}

	
	
}
