/*
 * Shows the detail tabs of a product that is passed in as a Serializable. On creation it
 * highlights the investment-direction tab and puts MoneyFromFragment into fragment_dtls. Each tab
 * click resets all three tabs to their plain style, highlights the clicked one, and replaces the
 * child with MoneyFromFragment, BuyWhereFragment or BuyerHistoryFragment, each built from fields
 * of the same Product. The buyer count and id are copied from the product once, in initLogic.
 */
package com.dramelia.zfgtai.product.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.product.domain.Product;

import java.util.ArrayList;

public class ProductDetailsFrament2 extends Fragment implements
		View.OnClickListener {

	private View rootView;
	private TextView txt_investment_direction;
	private TextView txt_repay_source;
	private TextView txt_investment_history;
	private Product product;
	private FragmentManager fragmentManager;
	private String buyercount;
	private String productId;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.frament_productdetails_2, null);
		initView();
		initLogic();
		initEvent();
		return rootView;
	}

	/**
	 * initLogic casts this argument back to Product and calls its getters, so the fragment needs
	 * to be created here with a non-null product.
	 */
	public static Fragment newInstance(Product product) {
		ProductDetailsFrament2 fragment = new ProductDetailsFrament2();
		Bundle args = new Bundle();
		args.putSerializable("product", product);
		fragment.setArguments(args);
		return fragment;
	}

	private void initView() {
		txt_investment_direction = (TextView) rootView
				.findViewById(R.id.txt_investment_direction);
		txt_repay_source = (TextView) rootView.findViewById(R.id.txt_repay_source);
		txt_investment_history = (TextView) rootView.findViewById(R.id.txt_investment_history);
	}

	private void initLogic() {
		product = (Product) getArguments().getSerializable("product");
		productId = product.getId();
		// Stored as a string because BuyerHistoryFragment.newInstance takes the count that way.
		buyercount=product.getUserCount()+"";
		// Tabs are swapped with getChildFragmentManager, this fragment's own manager, so
		// fragment_dtls is looked up in this fragment's layout.
		fragmentManager = getChildFragmentManager();
		shanGeBtn();
		txt_investment_direction.setTextColor(getResources().getColor(R.color.blues));
		txt_investment_direction.setBackgroundResource(R.drawable.ic_pro_dtls_b);
		FragmentTransaction ft = fragmentManager.beginTransaction();
		// The cast needs getInfoImg to return an ArrayList at runtime; any other List type throws
		// ClassCastException.
		Fragment childrenFragment = MoneyFromFragment.newInstance(product.getCpsm(),product.getDescription(),(ArrayList<String>) product.getInfoImg());
		ft.replace(R.id.fragment_dtls, childrenFragment);
		ft.commit();
	}

	private void initEvent() {
		txt_investment_direction.setOnClickListener(this);
		txt_investment_history.setOnClickListener(this);
		txt_repay_source.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 投资方向
		case R.id.txt_investment_direction:
			shanGeBtn();
			txt_investment_direction.setTextColor(getResources().getColor(R.color.blues));
			txt_investment_direction.setBackgroundResource(R.drawable.ic_pro_dtls_b);
			FragmentTransaction ft1 = fragmentManager.beginTransaction();
			Fragment childrenFragment1 = MoneyFromFragment.newInstance(product.getCpsm(),product.getDescription(),(ArrayList<String>) product.getInfoImg());
			ft1.replace(R.id.fragment_dtls, childrenFragment1);
			ft1.commit();
			break;
		// 还钱来源
		case R.id.txt_repay_source:
			shanGeBtn();
			txt_repay_source.setTextColor(getResources().getColor(R.color.blues));
			txt_repay_source.setBackgroundResource(R.drawable.ic_pro_dtls_b);
			FragmentTransaction ft2 = fragmentManager.beginTransaction();
			Fragment childrenFragment2 = BuyWhereFragment.newInstance(product.getZjbz(),product.getHkly());
			ft2.replace(R.id.fragment_dtls, childrenFragment2);
			ft2.commit();
			break;
		// 投资历史
		case R.id.txt_investment_history:
			shanGeBtn();
			txt_investment_history.setTextColor(getResources().getColor(R.color.blues));
			txt_investment_history.setBackgroundResource(R.drawable.ic_pro_dtls_b);
			FragmentTransaction ft = fragmentManager.beginTransaction();
			Fragment childrenFragment = BuyerHistoryFragment.newInstance(buyercount,productId);
			ft.replace(R.id.fragment_dtls, childrenFragment);
			ft.commit();
  
			break;

		default:
			break;
		}
	}
	/**
	 * Resets every tab to black text and the ic_pro_dtls_y background; callers then restyle the
	 * selected tab, so this has to run first.
	 */
	private void shanGeBtn(){
		txt_investment_direction.setTextColor(getResources().getColor(R.color.black));
		txt_investment_direction.setBackgroundResource(R.drawable.ic_pro_dtls_y);
		txt_repay_source.setTextColor(getResources().getColor(R.color.black));
		txt_repay_source.setBackgroundResource(R.drawable.ic_pro_dtls_y);
		txt_investment_history.setTextColor(getResources().getColor(R.color.black));
		txt_investment_history.setBackgroundResource(R.drawable.ic_pro_dtls_y);
	}
	

}
