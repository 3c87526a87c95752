/*
 * Implements the buy-amount screen for one product: initLogic reads the product's figures from the
 * launching intent's extras, shows them, and starts getMypropertyMap to fetch the user's account
 * data, bank cards and coupons. A text watcher recomputes the expected return on every edit, and
 * for transfer products stores the accrued interest and total in fields. commit then validates the
 * amount and routes to a recharge dialog, a card-binding screen or one of two payment screens,
 * passing the property, card and coupons the background task filled in. Money extras named
 * leftMoney and atleastMoney are in cents; leftCopies and typed amounts are in yuan.
 */
package com.dramelia.zfgtai.product.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.CertificationActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.CouponDetails;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.AnimDialogUtils;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import llpay.activity.LlpayCertificationActivity;

import org.json.JSONArray;
import org.json.JSONObject;

public class CopyOfBuyNowActivity extends BaseActivity implements OnClickListener {

	private static final String TAG = "CopyOfBuyNowActivity";
	private ImageView iv_back, iv_help;
	private String productId;
	private String productType;
	private String protitle;
	private Double producActualEarnings;
	private String type;
	private int prolcqx;
	/**
	 * Account balance in cents: it is shown after multiplying by 0.01 and compared against the
	 * typed yuan amount times 100.
	 */
	private long leftMoney;
	private Double coupon;
	private EditText et_buyInput;
	private String inputMoney;
	private TextView tv_title;
	private RelativeLayout rl_buy_tag1, rl_yflx, rl_total;
	private int payDay;
	private ScrollView sc_xinshou;
	private TextView tv_showTitle, tv_showShouyi, tv_showQixian, tv_pro_show1,
			tv_yflx, tv_total;
	private TextView tv_lmoney, tv_xmlmoney;
	/**
	 * Remaining project amount in whole yuan, compared directly against the typed amount in
	 * commit.
	 */
	private Long leftCopies;
	private LinearLayout ll_js;
	/**
	 * accrual and total are written only by the transfer branch of the text watcher and read by
	 * commit, so they hold the figures for the last edit that computed without error.
	 */
	private String accrual;
	private String total;
	private LinearLayout ll_xinshouhide;
	
	/**
	 * Holds the most recent parsed server response from getMypropertyMap.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	
	private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
	//账户资产信息
	private Property property = new Property();
	//单个银行卡
	private BankInfomation bankInfomation = new BankInfomation();
	/**
	 * 起投金额
	 */
	private long atleastMoney;
	/**
	 * Subtracted from producActualEarnings to get the rate used for a transfer product's accrued
	 * interest.
	 */
	private Double rate;
	private List<CouponDetails> couponlist;
	private String end;

	@Override
	public void initView() {

		setContentView(R.layout.pro_buystep1_back);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_help = (ImageView) findViewById(R.id.iv_transfer_help);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);

		tv_showTitle = (TextView) findViewById(R.id.tv_pro_title);
		tv_showShouyi = (TextView) findViewById(R.id.tv_pro_nhsy);
		tv_showQixian = (TextView) findViewById(R.id.tv_pro_tzqx);
		ll_xinshouhide = (LinearLayout) findViewById(R.id.ll_xinshouhide);
		ll_js = (LinearLayout) findViewById(R.id.ll_tag4);
		rl_buy_tag1 = (RelativeLayout) findViewById(R.id.rl_buy_tag1);
		rl_yflx = (RelativeLayout) findViewById(R.id.rl_tranfer_yflx);
		rl_total = (RelativeLayout) findViewById(R.id.rl_transfer_total);
		sc_xinshou = (ScrollView) findViewById(R.id.sc_xinshou);
		tv_pro_show1 = (TextView) findViewById(R.id.tv_pro_show1);
		et_buyInput = (EditText) findViewById(R.id.et_pro_buy_input);
		tv_lmoney = (TextView) findViewById(R.id.tv_pro_buy_zhye);
		tv_xmlmoney = (TextView) findViewById(R.id.tv_pro_xmye);
		tv_yflx = (TextView) findViewById(R.id.tv_pro_yflx);
		tv_total = (TextView) findViewById(R.id.tv_pro_total);

		tv_title.setText(R.string.ljtz);
	}

	@Override
	public void initLogic() {
		couponlist = new ArrayList<CouponDetails>();
		protitle = this.getIntent().getExtras().getString("protitle");// 获取产品名传到下个界面
		productType = this.getIntent().getExtras().getString("productType");

		if ("1".equals(productType)) {
			// 显示新手logo
			sc_xinshou.setVisibility(View.VISIBLE);
		}

		producActualEarnings = this.getIntent().getExtras()
				.getDouble("producActualEarnings", 0);// 获取利率

		productId = this.getIntent().getExtras().getString("productId");
		type = this.getIntent().getExtras().getString("type");// 判断是否是转让标
		prolcqx = this.getIntent().getExtras().getInt("prolcqx", 0);// 获取期限
		leftMoney = this.getIntent().getExtras().getLong("leftMoney", 0);// 获取余额
		leftCopies = this.getIntent().getExtras().getLong("leftCopies", 0);// 获取份数
		coupon =  this.getIntent().getExtras()
				.getDouble("coupon", 0);

		payDay = this.getIntent().getExtras().getInt("payDay", 0);
		rate = this.getIntent().getExtras().getDouble("rate", 0);// 转让标才需要
		
		atleastMoney = this.getIntent().getExtras().getLong("atleastMoney", 0);// 获取起投金额

		// Logs the transfer rate difference; rate defaults to 0 when the extra is absent.
		Log.i(TAG,
				(producActualEarnings - rate)
				+ "利率-------------");

		try {
			// Converts the minimum from cents to yuan for the hint, e.g. atleastMoney 10000 gives
			// 100 and the hint "100元起".
			Double show = CommonUtil.calcNumber(atleastMoney, 0.01, "*").doubleValue();
			et_buyInput.setHint(new BigDecimal(show) + "元起");
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("起投金额为：" + atleastMoney * 0.01);

		System.out.println(protitle + "--" + prolcqx + "--" + producActualEarnings);
		tv_showTitle.setText(protitle);
		tv_showQixian.setText(prolcqx + "天");
		tv_showShouyi.setText(producActualEarnings + "%");
		// leftCopies is treated as whole yuan, so ".00元" is appended rather than formatted.
		tv_xmlmoney.setText(leftCopies + ".00元");
		
		// 判断是否有结算按钮
		if ("2".equals(productType)) {
			ll_js.setVisibility(View.GONE);
		} else {
			ll_js.setVisibility( View.VISIBLE);
		}

		try {
			// 账户余额，单位元
			String left = CommonUtil.calcNumber(new Double(leftMoney)
					.longValue(), 0.01, "*").toString();
			tv_lmoney.setText(left + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if ("transfer".equals(type)) {// 如果是转让标则显示应付利息

			rl_yflx.setVisibility(View.VISIBLE);
			rl_total.setVisibility(View.VISIBLE);
		}
		// Started last; its results land in property, bankInfomation and couponlist
		// asynchronously, after this method returns.
		new getMypropertyMap().execute("");
	}

	@Override
	public void initEvent() {

		iv_back.setOnClickListener(this);
		rl_buy_tag1.setOnClickListener(this);
		iv_help.setOnClickListener(this);

		et_buyInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				String show1 = et_buyInput.getText().toString().trim();// 获取输入的金额

				// Clearing the field resets all three result views to zero, which also happens
				// after afterTextChanged clears a leading-zero entry.
				if (TextUtils.isEmpty(show1)) {
					tv_pro_show1.setText("0.00元");
					tv_yflx.setText("0元");
					tv_total.setText("0元");
				} else {

					if ("transfer".equals(type)) {// 转让标
						// Accrued interest = amount × (earnings − rate)% × payDay / 365, total =
						// amount + interest. Example: 1000 at 8 − 2 = 6% gives 60, times payDay 73
						// gives 4380, divided by 365 gives 12, total 1012. Any exception is caught
						// and a toast shown, leaving accrual and total at their previous values.
						try {
							BigDecimal calcLl = CommonUtil.calcNumber(
									producActualEarnings - rate, 0.01, "*");
							BigDecimal calcLx = CommonUtil.calcNumber(show1,
									calcLl, "*");
							BigDecimal calcAdd = CommonUtil.calcNumber(calcLx,
									payDay, "*");
							BigDecimal calcRes = CommonUtil.calcNumber(calcAdd,
									365, "/");
							BigDecimal calcTotal = CommonUtil.calcNumber(show1,
									calcRes, "+");
							String str_accrual;
							String str_total;
							// moneySub keeps two decimals by truncation, not rounding.
							str_accrual = moneySub(calcRes.toString());
							str_total = moneySub(calcTotal.toString());
							tv_yflx.setText(str_accrual);
							tv_total.setText(str_total);
							CopyOfBuyNowActivity.this.accrual = str_accrual;
							CopyOfBuyNowActivity.this.total = str_total;
							Log.i(TAG, calcRes + "利息.....");
							Log.i(TAG, calcTotal + "本息+利息.....");
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.showToast(context, "出错了");
						}
					} else {
						String lcje = et_buyInput.getText().toString().trim();
						String tiansh = prolcqx + "";
						double jine = Double.parseDouble(lcje);
						double tians = Double.parseDouble(tiansh);
						// 本息合计＝本金+本金*天数*年化收益率/(100*365)
						double jszsy = jine + jine * tians * producActualEarnings
								* 0.01 / 365;
						// Type "1" products earn one extra percentage point from 10000 yuan up.
						// Example over 30 days at 8%: 10000 gives 10000 + 24000/365 = 10065.75
						// without the bonus, but with it 10000 + 27000/365 = 10073.97.
						if (jine >= 10000 && "1".equals(productType)) {
							jszsy = jine + jine * tians
									* (producActualEarnings + 1) * 0.01 / 365;
						}

						// Groups thousands and forces two decimals, so 10073.97 shows as
						// "10,073.97".
						DecimalFormat df = new DecimalFormat("###,##0.00");
						String allshouyi = df.format(jszsy);
						tv_pro_show1.setText(allshouyi + "元");
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Any entry longer than one character that starts with "0" is cleared entirely,
				// e.g. "05" becomes empty, while a lone "0" stays.
				if (s.toString().length() > 1) {
					if (s.toString().startsWith("0")) {
						s.clear();
					}
				}
			}
		});
	}

	/**
	 * 立即投资，跳转到在线支付界面
	 */
	public void commit(View v) {

		// Checks run in order: empty input, multiple rule, account balance, project remaining,
		// minimum, then network and card binding; the first failure shows its message and stops.
		imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);
		inputMoney = et_buyInput.getText().toString();
		System.out.println("hahahahahhahahahaha为--" + et_buyInput.getText().length());
		if (et_buyInput.getText().length() == 0) {
			MyToast.showToast(context, "请输入购买金额");
		} else {

			Double inputMo = Double.parseDouble(inputMoney);
			// 判断是否是整数倍
			int bai = Integer.parseInt(inputMoney);
			
			if ("2".equals(productType)) {
				if (bai % 100 != 0) {
					MyToast.showToast(context, "投资金额必须为100的整数倍");
					return;
				}
			} else {
				if (bai % 50 != 0) {
					MyToast.showToast(context, "投资金额必须为50的整数倍");
					return;
				}
			}
			
			// Converts the yuan amount to cents to compare with leftMoney; the long multiplier
			// keeps the product from overflowing int.
			if (bai * 100L > leftMoney) {
				View view = View.inflate(this,R.layout.dialog_balance, null);
				Button bt_cancel = (Button) view.findViewById(R.id.bt_cancel);
				Button bt_chongzhi = (Button) view.findViewById(R.id.bt_chongzhi);
				final Dialog dialog = DialogUtils.createDialog(this,view);
				dialog.setCanceledOnTouchOutside(false);
				dialog.show();
				
				bt_cancel.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
				
				bt_chongzhi.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
						// The recharge button opens the card-binding screen when isBindBank is "0"
						// and the recharge screen when it is "1"; any other value leaves the
						// dialog open and does nothing.
						if (ZlqUtils.checkNetworkState(context)) {//如果有网络
							
							if(property!=null){
								if("0".equals(property.getIsBindBank())){//如果未绑卡	
									Intent llintent = new Intent(context, LlpayCertificationActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("bankInfomation", bankInfomation);
									bundle.putSerializable("property", property);
									llintent.putExtras(bundle);
									startActivity(llintent);
									finish();
								}else if("1".equals(property.getIsBindBank())) {
									Intent llintent = new Intent(context, ChongzhiActivity.class);
									Bundle bundle = new Bundle();
									bundle.putSerializable("bankInfomation", bankInfomation);
									bundle.putSerializable("property", property);
									llintent.putExtras(bundle);
									startActivity(llintent);
									finish();
								}
							}
							
						}else{
							MyToast.showToast(context, "网络异常");
						}
						
					}
				});
				
			}else if (leftCopies < inputMo) {
					MyToast.showToast(context, "项目余额不足");
				}else if (atleastMoney * 0.01 > inputMo) {
					MyToast.showToast(context, "投资金额必须大于等于起投金额");
				}else{
					if (ZlqUtils.checkNetworkState(context)) {// 如果有网络
						System.out.println(inputMoney);
						// If isBindBank is neither "0" nor "1", as with the initial empty Property
						// before the task finishes, nothing happens.
						if("0".equals(property.getIsBindBank())){
							MyToast.showToast(context, "您暂未绑定银行卡,请先绑定后操作");
							Intent ceIntent = new Intent(context, CertificationActivity.class);
							startActivity(ceIntent);
							finish();
						}else if("1".equals(property.getIsBindBank())){
							Intent intent2;
							// For transfers the payment screen receives the watcher's total
							// (principal plus interest) as inputMoney, with the typed principal
							// sent as copies and the accrued interest alongside.
							if ("transfer".equals(type)) {//如果是转让标
								MyToast.showToast(context, "1");
								intent2 = new Intent(context, TransferPayOnlineActivity.class);
								Bundle bundle = new Bundle();
								bundle.putSerializable("property", property);
								bundle.putSerializable("bankInfomation", bankInfomation);
								
								intent2.putExtra("productId", productId);
								intent2.putExtra("inputMoney", total);
								intent2.putExtra("protitle", protitle);
								intent2.putExtra("accrual", accrual);
								intent2.putExtra("copies", inputMoney);
								intent2.putExtras(bundle);
								startActivity(intent2);
								finish();
							}else{
							MyToast.showToast(context, "2");				
							intent2 = new Intent(context, CopyOfPayOnlineActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("property", property);
							bundle.putSerializable("bankInfomation", bankInfomation);
							
							// Only the non-transfer path passes the coupon list and the product
							// type.
							intent2.putExtra("couponlist", (Serializable) couponlist);// 传递返现码的列表
							intent2.putExtra("productId", productId);
							intent2.putExtra("inputMoney", inputMoney);			
							intent2.putExtra("productType", productType);			
							intent2.putExtra("protitle", protitle);
							intent2.putExtras(bundle);
							startActivity(intent2);	
							finish();
								}
						}
					} else {
						MyToast.showToast(context,"网络异常");
					}
				}
			}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);
			finish();
			break;
		// Tapping the input row toggles the soft keyboard rather than only showing it.
		case R.id.rl_buy_tag1:
			imm.toggleSoftInput(0,
					InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.iv_transfer_help:
			imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);
			showDialog();
			break;
		}
	}

	private void showDialog() {
		// Explains that the payable interest is what the transferor earned during the holding
		// period.
		View view=View.inflate(context,R.layout.dialog_llresult, null);
		final AnimDialogUtils dailog=new AnimDialogUtils(context);
		dailog.showDialog(view, 1, 3,R.style.dialogWindowAnim);
		TextView tv_help = (TextView) view.findViewById(R.id.tv_tishi);
		Button bt_ok = (Button) view.findViewById(R.id.bt_know);
		tv_help.setText("应付利息为转让人在其\n持有期内应获得的收益");
		bt_ok.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dailog.dismiss();			
			}
		});
	
	}

	/**
	 * Truncates to two decimals by cutting after the last dot, e.g. "12.3456" gives "12.34"; it
	 * expects at least two digits after the dot, or substring throws.
	 */
	private String moneySub(String str) {
		return str.substring(0, str.lastIndexOf(".") + 3);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports screen resume and pause to the TalkingData analytics agent to pair each visit.
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	/**
	 * 获取个人资产线程
	 * 
	 */
	class getMypropertyMap extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();

			// Sends the stored authorization wrapped as a JSON string under "parameters".
			values.put("authorization", CommonUtil.getauthorization(context));
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

			String urlPath = "https://www.service.example/appService/Product/User/showMyAccount";
			// Returns "nologin" when the server's end field is "noLogin", "error" on any
			// exception, and "success" otherwise, including an empty response.
			String state = "success";// 返回状态（success或者error）
			try {
				map = CommonUtil.accessIntentByPost(urlPath, param);
				if (map != null && map.size() > 0) {
							
					end = (String) map.get("end");
					if ("noLogin".equals(end)) {
						System.out.println("未登录");
						return "nologin";
					}
					
					Object obj = map.get("obj");//属性 
					System.out.println(obj);
					Gson gson = new Gson();
					if(obj!=null){
						property = gson.fromJson(obj.toString(), Property.class);
						if (!CommonUtil.isNullAndEmpty(property)) {
							// Bank cards are parsed only for a bound account; the loop runs from
							// last to first, so bankInfomation ends as the first card in the
							// server's list while bankList collects all of them in reverse order.
							if("1".equals(property.getIsBindBank())){//如果 绑卡
								Object list = map.get("list");//银行卡列表
								JSONArray jsons = new JSONArray(list.toString());
								if (jsons != null && jsons.length() > 0) {
									for (int i = jsons.length() - 1; i >= 0; i--) {
										JSONObject json = new JSONObject(jsons.get(i).toString());
										bankInfomation = gson.fromJson(json.toString(), BankInfomation.class);
										System.out.println("bankInfomatin------"+bankInfomation);
										bankList.add(bankInfomation);
									}
								}
							} 
						}
					}
					
					Object coupons = map.get("coupons");//返现券
					// Coupons are read only when end is "ok", and are added in reverse of the
					// server's order.
					if (coupons != null && "ok".equals(end)) {
						JSONArray jsons = new JSONArray(coupons.toString());
						Gson gs = new Gson();
						if (jsons != null && jsons.length() > 0) {
							for (int i = jsons.length() - 1; i >= 0; i--) {
								JSONObject json = new JSONObject(jsons.get(i).toString());
								CouponDetails coupon = gs.fromJson(json.toString(), CouponDetails.class);
								couponlist.add(coupon); // 一条条循环并加入可用列表
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				state = "error";
			}
			return state;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("result="+result);
			// A login prompt or error toast is shown, but the screen stays open in both cases.
			if ("nologin".equals(result)) {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivity(loginIntent);
			}else if ("error".equals(result)) {
				MyToast.showToast(context, "服务器或网络异常");
				
			}
			if(property!=null){
				try {
					String leavemoney=CommonUtil.calcNumber(property.getTotalMoney(),0.01, "*").toString();
					String yimoney = CommonUtil.calcNumber(property.getTotalProfit(), 0.01, "*").toString();
					String xf = CommonUtil.calcNumber(property.getLeftMoney(), 0.01, "*").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}
}
