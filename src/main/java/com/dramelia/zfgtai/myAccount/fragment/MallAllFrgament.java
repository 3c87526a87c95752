/*
 * Shows a list of mall products handed in through the fragment arguments and opens a product's
 * detail screen when a row is tapped. initLogic reads the list, the end and level strings and the
 * point total, builds the adapter once and sizes the list to its rows. The click handler reuses
 * those same fields, so it depends on initLogic having run.
 */
package com.dramelia.zfgtai.myAccount.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.myAccount.activity.MallProDetailActivity;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;

import java.util.ArrayList;
import java.util.List;

public class MallAllFrgament extends BaseFragment{
	private ListView listview;
	private AllAdapter adapter;
	private List<MallProduct> list=new ArrayList<MallProduct>();
	private String end;
	private Integer totalPoint;
	private String level;
	@Override
	public int getResId() {
		return R.layout.mall_all;
	}

	@Override
	public void initView() {
		listview=(ListView)view.findViewById(R.id.mall_allistview);
	}

	@Override
	public void initLogic() {
		// A fragment created without arguments gets null here, and a missing list fails at the
		// size call below.
		Bundle bundle = getArguments();
		list=(List<MallProduct>) bundle.getSerializable("list");
		end=bundle.getString("end");	
		level=bundle.getString("level");
		// Falls back to 0 when the key is absent; the primitive is boxed into the Integer field.
		totalPoint=bundle.getInt("totalPoint", 0);	
		
		System.out.println("fragment中list的长度为："+list.size());
		// The adapter is built only on the first run; after that an existing adapter is just told
		// to refresh.
		if (adapter == null) {
			adapter = new AllAdapter(context, list,end,totalPoint,level);
			listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
		}
		listview.setDividerHeight(0);
		// Called after the adapter is attached so the helper can measure the rows.
		ZlqUtils.setListViewHeightBasedOnChildren(listview);
	}

	@Override
	public void initEvent() {
		listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				avoidQuickClick();
				if (ZlqUtils.checkNetworkState(context)) {
					MallProduct mallProduct = list.get(position);
					
					Intent intent=new Intent(context, MallProDetailActivity.class);
					intent.putExtra("mallProduct", mallProduct);
					intent.putExtra("end", end);	
					// The point total and level go to the detail screen only when end is "ok".
					if("ok".equals(end)){
						intent.putExtra("totalPoint", totalPoint);
						intent.putExtra("level", level);
					}					
					startActivity(intent);
				} else {
					MyToast.showToast(context, "网络或服务器异常");
				}
			}
		});
	}

}
