/*
 * Binds each MallProduct to a redemption row showing time, price, quantity, coin amount, title,
 * product image and VIP badge. The ImageLoader is built once in the constructor and reused for
 * every row's image.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.dramelia.zfgtai.utils.ToolImage;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class wddhAdapter extends BaseAdapter {
	
	private ImageLoader imageloader;
	private Context context;
	private List<MallProduct> list;
	
	public wddhAdapter(Context context,List<MallProduct> list){
		this.context=context;
		this.list=list;
		imageloader = ToolImage.initImageLoader(context);
	}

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

	/**
	 * The annotation silences lint's API-level check for View.setBackground, which is used below
	 * to clear the badge.
	 */
	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			holder = new ViewHolder();
			

			convertView = View.inflate(context, R.layout.mall_wddhitem, null);

			holder.iv_malllogo = (ImageView) convertView.findViewById(R.id.iv_malllogo);
			holder.mall_viplevels = (ImageView)convertView.findViewById(R.id.mall_viplevels);
			holder.mall_tv_dhsj = (TextView) convertView.findViewById(R.id.mall_tv_dhsj);
			holder.tv_goodname = (TextView)convertView.findViewById(R.id.tv_goodname);
			holder.tv_goodprice = (TextView)convertView.findViewById(R.id.tv_goodprice);
			holder.mall_tv_dhsl = (TextView)convertView.findViewById(R.id.mall_tv_dhsl );
			holder.mall_tv_js = (TextView)convertView.findViewById(R.id.mall_tv_js);
			holder.mall_tv_jine = (TextView)convertView.findViewById(R.id.mall_tv_jine );
			convertView.setTag(holder);
			
		} else {
			holder = (ViewHolder) convertView.getTag();
			
		}
		MallProduct product = list.get(position);
		// insertTime is a string of epoch milliseconds; Long.valueOf throws NumberFormatException
		// if it is not numeric.
		holder.mall_tv_dhsj.setText(ZlqUtils.getFormatTime(Long.valueOf(product.getInsertTime())));
		holder.tv_goodprice.setText(product.getPrice()+"");
		holder.mall_tv_dhsl.setText("X"+product.getCopies());
		holder.mall_tv_js.setText(product.getCopies());
		holder.mall_tv_jine.setText(product.getCoin()+"");
		holder.tv_goodname.setText(product.getTitle());
		// Every semicolon is stripped from img before the result is used as the image URL.
		String url=product.getImg().replace(";", "");
		
		// The same msc_default drawable is passed for all three arguments of getFadeOptions.
		imageloader.displayImage(url, holder.iv_malllogo,ToolImage.getFadeOptions(R.drawable.msc_default,R.drawable.msc_default,R.drawable.msc_default));
		// VIP levels 1 to 6 each pick their own badge drawable. Any other value, including 0,
		// clears the background so that a recycled row does not keep the previous product's badge.
		if(product.getVip()==1){
			holder.mall_viplevels.setBackgroundResource(R.drawable.vip1);
		}else if(product.getVip()==2){
			holder.mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon2);
		}else if(product.getVip()==3){
			holder.mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon3);
		}else if(product.getVip()==4){
			holder.mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon4);
		}else if(product.getVip()==5){
			holder.mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon5);
		}else if(product.getVip()==6){
			holder.mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon6);
		}else {
			holder.mall_viplevels.setBackground(null);
		}
		return convertView;
	}
	class ViewHolder {
		private TextView mall_tv_dhsj;
		private ImageView iv_malllogo,mall_viplevels;
		private TextView tv_goodname;
		private TextView tv_goodprice;
		private TextView mall_tv_dhsl;
		private TextView mall_tv_js;
		private TextView mall_tv_jine;

	}
 

}
