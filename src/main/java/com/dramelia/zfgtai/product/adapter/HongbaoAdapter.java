package com.dramelia.zfgtai.product.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.domain.CouponDetails;
import com.dramelia.zfgtai.utils.MyToast;

import java.util.List;

/**
 * Adapter for red-packet rows, each with a button that toggles its checkbox and the list's checked
 * item.
 */
public class HongbaoAdapter extends BaseAdapter {

	private List<CouponDetails> list;
	private Context context;
	private ListView listview;

	public HongbaoAdapter(Context context, List<CouponDetails> list,
			ListView listview) {
		System.out.println("adapter创建成功");
		this.context = context;
		this.list = list;
		this.listview = listview;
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

	@SuppressLint("NewApi")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Only the background and the button are looked up; cb_isusehongbao and rl_jine are
			// never assigned.
			convertView = View.inflate(context, R.layout.pro_hongbaoitem, null);
			holder.rl_hongbaobackground = (RelativeLayout) convertView
					.findViewById(R.id.rl_hongbaobackground);
			holder.bt_isusehongbao = (Button) convertView
					.findViewById(R.id.bt_isusehongbao);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The listener captures the holder of this view, so a recycled row's button acts on the
		// holder that row has now.
		// A fresh listener is set on every bind so it replaces the one from the row's previous
		// position.
		holder.bt_isusehongbao.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (holder.cb_isusehongbao.isChecked()) {
					MyToast.showToast(context, "未选中");
					holder.cb_isusehongbao.setChecked(false);
					// This changes the item of the row whose button was pressed.
					listview.setItemChecked(
							position, false);
				} else {
					MyToast.showToast(context, "选中");
					holder.cb_isusehongbao.setChecked(true);
					listview.setItemChecked(
							position, true);
				}

			}
		});
		return convertView;
	}

	public class ViewHolder {
		private RelativeLayout rl_hongbaobackground;
		private RelativeLayout rl_jine;
		private Button bt_isusehongbao;
		private CheckBox cb_isusehongbao;
	}
}
