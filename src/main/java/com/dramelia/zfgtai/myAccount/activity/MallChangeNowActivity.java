/*
 * Shows a mall product's exchange screen, where the user picks a quantity and a delivery address
 * and pays for the item with a coin balance. initLogic reads the product id and the balance from
 * the launching intent and fetches the product details in the background. onResume fetches the
 * address list unless an address was already picked through the address screen. The quantity
 * buttons keep the count between 1 and the remaining stock. Submitting checks the address and the
 * balance, then posts the purchase. On success it shows a confirmation, opens the exchange history
 * after 2.5 seconds, and back navigation returns the new balance to the caller.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.Address;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ToolImage;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import m.framework.utils.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

public class MallChangeNowActivity extends BaseActivity implements View.OnClickListener{
	/**
	 * RESULT_CODE is the result this screen sends back to its caller, and also the result it
	 * expects from the address picker before taking the picked address.
	 */
	public static final int CANCEL_CODE=2,RESULT_CODE=1;
	private static final int REQUEST_CODE=1;
	
	private TextView tv_publictitle,tv_goodname,tv_goodprice,mall_tv_shr,mall_tv_phone,mall_tv_address,mall_tv_num,mall_tv_number,mall_tv_kucun,mall_tv_miaobi,mall_tv_txdz,mall_number;
	private ImageLoader imageloader;
	/**
	 * Balance passed in by the caller, checked against price times quantity before buying; the
	 * String totalPoint below instead holds the balance the server reports after a successful
	 * purchase.
	 */
	private Integer totalPoint2;
	private ImageView iv_publicback,mall_iv_logo,mall_delete,mall_add,mall_viplevels;
	/**
	 * Chosen quantity, kept between 1 and the product's remaining stock by the add and minus
	 * buttons.
	 */
	private int number=1;
	private Button mall_bt_submit;
	/**
	 * end is set only by the purchase task, and "ok" there decides whether leaving the screen
	 * returns the new balance; end2 is the status of the detail fetch.
	 */
	private String productId,end,message,end2,totalPoint="";
	private RelativeLayout mall_rl_tag1;
	private MallProduct mallProduct=new MallProduct();
	private Map<String,Object> map=new HashMap<String,Object>(),map2=new HashMap<String,Object>(),map3=new HashMap<String,Object>();
	/**
	 * Candidate delivery addresses; only element 0 is ever shown or sent with the purchase.
	 */
	private List<Address> list=new ArrayList<Address>();
	private AlertDialog   dialog;
	/**
	 * Filled by the address picker; once non-empty, onResume stops reloading the list, so a fetch
	 * cannot overwrite the user's choice.
	 */
	private List<Address> beSelectedData = new ArrayList<Address>();
	private CustomProgressDialog progress;
	@Override
	public void initView() {
		setContentView(R.layout.mall_ljdh);
		imageloader=ToolImage.initImageLoader(context);
		mall_iv_logo=(ImageView) findViewById(R.id.mall_iv_logo);
		mall_viplevels=(ImageView) findViewById(R.id.mall_viplevels);
		mall_delete=(ImageView) findViewById(R.id.mall_delete);
		iv_publicback=(ImageView) findViewById(R.id.iv_publicback);
		mall_add=(ImageView) findViewById(R.id.mall_add);
		mall_tv_shr=(TextView) findViewById(R.id.mall_tv_shr);
		tv_publictitle=(TextView) findViewById(R.id.tv_publictitle);
		mall_tv_phone=(TextView) findViewById(R.id.mall_tv_phone);
		mall_tv_address=(TextView) findViewById(R.id.mall_tv_address);
		mall_tv_txdz=(TextView) findViewById(R.id.mall_tv_txdz);
		tv_goodname=(TextView) findViewById(R.id.tv_goodname);
		tv_goodprice=(TextView) findViewById(R.id.tv_goodprice);
		mall_tv_num=(TextView) findViewById(R.id.mall_tv_num);
		mall_number=(TextView) findViewById(R.id.mall_number);
		mall_tv_kucun=(TextView) findViewById(R.id.mall_tv_kucun);
		mall_tv_number=(TextView) findViewById(R.id.mall_tv_number);
		mall_tv_miaobi=(TextView) findViewById(R.id.mall_tv_miaobi);
		mall_bt_submit=(Button) findViewById(R.id.mall_bt_submit);
		mall_rl_tag1=(RelativeLayout) findViewById(R.id.mall_rl_tag1);
		tv_publictitle.setText("商品兑换");
		// The quantity starts at 1, so the minus button starts in its disabled look.
		mall_delete.setBackgroundResource(R.drawable.sbdh_sl1_down);
	}
	@Override
	public void initLogic() {
		// A missing extra gives 0, which makes any positive cost fail the balance check.
		totalPoint2 = getIntent().getIntExtra("totalPoint", 0);
		productId=getIntent().getStringExtra("productId");
		// Without a network the details are never fetched, so mallProduct stays a
		// default-constructed object and the views keep their layout defaults.
		if(!ZlqUtils.checkNetworkState(context)){
			MyToast.showToast(context, "网络异常请检查网络");
		}else{
			new getProDetailAsyncTask().execute("");
		}
	}

	@Override
	public void initEvent() {
		mall_delete.setOnClickListener(this);
		mall_add.setOnClickListener(this);
		mall_bt_submit.setOnClickListener(this);
		mall_rl_tag1.setOnClickListener(this);
		iv_publicback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			// Only after a successful purchase does the caller get RESULT_CODE with the updated
			// balance; otherwise the screen just closes.
			if("ok".equals(end)){
				Intent intent = new Intent();
				intent.putExtra("totalPoint", totalPoint);
				setResult(RESULT_CODE, intent);
			}
			finish();
			break;
		case R.id.mall_rl_tag1:
			Intent intent=new Intent(MallChangeNowActivity.this,MallAddressActivity.class);
			intent.putExtra("isselect", true);
			// The picked address comes back through onActivityResult.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.mall_add:
			// Increments only while below stock; with stock 3, taps go 1 to 2 to 3, and the third
			// tap also switches the add button to its disabled look.
			if(number<mallProduct.getLeftStock()){
				mall_delete.setBackgroundResource(R.drawable.spdh_sl1);
				number++;
				mall_tv_num.setText("X"+number);
				mall_number.setText(number+"");
				mall_tv_number.setText("共"+number+"件商品");
				// Total cost is quantity times unit price, e.g. 3 at 50 gives 150.
				mall_tv_miaobi.setText(number*mallProduct.getPrice()+"");
				if(number>=mallProduct.getLeftStock()){
					mall_add.setBackgroundResource(R.drawable.sbdh_sl3_down);
				}
			}
			break;
		case R.id.mall_delete:
			// Never drops below 1; reaching 1 restores the disabled minus look, and any decrement
			// re-enables the add look.
			if(number>1){
				mall_add.setBackgroundResource(R.drawable.spdh_sl3);
				number--;
				mall_tv_num.setText("X"+number);
				mall_number.setText(number+"");
				mall_tv_number.setText("共"+number+"件商品");
				mall_tv_miaobi.setText(number*mallProduct.getPrice()+"");
				if(number==1){
					mall_delete.setBackgroundResource(R.drawable.sbdh_sl1_down);
				}
			}
			break;
		case R.id.mall_bt_submit:
			avoidQuickClick();
			String shr=mall_tv_shr.getText().toString().trim();
			// A consignee text is required unless the product type is "2", for which the address
			// row is hidden and no address is sent.
			if(!Utils.isNullOrEmpty(shr) || "2".equals(mallProduct.getType())){
				Integer cost =  mallProduct.getPrice() * number;
				// For example, a balance of 100 with price 40 and quantity 3 gives a cost of 120,
				// so a toast is shown and no request is made.
				if(totalPoint2 < cost){
					MyToast.showToast(context, "您的喵币不足");
					return;
				}
			if(!ZlqUtils.checkNetworkState(context)){
				MyToast.showToast(context, "网络异常，请检查网络");
			}else{
				new buyAsyncTask().execute("");
			}
			}else{
				MyToast.showToast(context, "请填写收货地址");
			}
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * Loads product details: the background step stores the response status and the parsed product
	 * in fields, and onPostExecute reads them on the UI thread to fill the views.
	 */
	class getProDetailAsyncTask extends AsyncTask<String,String,String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String,Object> values = new HashMap<String,Object>();
			Map<String,Object> param = new HashMap<String,Object>();
			values.put("productId", productId);
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			System.out.println(values);
			try {
				//获取商品详情
				map3 =CommonUtil.accessIntentByPost("http://www.shop.example/zfgtaiService/Product/findMProduct", param);
				end2=(String) map3.get("end");
				System.out.println(map3);
				Object obj=map3.get("obj");
				Gson gson=new Gson();
				// The product is replaced only on an "ok" status with a non-null obj; otherwise
				// the previous mallProduct stays.
				if("ok".equals(end2)){
					if(obj!=null){
						mallProduct=gson.fromJson(obj.toString(), MallProduct.class);
					}
				}
				Collections.sort(list, new MyComparator());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("ok".equals(end2)){
				// Type "2" products need no delivery address, so the address row is hidden.
				if("2".equals(mallProduct.getType())){
					mall_rl_tag1.setVisibility(View.GONE);
					mall_tv_txdz.setText("00");
				}
				// With one item in stock, both quantity buttons start disabled.
				if(mallProduct.getLeftStock()==1){//库存为1的时候，更改按钮背景
					mall_delete.setBackgroundResource(R.drawable.sbdh_sl1_down);
					mall_add.setBackgroundResource(R.drawable.sbdh_sl3_down);
				}
					tv_goodname.setText(mallProduct.getTitle());
					tv_goodprice.setText(mallProduct.getPrice()+"");
					mall_tv_num.setText("X1");
					mall_number.setText("1");
					mall_tv_number.setText("共1件商品");
					mall_tv_kucun.setText("(库存"+mallProduct.getLeftStock()+"件)");
					mall_tv_miaobi.setText(mallProduct.getPrice()+"");
					// Semicolons are stripped from the image field before it is used as the URL.
					String url=mallProduct.getImg().replace(";", "");
					imageloader.displayImage(url, mall_iv_logo, ToolImage.getFadeOptions(R.drawable.msc_default, R.drawable.msc_default, R.drawable.msc_default));
					// VIP levels 2 to 6 each pick a badge image; any other value leaves the badge
					// view's background untouched.
					if(mallProduct.getVip()==2){
						mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon2);
					}else if(mallProduct.getVip()==3){
						mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon3);
					}else if(mallProduct.getVip()==4){
						mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon4);
					}else if(mallProduct.getVip()==5){
						mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon5);
					}else if(mallProduct.getVip()==6){
						mall_viplevels.setBackgroundResource(R.drawable.vip_slash_icon6);
					}
			}
		}
	}
	
	/**
	 * Loads up to 30 addresses from page 1 for the current user and shows the first one after
	 * sorting, or shows mall_tv_txdz alone when there are none.
	 */
	class getAddresAsyncTask extends AsyncTask<String,String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared on the UI thread before each fetch, so repeated onResume calls do not pile
			// up duplicates.
			list.clear();
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String,Object> values = new HashMap<String,Object>();
			Map<String,Object> param = new HashMap<String,Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("pageSize", "30");
			values.put("currentPage","1");
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				//获取收货地址列表
				map =CommonUtil.accessIntentByPost("http://www.shop.example/zfgtaiService/Product/User/findMUsersAddressList", param);
				String end=(String) map.get("end");
				Object obj=map.get("list");
				System.out.println(map);
				if("ok".equals(end)){
					JSONArray jsons=new JSONArray(obj.toString());
					Gson gson=new Gson();
					if(jsons!=null && jsons.length()>0){
						// Elements are read from last to first, but the sort that follows sets the
						// final order either way.
						for(int i=jsons.length()-1;i>=0;i--){
							JSONObject json=new JSONObject(jsons.get(i).toString());
							Address address=gson.fromJson(json.toString(), Address.class);
							list.add(address);
						}
					}
				}
				Collections.sort(list, new MyComparator());
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Visibility flips between the filled address fields and mall_tv_txdz depending on
			// whether any address was returned.
			if(list.size()>0){
				mall_tv_txdz.setVisibility(View.GONE);
				mall_tv_shr.setVisibility(View.VISIBLE);
				mall_tv_phone.setVisibility(View.VISIBLE);
				mall_tv_address.setVisibility(View.VISIBLE);
				mall_tv_shr.setText("收货人："+list.get(0).getContractName());
				mall_tv_phone.setText(list.get(0).getPhone());
				mall_tv_address.setText("收货地址:"+list.get(0).getAddress()+list.get(0).getAddressDetail());
			}else{
				mall_tv_txdz.setVisibility(View.VISIBLE);
				mall_tv_shr.setVisibility(View.GONE);
				mall_tv_phone.setVisibility(View.GONE);
				mall_tv_address.setVisibility(View.GONE);
			}
		}
	}
	
	/*
	 * 排序规则
	 */
	class MyComparator implements Comparator<Address>{
		@Override
		public int compare(Address lhs, Address rhs) {
			int value=0;
			try {
				// Orders by id, larger first: for ids 3 and 7, 3-7 is negative, so it returns 1
				// and the address with id 7 sorts ahead; equal ids return 0.
				if (lhs.getId()-rhs.getId() < 0) {//按地址编号，后增地址在前
					value=1;
					System.out.println("比较结果为：1");
				}else if (lhs.getId()-rhs.getId() > 0) {
					value=-1;
					System.out.println("比较结果为：-1");
				}
				} catch (Exception e) {
					e.printStackTrace();
	        }
			return value;
		}
		
	}
	
	/**
	 * Submits the purchase with the product id, the quantity and, when one applies, an address id,
	 * showing a progress dialog until the response arrives.
	 */
	class buyAsyncTask extends AsyncTask<String,String,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String,Object> values = new HashMap<String,Object>();
			Map<String,Object> param = new HashMap<String,Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("productId", mallProduct.getProductId());
			values.put("copies", number);
			// Type "2" sends an empty address id; other types send list element 0's id, or no
			// address key when the list is empty.
			if("2".equals(mallProduct.getType())){
				values.put("mUsersAddressId", "");
			}else{
				if(list.size()>0){
					values.put("mUsersAddressId", list.get(0).getId() + "");
				}
			}
			
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				//提交兑换
				map2 =CommonUtil.accessIntentByPost("http://www.shop.example/zfgtaiService/Product/User/SaveMCoinPay", param);
				end=(String) map2.get("end");
				message=(String) map2.get("message");
				if("ok".equals(end)){
					// The new balance is read only on success and is later handed back to the
					// caller on exit.
					totalPoint=(String) map2.get("totalPoint");
					
				}
				System.out.println(map);
			} catch (Exception e) {
				e.printStackTrace();
				// Any exception during the request replaces the message with a network-error text,
				// which the toast below shows.
				message="网络异常，请检查网络";
			}
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			if("ok".equals(end)){
				showdialog();
				Handler handler = new Handler();
				// After 2.5 seconds the confirmation closes, the exchange history screen opens,
				// and this screen finishes.
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						closedialog();
						Intent intent = new Intent(context, MallMychangeActivity.class);
						startActivity(intent);
						finish();
					}
				}, 2500);
			}else{
				MyToast.showToast(context, message);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a result from the picker with RESULT_CODE is used; the picked address replaces the
		// whole list, so the purchase sends its id.
		if (requestCode == REQUEST_CODE && resultCode == RESULT_CODE) {
			beSelectedData = (List<Address>) data.getExtras().getSerializable("beSelectedData");
			if(beSelectedData.size() > 0){
				Address newaddress = beSelectedData.get(0);
				list.clear();
				list.add(newaddress);
				mall_tv_txdz.setVisibility(View.GONE);
				mall_tv_shr.setVisibility(View.VISIBLE);
				mall_tv_phone.setVisibility(View.VISIBLE);
				mall_tv_address.setVisibility(View.VISIBLE);
				mall_tv_shr.setText("收货人："+list.get(0).getContractName());
				mall_tv_phone.setText(list.get(0).getPhone());
				mall_tv_address.setText("收货地址:"+list.get(0).getAddress()+list.get(0).getAddressDetail());
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reloads addresses on each resume, including the first, until the user has picked one
		// from the picker.
		if(beSelectedData.size() == 0 && ZlqUtils.checkNetworkState(context)){
			new getAddresAsyncTask().execute("");
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// Back behaves like the header back button, returning the new balance after a successful
		// purchase and finishing; other keys use the default handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			if("ok".equals(end)){
				Intent intent = new Intent();
				intent.putExtra("totalPoint", totalPoint);
				setResult(RESULT_CODE, intent);
			}
			finish();
		}else{
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
	
	/**
	 * Builds a non-cancelable confirmation; type "2" products point the user to their assets,
	 * others say the item ships within 7 working days.
	 */
	private void showdialog() {
		View view = View.inflate(this, R.layout.mall_dhcg, null);
		Dialog dialog = DialogUtils.createDialog(context, view);
		TextView tv1=(TextView) view.findViewById(R.id.mall_tishi1);
		TextView tv2=(TextView) view.findViewById(R.id.mall_tishi2);
		if("2".equals(mallProduct.getType())){
			tv1.setText("请前往我的资产查看");
		}else{
			tv1.setText("示例平台将在7个工作日内为您寄出商品");
			tv2.setText("请注意查收");
		}
		dialog.setCancelable(false);
		dialog.show();
	}
	
	/**
	 * Called from the delayed runnable after a successful purchase, just before this screen
	 * finishes.
	 */
	private void closedialog() {
		if (dialog != null) {
			dialog.dismiss();
		}
	}
	
	private void startProgressDialog() {
		// Reuses the existing progress dialog if there is one, otherwise creates it.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			// Cleared after dismissal, so the next purchase attempt builds a fresh dialog.
			progress = null;
		}
	}
}
