/*
 * Shows the user's coupons fetched from a server and lets them pick at most one, then hands the
 * choice back to the calling screen. The caller passes a preselected index "location" and a list
 * "beSelectedData" in the intent. GetConpon loads the coupons on a background thread into list.
 * Its onPostExecute builds isSelected and the adapter. Row taps update location, isSelected and
 * beSelectedData together, and recolour rows through the views getView collects. "完成" returns
 * RESULT_CODE with the selection, while back returns CANCEL_CODE with the index the screen started
 * with.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.CouponDetails;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.google.gson.Gson;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 选择红包的页面
 */
public class HongbaoActivity extends BaseActivity implements View.OnClickListener{
	
	private ListView lv_hongbao;
	private TextView tv_publictitle;
	private TextView tv_publictv;
	private ImageView iv_publicback;
	private RelativeLayout rl_hongbaoguize;
	/**
	 * Holds the response map of the POST in GetConpon, from which the "end" and "list" entries are
	 * read.
	 */
	private Map<String,Object> map = new HashMap<String, Object>();
	/**
	 * Coupons parsed in doInBackground; the adapter is built over this same list object, so rows
	 * reflect whatever was appended here.
	 */
	private List<CouponDetails> list;
	private ListAdapter adapter;
	private PopupWindow pw;
	/**
	 * Passed to setResult by the "完成" button, together with beSelectedData and location.
	 */
	public static final int RESULT_CODE = 1;
	/**
	 * Passed to setResult by the back icon, together with temp.
	 */
	public static final int CANCEL_CODE = 2;
	/**
	 * Supplied by the caller and mutated here without a null check, so the intent must carry it;
	 * after each update it holds zero or one coupon.
	 */
	private List<CouponDetails> beSelectedData;
	/**
	 * Maps item position to selected flag; created in onPostExecute with one false entry per
	 * coupon, and click handling keeps at most one entry true.
	 */
	private Map<Integer,Boolean> isSelected;
	/**
	 * Every row view bound in getView is appended to these three lists, and the click handler
	 * looks them up by item position.
	 */
	private List<RelativeLayout> list_rl1=new ArrayList<RelativeLayout>();
	private List<RelativeLayout> list_rl2=new ArrayList<RelativeLayout>();
	private List<Button> list_bt = new ArrayList<Button>();
	/**
	 * Index of the chosen coupon, or -1 when none is chosen; getView highlights the row whose
	 * position equals it.
	 */
	private int location = -1;
	/**
	 * Copy of the starting location, so back returns the index the caller passed in, unaffected by
	 * taps here.
	 */
	private int temp = -1;
	@Override
	public void initView() {
		setContentView(R.layout.pro_honbaolist);
		context=this;
		lv_hongbao = (ListView) findViewById(R.id.lv_hongbao);
		lv_hongbao.setDividerHeight(0);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		tv_publictv = (TextView) findViewById(R.id.tv_publictv);
		// The normally hidden title-bar text is shown and reused as the "完成" confirm button.
		tv_publictv.setVisibility(View.VISIBLE);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		rl_hongbaoguize = (RelativeLayout) findViewById(R.id.rl_hongbaoguize);
		tv_publictitle.setText("选择理财券");
		tv_publictv.setText("完成");
	}

	@Override
	@SuppressLint("UseSparseArrays")
	public void initLogic() {
		Intent intent = getIntent();
		intent.getExtras().getString("str");
		// A missing extra gives -1, meaning no coupon is preselected.
		location = getIntent().getIntExtra("location", -1);
		temp = location;
		list = new ArrayList<CouponDetails>();
		beSelectedData = (List<CouponDetails>) getIntent().getSerializableExtra("beSelectedData");
		// The fetch runs off the main thread; rows appear only once onPostExecute sets the
		// adapter.
		new GetConpon().execute("");
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		tv_publictv.setOnClickListener(this);
		rl_hongbaoguize.setOnClickListener(this);
		lv_hongbao.setChoiceMode(ListView.CHOICE_MODE_SINGLE);//init listview select mode 
		lv_hongbao.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					final int position, long id) {
				// Rows exist only after onPostExecute has put an entry for every index, so this
				// lookup finds a value to unbox.
				boolean v = isSelected.get(position);
				// flag is true when the tapped row was unselected and is now chosen; false when
				// the chosen row is tapped again to deselect it, e.g. tapping row 2 twice sets
				// location to 2 and then back to -1.
				boolean flag = !v;
				if(flag){
					for(int i = 0;i < list.size();i++){
						if(position == i){
							location = position;
							list_rl1.get(position).setBackgroundDrawable(getResources().getDrawable(R.drawable.ljtz_zf_xztzq));
							list_rl2.get(position).setBackgroundColor(Color.parseColor("#fd8026"));
							list_bt.get(position).setBackgroundDrawable(getResources().getDrawable(R.drawable.xztzq_icon));
						}else{
							// Only indices below the visible child count are recoloured. The rest
							// are redrawn by getView after notifyDataSetChanged.
							if(i < parent.getChildCount()){
								list_rl1.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ljtz_zf_tzq));
								list_rl2.get(i).setBackgroundColor(Color.GRAY);
								list_bt.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.tzq_icon));
							}
						}
					}
				}else{
					// Deselecting leaves no coupon chosen, so every row gets the plain look.
					location = -1;
					for(int i = 0;i < list.size();i++){
						if(i < parent.getChildCount()){
							list_rl1.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.ljtz_zf_tzq));
							list_rl2.get(i).setBackgroundColor(Color.GRAY);
							list_bt.get(i).setBackgroundDrawable(getResources().getDrawable(R.drawable.tzq_icon));
						}
					}
				}
				
				
				// All flags are reset before the tapped one is set, which keeps a single true
				// entry.
				for(Integer id_v: isSelected.keySet()){
					isSelected.put(id_v, false);
				}
				isSelected.put(position, flag);
				// Rebinding makes getView recolour the rows it draws by comparing each position
				// with location.
				adapter.notifyDataSetChanged();
				
				// beSelectedData mirrors the selection: empty after a deselect, otherwise only the
				// tapped coupon.
				beSelectedData.clear();
				
				if(flag){
					beSelectedData.add(list.get(position));
				}
				
				
			}
		});
	}
	
	/**
	 * Any popup already showing is dismissed first; width and height reach showAtLocation as its x
	 * and y offsets from the centre.
	 */
	private void showPopWindow(View v, int width, int height) {
		closePopWindow();
		pw.showAtLocation(v, Gravity.CENTER, width, height); // 调用show方法显示popup windows
	}

	/**
	 * Does nothing when pw is null or not showing.
	 */
	private void closePopWindow() {
		if (pw != null && pw.isShowing()) {
			pw.dismiss();
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Cancelling returns temp, the original index, instead of the current location.
		case R.id.iv_publicback:  //====>返回
			Intent intent1 = new Intent();
			intent1.putExtra("temp", temp);
			setResult(CANCEL_CODE,intent1);
			finish();
			break;
			
		// beSelectedData arrived as a Serializable extra, so the cast holds when it is sent back.
		case R.id.tv_publictv:   //返回
			Intent intent = new Intent();
			intent.putExtra("beSelectedData", (Serializable) beSelectedData);
			intent.putExtra("location", location);
			setResult(RESULT_CODE,intent);
			finish();
			break;
		// Opens the coupon-help layout in a dialog whose close icon dismisses it.
		case R.id.rl_hongbaoguize:
			View iew = View.inflate(HongbaoActivity.this, R.layout.pop_tzqhelp, null);
			final Dialog dialog = DialogUtils.createDialog(context, iew);
			dialog.show();
			ImageView bt = (ImageView) iew.findViewById(R.id.iv_pop_close);
			bt.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					dialog.dismiss();
				}
			});
			break;

		default:
			break;
		}
	}
	
	/**
	 * 异步获取优惠券信息
	 */
	class GetConpon extends AsyncTask<String, String, String>{
		
		/**
		 * The server's "end" value, read on the main thread by onPostExecute; stays null if the
		 * response is empty or the request throws before it is set.
		 */
		private String end;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... str) {
			// Requests page 1, with a page size of 20, of coupons with status "0", sent as a JSON
			// string under "parameters".
			Map<String, Object> map1 = new HashMap<String, Object>();
			Map<String, Object> params = new HashMap<String, Object>();
			map1.put("authorization", CommonUtil.getauthorization(context));
			map1.put("status", "0");
			map1.put("pageSize", "20");
			map1.put("currentPage", "1");
			params.put("parameters", CommonUtil.simpleMapToJsonStr(map1));
			try {
				map = CommonUtil.accessIntentByPost("https://www.service.example/zfgtaiService/Product/User/findCouponByStatus",params);
					if(map != null && map.size() > 0){
						end = (String) map.get("end");
						if("ok".equals(end)){
							Object obj = map.get("list");
							if(obj != null){
								if("ok".equals(end)){
									// The "list" value is reparsed as a JSON array, and Gson maps
									// each element's text into a CouponDetails that is appended to
									// list.
									JSONArray jsons = new JSONArray(obj.toString());
									Gson gs = new Gson();
									if(jsons != null && jsons.length() > 0){
										for(int j = 0;j < jsons.length();j++){
											JSONObject json = new JSONObject(jsons.get(j).toString());
											CouponDetails coupon = gs.fromJson(json.toString(), CouponDetails.class);
											list.add(coupon);
										}
									}
								}
								
							}
						}
					}
				// onPostExecute ignores this return value and branches on end instead.
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Only "ok" rebuilds the screen; "error" shows a toast, and any other value, including
			// null, leaves it unchanged.
			if("ok".equals(end)){
				// Both branches end with a fresh, empty map, which is then filled with one false
				// entry per coupon.
				if(isSelected == null){
					isSelected = new HashMap<Integer,Boolean>();
					
				}
				else{
					isSelected = null;
					isSelected = new HashMap<Integer,Boolean>();
					
				}
				if(list != null){
					for(int i = 0;i < list.size();i++){
						isSelected.put(i, false);
					}
				}
				// Cleared here and refilled with the coupon at location, if any, so the choice
				// holds even when that row is never bound.
				if(beSelectedData.size() > 0){
					beSelectedData.clear();
				}
				// The bounds check drops a preselected index past the fetched coupons, e.g.
				// location 5 with 3 coupons leaves beSelectedData empty.
				if(location >= 0 && location < list.size()){
					beSelectedData.add(list.get(location));
				}
				
				// The adapter is created once over list; later runs only notify it, and it is set
				// on the list view each time.
				if(adapter == null){
					adapter = new ListAdapter(context,list);
				}else{
					adapter.notifyDataSetChanged();
				}
				lv_hongbao.setAdapter(adapter);
			}else if("error".equals(end)){
				MyToast.showToast(context, "网络或服务器异常");
			}
		}
	}
	
	class ListAdapter extends BaseAdapter{

		private LayoutInflater inflater;
		private Context context;
		private List<CouponDetails> cs;
		/**
		 * cs is the activity's list itself, not a copy.
		 */
		public ListAdapter(Context context,List<CouponDetails> data){
			this.context = context;
			cs = data;
			initLayoutInflater();
		}
		
		void initLayoutInflater(){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return cs.size();
		}
		
		@Override
		public Object getItem(int position) {
			return cs.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			CouponDetails coupon = cs.get(position);
			// A new row inflates its children once and caches them in a ViewHolder stored as the
			// view's tag; recycled rows reuse that holder.
			if(convertView == null)
			{
				convertView = inflater.inflate(R.layout.pro_hongbaoitem, null);
				holder = new ViewHolder();
				holder.rl_hongbaobackground = (RelativeLayout) convertView.findViewById(R.id.rl_hongbaobackground);
				holder.rl_jine = (RelativeLayout) convertView.findViewById(R.id.rl_jine);
				holder.bt_isusehongbao = (Button) convertView.findViewById(R.id.bt_isusehongbao);
				holder.tv_money = (TextView) convertView.findViewById(R.id.tv_money);
				holder.tv_hongbaoName = (TextView) convertView.findViewById(R.id.tv_hongbaoName);
				holder.tv_insertTime = (TextView) convertView.findViewById(R.id.tv_insertTime);
				holder.tv_keyongtime = (TextView) convertView.findViewById(R.id.tv_keyongtime);
				convertView.setTag(holder);
			}else{
				holder = (ViewHolder) convertView.getTag();
			}
			// Whole-number division drops the remainder, e.g. an initMoney of 12345 shows as 123.
			long money = coupon.getInitMoney()/100L;
			
			holder.tv_money.setText(money+"");
			SimpleDateFormat fmDateTime = new SimpleDateFormat("yyyy-MM-dd");
			// insertTime is a string of epoch milliseconds shown as yyyy-MM-dd; a non-numeric
			// value throws NumberFormatException here.
			String insertTime = fmDateTime.format(new Date(Long.parseLong(coupon.getInsertTime())));
			// A blank overTime is shown as "永久".
			String overTime = "永久";
			if(!CommonUtil.isNullAndEmpty(coupon.getOverTime())){
				overTime = fmDateTime.format(new Date(Long.parseLong(coupon.getOverTime())));
			}
			holder.tv_insertTime.setText(insertTime);
			holder.tv_keyongtime.setText(overTime);

			list_rl1.add(holder.rl_hongbaobackground);
			list_rl2.add(holder.rl_jine);
			list_bt.add(holder.bt_isusehongbao);
			System.out.println("location=="+location);
			// The row at location is forced into the chosen state, setting its flag and
			// beSelectedData to that coupon. Every other row is reset to the plain look, so a
			// recycled view never keeps an old highlight.
			if(location == position){
				isSelected.put(location, true);
				beSelectedData.clear();
				beSelectedData.add(list.get(location));
				holder.rl_hongbaobackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.ljtz_zf_xztzq));
				holder.rl_jine.setBackgroundColor(Color.parseColor("#fd8026"));
				holder.bt_isusehongbao.setBackgroundDrawable(getResources().getDrawable(R.drawable.xztzq_icon));
			}else{
				holder.rl_hongbaobackground.setBackgroundDrawable(getResources().getDrawable(R.drawable.ljtz_zf_tzq));
				holder.rl_jine.setBackgroundColor(Color.GRAY);
				holder.bt_isusehongbao.setBackgroundDrawable(getResources().getDrawable(R.drawable.tzq_icon));
			}
			return convertView;
		}
		
	}

	/**
	 * Caches one row's child views so getView skips findViewById on recycled rows.
	 */
	class ViewHolder{
		private RelativeLayout rl_hongbaobackground;
		private RelativeLayout rl_jine;
		private Button bt_isusehongbao;
		private TextView tv_money;
		private TextView tv_hongbaoName;
		private TextView tv_insertTime;
		private TextView tv_keyongtime;
	}
}
