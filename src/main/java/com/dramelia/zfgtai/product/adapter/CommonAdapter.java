/*
 * Binds a list of Product objects to rows of the pro_prolistitem layout, and the type string fixed
 * at construction picks the icon, yield caption, yield value and term unit that every row shows.
 * getView reuses each row's ViewHolder through the view tag. It fills up to three label tags from
 * the comma-separated label, then the type-specific fields, then the title and the minimum amount.
 * getCount, getItem and getItemId all read the same list reference. cancelAllTimers cancels and
 * forgets the countdowns kept in leftTimeMap.
 */
package com.dramelia.zfgtai.product.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CountDownUtil;
import com.dramelia.zfgtai.view.RoundProgressBar;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CommonAdapter extends BaseAdapter {
	/**
	 * Held by reference, not copied, so changes made to the caller's list show up on the next
	 * getView or getCount.
	 */
	private List<Product> list;
	private Context context;
	private SharedPreferences sp = null;
	/**
	 * Countdown timers keyed by the TextView each one drives; cancelAllTimers cancels every entry
	 * and then empties the map.
	 */
	private Map<TextView, CountDownUtil> leftTimeMap = new HashMap<TextView, CountDownUtil>();
	private LayoutInflater inflater;
	/**
	 * Compared with "freman", "fund", "pt" and "zr" in getView; any other value leaves the
	 * type-specific fields as the layout or a recycled row had them.
	 */
	private String type;

	public CommonAdapter(Context context, List<Product> list, String type) {
		this.context = context;
		this.list= list;
		this.type = type;
        sp = context.getSharedPreferences("authorization", Context.MODE_PRIVATE);
		inflater = LayoutInflater.from(context);
	}
	
	@Override
	@SuppressLint("NewApi")
	public View getView(int position, View convertView, ViewGroup parent) {
		
		ViewHolder holder;
		// A view is inflated and a holder built only when no recycled view is offered; the tag
		// keeps the holder so later binds skip findViewById.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.pro_prolistitem, null);
			
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder) convertView.getTag();
		}
		Product product = list.get(position);
		
		String str_label = product.getLabel();
		if (!TextUtils.isEmpty(str_label)) {
			// For example, "a,b" yields two parts and fills the first two tags, while "a" fills
			// only the first and hides the other two.
			String[] label = str_label.split(",");
			if (label.length == 1) {
				holder.tv_introduce1.setVisibility(View.VISIBLE);
				holder.tv_introduce1.setText(label[0]);
				holder.tv_introduce2.setVisibility(View.GONE);
				holder.tv_introduce3.setVisibility(View.GONE);
			} else if(label.length == 2){
				holder.tv_introduce1.setVisibility(View.VISIBLE);
				holder.tv_introduce1.setText(label[0]);
				holder.tv_introduce2.setVisibility(View.VISIBLE);
				holder.tv_introduce2.setText(label[1]);
				holder.tv_introduce3.setVisibility(View.GONE);
			} else {
				holder.tv_introduce1.setVisibility(View.VISIBLE);
				holder.tv_introduce1.setText(label[0]);
				holder.tv_introduce2.setVisibility(View.VISIBLE);
				holder.tv_introduce2.setText(label[1]);
				holder.tv_introduce3.setVisibility(View.GONE);
				holder.tv_introduce3.setText(label[2]);
			}
		} else {
			// Hiding all three on a null or empty label stops a recycled row from keeping the tags
			// of its previous product.
			holder.tv_introduce1.setVisibility(View.GONE);
			holder.tv_introduce2.setVisibility(View.GONE);
			holder.tv_introduce3.setVisibility(View.GONE);
		}
		
		
		if ("freman".equals(type)) {
			holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_xs);
			holder.tv_nhsy_tag.setText("年化收益");
			holder.tv_nhsy.setText(product.getAnnualEarnings() + "");
			holder.tv_tzqx.setText(product.getTzqx()+"天");
		} else if ("fund".equals(type)){
			holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_jj2x);
			holder.tv_nhsy_tag.setText("预期收益");
			holder.tv_tzqx.setText(product.getTzqx()+"天");
			// Only the last comma-separated part is shown: "5,8" displays "8", and a value with no
			// comma shows whole.
			String[] fdsyqj = product.getFdsyqj().split(",");
			holder.tv_nhsy.setText(fdsyqj[fdsyqj.length-1]+"");
		} else if ("pt".equals(type)){
			holder.tv_nhsy_tag.setText("年化收益");
			holder.tv_nhsy.setText(product.getAnnualEarnings() + "");
			holder.tv_tzqx.setText(product.getTzqx()+"天");
			// Values other than 0, 1 or 2 fall to default and leave the icon's visibility and
			// drawable as the recycled row had them.
			int cgcpType = product.getCgcpType();
			// Case 0 hides the icon; cases 1 and 2 make it visible again, so a recycled row hidden
			// by case 0 shows it for them.
			switch (cgcpType) {
			case 0:
				holder.iv_proisxinshou.setVisibility(View.GONE);
				break;
			case 1:
				holder.iv_proisxinshou.setVisibility(View.VISIBLE);
				holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_bk2x);
				break;
			case 2:
				holder.iv_proisxinshou.setVisibility(View.VISIBLE);
				holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_hd2x);
				break;
			default:
				break;
			}
		} else if ("zr".equals(type)){
			holder.iv_proisxinshou.setBackgroundResource(R.drawable.cplb_icon_zr2x);
			holder.tv_nhsy_tag.setText("预期最高");
			// Only this branch rewrites the term caption, and its term is counted in hours instead
			// of days.
			holder.tv_tzqx_tag.setText("购买期限");
			holder.tv_tzqx.setText(product.getTzqx()+"小时");
			String[] fdsyqj = product.getFdsyqj().split(",");
			holder.tv_nhsy.setText(fdsyqj[fdsyqj.length-1]+"");
		}
		
		holder.tv_title.setText(product.getTitle());
		// The minimum amount is divided by 100 before "元" is appended, so a stored 5000 shows as
		// "50元".
		holder.tv_qtje.setText(((product.getAtleastMoney())/100)+"元");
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
	 * Each cancel has its own try block, so one failing timer does not stop the loop from
	 * cancelling the rest.
	 */
	public void cancelAllTimers(){
		Set<Entry<TextView, CountDownUtil>> s = leftTimeMap.entrySet();
        Iterator<Entry<TextView, CountDownUtil>> it = s.iterator();
        while (it.hasNext()) {
                try {
                        Entry<TextView, CountDownUtil> pairs =  it.next();
                        CountDownUtil cdt = pairs.getValue();
                        cdt.cancel();
                }catch(Exception e){}
        }
        // Clearing after the loop drops the TextView references so the map holds no stale rows.
        leftTimeMap.clear();
	}
	
	/**
	 * Orders by productType ascending, then by productStatus descending; returns 0 when both are
	 * equal or when a value does not parse as an integer.
	 */
	class MyComparator implements Comparator<Product>{

		@Override
		public int compare(Product lhs, Product rhs) {
			// The -1 start value never reaches the caller, because every path either assigns the
			// comparison or resets it to 0.
			int i=-1;
			try {
				i = Integer.valueOf(lhs.getProductType()).compareTo(Integer.valueOf(rhs.getProductType()));
				if(i == 0){
					// rhs and lhs are swapped here to get descending order, so status "3" sorts
					// before "1" within the same productType.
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
	    public TextView tv_title;
	    public TextView tv_tzqx_tag;
	    public TextView tv_tzqx;
	    public TextView tv_introduce1;
	    public TextView tv_introduce2;
	    public TextView tv_introduce3;
	    public TextView tv_nhsy_tag;
	    public TextView tv_nhsy;
	    public TextView tv_qtje;
	    public RoundProgressBar roundProgressBar;
	    public ImageView iv_proisxinshou;
	    public ImageView iv_status;
	    
		/**
		 * Views are looked up by id in the inflated row, and a field whose id lookup finds nothing
		 * is left null.
		 */
		public ViewHolder(View view) {
			tv_title = (TextView) view.findViewById(R.id.tv_cplb_xinshouName);
			tv_tzqx = (TextView) view.findViewById(R.id.tv_cplb_tzqx);
			tv_tzqx_tag = (TextView) view.findViewById(R.id.tv_pro_tzqx);
			tv_introduce1 =(TextView) view.findViewById(R.id.tv_cplb_xinintroduce1);
			tv_introduce2 =(TextView) view.findViewById(R.id.tv_cplb_xinintroduce2);
			tv_introduce3 =(TextView) view.findViewById(R.id.tv_cplb_xinintroduce3);
			tv_nhsy_tag = (TextView) view.findViewById(R.id.tv_pro_nhsy);
			tv_nhsy = (TextView) view.findViewById(R.id.tv_cplb_nhsy);
			tv_qtje = (TextView) view.findViewById(R.id.tv_cplb_qtje);
			iv_proisxinshou =(ImageView) view.findViewById(R.id.iv_pro_type);
			iv_status = (ImageView) view.findViewById(R.id.iv_product_starus);
		}
	}
}
