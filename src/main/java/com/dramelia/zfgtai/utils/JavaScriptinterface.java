/*
 * Bridge object for a WebView's JavaScript: getContent hands the page the current product id.
 * showToast closes the product detail page, then either reloads the product by POST on a
 * background AsyncTask or goes straight back to the mall shop. The task's onPostExecute picks the
 * next page from the login flag end, the product's stock and VIP level, and the user's level.
 * mallPro, map and end2 are written by doInBackground on a worker thread and read afterwards by
 * onPostExecute on the UI thread.
 */
package com.dramelia.zfgtai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.webkit.JavascriptInterface;

import com.dramelia.zfgtai.myAccount.activity.MallChangeNowActivity;
import com.dramelia.zfgtai.myAccount.activity.MallProDetailActivity;
import com.dramelia.zfgtai.myAccount.activity.MallShopActivity;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

public class JavaScriptinterface {
	
	private Context mContext;
	private String productId;
	private MallProduct mallPro;
	private Integer totalPoint;
	private Map<String, Object> map = new HashMap<String, Object>();
	private String end;
	private String end2;
	private String level;
	private String pro_level;
	Activity activity;

	public JavaScriptinterface(Context c,  MallProduct mallPro2,Integer totalPoint,String end,String level) {
		this.mContext = c;
		// c must be an Activity, or this cast throws ClassCastException; it starts every later
		// page.
		activity=(Activity)c;
		this.mallPro=mallPro2;
		this.totalPoint = totalPoint;
		this.end=end;
		this.level=level;
	}

	/**
	 * The annotation lets the WebView's JavaScript call this method.
	 */
	@JavascriptInterface
	public String getContent() {
		productId = mallPro.getProductId();
		return productId;
	}

	@JavascriptInterface
	public void showToast(String arg,String pro_level) {
		this.pro_level=pro_level;
		MallProDetailActivity.instance.finish();
		//JS中所调用的方法，关掉当前页面
		if (ZlqUtils.checkNetworkState(mContext)) {
			//根据产品Id查询更新后的产品信息
			if (!CommonUtil.isNullAndEmpty(arg)) {
				// totalPoint must not be null, since toString is called on it; arg is the product
				// id sent to the server.
				new getProAsyncTask().execute(arg,totalPoint.toString());	
			}else{
				//没有产品Id，返回商城页面
				Intent intent=new Intent();
				intent.setClass(mContext, MallShopActivity.class);
				activity.startActivity(intent);
			}
		}else{
			//网络错误返回商城页面
			Intent intent=new Intent();
			intent.setClass(mContext, MallShopActivity.class);
			activity.startActivity(intent);
		}
	}

	class getProAsyncTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values =new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// The id is sent as a JSON string under the key parameters.
			values.put("productId", params[0]);
			param.put("parameters",CommonUtil.simpleMapToJsonStr(values));
			System.out.println(values);
			try {
				map = CommonUtil.accessIntentByPost("https://www.mall-service.example/mallService/Product/findMProduct", param);
				end2 = (String)map.get("end");
				Object obj = map.get("obj");
	 			Gson gson=new Gson();
	 			if("ok".equals(end2)){
	 				if(obj != null){
	 				// Only an ok reply with a non-null obj replaces mallPro; otherwise the product
	 				// passed to the constructor stays.
	 				mallPro = gson.fromJson(obj.toString(), MallProduct.class);
	 				}
	 			}
			} catch (Exception e) {
			    // If the request throws, end2 keeps its earlier value, so on a first call
			    // onPostExecute opens no page.
			    e.printStackTrace();
			}
			return params[1];
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if("error".equals(end2)){
				//返回商城页面
				Intent intent=new Intent();
				intent.setClass(mContext,MallShopActivity.class);
				activity.startActivity(intent);
			}else if("ok".equals(end2)){
				//判断当前用户能不能换,弹出提示退出
 				if("ok".equals(end)){
 					// A missing VIP requirement or user level sends the user back to the shop
 					// before either value is parsed or compared below.
 					if(CommonUtil.isNullAndEmpty(mallPro.getVip()) ||CommonUtil.isNullAndEmpty(level)){
						Intent intent=new Intent();
						intent.setClass(mContext, MallShopActivity.class);
						activity.startActivity(intent);
 					}else{
					if(mallPro.getLeftStock() == 0){
						MyToast.showToast(mContext, "库存不足,无法兑换");
						Intent intent=new Intent();
						intent.setClass(mContext, MallShopActivity.class);
						activity.startActivity(intent);
					}else{
						// level must parse as an int; e.g. level "2" against VIP 3 fails this
						// check and shows the level toast.
						if(Integer.parseInt(level)< mallPro.getVip()){
							MyToast.showToast(mContext, "您的VIP等级不够,无法兑换");
							Intent intent=new Intent();
							intent.setClass(mContext, MallShopActivity.class);
							activity.startActivity(intent);
						}else{
							Intent intent=new Intent();
							intent.setClass(mContext, MallChangeNowActivity.class);
							intent.putExtra("totalPoint", totalPoint);
							intent.putExtra("productId", mallPro.getProductId());
							activity.startActivity(intent);
						}
					}
 					}
 				}else{
 					MyToast.showToast(mContext, "请先登录");
 					Intent intent=new Intent();
					intent.setClass(mContext, MallShopActivity.class);
					activity.startActivity(intent);
 				}
			}
			
		}
	}
}
