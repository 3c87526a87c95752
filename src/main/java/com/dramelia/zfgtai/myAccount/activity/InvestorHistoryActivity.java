/*
 * Shows an investor repayment history as two tabbed, paged lists, one for record type "0" and one
 * for type "1", filled from a POST endpoint. Each load is a getInvestorHistory task: it reads the
 * shared index and type fields, then fetches and sorts one page off the UI thread. Back on the UI
 * thread it appends that page to alllist0 or alllist1 and creates or refreshes the matching
 * adapter. A load starts when the screen opens, when a tab is tapped, and when an idle list is
 * dragged again at its end. Only the most recently started task applies its result, and isLoad
 * holds back scroll-triggered loads while one is pending.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.adapter.InvestorAdapter;
import com.dramelia.zfgtai.myAccount.domain.Investors;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 投资人还款历史记录页面，分两个列表分页加载
 * 布局文件:mytzjl.xml
 */
public class InvestorHistoryActivity extends BaseActivity implements View.OnClickListener {

	private LayoutInflater mInflater;				/**     * 加载布局信息     */
	private CustomProgressDialog progress;			/**     * 自定义的等待对话框     */
	private PopupWindow pop; 						/**     * 等待框的布局     */
	
	private ImageView iv_back;						/**     * 返回上一层图标     */
	private TextView tv_title;						/**     * 标题     */
	private ListView InvestorListView;
	private ListView InvestorListView1;
	
	private TextView tv_id1;
	private TextView tv_id2;
	private TextView tv_id3;
	private TextView tv_id4;
	private RelativeLayout bt_buying;					/**     * 种子用户还款     */
	private RelativeLayout bt_payed;					/**     * 平台用户还款     */
	
	private String backwhere;
	
	private InvestorAdapter adapter0;				/**     * 种子用户的适配器    */
	private InvestorAdapter adapter1;				/**     * 平台用户的适配器    */
	/**
	 * Every page received so far for type "0", and alllist1 for type "1"; the adapter shows these
	 * same list objects, so appending and then calling notifyDataSetChanged shows the new rows.
	 */
	private List<Investors> alllist0; 
	private List<Investors> alllist1; 
	
	private int lastVisiblePosition1 = 0;     			/**     * 记录上拉加载最后位置，种子用户     */
	private int lastVisiblePosition2 = 0;    			/**     * 记录上拉加载最后位置，平台用户     */
	private int index = 1;									/**    * 页数索引     */
	private String type = "0";							/**    * 类型,0--种子用户，1--平台用户     */
	private boolean isLoad = true;							/**    * 判断是否正在加载中     */
	@SuppressWarnings("unused")
	private boolean isFlesh = true;							/**    * 判断是否刷新或下拉加载     */
	
	Map<String, Object> map = new HashMap<String, Object>();    

	private List<Investors> InvList0 = new ArrayList<Investors>();		/**    * 种子用户     */
	private List<Investors> InvList1 = new ArrayList<Investors>();		/**    * 平台用户     */
	/**
	 * The last task whose onPreExecute ran; a finished task that no longer matches is ignored in
	 * onPostExecute.
	 */
	private getInvestorHistory currentTask;

	
	
	@Override
	public void initView() {
		setContentView(R.layout.mytzjl);
		context = this;
		
		mInflater = LayoutInflater.from(context);
		iv_back = (ImageView)findViewById(R.id.iv_publicback);
		tv_title = (TextView)findViewById(R.id.tv_publictitle);
		tv_id1 = (TextView)findViewById(R.id.tv_id1);
		tv_id2 = (TextView)findViewById(R.id.tv_id2);
		tv_id3 = (TextView)findViewById(R.id.tv_id3);
		tv_id4 = (TextView)findViewById(R.id.tv_id4);
		bt_buying = (RelativeLayout)findViewById(R.id.bt_buying);
		bt_payed = (RelativeLayout)findViewById(R.id.bt_payed);
		InvestorListView = (ListView)findViewById(R.id.InvestorView);
		InvestorListView1 = (ListView)findViewById(R.id.InvestorView1);
		
		tv_title.setText(R.string.InvestorHistory);
		InvestorListView.setDividerHeight(0);
		InvestorListView1.setDividerHeight(0);
		alllist0 = new ArrayList<Investors>();
		alllist1 = new ArrayList<Investors>();
		
	}

	@Override
	public void initLogic() {
		backwhere = getIntent().getStringExtra("backwhere");
		// The first load uses the field defaults, page 1 of type "0".
		new getInvestorHistory().execute("");
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		bt_buying.setOnClickListener(this);
		bt_payed.setOnClickListener(this);
		setListener();
	}
	/**
	 * 滚动监听，触发上拉加载
	 */
	public void setListener(){
		InvestorListView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					// Acts only when the final row is on screen, so a load is never requested from
					// the middle of the list.
					if(InvestorListView.getCount() > 0 && InvestorListView.getLastVisiblePosition() == InvestorListView.getCount() - 1){
						View v = view.getChildAt(view.getChildCount()-1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);//获取在屏幕上的绝对坐标 
						int y = location[1];
						// The bottom row's screen y must be the same at two idle states in a row,
						// meaning the list could not scroll further. For example, a first stop at
						// y=1500 only records 1500; a second drag that also settles at 1500 starts
						// the next page.
						if(lastVisiblePosition1!=y){
							lastVisiblePosition1 = y;
							return;
						}else if(isLoad){
							System.out.println("上拉加载");
							new getInvestorHistory().execute("");
						}
					}				
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
		
		InvestorListView1.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
				case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
					if(InvestorListView1.getCount() > 0 && InvestorListView1.getLastVisiblePosition() == InvestorListView1.getCount() - 1){
						View v = view.getChildAt(view.getChildCount()-1);
						int[] location = new int[2];
						v.getLocationOnScreen(location);//获取在屏幕上的绝对坐标 
						int y = location[1];
						// Same two-stop rule as the first list, tracked separately in
						// lastVisiblePosition2.
						if(lastVisiblePosition2!=y){
							lastVisiblePosition2 = y;
							return;
						}else if(isLoad){
							System.out.println("上拉加载");
							new getInvestorHistory().execute("");
						}
					}				
					break;
				}
				
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				
				
			}
		});
	}

	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			
			break;
		case R.id.bt_buying:			//点击种子用户
			
			// Highlights the first tab's label and underline and greys out the second tab's.
			tv_id1.setTextColor(Color.parseColor("#3598db"));
			tv_id2.setBackgroundColor(Color.parseColor("#3598db"));
			tv_id3.setTextColor(Color.parseColor("#333333"));
			tv_id4.setBackgroundColor(Color.parseColor("#e5e5e5"));
			// Starting a tab over resets paging to page 1 and empties both lists. Nulling the
			// adapters makes the next result install a fresh adapter on the visible ListView.
			type = "0";
			index = 1;
			isLoad = true;
			isFlesh = true;
			adapter1 = null;
			adapter0 = null;
			alllist1.clear();
			alllist0.clear();
			lastVisiblePosition1 = 0;
			lastVisiblePosition2 = 0;
			
			InvestorListView1.setVisibility(View.GONE);
			InvestorListView.setVisibility(View.VISIBLE);
			// Starting this task replaces currentTask, so any earlier request still in flight has
			// its result dropped.
			new getInvestorHistory().execute("");
			break;
		case R.id.bt_payed:				//点击平台用户
			
			tv_id3.setTextColor(Color.parseColor("#3598db"));
			tv_id4.setBackgroundColor(Color.parseColor("#3598db"));
			tv_id1.setTextColor(Color.parseColor("#333333"));
			tv_id2.setBackgroundColor(Color.parseColor("#e5e5e5"));
			// Mirrors the first tab's reset, with type "1" and the second ListView shown.
			type = "1";
			index = 1;
			isLoad = true;
			isFlesh = true;
			adapter0 = null;
			adapter1 = null;
			alllist0.clear();
			alllist1.clear();
			lastVisiblePosition2 = 0;
			
			InvestorListView1.setVisibility(View.VISIBLE);
			InvestorListView.setVisibility(View.GONE);
			new getInvestorHistory().execute("");
			break;
		}
		
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to TCAgent in matching pairs.
		TCAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	
	
	/****
	 * 进程开始执行请求，开启等待框
	 */
	private void startProgressDialog() {
		if (progress == null) {
			// A new dialog is built on each start after a stop, because stopProgressDialog
			// discards the old one.
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}
	
	
	
	/****
	 * 进程结束，关闭等待框
	 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
			
		}
	}
	
	
	 /**
	   * 按支付时间对记录进行降序排列
	   */
	class MyComparator implements Comparator<Investors> {
		/**
		 * Two records with equal payTime compare as 0; payTime must parse as a long, or the sort
		 * throws NumberFormatException.
		 */
		public int compare(Investors orders1, Investors orders2){
			int result = 0;
			if(Long.parseLong(orders1.getPayTime()) < Long.parseLong(orders2.getPayTime())){
				result = 1;
				System.out.println("比较的结果为："+result);
			}else if(Long.parseLong(orders1.getPayTime()) > Long.parseLong(orders2.getPayTime())){
				result = -1;
				System.out.println("比较的结果为："+result);
			}
				
			return result;
		}
	}
	
	class getInvestorHistory extends AsyncTask<String, String, String>{	
		
		protected void onPreExecute() { 
			super.onPreExecute();
			System.out.println("进程开始");
			// Set on the UI thread before the request, so the task started last is always the
			// current one.
			currentTask = this;
			// Only "0" and "1" are handled; any other type skips the isLoad reset.
			if("0".equals(type)){
				isLoad = false;
				isFlesh = false;
				
				InvList0.clear();
				
			}else if("1".equals(type)){
				isLoad = false;
				isFlesh = false;
				
				InvList1.clear();
			}
			
			// A stale task never closes the dialog; the current task's onPostExecute does.
			startProgressDialog();	
			
		};
		
		
		/**
		 * Holds this one request's parsed records, so each task works on its own page.
		 */
		private final List<Investors> pageList = new ArrayList<Investors>();
		
		/*-----------这里异步在异步子线程内访问网络，获取资源------------*/
		@Override
		protected String doInBackground(String... params) {
			System.out.println("进程中");
			Map<String, Object> values = new HashMap<String, Object>();
			
			// Pages are 1-based and advance only after a non-empty page arrives.
			values.put("currentPage",index+"");
			values.put("authorization",CommonUtil.getauthorization(context));
			values.put("type",type);
			
			Map<String,Object> param = new HashMap<String, Object>();
			// The request body carries the three values as one JSON string under the key
			// "parameters".
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			System.out.println(values);
			Map<String, Object> map = CommonUtil.accessIntentByPost("https://www.bankservice.example/zfgtaiService/Product/User/loadInvestorsRecord", param);
			System.out.println(map);
			// A null or empty response falls through to "success" with an empty pageList, so
			// nothing is added, no toast is shown, and the page is not advanced.
			if(map!=null && map.size()>0){
				Object obj = map.get("list");
				String message = (String)map.get("message");
				
				try {
					// A response with no "list" entry is reported as "noData", which shows the
					// no-more-data toast.
					if (obj==null) {
						System.out.println("无数据");
						return "noData";
						
					} 
					JSONArray jsons = new JSONArray(obj.toString());
					Gson gson = new Gson();
					System.out.println("json的长度："+jsons.length());
					if(jsons!=null && jsons.length()>0){
						// Reads the array from the end. Collections.sort is stable, so records
						// with equal payTime stay in this reversed order.
						for (int i =jsons.length()-1; i >=0; i--) {
							
							JSONObject json = new JSONObject(jsons.get(i).toString());
							
							Investors investor = gson.fromJson(json.toString(), Investors.class);
							
							pageList.add(investor);
						}
						// This run's records are sorted here and appended on the UI thread in
						// onPostExecute.
						Collections.sort(pageList, new MyComparator());
					}
					System.out.println("productList的长度为："+InvList0.size());
					
				} catch (JSONException e) {
					e.printStackTrace();
					// A parse error drops the partly built page, so no incomplete rows are
					// appended, even though "success" is still returned.
					pageList.clear();
				}
				
			}
			
			
			return "success";
		}
		
		
		/*-----------异步完成后执行，关闭进程框，填充View资源------------*/
		@Override
		protected void onPostExecute(String  s) {
			super.onPostExecute(s);
			// Drops results from a request replaced by a tab switch, so an old page of the other
			// type is not added to the list now shown.
			if (this != currentTask) {
				return;
			}
			
			isLoad = true;
			isFlesh = true;
			
			stopProgressDialog();
			if("success".equals(s)){
				// An empty page leaves index unchanged, so the next scroll-triggered load asks for
				// the same page again.
				if (!pageList.isEmpty()) {
					index++;
				}
				// The target list is chosen from the current type; a tab switch that would change
				// it also replaces currentTask, so a stale result is dropped before reaching this
				// point.
				if("0".equals(type)){
					alllist0.addAll(pageList);
				}else{
					alllist1.addAll(pageList);
				}
				
				if("0".equals(type)){
					// The first page for a list creates its adapter and attaches it; later pages
					// only notify the existing adapter.
					if (adapter0==null) {
						adapter0 = new InvestorAdapter(context, alllist0,"0");
						InvestorListView.setAdapter(adapter0);
					} else {
						adapter0.notifyDataSetChanged();
					}
				}else{
					if (adapter1==null) {
						adapter1 = new InvestorAdapter(context, alllist1,"1");
						InvestorListView1.setAdapter(adapter1);
					} else {
						adapter1.notifyDataSetChanged();
					}
				}
			}else if("noData".equals(s)){
				MyToast.showToast(context, "无更多数据");
			}
			
			
			
		}
		
		
	}
	
}
