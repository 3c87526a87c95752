/*
 * Shows a product's description texts and an optional strip of images. newInstance packs two
 * strings and a list of image URIs into the fragment arguments, and initLogic reads them back.
 * initLogic builds a three-item list for MoneyFromAdapter: one placeholder, then the product text,
 * then the project text. When images are present, it adds a footer with one image row per URI.
 */
package com.dramelia.zfgtai.product.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.ToolImage;
import com.dramelia.zfgtai.view.CustListView_MoneyFrom;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class MoneyFromFragment extends BaseFragment {

	private CustListView_MoneyFrom lv_moneyfrom;
	private MoneyFromAdapter adapter;
	private String cplxjs;
	private String description;
	private ArrayList<String> list_Shuoming;
	private ArrayList<String> infoImg = new ArrayList<>();//图片数据
	private LinearLayout footer_ll;
	private ImageLoader imageloader;
	private View footerView;// 尾部布局

	@Override
	public int getResId() {
		return R.layout.fragment_moneyfrom;
	}
	
	/**
	 * Other ways of creating the fragment leave getArguments null, and initLogic would then throw
	 * when reading it.
	 */
	public static Fragment newInstance(String params1,String params2,ArrayList<String> params3){
		MoneyFromFragment fragment = new MoneyFromFragment();
		Bundle bundle = new Bundle();
		bundle.putString("cplxjs", params1);
		bundle.putString("description", params2);
		bundle.putStringArrayList("infoImg",params3);
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void initView() {
			lv_moneyfrom = (CustListView_MoneyFrom) view.findViewById(R.id.lv_moneyfrom);
	}

	@Override
	public void initLogic() {
		imageloader = ToolImage.initImageLoader(context);
		Bundle arguments = getArguments();
		cplxjs = arguments.getString("cplxjs");
		description = arguments.getString("description");
		infoImg = arguments.getStringArrayList("infoImg");
		
		list_Shuoming = new ArrayList<String>();
		// Position 0 is filler so the two texts land on positions 1 and 2; the adapter hides its
		// row.
		list_Shuoming.add("aaaa");
		list_Shuoming.add(cplxjs);
		Log.d("xxx", "cplxjs+"+cplxjs);
		list_Shuoming.add(description);
		adapter = new MoneyFromAdapter(context, list_Shuoming);

		lv_moneyfrom.setAdapter(adapter);
		 // 添加尾部的View
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.item_moneyfrom_footer, null);
		footer_ll = (LinearLayout) footerView.findViewById(R.id.footer_ll);
		// A null or empty image list leaves the list without a footer.
		if(infoImg!=null&&infoImg.size()>0){
			for (int i = 0; i < infoImg.size(); i++) {
				View coupon_home_ad_item = LayoutInflater.from(getActivity()).inflate(
						R.layout.monyfrom_footer_item, null);
				ImageView icon = (ImageView) coupon_home_ad_item.findViewById(R.id.coupon_ad_iv);
				// ImageLoader loads each URI into its own inflated row; the rows stack in
				// footer_ll in list order.
				imageloader.displayImage(infoImg.get(i), icon); // 显示icon图片
				footer_ll.addView(coupon_home_ad_item);
			}
			lv_moneyfrom.addFooterView(footerView);
		}
	}

	@Override
	public void initEvent() {
		
	}
	private class MoneyFromAdapter extends BaseAdapter{
		private List<String> info;
		private Context context;
		public MoneyFromAdapter(Context context,List<String> info){
			this.context = context;
			this.info = info;
		}
		@Override
		public int getCount() {
			return info.size();
		}

		@Override
		public Object getItem(int position) {
			return info.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			if(convertView==null){
				convertView = View.inflate(context, R.layout.moneyfrom_item, null);
				holder = new ViewHolder();
				holder.tv_chanpinShuoming = (TextView) convertView.findViewById(R.id.tv_tip);//说明标题
				holder.tv_xiangmuShuoming = (TextView) convertView.findViewById(R.id.tv_shuoming);//说明内容
				holder.llayout_z = (LinearLayout) convertView.findViewById(R.id.llayout_z);//说明布局
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			String str = info.get(position);
			// Each row sets visibility again on every bind. This keeps a recycled row's state from
			// the hidden placeholder out of the description rows.
			if(position==0){
				holder.llayout_z.setVisibility(View.GONE);
			}
			if(position==1){
				holder.tv_chanpinShuoming.setText("产品说明：");
				// Non-empty text is parsed as HTML, reduced to plain text and indented. An empty
				// product text falls back to a fixed default description.
				if(!CommonUtil.isNullAndEmpty2(str)){
					holder.tv_xiangmuShuoming.setText("     "+Html.fromHtml(str).toString());
					holder.llayout_z.setVisibility(View.VISIBLE);
				}else {
					holder.tv_xiangmuShuoming.setText("  产品资金用于国有企业、大型贸易企业、准上市公司在国内外采购有色金属、化工原料、汽车配件、针织纺品、橡塑制品等大宗商品。该产品经本平台多重风控保障，严格对借款人的资产规模与负债结构进行审核，物权与资金双重掌控。借款人资金需求合理，经营状况良好，银行信用证结算，资金流向明确可查。");
					holder.llayout_z.setVisibility(View.VISIBLE);
				}
				
			}
			if(position==2){
				holder.tv_chanpinShuoming.setText("项目说明：");
				if(!CommonUtil.isNullAndEmpty2(str)){
					holder.tv_xiangmuShuoming.setText("     "+Html.fromHtml(str).toString());
					holder.llayout_z.setVisibility(View.VISIBLE);
				}else{
					// Unlike the product text, an empty project text has no default and shows the
					// raw value indented.
					holder.tv_xiangmuShuoming.setText("     "+str);
					holder.llayout_z.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}
		
	}
	/**
	 * Caches the title, body and container views of one row.
	 */
	private class ViewHolder{
		private TextView tv_chanpinShuoming;
		private TextView tv_xiangmuShuoming;
		private LinearLayout llayout_z;
	}

}
