/*
 * Shows the signed-in user's account summary and sends taps to account actions. On each resume,
 * when the network is up, MypropertyAsyncTask posts the stored authorization to the account
 * service. It parses the reply into the end status, the Property object and, when a bank card is
 * bound, BankInfomation entries; onPostExecute then fills the balance views and reports the status
 * to MainActivity through its Handler. onClick reads the same end and property fields, so its
 * choices reflect the last finished request: "noLogin" opens LoginActivity, while "ok" opens a
 * screen picked by the bind flag and pay type. initView must run before initLogic, because the
 * status-bar sizing uses the height measured in initView.
 */
package com.dramelia.zfgtai.myAccount.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseFragment;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.CertificationActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.activity.CouponActivity;
import com.dramelia.zfgtai.myAccount.activity.InvestorHistoryActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingllActivity;
import com.dramelia.zfgtai.myAccount.activity.MyTransferActivity;
import com.dramelia.zfgtai.myAccount.activity.PropertyDetailsActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.MyHorizontalScrollView;
import com.google.gson.Gson;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import llpay.activity.LlpaychongzhiActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 我的理财的fragment
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Tappable rows for recharge, withdraw, asset details, trade records, transfers and coupons;
	 * rl_viewStatus is only scaled in initLogic, and rl_top and rl_title are only resized for the
	 * status bar.
	 */
	private RelativeLayout rl_chongzhi, rl_tixian, rl_property, rl_tradeDetail,
			rl_transfer, rl_ticket, rl_viewStatus, rl_top, rl_title;
	/**
	 * Written only by onPostExecute: filled with the reply's figures on "ok", or reset to 0.00 and
	 * empty text on "noLogin".
	 */
	private TextView tv_userName, tv_total, tv_left, tv_property, tv_wait,
			tv_transfer, tv_ticket;
	/**
	 * iv_left sends message 1 to MainActivity's handler; iv_history opens the investment history
	 * screen.
	 */
	private ImageView iv_left, iv_history;
	// 强转MainActivity -- 为使用handel服务
	private MainActivity main;
	// 创建全局的map集合
	private Map<String, Object> map = new HashMap<>();
	/** 用来接收服务器数据 */
	private String message, end;
	/** 资产对象 */
	private Property property;
	/** 银行信息对象 */
	private BankInfomation bankInfomation;
	/**
	 * MainActivity's Handler, taken in initLogic. This fragment sends it message 1 from the icon
	 * tap, 2 carrying end after each load, and 0 on a successful load. It is null until initLogic
	 * runs, so onClick and onPostExecute depend on that order.
	 */
	private Handler handle;
	/** 横向滑动的自定义控件 */
	private MyHorizontalScrollView msv;
	/** 两条指示线 */
	private View v_line1, v_line2;
	/**
	 * Phone number read once in initLogic from the "phoneNumber" preference and shown through
	 * ZlqUtils.secretNumber after a successful load.
	 */
	private String username;
	/**绑定多个银行卡，银行卡信息对象的集合*/
	private List<BankInfomation> bankList = new ArrayList<BankInfomation>();


	@Override
	public int getResId() {
		return R.layout.mine_fragment_layout;
	}

	@Override
	public void initView() {
		// Lookups go through view, so the layout must already be inflated when this runs.
		iv_left = (ImageView) view.findViewById(R.id.iv_mine_icon);
		iv_history = (ImageView) view.findViewById(R.id.iv_mine_ih);
		tv_userName = (TextView) view.findViewById(R.id.tv_mine_status);
		tv_total = (TextView) view.findViewById(R.id.tv_mine_profit);
		tv_wait = (TextView) view.findViewById(R.id.tv_mine_wait);
		tv_left = (TextView) view.findViewById(R.id.tv_mine_left);
		tv_property = (TextView) view.findViewById(R.id.tv_mine_total);
		tv_transfer = (TextView) view.findViewById(R.id.tv_mine_transfer);
		tv_ticket = (TextView) view.findViewById(R.id.tv_mine_ticket);
		rl_chongzhi = (RelativeLayout) view.findViewById(R.id.rl_mine_chongzhi);
		rl_tixian = (RelativeLayout) view.findViewById(R.id.rl_mine_tixian);
		rl_property = (RelativeLayout) view.findViewById(R.id.rl_mine_property);
		rl_tradeDetail = (RelativeLayout) view.findViewById(R.id.rl_mine_trade);
		rl_transfer = (RelativeLayout) view.findViewById(R.id.rl_mine_transfer);
		rl_ticket = (RelativeLayout) view.findViewById(R.id.rl_mine_ticket);
		rl_viewStatus = (RelativeLayout) view.findViewById(R.id.rl_mine_wait);
		msv = (MyHorizontalScrollView) view.findViewById(R.id.sl_scroll);
		v_line1 = view.findViewById(R.id.v_mine_line1);
		v_line2 = view.findViewById(R.id.v_mine_line2);
		rl_title = (RelativeLayout) view.findViewById(R.id.common_layout1);
		// rl_top is measured right after lookup with unspecified specs (both 0), so
		// initStatusHeight can read its natural height before layout has run.
		rl_top = (RelativeLayout) view.findViewById(R.id.rl_top);
		// 先测量,以便获取顶部布局的高度
		rl_top.measure(0, 0);
	}

	@Override
	public void initLogic() {
		// Read here rather than on each load, so a number saved later is not picked up until
		// initLogic runs again.
		username = sp.getString("phoneNumber", "");

		// The cast ties this fragment to MainActivity; any other host activity throws
		// ClassCastException here.
		main = (MainActivity) getActivity();
		handle = main.handle;
		// Needs rl_top measured in initView, since the new height adds the status bar to that
		// measured height.
		initStatusHeight();
		// Shrinks the status row to 90% height over 5 ms, which is effectively immediate.
		ObjectAnimator.ofFloat(rl_viewStatus, "scaleY", 0.9f).setDuration(5)
				.start();

		msv.setIsAnim(true);
		// The scroll view reports which of its two pages is showing; the matching indicator line
		// turns opaque white and the other a translucent white with alpha 0x25.
		msv.setOnViewChangedListener(new MyHorizontalScrollView.OnViewChangedListener() {

			@Override
			public void secondViewShow() {
				v_line1.setBackgroundColor(Color.parseColor("#25ffffff"));
				v_line2.setBackgroundColor(Color.parseColor("#ffffff"));
			}

			@Override
			public void firstViewShow() {
				v_line1.setBackgroundColor(Color.parseColor("#ffffff"));
				v_line2.setBackgroundColor(Color.parseColor("#25ffffff"));
			}
		});
	}

	@Override
	public void initEvent() {
		// rl_viewStatus gets no listener here, so onClick never sees its id.
		iv_left.setOnClickListener(this);
		iv_history.setOnClickListener(this);
		rl_chongzhi.setOnClickListener(this);
		rl_tixian.setOnClickListener(this);
		rl_property.setOnClickListener(this);
		rl_tradeDetail.setOnClickListener(this);
		rl_transfer.setOnClickListener(this);
		rl_ticket.setOnClickListener(this);
	}

	/**
	 * 适配状态栏高度
	 */
	private void initStatusHeight() {
		// Only from API 19 are both heights grown by the status-bar height; below that the layout
		// is left as inflated.
		int height = ZlqUtils.getStatusBarHeight(context);
		if (Build.VERSION.SDK_INT >= 19) {
			ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) rl_top.getLayoutParams();
			// Height is rebuilt from the measured height rather than added to lp.height, e.g. a
			// 200 px measured top with a 60 px status bar becomes 260 px.
			lp.height = height + rl_top.getMeasuredHeight();
			rl_top.setLayoutParams(lp);

			ViewGroup.MarginLayoutParams mlp = (ViewGroup.MarginLayoutParams) rl_title.getLayoutParams();
			// The title bar instead adds to its current layout height, e.g. 120 px becomes 180 px
			// with a 60 px status bar.
			mlp.height += height;
			rl_title.setLayoutParams(mlp);
		}
	}


	/**
	 * 
	 * 提供这个方法 - 便于给MainActivity获取Fragment中的创建的property
	 */
	public Property getProperty() {
		// Null until a load has parsed obj from the reply; after that it holds the latest parsed
		// Property.
		if (property != null) {
			return property;
		} else {
			return null;
		}
	}

	/**
	 * 
	 * 提供个方法 - 获取app中绑定的银行卡号信息
	 * @return bankInfomation -- 获取绑定的银行卡信息
	 * 
	 */
	public BankInfomation getBankInfomation() {
		// Holds entry 0 of the reply's bank list, because the parse loop runs from the last index
		// down and overwrites this field each time; null if no bound card was ever parsed.
		if (bankInfomation != null) {
			return bankInfomation;
		} else {
			return null;
		}
	}

	@Override
	public void onClick(View v) {
		// Every branch except the icon and the transfer row checks the network first. Every branch
		// except the icon acts on end and property from the last finished load rather than
		// fetching fresh data.
		switch (v.getId()) {
		// 点击跳转到账户详情界面
		case R.id.iv_mine_icon:
			// Account details are left to MainActivity, which receives message 1 with no payload.
			handle.obtainMessage(1).sendToTarget();
			break;
		case R.id.iv_mine_ih:// 投资记录
			avoidQuickClick();
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				//判断是否已经登录了
				if ("noLogin".equals(end)) {
					// 未登录 -- 跳转到登录页面
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					startActivity(loginIntent);
				}else if ("ok".equals(end) && property != null) {
					// end can be "ok" while obj was absent, so property is checked before use here
					// and in the "ok" branches below that read it.
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) {
						// Both bound ("1") and unbound ("0") users reach the history screen with
						// both objects; any other bind flag does nothing.
						Intent ihIntent=new Intent(context, InvestorHistoryActivity.class);
						Bundle bundle=new Bundle();
						bundle.putSerializable("bankInfomation", bankInfomation);
						bundle.putSerializable("property", property);
						ihIntent.putExtras(bundle);
						startActivity(ihIntent);
					}	
				}else{
					// Also reached when end is still null before any load finishes, or when the
					// last status was neither ok nor noLogin.
					MyToast.showToast(context, "网络或服务器异常");
				}

			}
			break;
		case R.id.rl_mine_chongzhi:
			avoidQuickClick();
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					// 未登录 -- 跳转到登录页面
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end) && property != null) {
					// Unbound users (flag "0") are sent to CertificationActivity with both objects
					// instead of a recharge screen.
					if ("0".equals(property.getIsBindBank())) { // 0-没有绑定
						Intent llintent = new Intent(context,
								CertificationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bankInfomation", bankInfomation);
						bundle.putSerializable("property", property);
						llintent.putExtras(bundle);
						startActivity(llintent);
					} else if ("1".equals(property.getIsBindBank())) {
						// 1-绑定成功
						//判断支付方式
						String payType=property.getPayType();
						// Pay type "0" opens ChongzhiActivity; any other value, including null,
						// opens LlpaychongzhiActivity.
						if("0".equals(payType)){
							Intent czIntent = new Intent(context,
									ChongzhiActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("bankInfomation", bankInfomation);
							bundle.putSerializable("property", property);
							czIntent.putExtras(bundle);
							startActivity(czIntent);
						}else{
							Intent llintent=new Intent(context, LlpaychongzhiActivity.class);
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
			break;
		case R.id.rl_mine_tixian:
			avoidQuickClick();
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					// 未登录 -- 跳转到登录页面
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end) && property != null) {
					if ("0".equals(property.getIsBindBank())) { // 0-没有绑定
						// Same routing as recharge for unbound users, preceded by a toast saying
						// that recharging completes card binding.
						MyToast.showToast(context,"您尚未绑定银行卡,充值即可完成绑定");
						Intent llintent = new Intent(context,
								CertificationActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("bankInfomation", bankInfomation);
						bundle.putSerializable("property", property);
						llintent.putExtras(bundle);
						startActivity(llintent);
					} else if ("1".equals(property.getIsBindBank())) {
						// 1-绑定成功
						//判断支付方式
						String payType=property.getPayType();
						// Unlike recharge, only pay types "0" and "1" open a withdrawal screen;
						// any other value does nothing. A null or failed end shows no toast in
						// this branch.
						if("0".equals(payType)){
							Intent txIntent = new Intent(context,
									KitingActivity.class);
							Bundle bun = new Bundle();
							bun.putSerializable("bankInfomation", bankInfomation);
							bun.putSerializable("property", property);
							txIntent.putExtras(bun);
							startActivity(txIntent);
						}else if("1".equals(payType)){
							Intent txIntent = new Intent(context,
									KitingllActivity.class);
							Bundle bun = new Bundle();
							bun.putSerializable("bankInfomation", bankInfomation);
							bun.putSerializable("property", property);
							txIntent.putExtras(bun);
							startActivity(txIntent);
						}
					}
				} 
			}
			break;
		// 资产详情
		case R.id.rl_mine_property:
			avoidQuickClick();
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					// 未登录 -- 跳转到登录页面
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end) && property != null) {
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) { 
	
						// Only property is passed; this screen gets no bank information.
						Intent zcxqIntent = new Intent(context,
								PropertyDetailsActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("property", property);
						zcxqIntent.putExtras(bundle);
						startActivity(zcxqIntent);
					} 
				}
			}
			break;
		case R.id.rl_mine_trade:
			avoidQuickClick();
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					// 未登录 -- 跳转到登录页面
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					startActivity(loginIntent);
				} else if ("ok".equals(end) && property != null) {
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) { 

						// The trade screen opens only when the reply carried a fund-record URL,
						// passed as the "tradeUrl" extra; otherwise the tap does nothing.
						if(!CommonUtil.isNullAndEmpty(property.getFundRecordUrl())){
							Intent tradeDetailIntent = new Intent(context,
									TradeDetailActivity.class);
							tradeDetailIntent
									.putExtra("tradeUrl", property.getFundRecordUrl());
							startActivity(tradeDetailIntent);
						}
					} 
				}
			}
			break;
		case R.id.rl_mine_transfer:
			avoidQuickClick();
			// No network check here. On noLogin the host activity is also finished after login
			// starts, and on ok the transfer screen opens even when property is null.
			if ("noLogin".equals(end)) {
				// 未登录 -- 跳转到登录页面
				Intent loginIntent = new Intent(context,
						LoginActivity.class);
				startActivity(loginIntent);
				((Activity) context).finish();
			}else if ("ok".equals(end)){
				Intent historyintent = new Intent(context, MyTransferActivity.class);
				startActivity(historyintent);
			}
			break;
	
		case R.id.rl_mine_ticket:
			avoidQuickClick();
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络或服务器异常");
			} else {
				if ("noLogin".equals(end)) {
					// 未登录 -- 跳转到登录页面
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					startActivity(loginIntent);
				}else if ("ok".equals(end) && property != null) {
					if ("0".equals(property.getIsBindBank())||"1".equals(property.getIsBindBank())) { 
						Intent couponIntent = new Intent(context, CouponActivity.class);
						Bundle bun = new Bundle();
						bun.putSerializable("bankInfomation", bankInfomation);
						bun.putSerializable("property", property);
						couponIntent.putExtras(bun);
						startActivity(couponIntent);
					}
				}
			}
			break;
			
		default:
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		
		/**
		 * 判断网络是否连接
		 */
		if (!ZlqUtils.checkNetworkState(context)) {
			MyToast.showToast(context, "网络异常");
		}else{
			// A new task runs on each resume, so returning from any launched screen refreshes end,
			// property and the views; with no network the earlier values stay shown.
			new MypropertyAsyncTask().execute("");
		}
		
	}
	
	

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * 去网络获取资产数据
	 */
	class MypropertyAsyncTask extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			// 连接网络
			Map<String, Object> values = new HashMap<>();
			Map<String, Object> param = new HashMap<>();
			values.put("authorization", CommonUtil.getauthorization(context));
			// The request body is a single "parameters" entry holding a JSON string of the
			// authorization map.
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// 连接网络发送url并获取返回的map集合
				map = CommonUtil
						.accessIntentByPost("https://www.service.example/zfgtaiService/Product/User/showMyAccount",
								param);
				// A null or empty map leaves end, message and property from the previous load, and
				// the method still returns "success".
				if (map != null && map.size() > 0) {
					// 获取返回的end和message
					end = (String) map.get("end");
					message = (String) map.get("message");
					// On noLogin the rest of the reply is skipped, so property and bankInfomation
					// keep their earlier values.
					if ("noLogin".equals(end)) {
						System.out.println("未登录");
						return "noLogin";
					}
					Object obj = map.get("obj");
					System.out.println(obj);
					Gson gson=new Gson();
					if (obj != null) {
						property = gson.fromJson(obj.toString(),
								Property.class);
						// Bank entries are parsed only when the bind flag is "1". The list must
						// then be present, since list.toString() on null throws and the catch
						// below ends the parse.
						if (!CommonUtil.isNullAndEmpty(property)
								&& "1".equals(property.getIsBindBank())) {
							Object list = map.get("list");
							JSONArray jsons = new JSONArray(list.toString());
							if (jsons != null && jsons.length() > 0) {
								// Walks from the last index down, so bankList gets the entries in
								// reverse order; e.g. with three cards, indices 2, 1, 0 are
								// appended in that order and bankInfomation ends as entry 0.
								for (int i = jsons.length() - 1; i >= 0; i--) {
									JSONObject json = new JSONObject(jsons
											.get(i).toString());
									bankInfomation = gson.fromJson(
											json.toString(), BankInfomation.class);
									System.out.println("bankInfomatin------"
											+ bankInfomation);
									bankList.add(bankInfomation);
								}

							}
						}

					}

				}
			} catch (Exception e) {
				// Any network or parse failure is only printed; fields set before it stay set, and
				// onPostExecute still runs with the current end.
				e.printStackTrace();
			}
			// onPostExecute ignores this result and branches on end instead.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (main != null) {
				// Reports end to MainActivity as message 2, even when it is null because no reply
				// arrived.
				handle.obtainMessage(2, end).sendToTarget();
			}
			// Saves the status under "end" with a synchronous commit before the views are updated.
			SharedPreferences.Editor ed1 = sp.edit();
			ed1.putString("end", end);
			ed1.commit();
			if ("ok".equals(end)) {
				try {
					// Message 0 is sent only after a successful load, before any view is filled.
					handle.obtainMessage(0).sendToTarget();
					tv_userName.setText(ZlqUtils.secretNumber(username));
					// Amounts are in cents and scaled by 0.01, e.g. 12345 becomes 123.45.
					if (!CommonUtil.isNullAndEmpty(property.getAllProfit())) {
							String totalProfit = CommonUtil.calcNumber(property.getAllProfit(), 0.01, "*").toString();
						tv_total.setText(totalProfit);
					}
					if (!CommonUtil.isNullAndEmpty(property.getTotalMoney())) {
							String totalMoney = CommonUtil.calcNumber(property.getTotalMoney(), 0.01, "*").toString();
						tv_property.setText(totalMoney);
					}
					if (!CommonUtil.isNullAndEmpty(property.getLeftMoney())) {
							String leftMoney = CommonUtil.calcNumber(property.getLeftMoney(),0.01, "*").toString();
						tv_left.setText(leftMoney);
					}
					if (!CommonUtil.isNullAndEmpty(property.getWfsy())) {
						String wfMoney = CommonUtil.calcNumber(property.getWfsy(), 0.01, "*").toString();
						tv_wait.setText(wfMoney);
					}
					// A flag of 0 shows that no transferable product exists; any other value shows
					// that one does.
					if(property.getIsExitTransProduct() == 0){
						tv_transfer.setText("无可转让产品");
					}else{
						tv_transfer.setText("有可转让产品");
					}
					// The coupon count is shown as returned, followed by the text for available
					// coupons.
					tv_ticket.setText(property.getCouponcount()+"张可用理财券");
				} catch (Exception e) {
					// A failure, such as property being null after an ok status, stops the
					// remaining updates but keeps the views already set.
					e.printStackTrace();
				}
			} else if ("noLogin".equals(end)) {
				// Logged-out state resets the figures to 0.00 and empties the transfer and coupon
				// texts.
				tv_userName.setText("未登录");
				tv_total.setText("0.00");
				tv_left.setText("0.00");
				tv_wait.setText("0.00");
				tv_property.setText("0.00");
				tv_transfer.setText("");
				tv_ticket.setText("");
			} else if ("error".equals(end)) {
				MyToast.showToast(context, "服务器或网络异常");
			} else {
				// Any other status shows the server's message, which is null if the reply lacked
				// one.
				MyToast.showToast(context, message);
			}
		}

	}
	
	

}
