/*
 * Shows a details screen with three tabs (all, in, out) above a container that holds one fragment
 * at a time. onCreate inflates the layout, binds views and registers this activity as the click
 * listener, then puts the all-tab fragment into the container. Each tab click recolours the three
 * labels and the indicator bars under them, then swaps a new fragment into the container. Which
 * tab is selected is kept only in those view colours; there is no separate field for it.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.fragment.AllMoneyDetailFragment;
import com.dramelia.zfgtai.myAccount.fragment.InMoneyDetailFragment;
import com.dramelia.zfgtai.myAccount.fragment.OutMoneyDetailFragment;

/**
 * 资金明细
 */
public class MoneyDetail extends FragmentActivity implements View.OnClickListener {
	private ImageView iv_back;
	private FrameLayout fl_contain;
	private RelativeLayout rl_all;
	private RelativeLayout rl_in;
	private RelativeLayout rl_out;
	private TextView tv_titile;
	private TextView tv_all;
	private TextView tv_in;
	private TextView tv_out;
	private TextView tv_id1;
	private TextView tv_id2;
	private TextView tv_id3;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.mywallet_money_detail);
		// Must run after setContentView, because findViewById only finds views once the layout is
		// inflated, and before any click, because onClick uses the fields bound here.
		init();
		processLogic();
	}

	private void init() {
		tv_titile = (TextView) findViewById(R.id.tv_publictitle);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		fl_contain = (FrameLayout) findViewById(R.id.fl_moenydetail_contain);
		rl_all = (RelativeLayout) findViewById(R.id.rl_moneydetail_all);
		rl_in = (RelativeLayout) findViewById(R.id.rl_moneydetail_in);
		rl_out = (RelativeLayout) findViewById(R.id.rl_moneydetail_out);
		tv_all = (TextView) findViewById(R.id.tv_moneydetail_all);
		tv_in = (TextView) findViewById(R.id.tv_moneydetail_in);
		tv_out = (TextView) findViewById(R.id.tv_moneydetail_out);
		tv_id1 = (TextView) findViewById(R.id.tv_moneydetail_id1);
		tv_id2 = (TextView) findViewById(R.id.tv_moneydetail_id2);
		tv_id3 = (TextView) findViewById(R.id.tv_moneydetail_id3);
		
		
		tv_titile.setText("资金明细");
		
		iv_back.setOnClickListener(this);
		rl_all.setOnClickListener(this);
		rl_in.setOnClickListener(this);
		rl_out.setOnClickListener(this);
	}
	
	/**
	 * Shows the all-tab fragment first but changes no colours, so the layout's starting colours
	 * decide which tab looks selected at launch.
	 */
	private void processLogic() {
		AllMoneyDetailFragment allFragement = new AllMoneyDetailFragment();  
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();  
		fragmentTransaction.replace(R.id.fl_moenydetail_contain, allFragement); 
		// Unlike commit, this does not throw if the activity's state has already been saved, but
		// the change can then be lost when the activity is restored.
		fragmentTransaction.commitAllowingStateLoss();
		
	}
	@Override
	public void onClick(View v) {
		// Each tab case sets its own label and bar to the accent colour and the other two to the
		// default colours, then shows a new fragment. Tapping the tab that is already selected
		// still builds a new fragment, so its content loads again from scratch.
		switch (v.getId()) {
			case R.id.iv_publicback:
				finish();
				break;
			case R.id.rl_moneydetail_all:
				tv_all.setTextColor(Color.parseColor("#fd8026"));
				tv_id1.setBackgroundColor(Color.parseColor("#fd8026"));
				tv_in.setTextColor(Color.parseColor("#333333"));
				tv_id2.setBackgroundColor(Color.parseColor("#e5e5e5"));
				tv_out.setTextColor(Color.parseColor("#333333"));
				tv_id3.setBackgroundColor(Color.parseColor("#e5e5e5"));
				AllMoneyDetailFragment allFragement = new AllMoneyDetailFragment();  
				changeFragment(allFragement);
				break;
			case R.id.rl_moneydetail_in:
				tv_in.setTextColor(Color.parseColor("#fd8026"));
				tv_id2.setBackgroundColor(Color.parseColor("#fd8026"));
				tv_all.setTextColor(Color.parseColor("#333333"));
				tv_id1.setBackgroundColor(Color.parseColor("#e5e5e5"));
				tv_out.setTextColor(Color.parseColor("#333333"));
				tv_id3.setBackgroundColor(Color.parseColor("#e5e5e5"));
				InMoneyDetailFragment inFragement = new InMoneyDetailFragment();  
				changeFragment(inFragement);
				break;
			case R.id.rl_moneydetail_out:
				tv_out.setTextColor(Color.parseColor("#fd8026"));
				tv_id3.setBackgroundColor(Color.parseColor("#fd8026"));
				tv_all.setTextColor(Color.parseColor("#333333"));
				tv_id1.setBackgroundColor(Color.parseColor("#e5e5e5"));
				tv_in.setTextColor(Color.parseColor("#333333"));
				tv_id2.setBackgroundColor(Color.parseColor("#e5e5e5"));
				OutMoneyDetailFragment outFragement = new OutMoneyDetailFragment();  
				changeFragment(outFragement);
				break;
			// Only the back icon and the three tab rows use this listener, so no other id reaches
			// here.
			default:
				break;
		}
	}

	/**
	 * Removes the fragment in the container and adds the given one. No back stack entry is added,
	 * so Back closes the activity instead of returning to the previous tab.
	 */
	private void changeFragment(Fragment fragement) {
		FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();  
		fragmentTransaction.replace(R.id.fl_moenydetail_contain, fragement); 
		fragmentTransaction.commitAllowingStateLoss();
	}
	
	
	
}
