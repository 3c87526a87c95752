/*
 * Shows the account-assets screen: it binds the summary views and entry rows, then fetches the
 * account summary on a background task and fills the totals when the task finishes. The task posts
 * the stored authorization token, converts the response's obj into property and, when a card is
 * bound, its list into bankList and bankInfomation. These fields are written on the background
 * thread and read later by onPostExecute and onClick. Each row click is gated on
 * property.getIsBindBank(), so taps do nothing useful until a fetch has filled it with "0" or "1".
 */
package com.dramelia.zfgtai.myAccount.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.CertificationActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.activity.CouponActivity;
import com.dramelia.zfgtai.myAccount.activity.InvestorHistoryActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;
import com.dramelia.zfgtai.myAccount.activity.PropertyDetailsActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的资产模块
 */
public class MyFragment extends BaseFragment implements View.OnClickListener{
	private TextView tv_title;
	private ImageView iv_back;
	private RelativeLayout rl_myProperty_zhye;
	private RelativeLayout rl_myProperty_tzjl;
	private RelativeLayout rl_myProperty_cz;
	private RelativeLayout rl_myProperty_tx;
	private RelativeLayout rl_myProperty_tzq;
	private RelativeLayout rl_myProperty_smrz;
	private RelativeLayout rl_myProperty_zhmx;
	private RelativeLayout rl_tag1;
	private RelativeLayout rl_tag2;
	
	private TextView tv_myProperty_zzc;
	private TextView tv_myProperty_ljsy;
	private TextView tv_myProperty_zhye;
	private TextView tv_myProperty_tzq;
	private TextView tv_myProperty_username;
	private String username;
	/**
	 * Holds the raw response of the most recent fetch and is replaced on each run of the task.
	 */
	private Map<String,Object> map = new HashMap<String,Object>();
	//银行卡列表
	private List<BankInfomation>	bankList = new ArrayList<BankInfomation>(); 
	/**
	 * Stays an empty Property until a fetch parses one, so clicks before that read its default
	 * isBindBank.
	 */
	private Property property = new Property();;
	/**
	 * After the parse loop this holds the last entry parsed, which is the first element of the
	 * response list. For example, with list [A, B, C] the loop visits C, B, A, so bankList becomes
	 * [C, B, A] and this field ends as A.
	 */
	private BankInfomation bankInfomation = new BankInfomation();
		

	@Override
	public int getResId() {
		return R.layout.myproperty;
	}

	@Override
	public void initView() {
		tv_title = (TextView) view.findViewById(R.id.tv_publictitle);
		iv_back = (ImageView) view.findViewById(R.id.iv_publicback);
		
		tv_myProperty_ljsy = (TextView) view.findViewById(R.id.tv_myProperty_ljsy);
		tv_myProperty_zzc = (TextView) view.findViewById(R.id.tv_myProperty_zzc);
		tv_myProperty_username = (TextView) view.findViewById(R.id.tv_myProperty_username);
		
		tv_myProperty_zhye = (TextView) view.findViewById(R.id.tv_myProperty_zhye);
		tv_myProperty_tzq = (TextView) view.findViewById(R.id.tv_myProperty_tzq);
		rl_myProperty_zhye = (RelativeLayout) view.findViewById(R.id.rl_myProperty_zhye);
		rl_myProperty_tzjl = (RelativeLayout) view.findViewById(R.id.rl_myProperty_tzjl);
		rl_myProperty_cz = (RelativeLayout) view.findViewById(R.id.rl_myProperty_cz);
		rl_myProperty_tzq = (RelativeLayout)view.findViewById(R.id.rl_myProperty_tzq);
		rl_myProperty_zhmx = (RelativeLayout)view.findViewById(R.id.rl_myProperty_zhmx);
		rl_myProperty_smrz = (RelativeLayout)view.findViewById(R.id.rl_myProperty_smrz);
		rl_myProperty_tx = (RelativeLayout) view.findViewById(R.id.rl_myProperty_tx);
		rl_tag1 = (RelativeLayout) view.findViewById(R.id.rl_tag1);
		rl_tag2 = (RelativeLayout) view.findViewById(R.id.rl_tag2);
		// INVISIBLE rather than GONE hides the back arrow but keeps its space in the shared title
		// bar.
		iv_back.setVisibility(View.INVISIBLE);
		tv_title.setText("我的资产");
	}

	@Override
	public void initLogic() {
		// The phone number is only shown as the username once the fetch finishes. It is an empty
		// string when it has never been stored.
		username = sp.getString("phoneNumber", "");	
		// The "" argument is ignored because doInBackground reads none of its params.
		new getMypropertyMap().execute("");
	}

	@Override
	public void initEvent() {
		rl_myProperty_zhye.setOnClickListener(this);
		rl_myProperty_tzjl.setOnClickListener(this);
		rl_myProperty_cz.setOnClickListener(this);
		rl_myProperty_tzq.setOnClickListener(this);
		rl_myProperty_zhmx.setOnClickListener(this);
		rl_myProperty_smrz.setOnClickListener(this);
		rl_myProperty_tx.setOnClickListener(this);
		// rl_tag1 has no case in onClick, so its taps fall through to default and do nothing.
		rl_tag1.setOnClickListener(this);
		rl_tag2.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// isBindBank "0" means no bank card is bound and "1" means one is bound. Any other value,
		// including null before the fetch, makes every case skip its action. Calling equals on the
		// literal keeps a null value from throwing.
		switch (v.getId()) {
		case R.id.rl_myProperty_zhmx:
			//交易明细
			if("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())){
				if(!CommonUtil.isNullAndEmpty(property.getFundRecordUrl())){//网址
					Intent tradeDetailIntent = new Intent(context, TradeDetailActivity.class);
					tradeDetailIntent.putExtra("tradeUrl", property.getFundRecordUrl());
					startActivity(tradeDetailIntent);
				}
			}
			break;
		case R.id.rl_myProperty_smrz:
			// Account settings receive both the parsed card and the summary as Serializable
			// extras.
			if("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())){
				//实名认证，账户设置
				Intent zhszIntent = new Intent(context, PersonCenterActivity.class);
				Bundle bun=new Bundle();
				bun.putSerializable("bankInfomation", bankInfomation);
				bun.putSerializable("property", property);
				zhszIntent.putExtras(bun);
				startActivity(zhszIntent);
			}
			break;
		case R.id.rl_myProperty_tzq:
			//投资券
			if("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())){
				//投资券
				Intent couponIntent = new Intent(context, CouponActivity.class);
				Bundle	bun=new Bundle();
				bun.putSerializable("bankInfomation", bankInfomation);
				bun.putSerializable("property", property);
				couponIntent.putExtras(bun);
				startActivity(couponIntent);
			}
			break;
		case R.id.rl_myProperty_tx:
			//提现
			if("0".equals(property.getIsBindBank())){//未绑定
				// With no bound card, the toast is shown and the user is then sent straight to
				// card certification.
				Toast  toast = Toast.makeText(context, "您暂未绑定银行卡,请先绑定后操作", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
                //进去认证银行卡
                Intent ceIntent = new Intent(context, CertificationActivity.class);
                startActivity(ceIntent);
			}else if("1".equals(property.getIsBindBank())){
				//提现
				Intent txIntent = new Intent(context, KitingActivity.class);
				Bundle bun=new Bundle();
				bun.putSerializable("bankInfomation", bankInfomation);
				bun.putSerializable("property", property);
				txIntent.putExtras(bun);
				startActivity(txIntent);;
			}
			break;
		case R.id.rl_myProperty_cz:
			//充值
			if("0".equals(property.getIsBindBank())){//未绑定
				Toast  toast = Toast.makeText(context, "您暂未绑定银行卡,请先绑定后操作", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
                //进去认证银行卡
                Intent ceIntent = new Intent(context, CertificationActivity.class);
                startActivity(ceIntent);
			}else if("1".equals(property.getIsBindBank())){
				//充值
				Intent czIntent = new Intent(context, ChongzhiActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("bankInfomation", bankInfomation);
				bundle.putSerializable("property", property);
				czIntent.putExtras(bundle);
				startActivity(czIntent);
			}
			break;
		case R.id.rl_myProperty_tzjl:
			if("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())){
				// 投资记录
				Intent ihIntent = new Intent(context,InvestorHistoryActivity.class);
				Bundle	bun=new Bundle();
				bun.putSerializable("bankInfomation", bankInfomation);
				bun.putSerializable("property", property);
				ihIntent.putExtras(bun);
				startActivity(ihIntent);
			}
			break;
		case R.id.rl_myProperty_zhye:
			//账户余额---提现
			if("0".equals(property.getIsBindBank())){//未绑定
                Toast  toast = Toast.makeText(context, "您暂未绑定银行卡,请先绑定后操作", 1000);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
                //进去认证银行卡
                Intent ceIntent = new Intent(context, CertificationActivity.class);
                startActivity(ceIntent);
			}else if("1".equals(property.getIsBindBank())){
				//提现
				Intent txIntent = new Intent(context, KitingActivity.class);
				Bundle bun=new Bundle();
				bun.putSerializable("bankInfomation", bankInfomation);
				bun.putSerializable("property", property);
				txIntent.putExtras(bun);
				startActivity(txIntent);
			}
			break;
		case R.id.rl_tag2:
			//资产详情
			if("0".equals(property.getIsBindBank()) || "1".equals(property.getIsBindBank())){
				Intent zcxqIntent = new Intent(context, PropertyDetailsActivity.class);
				Bundle bundle=new Bundle();
				bundle.putSerializable("property", property);
				zcxqIntent.putExtras(bundle);
				startActivity(zcxqIntent);
			}
			break;
		default:
			break;
		}
	}
	
	/**
	 * 获取我的资产信息 
	 * 
	 * */
	class getMypropertyMap extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the shared MyData.isgo flag on the UI thread before the request starts.
			MyData.isgo = false;
		}

		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values = new HashMap<String, Object>();				
			Map<String, Object> param = new HashMap<String, Object>();
			// The request body is one "parameters" field whose value is a JSON string of
			// {"authorization": token}.
			values.put("authorization", CommonUtil.getauthorization(context));//token验证
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// A null or empty response skips all parsing and still returns "success", so the
				// old property is shown again.
				map = CommonUtil.accessIntentByPost("https://service.example/zfgtaiService/Product/User/showMyAccount", param);
				if (map != null && map.size() > 0) {
						String end = (String) map.get("end");
						// A server end of "noLogin" becomes the "nologin" result, which
						// onPostExecute turns into opening the login screen.
						if ("noLogin".equals(end)) {
							System.out.println("未登录");
							return "nologin";
						} else {
							Object obj = map.get("obj");
							System.out.println(obj);
							Gson gson = new Gson();
							if (obj != null) {
								property = gson.fromJson(obj.toString(), Property.class); 
								// The card list is only parsed when the new summary says a card is
								// bound.
								if(!CommonUtil.isNullAndEmpty(property) && "1".equals(property.getIsBindBank())){
									Object list = map.get("list");
									JSONArray jsons = new JSONArray(list
											.toString());
									if (jsons != null && jsons.length() > 0) {
										// Runs from the last element down to index 0, which sets
										// the order of bankList and the final value of
										// bankInfomation.
										for (int i = jsons.length() - 1; i >= 0; i--) {
											JSONObject json = new JSONObject(jsons
													.get(i).toString());
											bankInfomation = gson.fromJson(json
													.toString(), BankInfomation.class); 
											System.out.println("bankInfomatin------"+bankInfomation);
											bankList.add(bankInfomation);
										}
									}
								}
							}
						}
				}
			}catch (Exception e) {
			         e.printStackTrace();
			         // 提示须在主线程显示
			         publishProgress("服务器或网络异常");
		    }
			// Also reached after an exception, so onPostExecute still renders whatever property
			// holds.
			return "success";
		}

		@Override
		protected void onProgressUpdate(String... values) {
			super.onProgressUpdate(values);
			// Shows the single message passed to publishProgress.
			Toast.makeText(context, values[0], Toast.LENGTH_SHORT).show();
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("result=" + result);
			if ("nologin".equals(result)) {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivity(loginIntent);
			}
			// Runs on the UI thread, so the views can be updated here.
			if ("success".equals(result)) {
				try {
					if(!CommonUtil.isNullAndEmpty(property.getTotalMoney())){
						// Scales the stored amount by 0.01 with the "*" operation, so a value of
						// 12345 becomes 123.45.
						String totalMoney  = CommonUtil.calcNumber(property.getTotalMoney(), 0.01, "*").toString();
						tv_myProperty_zzc.setText(totalMoney);
					}
					if(!CommonUtil.isNullAndEmpty(property.getTotalProfit())){
						String totalProfit = CommonUtil.calcNumber(property.getTotalProfit(), 0.01, "*").toString();
						tv_myProperty_ljsy.setText(totalProfit);
					}
					//账户余额数据
					String leftMoney = CommonUtil.calcNumber(property.getLeftMoney(), 0.01, "*").toString();
					tv_myProperty_zhye.setText(leftMoney);
					tv_myProperty_username.setText(username);
					// Concatenating with "" turns the count into text. A bare number here could
					// otherwise select the setText(int) resource-id overload.
					tv_myProperty_tzq.setText(property.getCouponcount()+"");
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}
}
