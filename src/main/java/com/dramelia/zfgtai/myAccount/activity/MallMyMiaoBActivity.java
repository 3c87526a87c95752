/*
 * Shows the user's coin records in pages of 20. initLogic starts MyMiaoBiAsyncTask, which posts
 * the authorization and current page number, parses the returned list with Gson, sorts that page
 * newest first with MyComparator and appends it to alllist, which the adapter displays. The scroll
 * listener asks for the next page only after the list rests at its bottom twice at the same
 * position, and isLoad holds off a new request while one is running. index, list, alllist, end and
 * message are shared between the task's background step and the UI thread, and the help icon opens
 * a full-screen popup built once in initView.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.adapter.WdmbAdapter;
import com.dramelia.zfgtai.myAccount.domain.MiaoBi;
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

/**
 * 我的喵币
 */
public class MallMyMiaoBActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Holds only the page being fetched; it is cleared in onPreExecute before each request and
	 * copied into alllist after sorting.
	 */
	private List<MiaoBi> list = new ArrayList<MiaoBi>();
	/**
	 * Accumulates every parsed page in load order; the adapter is built on this list, so
	 * notifyDataSetChanged shows new pages without a new adapter.
	 */
	private List<MiaoBi> alllist = new ArrayList<MiaoBi>();
	private ListView listview;
	private WdmbAdapter adapter;
	private CustomProgressDialog progress;
	/**
	 * Status string of the last response, also returned from doInBackground; onPostExecute
	 * branches on "ok", "noData" and "error".
	 */
	private String end;
	private Map<String, Object> map = new HashMap<String, Object>();
	private ImageView iv_shuoming, iv_publicback,mall_iv_nodata;
	private TextView tv_publictitle;
	/**
	 * Next page number to request, starting at 1; it only advances after a response whose end is
	 * "ok", so a failed page is requested again on the next load.
	 */
	private int index=1;
	   private String message;
	private LinearLayout ll_pow;
	private ImageView iv_delete;
	private  View popView;
	private PopupWindow pw;
	private  Animation scaleAnimation;
	@Override
	public void initView() {
		setContentView(R.layout.mall_wdmb);
		listview = (ListView) findViewById(R.id.mall_lv_wdmb);
		ll_pow = (LinearLayout) findViewById(R.id.ll_pow);
		iv_shuoming = (ImageView) findViewById(R.id.iv_onekeyshare);
		mall_iv_nodata = (ImageView) findViewById(R.id.mall_iv_nodata);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		tv_publictitle.setText("我的喵币");
		iv_shuoming.setBackgroundResource(R.drawable.help2x);//设置为说明
		iv_shuoming.setVisibility(View.VISIBLE);
		
		   //初始化弹出框
        initPop();
	}
 
 

	@Override
	public void initLogic() {
		new MyMiaoBiAsyncTask().execute("");
	}

	/**
	 * Set false in onPreExecute and true again in onPostExecute, so repeated bottom stops during a
	 * request start no second task.
	 */
	private boolean isLoad=true;
	@Override
	public void initEvent() {
		iv_shuoming.setOnClickListener(this);
		iv_publicback.setOnClickListener(this);
		listview.setDividerHeight(0);//去除listview的边框
		listview.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:// 空闲状态
					if (listview.getCount() > 0 && listview.getLastVisiblePosition() == listview.getCount() - 1) {
					  // The last child is the bottom row on screen, and its screen y tells where
					  // the list came to rest.
					  View v = view.getChildAt(view.getChildCount() - 1);
					  int[] location = new int[2];
					  v.getLocationOnScreen(location);
					  int y = location[1];
					  // 第一次停在底部只记录位置，再次停在同一位置时才加载下一页
					  if (lastVisiblePosition != y) {
					    lastVisiblePosition = y;
					    return;
					  }

			    	 if( isLoad){
			    		 System.out.println("上拉加载");
			    		
					    	 new MyMiaoBiAsyncTask().execute("");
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
	
	
	 /**
	  * Screen y of the bottom row at the previous bottom stop, starting at 0. Example: resting at
	  * the bottom with y 1800 stores 1800 and returns; resting there again with y still 1800
	  * passes the check and loads the next page.
	  */
	 private int lastVisiblePosition = 0;  
	
	//创建自定义比较器，按钮插入时间降序排列
			class MyComparator implements Comparator<MiaoBi> {
				
			
			    @Override
			    	public int compare(MiaoBi lhs, MiaoBi rhs){
			    		
			         int flag= 0;
			    	  try {
			    		  // A negative a means lhs is older, and returning 1 puts it after rhs,
			    		  // giving newest first. Example: lhs 100 and rhs 200 give a = -100 and
			    		  // flag 1; equal times, or an exception from the getters, leave flag at
			    		  // 0.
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
	
	
	
	
	
	
	
	
	
	
	

	/***
	 * 我的喵币
	*/
	class MyMiaoBiAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// A new dialog is created here each time, because stopProgressDialog discards the old
			// one.
			startProgressDialog();
			isLoad=false;
		    list.clear();
		}
		
		@Override
		protected String doInBackground(String... params) {
			
			Map<String, Object> values = new HashMap<String, Object>();
			// Local request map that shadows the field; the field is overwritten with the response
			// below.
			Map<String, Object> map = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("pageSize", "20");
			values.put("currentPage", index+"");
			map.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// The response map is read for its end, message and list keys.
				MallMyMiaoBActivity.this.map = CommonUtil.accessIntentByPost("http://www.bank-portal.example/zfgtaiService/Product/User/findMCoinRecordList", map);
				end = (String) MallMyMiaoBActivity.this.map.get("end");
				message = (String) MallMyMiaoBActivity.this.map.get("message");
				Object obj=MallMyMiaoBActivity.this.map.get("list");
				
			 if("ok".equals(end) ){
				JSONArray jsons = new JSONArray(obj.toString());
				Gson gson = new Gson();
				if (jsons != null && jsons.length() > 0) {

					// Entries are read from last to first; the sort below reorders them by insert
					// time, and entries with equal times keep this reversed order because
					// Collections.sort is stable.
					for (int i = jsons.length()-1; i >=0; i--) {
						JSONObject json = new JSONObject(jsons.get(i).toString());
						 MiaoBi miaobi = gson.fromJson(json.toString(), MiaoBi.class);
						list.add(miaobi);

					}
					}
					// Advances whenever end is "ok", even if the returned array was empty.
					index =index+1;
					Collections.sort(list, new MyComparator());
					// Each page is sorted on its own and then appended, so the time order holds
					// within a page, not across pages.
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
			stopProgressDialog();
			isLoad=true;
			if ("ok".equals(result)) {
				// The adapter is created on the first successful page and reused after that.
				if (adapter == null) {
					adapter = new WdmbAdapter(context, alllist);
					listview.setAdapter(adapter);
				} else {
					adapter.notifyDataSetChanged();
				}
			} else if ("noData".equals(result)) {
				MyToast.showToast(context, "无更多数据");
				// index still at 1 means no page has loaded yet, so the empty-state image is
				// shown.
				if(index==1){
				mall_iv_nodata.setVisibility(View.VISIBLE);
				}
			} else if ("error".equals(result)) {
				MyToast.showToast(context, "服务器或网络异常");
			}
		}
	}
	
	
	/**
	 * Called once from initView; showPw and closePop reuse the pw and popView built here.
	 */
	private void initPop() {
		//弹出动画
		scaleAnimation = AnimationUtils.loadAnimation(this, R.anim.scaleanim);
		//弹出的view
		popView =View.inflate(context, R.layout.popview_yqgz, null);
		// 把popview放到popupwindow中，popupwindow铺满整个屏幕
		pw = new PopupWindow(popView, LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		// 设置背景，让后退键能退出popupwindow
		pw.setBackgroundDrawable(new BitmapDrawable());
				
		  pw.setOutsideTouchable(true);
		  // This call replaces the BitmapDrawable, so the popup background is transparent; having
		  // a background is what lets outside touches and the back key dismiss it.
		  pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		
		iv_delete = (ImageView) popView.findViewById(R.id.iv_delete);
		iv_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closePop();
				
			}
		});
		
		
	}
	
	

	/***
	 * 显示popwindow
	 * 
	 * @param parent
	 */
	private void showPw(View parent, int x, int y) {
		// The popup fills the screen, so ll_pow mainly supplies the window to attach to; gravity
		// with offsets 0,0 anchors it bottom-centre.
		pw.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
		popView.startAnimation(scaleAnimation);
		
	}
	private void closePop() {
		// Does nothing when the popup was never built or is already closed.
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
			
		}
	}
	

	
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		
        case R.id.iv_onekeyshare:
        	//弹出说明对话框
        	showPw(ll_pow, 0, 0);
			break;
		}
		
	}

	private void startProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	private void stopProgressDialog() {
		// Nulling the field makes the next startProgressDialog create a fresh dialog.
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

}
