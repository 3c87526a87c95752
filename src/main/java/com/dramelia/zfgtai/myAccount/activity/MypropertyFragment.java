/*
 * Shows the user's account summary and sends taps on its tiles to other screens. On each onResume,
 * if a network is reported, it starts MypropertyAsyncTask. That task posts the stored
 * authorization to the account service and keeps the reply's end and message codes. It parses the
 * reply's obj into property and, for a bound card, its list into bankInfomation and bankList, then
 * fills the amount labels on the main thread. onClick reads those same fields: end chooses between
 * the login screen, a target screen or a toast, and property's isBindBank and payType choose the
 * recharge and withdrawal screens.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import llpay.activity.LlpayCertificationActivity;
import llpay.activity.LlpaychongzhiActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的资产
 */
public class MypropertyFragment extends Fragment implements View.OnClickListener {

	// 布局文件
	private View view;
	/**
	 * Set to the hosting activity in onCreateView and used for intents, toasts and the
	 * connectivity service; the iv_item9 branch casts it to Activity to finish it.
	 */
	private Context context;

	// 其他参数
	private String username;
	/**
	 * Status code and text copied from the service reply by the background task; end is compared
	 * against "ok", "noLogin" and "error", and stays null until a reply with entries arrives, so
	 * tiles gated on it either do nothing or show the error toast before then.
	 */
	private String end, message;
	/**
	 * The private "authorization" preferences, read only for phoneNumber.
	 */
	private SharedPreferences sp = null;
	/**
	 * Milliseconds of the last click avoidQuickClick recorded; it starts at 0, so the first click
	 * is always recorded.
	 */
	private long lastClick;
	/**
	 * Reassigned on every checkNetworkState call.
	 */
	private ConnectivityManager manager;
	// 可修改布局文件
	private ImageView iv_item1, iv_item2, iv_item3, iv_item4, iv_item5,
			iv_item6, iv_item7, iv_item8;
	private ImageView iv_item9, iv_investorhistory;
	private ImageView iv_lx, iv_ls, iv_publicback;
	private TextView tv_publictitle, tv_myUsername, tv_myLJSY, tv_myZZC,
			tv_myKYYE, tv_djs, tv_property_djs;
	private RelativeLayout rl_login;
	// 建立javaBean对象
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Each task run for a bound account appends the parsed entries here.
	 */
	private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
	/**
	 * Starts as a fresh Property and is replaced when a reply carries obj; most target screens
	 * receive it as a serializable extra.
	 */
	private Property property = new Property();
	/**
	 * After a bound-account reply, holds the first entry of the reply's list because the loop runs
	 * backwards; otherwise the initial instance.
	 */
	private BankInfomation bankInfomation = new BankInfomation();

	/**
	 * context and sp are set before init and processLogic, which use them.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		context = getActivity();
		sp = getActivity().getSharedPreferences("authorization", Context.MODE_PRIVATE);
		// Inflated with no parent, so the container is not used for layout parameters.
		view = inflater.inflate(R.layout.myproperty2, null);
		init();
		processLogic();
		return view;
	}

	/**
	 * Binds every view, sets the title, hides the back icon and registers this fragment as the
	 * click listener for each tile.
	 */
	public void init() {
		iv_publicback = (ImageView) view.findViewById(R.id.iv_publicback);
		rl_login = (RelativeLayout) view.findViewById(R.id.rl_login);
		iv_item1 = (ImageView) view.findViewById(R.id.iv_item1);
		iv_item2 = (ImageView) view.findViewById(R.id.iv_item2);
		iv_item3 = (ImageView) view.findViewById(R.id.iv_item3);
		iv_item4 = (ImageView) view.findViewById(R.id.iv_item4);
		iv_item5 = (ImageView) view.findViewById(R.id.iv_item5);
		iv_item6 = (ImageView) view.findViewById(R.id.iv_item6);
		iv_item7 = (ImageView) view.findViewById(R.id.iv_item7);
		iv_item8 = (ImageView) view.findViewById(R.id.iv_item8);
		iv_item9 = (ImageView) view.findViewById(R.id.iv_item9);
		iv_investorhistory = (ImageView) view
				.findViewById(R.id.iv_investorhistory);
		tv_publictitle = (TextView) view.findViewById(R.id.tv_publictitle);
		tv_myUsername = (TextView) view.findViewById(R.id.tv_myUsername);
		tv_myLJSY = (TextView) view.findViewById(R.id.tv_property_wdsy);
		tv_myZZC = (TextView) view.findViewById(R.id.tv_zzc);
		tv_myKYYE = (TextView) view.findViewById(R.id.tv_kyye);
		tv_djs = (TextView) view.findViewById(R.id.tv_djs);
		tv_property_djs = (TextView) view.findViewById(R.id.tv_property_djs);
		iv_lx = (ImageView) view.findViewById(R.id.iv_lx);
		iv_ls = (ImageView) view.findViewById(R.id.iv_ls);
		tv_publictitle.setText("我的资产");
		iv_publicback.setVisibility(View.GONE);
		iv_lx.setOnClickListener(this);
		iv_ls.setOnClickListener(this);
		iv_item1.setOnClickListener(this);
		iv_item2.setOnClickListener(this);
		iv_item3.setOnClickListener(this);
		iv_item4.setOnClickListener(this);
		iv_item5.setOnClickListener(this);
		iv_item6.setOnClickListener(this);
		iv_item7.setOnClickListener(this);
		iv_item8.setOnClickListener(this);
		iv_item9.setOnClickListener(this);
		rl_login.setOnClickListener(this);
		iv_investorhistory.setOnClickListener(this);
	}

	/**
	 * Reads phoneNumber, defaulting to an empty string; it is shown only when a reply ends with
	 * "ok".
	 */
	public void processLogic() {
		username = sp.getString("phoneNumber", "");
	}

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_login:
			avoidQuickClick();
			// The header row reacts only when the last reply reported no login.
			if ("noLogin".equals(end)) {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivity(loginIntent);
			}
			break;
		case R.id.iv_investorhistory:
			avoidQuickClick();
			if (!checkNetworkState()) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end)) {
					// Investment history opens only when isBindBank is "0" or "1"; any other value
					// does nothing.
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) {
						Intent ihIntent = new Intent(context,
								InvestorHistoryActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bankInfomation", bankInfomation);
						bundle.putSerializable("property", property);
						ihIntent.putExtras(bundle);
						startActivity(ihIntent);
					}
				} else {
					MyToast.showToast(context, "网络或服务器异常");
				}

			}
			break;
		// iv_lx and iv_ls swap with each other and show or hide the tv_djs and tv_property_djs
		// labels, with no network or login check.
		case R.id.iv_lx:
			iv_lx.setVisibility(View.GONE);
			iv_ls.setVisibility(View.VISIBLE);
			tv_djs.setVisibility(View.VISIBLE);
			tv_property_djs.setVisibility(View.VISIBLE);
			break;
		case R.id.iv_ls:
			iv_ls.setVisibility(View.GONE);
			iv_lx.setVisibility(View.VISIBLE);
			tv_djs.setVisibility(View.GONE);
			tv_property_djs.setVisibility(View.GONE);
			break;

		// Recharge routing: isBindBank "0" opens LlpayCertificationActivity; "1" with payType "0"
		// opens ChongzhiActivity; "1" with any other payType opens LlpaychongzhiActivity. An end
		// other than "ok" or "noLogin" shows a toast.
		case R.id.iv_item1: {// 充值
			avoidQuickClick();
			if (!checkNetworkState()) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end)) {
					if ("0".equals(property.getIsBindBank())) {
						 Intent llintent=new
						 Intent(context,LlpayCertificationActivity.class);//绑卡页面
						 Bundle bundle =new Bundle();
						 bundle.putSerializable("bankInfomation", bankInfomation);
						 bundle.putSerializable("property",property);
						 llintent.putExtras(bundle);
						 startActivity(llintent);
					} else if ("1".equals(property.getIsBindBank())) {
					   if("0".equals(property.getPayType())){//充值页面
					   Intent czIntent = new Intent(context,
								ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("bankInfomation", bankInfomation);
							bundle.putSerializable("property", property);
							czIntent.putExtras(bundle);
							startActivity(czIntent);

					   }else{//连连充值页面
							Intent llintent = new Intent(context, LlpaychongzhiActivity.class);// 充值页面
							Bundle bundle = new Bundle();
							bundle.putSerializable("bankInfomation", bankInfomation);
							bundle.putSerializable("property", property);
							llintent.putExtras(bundle);
							startActivity(llintent);
						 
					   }
					
					}
				} else {
					MyToast.showToast(context, "网络或服务器异常");
				}

			}
		}
			break;
		// Unlike recharge, an unrecognised end value here does nothing.
		case R.id.iv_item2:
			avoidQuickClick();
			if (!checkNetworkState()) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end)) {
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) {
						Intent zhszIntent = new Intent(context,
								PersonCenterActivity.class);
						Bundle bun = new Bundle();
						bun.putSerializable("bankInfomation", bankInfomation);
						bun.putSerializable("property", property);
						zhszIntent.putExtras(bun);
						startActivity(zhszIntent);
					}
				}

			}
			break;
		case R.id.iv_item3: {// 提现
			avoidQuickClick();
			if(!checkNetworkState()){
				MyToast.showToast(context, "网络或服务器异常");
			}else{
				if ("noLogin".equals(end)) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end)) {
					// Withdrawal with isBindBank "0" shows a toast and then opens the card
					// certification screen.
					if ("0".equals(property.getIsBindBank())) {
						MyToast.showToast(context, "您尚未绑定银行卡,充值即可完成绑定");						
						  Intent llintent=new Intent(context,LlpayCertificationActivity.class);//绑卡页面												 
						  Bundle bundle =new Bundle();
						  bundle.putSerializable("bankInfomation", bankInfomation);
						  bundle.putSerializable("property",property);
						  llintent.putExtras(bundle);
						  startActivity(llintent);

					} else if ("1".equals(property.getIsBindBank())) {
						// payType "0" opens KitingActivity and "1" opens KitingllActivity; any
						// other payType opens nothing.
						if("0".equals(property.getPayType())){
							Intent txIntent = new Intent(context, KitingActivity.class);
							Bundle bun = new Bundle();
							bun.putSerializable("bankInfomation", bankInfomation);
							bun.putSerializable("property", property);
							txIntent.putExtras(bun);
							startActivity(txIntent);
						}else if("1".equals(property.getPayType())){//连连接口提现
							Intent txIntent = new Intent(context, KitingllActivity.class);
							Bundle bun = new Bundle();
							bun.putSerializable("bankInfomation", bankInfomation);
							bun.putSerializable("property", property);
							txIntent.putExtras(bun);
							startActivity(txIntent);
							
						}
									
					}
				}
				
			}
		}
			break;
		case R.id.iv_item4: {// 优惠券
			avoidQuickClick();
			if(!checkNetworkState()){
				MyToast.showToast(context, "网络或服务器异常");
			}else{
				if ("noLogin".equals(end)) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end)) {
					// Coupons need isBindBank "0" or "1", like the other gated tiles.
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) {
							
						  Intent txIntent = new Intent(context,
						  CouponActivity.class); 
						  Bundle bun1 = new Bundle();
						  bun1.putSerializable("bankInfomation", bankInfomation);
						  bun1.putSerializable("property", property);
						  txIntent.putExtras(bun1);
						  startActivity(txIntent);
					}
				}
				
			}
		}
			break;
		case R.id.iv_item5:
			avoidQuickClick();
			if (!checkNetworkState()) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end)) {
					// Property details receive only the property extra, not bankInfomation.
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) {
						Intent zcxqIntent = new Intent(context,
								PropertyDetailsActivity.class);
						Bundle bundle1 = new Bundle();
						bundle1.putSerializable("property", property);
						zcxqIntent.putExtras(bundle1);
						startActivity(zcxqIntent);
					}
				}

			}
			break;
		case R.id.iv_item6:// 交易记录
			avoidQuickClick();
			if (!checkNetworkState()) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end)) {
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) {
						// Trade records open only when the fund record URL is non-empty; that URL
						// is passed as the tradeUrl extra.
						if (!CommonUtil.isNullAndEmpty(property
								.getFundRecordUrl())) {
							Intent zcxqIntent = new Intent(context,
									TradeDetailActivity.class);
							zcxqIntent.putExtra("tradeUrl",
									property.getFundRecordUrl());
							startActivity(zcxqIntent);
						}
					}
				}

			}
			break;

		// The wallet opens without network or login checks, carrying whatever property and
		// bankInfomation currently hold.
		case R.id.iv_item7: {// 我的钱包
			avoidQuickClick();
					Intent inIntent=new Intent(context,MyWallet.class);
					Bundle bun = new Bundle();
					bun.putSerializable("bankInfomation", bankInfomation);
					bun.putSerializable("property", property);
					inIntent.putExtras(bun);					
					startActivity(inIntent);
		}
		break;
		
		// The transfer tile skips the network check; when not logged in, it also finishes the
		// hosting activity after starting the login screen.
		case R.id.iv_item9: {// 我的转让
			avoidQuickClick();
			if ("noLogin".equals(end)) {
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
					((Activity) (context)).finish();
				} else if("ok".equals(end)) {
					Intent historyintent = new Intent(context, MyTransferActivity.class);
					startActivity(historyintent);
				}
		}
		break;
		
		// The mall opens without checks, passing totalPoint and level straight from the current
		// property.
		case R.id.iv_item8: {// 里程商城
			avoidQuickClick();
			Intent mallShopActivity = new Intent(context,MallShopActivity.class);
			mallShopActivity.putExtra("totalPoint", property.getTotalPoint());
			mallShopActivity.putExtra("level", property.getLevel());
			startActivity(mallShopActivity);
		}
		break;
		default:
			break;
		}
	}

	/**
	 * 记录最近一次点击的时间（间隔超过2秒时更新）
	 */
	private void avoidQuickClick() {

		// The time is updated only after a gap of more than 2000 ms. For example, a click at 5000
		// after one recorded at 2500 records 5000, while a click at 3000 keeps 2500.
		if (System.currentTimeMillis() - lastClick > 2000) {
			lastClick = System.currentTimeMillis();
		}
	}

	/**
	 * Returns false when there is no active network; otherwise it returns that network's
	 * isAvailable.
	 */
	private boolean checkNetworkState() {
		boolean flag = false;
		// 得到网络连接信息
		manager = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// 去进行判断网络是否连接
		if (manager.getActiveNetworkInfo() != null) {
			flag = manager.getActiveNetworkInfo().isAvailable();
		}
		return flag;
	}

	/**
	 * Runs on every resume, so returning from any launched screen refetches the account and
	 * refreshes the labels.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (!checkNetworkState()) {
			MyToast.showToast(context, "网络异常");
		} else {
			new MypropertyAsyncTask().execute("");
		}

	}

	/**
	 * 获取个人资产的异步任务
	 */
	class MypropertyAsyncTask extends AsyncTask<String, String, String> {

		/**
		 * Wraps the authorization from CommonUtil in a JSON string under the key "parameters" and
		 * posts it.
		 */
		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values = new HashMap<String, Object>();// 传递参数
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization",
					CommonUtil.getauthorization(MypropertyFragment.this.context));
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

			try {
				map = CommonUtil
						.accessIntentByPost("https://www.finance-app.example/appService/Product/User/showMyAccount", param);
				// A null or empty reply leaves end and message as they were from the previous run.
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");
					message = (String) map.get("message");
					// Returns early with property and the bank fields unchanged.
					if ("noLogin".equals(end)) {
						System.out.println("未登录");
						return "noLogin";
					} else {
						Object obj = map.get("obj");
						System.out.println(obj);
						Gson gson = new Gson();
						if (obj != null) {
							property = gson
									.fromJson(obj.toString(), Property.class);
							// The bank list is read only when the parsed property reports
							// isBindBank "1".
							if (!CommonUtil.isNullAndEmpty(property)
									&& "1".equals(property.getIsBindBank())) {
								Object list = map.get("list");
								JSONArray jsons = new JSONArray(list.toString());
								if (jsons != null && jsons.length() > 0) {
									// Walks from the last index down. For example, with three
									// entries it appends indices 2, 1 and 0 in that order, so
									// bankInfomation finishes as entry 0.
									for (int i = jsons.length() - 1; i >= 0; i--) {
										JSONObject json = new JSONObject(jsons
												.get(i).toString());
										bankInfomation = gson.fromJson(
												json.toString(),
												BankInfomation.class);
										System.out.println("bankInfomatin------"
												+ bankInfomation);
										bankList.add(bankInfomation);
									}
								}
							}
						}
					}
				}

			} catch (Exception e) {
				// Any parse or network exception is only logged and the method still returns
				// "success"; fields assigned before the failure keep their new values.
				e.printStackTrace();
			}

			return "success";
		}

		/**
		 * Ignores the returned string and branches on the shared end field instead.
		 */
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if ("ok".equals(end)) {
				try {
					tv_myUsername.setText(username);
					// 回显累计收益
					if (!CommonUtil.isNullAndEmpty(property.getAllProfit())) {
						// Each amount is passed with 0.01 and "*" to CommonUtil.calcNumber, and
						// the result's string is shown; an empty amount leaves its label as it
						// was.
						String totalProfit=CommonUtil.calcNumber(property.getAllProfit(), 0.01, "*").toString();
						tv_myLJSY.setText(totalProfit);
					}

					// 回显总资产
					if (!CommonUtil.isNullAndEmpty(property.getTotalMoney())) {
						String totalMoney=CommonUtil.calcNumber(property.getTotalMoney(), 0.01, "*").toString();
						tv_myZZC.setText(totalMoney);
					}

					// 回显可用余额
					if (!CommonUtil.isNullAndEmpty(property.getLeftMoney())) {
						String leftMoney=CommonUtil.calcNumber(property.getLeftMoney(), 0.01, "*").toString();
						tv_myKYYE.setText(leftMoney);
					}

					// 回显在投的资产
					if (!CommonUtil.isNullAndEmpty(property.getWfsy())) {
						String wfMoney=CommonUtil.calcNumber(property.getWfsy(), 0.01, "*").toString();
						tv_property_djs.setText(wfMoney);
					}

				} catch (Exception e) {
					// An exception here stops the remaining labels from being updated.
					e.printStackTrace();
				}

			} else if ("noLogin".equals(end)) {

				// A no-login reply resets the name and all four amount labels to placeholders.
				tv_myUsername.setText("未登录，请登录");
				tv_myLJSY.setText("0.00");
				tv_myZZC.setText("0.00");
				tv_myKYYE.setText("0.00");
				tv_property_djs.setText("0.00");

			} else if ("error".equals(end)) {
				MyToast.showToast(context, "服务器或网络异常");
			} else {
				// Any other end value shows the reply's message text, which can be null if the
				// reply carried none.
				MyToast.showToast(context, message);
			}

		}

	}
}
