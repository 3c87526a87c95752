/*
 * Shows the user's exchange records in pages of 20. mychangeAsyncTask posts the authorization and
 * current page, parses each entry into a MallProduct with Gson, sorts the page newest first with
 * MyComparator and appends it to alllist, which wddhAdapter displays. The scroll listener loads
 * the next page only after the list rests at its bottom twice at the same position, and isLoad
 * holds off overlapping requests. The top-right icon opens MallSettingActivity.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallMychangeActivity extends BaseActivity implements View.OnClickListener {
	private ListView listview;
	private wddhAdapter adapter;
	private ImageView iv_onekeyshare,iv_publicback,mall_iv_nodata;
	private TextView tv_publictitle;
	private CustomProgressDialog progress;
	private String end;
	 private String message;
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Holds only the page being fetched; cleared in onPreExecute and copied into alllist after
	 * sorting.
	 */
	private List<MallProduct> list = new ArrayList<MallProduct>();
	/**
	 * All parsed pages in load order; the adapter wraps this list, so notifyDataSetChanged picks
	 * up appended pages.
	 */
	private List<MallProduct> alllist = new ArrayList<MallProduct>();
	/**
	 * Next page to request, starting at 1; it only advances after an "ok" response, so a failed
	 * page is retried on the next load.
	 */
	private int index=1;
	@Override
	public void initView() {
		setContentView(R.layout.mall_wddh);
		listview = (ListView) findViewById(R.id.mall_lv_wddh);
		iv_onekeyshare = (ImageView) findViewById(R.id.iv_onekeyshare);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		mall_iv_nodata = (ImageView) findViewById(R.id.mall_iv_nodata);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		tv_publictitle.setText("我的兑换");
		iv_onekeyshare.setBackgroundResource(R.drawable.rectangle);
		iv_onekeyshare.setVisibility(View.VISIBLE);
		
		 listview.setDividerHeight(0);//去除listview的边框
	}
  
	
	@Override
	public void initLogic() {
		new mychangeAsyncTask().execute("");
	}
	 /**
	  * Screen y of the bottom row at the previous bottom stop. Example: the first rest at the
	  * bottom with y 1750 only stores 1750; a second rest with y still 1750 loads the next page.
	  */
	 private int lastVisiblePosition = 0;  
     /**
      * Set false in onPreExecute and true in onPostExecute so a second bottom stop during a
      * request starts no new task.
      */
     private boolean isLoad=true;
	@Override
	public void initEvent() {
		iv_onekeyshare.setOnClickListener(this);
		iv_publicback.setOnClickListener(this);
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
					if (listview.getCount() > 0 && listview.getLastVisiblePosition() == listview.getCount() - 1) {
					  // The last child is the bottom row on screen; its screen y tells where the
					  // list came to rest.
					  View v = view.getChildAt(view.getChildCount() - 1);
					  int[] location = new int[2];
					  v.getLocationOnScreen(location);
					  int y = location[1];
					  // 第一次停在底部只记录位置，再次停在同一位置时才加载下一页
					  if (lastVisiblePosition != y) {
					    lastVisiblePosition = y;
					    return;
					  }

			    	 if(isLoad){
			    		 System.out.println("上拉加载");
			    		 new mychangeAsyncTask().execute("");
			    	 }
					  
					}
					break;
				}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				
				
			}
		});
	
	
	}
	
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		
        case R.id.iv_onekeyshare:
        	// Opens MallSettingActivity on top of this screen, which stays in the back stack.
        	Intent intent= new Intent(this,MallSettingActivity.class);
        	startActivity(intent);
			break;
		}
		
	}

	
	
	
	
	
	
	
	/***
	 * 我的兑换
	*/
	class mychangeAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isLoad =false;
			// The dialog is created again each time because stopProgressDialog discards it.
			startProgressDialog();
		    list.clear();//清空数据集
		}

		//list该值全局的
		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			// Local request map that shadows the field; the field is replaced by the response
			// below.
			Map<String, Object> map = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("pageSize", "20");
			values.put("currentPage", index+"");
			map.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				MallMychangeActivity.this.map = CommonUtil.accessIntentByPost("http://www.bank-portal.example/zfgtaiService/Product/User/findMCoinPayList", map);
				end = (String) MallMychangeActivity.this.map.get("end");
				message = (String) MallMychangeActivity.this.map.get("message");
				Object obj=MallMychangeActivity.this.map.get("list");
				
			  if("ok".equals(end)){
				JSONArray jsons = new JSONArray(obj.toString());
				Gson gson = new Gson();
			
				if (jsons != null && jsons.length() > 0) {
					
					// Entries are read from last to first; the sort reorders them by insert time,
					// and equal times keep this reversed order since Collections.sort is stable.
					for (int i = jsons.length()-1; i >=0; i--) {
						JSONObject json = new JSONObject(jsons.get(i).toString());
						MallProduct mallProduct = gson.fromJson(json.toString(), MallProduct.class);
						list.add(mallProduct);

					}
				
			}
					// Advances whenever end is "ok", even when the array is empty.
					index =index+1;
					Collections.sort(list, new MyComparator() );
					// Pages are sorted one at a time and appended, so the time order holds within
					// each page, not across pages.
					alllist.addAll(list);
			
			} 
		    
			} catch (Exception e) {
				e.printStackTrace();
			}
			return end;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
            isLoad=true;
			stopProgressDialog();
			if ("ok".equals(result) ) {
				// The adapter is built on the first successful page and reused afterwards.
				if (adapter == null) {
					adapter = new wddhAdapter(context, alllist);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else if ("noData".equals(result)) {
				MyToast.showToast(context, "无更多数据");
				// index still at 1 means no page has loaded, so the empty-state image is shown.
				if(index==1){
					mall_iv_nodata.setVisibility(View.VISIBLE);
					}
			} else if ("error".equals(end)) {
				MyToast.showToast(context, "服务器或网络异常");
			}
		}
	}

	//创建自定义比较器，按钮插入时间降序排列
		class MyComparator implements Comparator<MallProduct> {
			
		   
		    @Override
		    	public int compare(MallProduct lhs,MallProduct rhs){
		    		
		         int flag= 0;
		    	  try {
		    		  // A negative a means lhs is older, so returning 1 places it after rhs.
		    		  // Example: lhs 300 and rhs 500 give a = -200 and flag 1; equal times, or an
		    		  // exception from the getters, return 0.
		    		  long a=lhs.getInsertTime()- rhs.getInsertTime();
		    		  
			    	   if(a<0){
			    		   flag= 1;
						
			    	   System.out.println("比较结果为：1");
			    	   }
			    	   else if(a>0){
			    		   flag= -1;
			    		   System.out.println("比较结果为：-1");
			    	   }
				
			} catch (Exception e) {
				e.printStackTrace();
			}
		      return flag;
		    }
		
		}

	      
    private void startProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	private void stopProgressDialog() {
		if (progress != null) {
			// Nulling the field makes the next startProgressDialog create a fresh dialog.
			progress.dismiss();
			progress = null;
		}
	}
	
	}
