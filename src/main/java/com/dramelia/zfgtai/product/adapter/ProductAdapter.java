/*
 * Binds a list of Product objects to rows of the pro_listitem layout. A product status of "0"
 * shows the row in normal colours with a progress ring. Any other status greys the row out and
 * shows a status image instead. productType "1" shows the iv_proisxinshou icon. The term cell
 * shows either a day count or the cpzt text. getView reuses each row's ViewHolder through the view
 * tag, and the count, item and id methods index the same list.
 */
package com.dramelia.zfgtai.product.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.view.RoundProgressBar;

import java.util.Comparator;
import java.util.List;

public class ProductAdapter extends BaseAdapter {
	private List<Product> list;
	private Context context;
	private SharedPreferences sp = null;
	private LayoutInflater inflater;

	public ProductAdapter(Context context, List<Product> list) {
		this.context = context;
		this.list= list;
        // sp is opened from the private "authorization" preferences file when the adapter is
        // built.
        sp = context.getSharedPreferences("authorization", Context.MODE_PRIVATE);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// The holder is built only for a freshly inflated row; recycled rows get it back from the
		// tag.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pro_listitem, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = list.get(position);
		holder.tv_cpmc.setText(product.getTitle());
		holder.tv_cpsy.setText(product.getAnnualEarnings() + "%");
		// Every colour and visibility is set in both branches, so a recycled row never keeps the
		// look of its previous status.
		if ("0".equals(product.getProductStatus())) {
			holder.tv_cpmc.setTextColor(Color.parseColor("#333333"));
			holder.tv_cpsy.setTextColor(Color.parseColor("#fd8026"));
			holder.tv_cpzq.setTextColor(Color.parseColor("#333333"));
			holder.tv_qtje.setTextColor(Color.parseColor("#333333"));
			holder.roundProgressBar.setVisibility(View.VISIBLE);
			holder.iv_starus.setVisibility(View.GONE);
			// The completion fraction is scaled to a percentage, so a getWcjd of 0.35 sets
			// progress 35, with the cast truncating any remainder.
			holder.roundProgressBar
					.setProgress((int) (product.getWcjd() * 100));
		} else {
			holder.tv_cpmc.setTextColor(Color.parseColor("#d7d8d8"));
			holder.tv_cpsy.setTextColor(Color.parseColor("#d7d8d8"));
			holder.tv_cpzq.setTextColor(Color.parseColor("#d7d8d8"));
			holder.tv_qtje.setTextColor(Color.parseColor("#d7d8d8"));
			holder.roundProgressBar.setVisibility(View.GONE);
			holder.iv_starus.setVisibility(View.VISIBLE);
			// Statuses other than "1" and "3" set no drawable, so the image keeps whatever
			// background the view already had.
			if ("1".equals(product.getProductStatus())) {
				holder.iv_starus.setBackground(context.getResources()
						.getDrawable(R.drawable.yishouqin));
			} else if ("3".equals(product.getProductStatus())) {
				holder.iv_starus.setBackground(context.getResources()
						.getDrawable(R.drawable.yihuankuan));
			}
		}
		//判断起投金额
		holder.tv_qtje.setText(product.getAtleastMoney() * 0.01 + "元");
		
		//判断是否是新手专享
		if ("1".equals(product.getProductType())) {
			holder.iv_proisxinshou.setVisibility(View.VISIBLE);
		} else {
			holder.iv_proisxinshou.setVisibility(View.GONE);
		}
		
		// productType "1" on sale always shows days, even "0天" when getTzqx is 0.
		if ("1".equals(product.getProductType()) && "营销中".equals(product.getCpzt())) {
			holder.tv_cpzq.setText(product.getTzqx() + "天");
		} else {
			// The single | evaluates both sides. For productType "2" on sale, a term of 30 shows
			// "30天" and a term of 0 shows "营销中", while any status other than on sale shows the
			// cpzt text.
			if (product.getTzqx() == 0
					| !"营销中".equals(product.getCpzt())) {
				holder.tv_cpzq.setText(product.getCpzt());
			} else {
				holder.tv_cpzq.setText(product.getTzqx() + "天");
			}
		}
		
		"营销中".equals(product.getCpzt());
		
		return convertView;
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
	
	@Override
	public void notifyDataSetChanged() {
		
		super.notifyDataSetChanged();
	}
	
	/**
	 * Orders by productType ascending, then by productStatus descending; returns 0 when both are
	 * equal or when a value does not parse as an integer.
	 */
	class MyComparator implements Comparator<Product>{

		@Override
		public int compare(Product lhs, Product rhs) {
			int i=-1;
			try {
				i = Integer.valueOf(lhs.getProductType()).compareTo(Integer.valueOf(rhs.getProductType()));
				if(i == 0){
					// Reversing lhs and rhs makes productStatus sort descending within an equal
					// productType.
					i = Integer.valueOf(rhs.getProductStatus()).compareTo(Integer.valueOf(lhs.getProductStatus()));
				}
			} catch (Exception e) {
				e.printStackTrace();
				i = 0;
			}
			
			return i;
		}
		
	}
	public class ViewHolder{
		    public TextView tv_cpmc;
		    public TextView tv_cpsy;
		    public TextView tv_cpzq;
		    public TextView tv_qtje;
		    public TextView tv_jindu;
		    public ImageView iv_proisxinshou;
		    public ImageView iv_starus;
		    public RoundProgressBar roundProgressBar;
		/**
		 * tv_jindu is not looked up here, so it stays null on every holder.
		 */
		public ViewHolder(View view) {
			tv_cpsy = (TextView) view.findViewById(R.id.tv_proyqsylz);
			tv_cpzq = (TextView) view.findViewById(R.id.tv_protzqxv);
			tv_qtje = (TextView) view.findViewById(R.id.tv_proqtjev);
			tv_cpmc = (TextView) view.findViewById(R.id.tv_proName);
			roundProgressBar = (RoundProgressBar) view.findViewById(R.id.roundProgressBar);
			iv_proisxinshou =(ImageView) view.findViewById(R.id.iv_proisxinshou);
			iv_starus = (ImageView) view.findViewById(R.id.iv_starus);
		}
	}
}
