/*
 * Binds mall products to adapter rows, each showing title, price, image, stock state and a
 * VIP-level badge, and opens a redeem screen when a row's button is tapped. Rows are recycled
 * through a ViewHolder kept as the view tag, so child lookups happen once per inflated row. On a
 * tap, the code checks the login status passed in as end, then remaining stock, then the user's
 * level against the product's VIP requirement. Only when all pass does it start
 * MallChangeNowActivity for a result.
 */
package com.dramelia.zfgtai.myAccount.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.activity.MallChangeNowActivity;
import com.dramelia.zfgtai.myAccount.activity.MallShopActivity;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ToolImage;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

class AllAdapter extends BaseAdapter {
	private List<MallProduct>	list;
	private Context						context;
	private ImageLoader					imageloader;
	/**
	 * Login status string from the caller; only "noLogin" and "ok" change what a tap does.
	 */
	private String						end;
	/**
	 * Passed unchanged to the redeem screen as the "totalPoint" extra.
	 */
	private Integer						totalPoint;
	/**
	 * Numeric text or empty; when it is empty the VIP-level check is skipped.
	 */
	private String						level;

	public AllAdapter(Context context, List<MallProduct> list, String end, Integer totalPoint, String level) {
		this.context = context;
		this.list = list;
		this.imageloader = ToolImage.initImageLoader(context);
		this.end = end;
		this.totalPoint = totalPoint;
		this.level = level;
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

	class ViewHolder {
		private ImageView	iv_malllogo;
		private TextView	tv_goodname;
		private TextView	tv_goodprice;
		private ImageView	iv_ljdh;
		private ImageView	mall_viplevel;
	}

	private long	lastClick;

	/**
	 * Records the current time only when more than 2000 ms have passed since the last recorded
	 * time; it returns nothing, and the caller goes on either way.
	 */
	public void avoidQuickClick() {
		if (System.currentTimeMillis() - lastClick > 2000) {
			lastClick = System.currentTimeMillis();
		}
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A new row is inflated and its child views looked up; a recycled row reuses the holder
		// stored in its tag.
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = View.inflate(context, R.layout.mall_allitem, null);
			holder.iv_malllogo = (ImageView) convertView.findViewById(R.id.iv_malllogo);
			holder.mall_viplevel = (ImageView) convertView.findViewById(R.id.mall_viplevel);
			holder.tv_goodname = (TextView) convertView.findViewById(R.id.tv_goodname);
			holder.tv_goodprice = (TextView) convertView.findViewById(R.id.tv_goodprice);
			holder.iv_ljdh = (ImageView) convertView.findViewById(R.id.iv_ljdh);
			convertView.setTag(holder);
		}
		else {
			// 获取viewHoder实例
			holder = (ViewHolder) convertView.getTag();
		}
		final MallProduct product = list.get(position);
		holder.tv_goodname.setText(product.getTitle());
		holder.tv_goodprice.setText(product.getPrice() + "");
		System.out.println(product.getImg());
		// Semicolons are stripped from the image address before loading, and the same default
		// drawable is passed for all three display options.
		String url = product.getImg().replace(";", "");
		imageloader.displayImage(url, holder.iv_malllogo,
				ToolImage.getFadeOptions(R.drawable.msc_default, R.drawable.msc_default, R.drawable.msc_default));
		// Zero stock gets one button background, and any other stock count gets the other.
		if (product.getLeftStock() == 0) {
			holder.iv_ljdh.setBackgroundResource(R.drawable.msc_dh_ydw);
		}
		else {
			holder.iv_ljdh.setBackgroundResource(R.drawable.mall_lijiduihuan);
		}
		// Badge drawable for required VIP levels 1 to 6; any other value leaves the badge
		// background as it was.
		if (product.getVip() == 1) {
			holder.mall_viplevel.setBackgroundResource(R.drawable.vip1);
		}
		else if (product.getVip() == 2) {
			holder.mall_viplevel.setBackgroundResource(R.drawable.vip_slash_icon2);
		}
		else if (product.getVip() == 3) {
			holder.mall_viplevel.setBackgroundResource(R.drawable.vip_slash_icon3);
		}
		else if (product.getVip() == 4) {
			holder.mall_viplevel.setBackgroundResource(R.drawable.vip_slash_icon4);
		}
		else if (product.getVip() == 5) {
			holder.mall_viplevel.setBackgroundResource(R.drawable.vip_slash_icon5);
		}
		else if (product.getVip() == 6) {
			holder.mall_viplevel.setBackgroundResource(R.drawable.vip_slash_icon6);
		}
		holder.iv_ljdh.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Any end value other than "noLogin" or "ok" makes the tap do nothing.
				if ("noLogin".equals(end)) {
					MyToast.showToast(context, "请先登录");
				}
				else if ("ok".equals(end)) {
					avoidQuickClick();
					if (product.getLeftStock() > 0) {
						// A non-empty level is parsed as a number: level "2" against a product VIP
						// of 3 gives 2 < 3, so the toast shows and no screen opens. Non-numeric
						// level text makes parseLong throw.
						if (!TextUtils.isEmpty(level) && Long.parseLong(level) < product.getVip()) {
							MyToast.showToast(context, "您的VIP等级尚不足以兑换该商品");
						}
						else {
							// The context must be an Activity for the cast below; the result
							// returns under MallShopActivity.REQUEST_CODE.
							Intent intent = new Intent(context, MallChangeNowActivity.class);
							intent.putExtra("mallProduct", product);
							intent.putExtra("totalPoint", totalPoint);
							intent.putExtra("productId", product.getProductId());
							((Activity) context).startActivityForResult(intent, MallShopActivity.REQUEST_CODE);
						}
					}
				}
			}
		});
		return convertView;
	}
}
