/*
 * Binds each Address to a row with contact name, phone and full address text, marking the first
 * entry as the default and opening MallAddaddressActivity to edit the address whose icon is
 * tapped.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.Address;
import com.dramelia.zfgtai.utils.CommonUtil;

import java.util.List;

class addressAdapter extends BaseAdapter {
 public addressAdapter(Context context,List<Address> list){
	 this.context=context;
	 this.list=list;
	 
 }
 private Context context;
 private List<Address> list;
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder = null;

		if (convertView == null) {
			holder = new ViewHolder();
			

			convertView = View.inflate(context, R.layout.mall_addressitem, null);

			holder.mall_tv_contract = (TextView) convertView.findViewById(R.id.mall_tv_contract);
			holder.mall_tv_phone = (TextView)convertView.findViewById(R.id.mall_tv_phone);
			holder.mall_tv_address = (TextView) convertView.findViewById(R.id.mall_tv_address);
			holder.mall_iv_bianji = (ImageView)convertView.findViewById(R.id.mall_iv_bianji );
			
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		 // Declared final so the click listener below captures this row's address; the listener is
		 // reattached on every bind, so a recycled row never opens the address it showed before.
		 final Address address = list.get(position);
		
		holder.mall_tv_contract.setText(address.getContractName());
		holder.mall_tv_phone.setText(address.getPhone());
		// Position 0 is shown as the default address: the prefix "[默认]" is four characters long,
		// so colouring the range 0 to 4 tints just that prefix orange.
		if(position==0){
			SpannableStringBuilder spa=CommonUtil.setFontColor("[默认]收货地址:"+address.getAddress()+address.getAddressDetail(), 0, 4, Color.parseColor("#fd8026"));
			holder.mall_tv_address.setText(spa);
		}else{
			holder.mall_tv_address.setText("收货地址:"+address.getAddress()+address.getAddressDetail());
		}
		holder.mall_iv_bianji.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent =new Intent(context,MallAddaddressActivity.class);
				// The Address object itself travels as the "address" extra, so the edit screen
				// receives the whole record rather than an id.
				intent.putExtra("address", address);
				context.startActivity(intent);
			}
		});
		
		return convertView;
	}
	class ViewHolder{
		private TextView mall_tv_contract;
		private TextView mall_tv_phone;
		private TextView mall_tv_address;
		private ImageView mall_iv_bianji;
	}
}
