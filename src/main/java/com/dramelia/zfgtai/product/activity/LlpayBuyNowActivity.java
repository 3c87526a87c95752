/*
 * Lets the user enter an amount for the product described in the launching Intent's extras,
 * previews the expected return (or, for transfers, the accrued interest and total due), and
 * submits the purchase. initLogic reads the extras and starts getMypropertyMap, which loads the
 * account Property, bank cards and coupons into shared fields. The amount field's watcher keeps
 * gmfs and the amount-due label current, and onActivityResult applies a chosen coupon. commit
 * checks the amount and the account before PayOnlineAsyncTask posts to the endpoint picked by
 * productType. The shared fields map, end and message carry each server reply from background work
 * to onPostExecute.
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
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.login.activity.NewSetTradePasswordActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.CouponDetails;
import com.dramelia.zfgtai.myAccount.domain.ErrorInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.AnimDialogUtils;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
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

/**
 * 连连支付购买
 * 
 */
public class LlpayBuyNowActivity extends BaseActivity implements OnClickListener {

	// 购买第一步
	private String protitle;				//项目名称
	private String productId;
	private int prolcqx;
	private Double coupon;
	private Double producActualEarnings;	//预期年化
	/**
	 * Held in cents: initLogic multiplies it by 0.01 before showing it in yuan.
	 */
	private long leftMoney;					//账户余额
	/**
	 * Held in whole yuan: it is shown with a ".00元" suffix and compared directly with the typed
	 * amount in commit.
	 */
	private Long leftCopies;				//项目剩余
	private String type;
	private String tradepwd;
	private String inputMoney;
	/**
	 * Set from the typed amount in commit for every productType except "3", and sent as "copies"
	 * by the common, V-plan and fund requests.
	 */
	private long zfje; // 直接购买产品时的购买金额
	private String gmfs_str;
	private String yezf_str;
	private String yhzf_str;
	private String hbje_str;
	/**
	 * Whole-yuan amount parsed from the input by the text watcher; it is 0 while the field is
	 * empty and is multiplied by 100 wherever it meets coupon values in cents.
	 */
	private long gmfs = 0;
	/**
	 * Cents: the typed amount times 100, minus the selected coupon's initMoney, floored at 0; sent
	 * as "inMoney" for every productType except "3".
	 */
	private long yezf; // 直接购买产品时需要的余额支付，单位（分）
	/**
	 * Cents value of the selected coupon, filled only when payOnlineCommon builds its request.
	 */
	private long hbzf;
	private long yhzf; // 直接购买产品时需要的银行卡支付

	private String message;
	private String end;
	private String productType;
	private int payDay;
	private Double rate;
	/**
	 * Minimum amount in cents; the hint and the check in commit both scale it by 0.01 to compare
	 * it with yuan.
	 */
	private long atleastMoney;
	/**
	 * Read as a long and only for the "transfer" type; other types fill the int prolcqx from the
	 * same extra key.
	 */
	private long transfer_prolcqx;

	private TextView tv_title, tv_showTitle, tv_showShouyi, tv_showQixian,
			tv_pro_show1,tv_yflx,tv_ny, tv_buy_couponNum,tv_kyyhq,tv_total,tv_publictv,tv_needpay;
	private EditText et_buyInput;
	private RelativeLayout rl_yflx,rl_buy_tag1,rl_hide,rl_total;
	private ImageView iv_back,iv_help ;// back上一页
	private TextView tv_lmoney;
	private TextView tv_xmlmoney;
	private LinearLayout ll_xinshouhide,ll_js;
	private ScrollView sc_xinshou;
	private Property property;

	/**
	 * Holds the most recent server reply; getMypropertyMap and every payOnline method overwrite
	 * it, and PayOnlineAsyncTask reads "totalPoint" from it after a purchase.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
	/**
	 * After the bank list is parsed this holds the card at index 0, because that loop runs
	 * backwards; it is passed on to the certification and recharge screens.
	 */
	private BankInfomation bankInfomation = new BankInfomation();
	/**
	 * Only element 0 is ever used as the coupon; onActivityResult replaces the whole list with the
	 * picker's result.
	 */
	private List<CouponDetails> beSelectedData = new ArrayList<CouponDetails>();// 被选中的理财券记录
	/**
	 * Created in initLogic before getMypropertyMap runs, because that task appends to it.
	 */
	private List<CouponDetails> couponlist;
	private String username;
	private static final int REQUEST_CODE = 1;
	private static final String TAG = "CopyOfBuyNowActivity";
	
	// 蒙层dialog
	private CustomProgressDialog progress;

	@Override
	public void initView() {
		// Only finds views and sets the title; initLogic and the text watcher fill in the values.
		setContentView(R.layout.pro_buystep1_llpay);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_help = (ImageView) findViewById(R.id.iv_transfer_help);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_showTitle = (TextView) findViewById(R.id.tv_pro_title);
		tv_showShouyi = (TextView) findViewById(R.id.tv_pro_nhsy);
		tv_showQixian = (TextView) findViewById(R.id.tv_pro_tzqx);
		tv_ny = (TextView) findViewById(R.id.tv_ny);
		tv_buy_couponNum = (TextView) findViewById(R.id.tv_buy_couponNum);
		tv_kyyhq=(TextView) findViewById(R.id.tv_kyyhq);
		ll_xinshouhide = (LinearLayout) findViewById(R.id.ll_xinshouhide);
		ll_js = (LinearLayout) findViewById(R.id.ll_tag4);
		rl_buy_tag1=(RelativeLayout) findViewById(R.id.rl_buy_tag1); //输入金额
		rl_yflx=(RelativeLayout) findViewById(R.id.rl_tranfer_yflx); // 转让产品预期利息
		tv_pro_show1 = (TextView) findViewById(R.id.tv_pro_show1);
		et_buyInput = (EditText) findViewById(R.id.et_pro_buy_input);
		tv_lmoney = (TextView) findViewById(R.id.tv_pro_buy_zhye);
		tv_xmlmoney = (TextView) findViewById(R.id.tv_pro_xmye);
		tv_yflx = (TextView) findViewById(R.id.tv_pro_yflx); // 预付利息
		tv_needpay=(TextView) findViewById(R.id.tv_needpay);   //应付金额
		rl_hide=(RelativeLayout) findViewById(R.id.rl_hide);		
		tv_title.setText(R.string.ljtz);

	}

	@Override
	public void initLogic() {
		
		// Reads the phone number stored by login; it is sent as "username" in every purchase
		// request.
		username = sp.getString("phoneNumber", "");
		couponlist = new ArrayList<CouponDetails>();
		// getExtras() must be non-null, so the caller has to attach extras; no check is made here.
		protitle = getIntent().getExtras().getString("protitle");
		productType = getIntent().getExtras().getString("productType");
		// Only productType "0" shows the coupon row, so coupons can only be attached in that case.
		if("0".equals(productType)){
			rl_hide.setVisibility(View.VISIBLE);			
		}
		producActualEarnings = getIntent().getExtras().getDouble(
				"producActualEarnings",0.00);
		productId = getIntent().getExtras().getString("productId");
		type = getIntent().getExtras().getString("type");
		// A Bundle returns the default 0 when the stored value has a different type, so for
		// "transfer" the caller must put "prolcqx" as a long, and otherwise as an int.
		if ("transfer".equals(type)) {
			transfer_prolcqx = getIntent().getExtras().getLong("prolcqx", 0);
			tv_showQixian.setText(transfer_prolcqx + "天");
		} else {
			prolcqx = getIntent().getExtras().getInt("prolcqx", 0);
			tv_showQixian.setText(prolcqx + "天");
		}
		leftMoney = getIntent().getExtras().getLong("leftMoney", 0);
		leftCopies = getIntent().getExtras().getLong("leftCopies", 0);
		coupon = getIntent().getExtras().getDouble("coupon", 0);
		payDay = getIntent().getExtras().getInt("payDay", 0);
		rate = getIntent().getExtras().getDouble("rate", 0);
		atleastMoney = getIntent().getExtras().getLong("atleastMoney", 0);
		
		Log.i(TAG, producActualEarnings - rate + "利率-------------");
		
		try {
			// Turns the minimum from cents into yuan for the hint; for example, 10000 cents
			// becomes "100元起".
			Double show=CommonUtil.calcNumber(atleastMoney, 0.01, "*").doubleValue();
			et_buyInput.setHint(new BigDecimal(show) + "元起");
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("起投金额为：" + atleastMoney * 0.01);
		System.out.println(protitle + "--" + prolcqx + "--" + producActualEarnings);
		// 初始化Views
		tv_showTitle.setText(protitle);
		tv_showShouyi.setText(producActualEarnings + "%");
		tv_xmlmoney.setText(leftCopies + ".00元");

		// Types "2" and "3" hide the ll_tag4 block; the other types show it.
		if ("2".equals(productType) || "3".equals(productType)) {
			ll_js.setVisibility(View.GONE);
		} else {
			ll_js.setVisibility(View.VISIBLE);
		}
		try {
			// Converts the account balance from cents to yuan for display, e.g. 12345 becomes
			// 123.45.
			String left = CommonUtil.calcNumber(
					new Double(leftMoney).longValue(), 0.01, "*").toString();
			tv_lmoney.setText(left + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		if ("transfer".equals(type)) {
			rl_yflx.setVisibility(View.VISIBLE);
		}

		// 获取个人资产信息
		new getMypropertyMap().execute("");
	}

	@Override
	public void initEvent() {
		// rl_hide only responds once getMypropertyMap has enabled it, which happens only when the
		// account has at least one coupon.
		iv_back.setOnClickListener(this);
		rl_buy_tag1.setOnClickListener(this);
		rl_hide.setOnClickListener(this);
		iv_help.setOnClickListener(this);

		// 添加输入软键盘控制事件 控制提示语与金额
		et_buyInput.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

				// Runs on every edit and recomputes the labels from the field's current text, so
				// they never depend on earlier edits.
				String show1 = et_buyInput.getText().toString().trim();
				// Empty input resets every label and gmfs to zero, so a later coupon selection
				// computes the amount due from 0.
				if (TextUtils.isEmpty(show1)) {
					tv_pro_show1.setText("0.00元");
					tv_yflx.setText("0元");
					tv_needpay.setText("0");
					gmfs_str = "0";
					gmfs = 0L;
				} else {
					gmfs_str = show1;
					// Whole yuan only: the text is parsed as a long, so gmfs never holds
					// fractions.
					gmfs=Long.parseLong(gmfs_str);
					if(beSelectedData.size()>0){
						// Compares in cents; for example, with input 100 and a coupon of 2000
						// cents, 10000 > 2000, so the amount due is (10000 - 2000) / 100 = 80.
						// Integer division drops part-yuan amounts, so a 1550-cent coupon gives
						// 84.
						if(gmfs*100l<=beSelectedData.get(0).getInitMoney()){
							tv_needpay.setText("0");
						}else{
							tv_needpay.setText(((gmfs*100l-beSelectedData.get(0).getInitMoney())/100l)+"");
						}
					}else{
						// Without a coupon the amount due is the typed amount itself.
						tv_needpay.setText(show1);
					}
					// 如果是转让产品改变利息
					if ("transfer".equals(type)) {
						// Example: earnings 8 and rate 2 give 0.06; for 10000 yuan and payDay 30
						// that is 18000, and / 365 ≈ 49.315. The total is ≈ 10049.315, which is
						// shown as "49.31" and "10049.31".
						try {
							// 利率=(预期年化-rate)*0.01
							BigDecimal lilv = CommonUtil.calcNumber(
									(producActualEarnings - rate), 0.01, "*");
							// 应付利息=购买金额*利率*payDay/365
							BigDecimal lixi = CommonUtil.calcNumber(
									CommonUtil.calcNumber(show1, lilv, "*"),
									payDay, "*");
							BigDecimal lixi2 = CommonUtil.calcNumber(lixi, 365,
									"/");
							BigDecimal lixi3 = CommonUtil.calcNumber(show1,
									lixi2, "+");

							// Both values are cut to two decimals without rounding.
							String s_accrual =moneySub(lixi2.toString());
							String s_total = moneySub(lixi3.toString());
							tv_yflx.setText(s_accrual); //预付利息
							tv_needpay.setText(s_total); //应付金额
						} catch (Exception e) {
							e.printStackTrace();
							MyToast.showToast(context, "出错了");
						}
					} else {
						// Estimated return = amount × days × annual % × 0.01 / 365; e.g. 20000
						// yuan for 90 days at 8% gives 144000 / 365 ≈ 394.52.
						String lcje = et_buyInput.getText().toString().trim();
						String tiansh = prolcqx + "";
						double jine = Double.parseDouble(lcje);
						double tians = Double.parseDouble(tiansh);
						double jszsy = jine * tians
								* producActualEarnings * 0.01 / 365;
						// V计划购买10000及以上加息1%
						if (jine >= 10000 && "1".equals(productType)) {
							jszsy = jine
									* tians
									* (producActualEarnings + 1) * 0.01 / 365;
						}
						// Groups thousands and always keeps two decimals, e.g. 1234.5 becomes
						// "1,234.50".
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
				// Input with a leading zero, such as "05", is cleared rather than trimmed. The
				// clear fires onTextChanged again with empty text, which resets the labels and
				// gmfs.
				if (s.toString().length() > 1 && s.toString().startsWith("0")) {
					s.clear();
				}
			}
		});

	}

	/**
	 * 购买 提交服务器参数
	 * @param v
	 */
	public void commit(View v) {
		// Checks run in a fixed order, and the first failure stops with a toast or dialog: empty
		// input, step size, remaining project amount, minimum, card binding, balance, network,
		// trade password. Only a password entered in the final dialog starts the payment task.
		imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);
		// 提交服务器参数
		inputMoney = et_buyInput.getText().toString();
		
		System.out.println("hahahahahhahahahaha为--" + et_buyInput.getText().length());
		if (et_buyInput.getText().length() == 0) {
			MyToast.showToast(context, "请输入购买金额");
		} else {
			Double inputMo = Double.parseDouble(inputMoney);
			int bai = Integer.parseInt(inputMoney);
			if (!"2".equals(productType) && !"3".equals(productType)) {
				// Types other than "2" and "3" need multiples of 50; "2" and "3" need multiples of
				// 100, so 150 passes the first rule but not the second.
				if (bai % 50 != 0) {
					MyToast.showToast(context, "投资金额必须为50的整数倍");
					return;
				}
			} else {
				if (bai % 100 != 0) {
					MyToast.showToast(context, "投资金额必须为100的整数倍");
					return;
				}
			}

			// Both sides are in yuan, so an amount above the project's remaining total is refused.
			if (leftCopies < inputMo) {
				MyToast.showToast(context, "项目余额不足");
			} else {
				// The minimum is converted from cents to yuan first; for example, 5000 cents means
				// 50, so an input of 30 is refused.
				if (atleastMoney * 0.01 > inputMo) {
					MyToast.showToast(context, "投资金额必须大于等于起投金额");
				} else {
					// 没有绑定银行卡
					if (property != null
							&& "0".equals(property.getIsBindBank())) {
						View view = View.inflate(this, R.layout.dialog_common,
								null);
						final Dialog dialog = DialogUtils.createDialog(context,
								view);
						Button bt_ok = (Button) view.findViewById(R.id.bt_okk);
						Button button = (Button) view
								.findViewById(R.id.bt_cancel);
						
						ImageView iv_titles=(ImageView) view.findViewById(R.id.iv_titles);
						TextView tv_tag1=(TextView) view.findViewById(R.id.tv_tag1);
						
						bt_ok.setText("充值认证");	
						tv_tag1.setText("你需要进行实名认证");
						iv_titles.setBackgroundResource(R.drawable.icon_smrz);
						
						dialog.setCanceledOnTouchOutside(false);
						dialog.show();
						// 取消
						view.findViewById(R.id.bt_cancel).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										dialog.dismiss();
									}
								});
						// 确定
						view.findViewById(R.id.bt_okk).setOnClickListener(
								new OnClickListener() {

									@Override
									public void onClick(View v) {
										// Passes the loaded card and account to the certification
										// screen and closes this one, so the purchase has to be
										// started again afterwards.
										Intent cerIntent = new Intent(
												context,
												LlpayCertificationActivity.class);
										MyToast.showToast(context, "充值即可完成绑定");

										Bundle bun = new Bundle();
										bun.putSerializable("bankInfomation",
												bankInfomation);
										bun.putSerializable("property",
												property);
										cerIntent.putExtras(bun);
										startActivity(cerIntent);
										finish();
										dialog.dismiss();
									}
								});

					} else {
						if (property == null) {
							MyToast.showToast(context, "服务器或网络异常");
							return;
						}
						// 判断余额
						if (property.getLeftMoney() < Double
								.parseDouble(tv_needpay.getText()
										.toString()) * 100) {
							View view = View.inflate(this,
									R.layout.dialog_common, null);
							final Dialog dialog = DialogUtils.createDialog(
									context, view);

							Button bt_ok = (Button) view
									.findViewById(R.id.bt_okk);
							Button button = (Button) view
									.findViewById(R.id.bt_cancel);
							
							ImageView iv_titles=(ImageView) view.findViewById(R.id.iv_titles);
							TextView tv_tag1=(TextView) view.findViewById(R.id.tv_tag1);
							
							bt_ok.setText("去充值");	
							tv_tag1.setText("账户余额不足,请充值");
							iv_titles.setBackgroundResource(R.drawable.icon_yebz);
							
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							// 取消
							view.findViewById(R.id.bt_cancel)
									.setOnClickListener(new OnClickListener() {

										@Override
										public void onClick(View v) {
											dialog.dismiss();
										}
									});
							// 去充值
							view.findViewById(R.id.bt_okk).setOnClickListener(
									new OnClickListener() {

										@Override
										public void onClick(View v) {
											// "0" sends the user to bind a card and "1" sends them
											// to recharge; any other value only closes the dialog.
											if ("0".equals(property
													.getIsBindBank())) {
												// 去绑定银行卡
												Intent llintent = new Intent(
														context,
														LlpayCertificationActivity.class);
												Bundle bundle = new Bundle();
												bundle.putSerializable(
														"bankInfomation",
														bankInfomation);
												bundle.putSerializable(
														"property", property);
												llintent.putExtras(bundle);
												startActivity(llintent);
												finish();
											} else if ("1".equals(property
													.getIsBindBank())) {
												// 充值界面
												Intent llintent = new Intent(
														context,
														ChongzhiActivity.class);
												Bundle bundle = new Bundle();
												bundle.putSerializable(
														"bankInfomation",
														bankInfomation);
												bundle.putSerializable(
														"property", property);
												llintent.putExtras(bundle);
												startActivity(llintent);
												finish();
											}
											dialog.dismiss();
										}
									});
						} else {
							// 判断网络
							if (ZlqUtils.checkNetworkState(context)) {
								// 判断交易密码
								if ("no".equals(property.getIsPayPwd())) {
									View view = View.inflate(this, R.layout.dialog_common, null);
									final Dialog dialog = DialogUtils.createDialog(context, view);

									Button bt_ok = (Button) view.findViewById(R.id.bt_okk);
									Button button = (Button) view.findViewById(R.id.bt_cancel);
									
									ImageView iv_titles=(ImageView) view.findViewById(R.id.iv_titles);
									TextView tv_tag1=(TextView) view.findViewById(R.id.tv_tag1);
									
									bt_ok.setText("去设置");	
									tv_tag1.setText("请先设置交易密码");
									iv_titles.setBackgroundResource(R.drawable.icon_zfmm);
									
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
									// 取消
									view.findViewById(R.id.bt_cancel).setOnClickListener(new OnClickListener() {
												@Override
												public void onClick(View v) {
													dialog.dismiss();
												}
											});
									// 去设置
									view.findViewById(R.id.bt_okk).setOnClickListener(new OnClickListener() {

													@Override
													public void onClick(View v) {
														dialog.dismiss();
														
														Intent itt = new Intent(context, NewSetTradePasswordActivity.class);
														startActivity(itt);
														dialog.dismiss();
														finish();
													}
												});
								} else if ("yes".equals(property.getIsPayPwd())) {
									
									// 转让产品按应付金额支付
									if("3".equals(productType)){
										try {
											String transfer_yezf=tv_needpay.getText().toString()	.trim();
											String temp = CommonUtil.calcNumber(transfer_yezf, 100, "*").toString();
											yezf_str = temp.substring(0,temp.indexOf("."));
										} catch (Exception e1) {
											e1.printStackTrace();
										}
									}else{                            	
										// zfje is the whole-yuan amount. yezf is the cents to take
										// from the balance: 100 yuan with a 2000-cent coupon gives
										// 8000, and a coupon larger than the amount gives 0.
										zfje = Long.parseLong(et_buyInput
												.getText().toString()); // 直接购买时，购买金额
										
										if(beSelectedData.size()>0){
											yezf = gmfs*100l-(beSelectedData.get(0).getInitMoney()); //需要余额支付的金额  应付金额
											if(yezf<0){
												yezf=0;
											}
										}else{
											yezf = gmfs*100l;
										}
									}   
									
									View view = View.inflate(this, R.layout.dialog_enter_llpwd, null);
									final Dialog dialog = DialogUtils.createDialog(context, view);
									dialog.setCanceledOnTouchOutside(false);
									dialog.show();
									final EditText et_input_pwd = (EditText) view
											.findViewById(R.id.et_tradepass);

									TextView tv_showmoney = (TextView) view
											.findViewById(R.id.tv_showmoney);
									
									if("3".equals(productType)){
										tv_showmoney
										.setText(tv_needpay.getText()
												.toString()
												+ "元");
									}else{
										// Integer division for display, so cents are dropped: 8050
										// shows "80元".
										tv_showmoney
										.setText(yezf/100 + "元");
									}

									// 取消
									view.findViewById(R.id.bt_cancle)
											.setOnClickListener(
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															imm.hideSoftInputFromWindow(
																	et_input_pwd
																			.getWindowToken(),
																	0);
															dialog.dismiss();
														}
													});
									// 确定
									view.findViewById(R.id.bt_ok)
											.setOnClickListener(
													new OnClickListener() {

														@Override
														public void onClick(
																View v) {
															imm.hideSoftInputFromWindow(
																	et_input_pwd
																			.getWindowToken(),
																	0);
															tradepwd = et_input_pwd
																	.getText()
																	.toString()
																	.trim();
															// Empty passwords and passwords shorter than 6
															// characters are rejected with the dialog left open,
															// so the user can retry. The dialog closes only once
															// the payment task has started.
															if (TextUtils
																	.isEmpty(tradepwd)) {
																MyToast.showToast(
																		context,
																		"密码不能为空");
															} else {
																if (tradepwd
																		.length() < 6) {
																	MyToast.showToast(
																			context,
																			"密码至少为6位");
																} else {
																	if (ZlqUtils
																			.checkNetworkState(context)) {	
																		new PayOnlineAsyncTask().execute("");
																		dialog.dismiss();															
																	} else {
																		MyToast.showToast(context, "网络异常,购买失败");
																	}
																}
															}
														}
													});
								}
							} else {
								MyToast.showToast(context, "网络异常");
							}
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Dispatches the back button, the amount row, the transfer help icon and the coupon row
		// registered in initEvent.
		switch (v.getId()) {
		
		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);
			finish();
			break;
		
		case R.id.rl_buy_tag1: // 输入金额
			// Toggles the soft keyboard, so tapping the amount row either opens it or hides it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 键盘隐藏或显示
			break;
		
		case R.id.iv_transfer_help: // 转让预付利息帮助图标
			imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);
			showDialog();
			break;
			
		case R.id.rl_hide: // 理财券选择
			avoidQuickClick();
			if(ZlqUtils.checkNetworkState(context)){
				// Sends the current selection and its location so the picker can show them; the
				// reply arrives in onActivityResult under REQUEST_CODE.
				Intent hongbaoIntent = new Intent(context, HongbaoActivity.class);
				hongbaoIntent.putExtra("location", location);
				hongbaoIntent.putExtra("beSelectedData", (Serializable)beSelectedData);
				startActivityForResult(hongbaoIntent, REQUEST_CODE);
			}else{
				MyToast.showToast(context, "网络异常");
			}
			
			break;

		default:
			break;
		}
	}
	
	/**
	 * Position of the chosen coupon in the picker's list; -1 until a result arrives. Both result
	 * codes update it.
	 */
	private int location = -1;
	
	/**
	 * RESULT_CODE replaces the selection and recomputes the amount due with the watcher's cents
	 * formula. CANCEL_CODE only restores location from the "temp" extra.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE){
			if(resultCode == HongbaoActivity.RESULT_CODE){
				Bundle bundle = data.getExtras();
				location = bundle.getInt("location");
				beSelectedData = (List<CouponDetails>) bundle.getSerializable("beSelectedData");	
				if(beSelectedData.size()>0){
					tv_ny.setText("您已选择");				
					tv_buy_couponNum.setText(beSelectedData.get(0).getInitMoney()/100l+"");
					tv_kyyhq.setText("元理财券");
					
					if(gmfs*100l<=beSelectedData.get(0).getInitMoney()){
						tv_needpay.setText("0");
					}else{
						tv_needpay.setText(((gmfs*100l-beSelectedData.get(0).getInitMoney())/100l)+"");
					}
				}else{
					tv_needpay.setText(gmfs+"");
					tv_ny.setText("您有");
					tv_buy_couponNum.setText(property.getCouponcount()+"");
					tv_kyyhq.setText("张理财券可用");	
				}
				
			}else if (resultCode == HongbaoActivity.CANCEL_CODE) {
				int resultLocation = data.getExtras().getInt("temp");								
				location = resultLocation;				
				System.out.println("temp===="+resultLocation+"---location==="+location);
			}
		}
		
	}

	/**
	 * 转让 预付利息帮助 弹出框
	 */
	private void showDialog() {

		// Explains the accrued-interest figure in a dialog whose only button closes it.
		View view = View.inflate(context, R.layout.dialog_llresult, null);
		final AnimDialogUtils dailog = new AnimDialogUtils(context);
		dailog.showDialog(view, 1, 3, R.style.dialogWindowAnim);

		TextView tv_help = (TextView) view.findViewById(R.id.tv_tishi);
		Button bt_ok = (Button) view.findViewById(R.id.bt_know);
		tv_help.setText("应付利息为转让人在其\n持有期内应获得的收益");
		// 确定
		bt_ok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				dailog.dismiss();
			}
		});

	}

	/**
	 * 转让 金额截取到小数点后两位
	 * @param str
	 * @return
	 */
	private String moneySub(String str) {

		// Truncates rather than rounds, e.g. "49.315068" gives "49.31". The string must contain a
		// '.' followed by at least two digits.
		return str.substring(0, str.lastIndexOf(".") + 3);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent page tracking: onResume and onPause are paired for this screen.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	// 开启蒙层windows
	private void startProgressDialog() {
		// The dialog is created on first use. stopProgressDialog clears the field, so each start
		// after a stop builds a new dialog.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(this);
		}
		progress.show();
	}

	// 关闭蒙层windows
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}
	
	/**
	 * Runs one purchase request off the main thread. The payOnline methods report back only
	 * through the end and message fields, which onPostExecute reads.
	 */
	class PayOnlineAsyncTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears end and message left by getMypropertyMap, so an earlier "ok" cannot be read
			// as a purchase success.
			message = "";
			end = "";
			startProgressDialog();
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			// Picks the request by productType "0" to "3". Any other value sends nothing, so end
			// stays empty and only the empty message is toasted.
			if ("0".equals(productType)) {
				// 普通理财
				payOnlineCommon();
			} else if ("1".equals(productType)) {
				// v计划购买
				payOnlineXinshou();
			} else if ("2".equals(productType)) {
				// 基金购买
				payOnlineJijin();
			} else if ("3".equals(productType)) {
				payOnlineTranfer();
			}
			// The return value is ignored; whether the purchase succeeded is decided only by end.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// On "ok", type "3" opens the trade detail screen and the other types open
			// BuySuccessActivity; both close this screen. Any other outcome just shows the
			// message.
			if ("ok".equals(end)) {
				MyToast.showToast(context, message);
				// 跳到购买成功界面
				
				if ("3".equals(productType)) {
					// 交易详情
					Intent tzjlIntent = new Intent(context,
							TradeDetailActivity.class);
					startActivity(tzjlIntent);
					finish();
				} else {
					Intent tzjlIntent = new Intent(context,
							BuySuccessActivity.class);
					if ("2".equals(productType)) {
						tzjlIntent.putExtra("type", "fund");
					}
					if (!TextUtils.isEmpty(map.get("totalPoint") + "")) {
						tzjlIntent
								.putExtra("mb", map.get("totalPoint") + "");
						
					}
					startActivity(tzjlIntent);
					finish();
				}
			} else {
				MyToast.showToast(context, message);
				
			}
		}
		
		
	}

	/**
	 * 购买新手V计划服务器接口
	 */
	public void payOnlineXinshou() {
		// All fields go into a single "parameters" entry as a JSON string. The balance payment is
		// in cents and bankMoney is always "0".
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("productId", productId);
		values.put("username", username);
		values.put("payPassword",tradepwd);
		values.put("copies", zfje);
		values.put("inMoney", yezf);
		values.put("bankMoney", "0"); // 前台没有银行卡支付
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// On "ok" the server's message is kept. On "error_code" it is replaced by the message
			// in the ErrorInfomation parsed from "obj". Any exception sets end to
			// "serviceOrIntent" with a generic message.
			map = CommonUtil.accessIntentByPost(MyData.U_BUYXINSHOUPRODUCT,param);
			if (map != null && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
				if ("ok".equals(end)) {
					message = (String) map.get("message");
				} else if ("error_code".equals(end)) {
					Object obj = map.get("obj");
					if (!CommonUtil.isNullAndEmpty(obj)) {
						Gson gson = new Gson();
						ErrorInfomation errorInfomation = gson.fromJson(obj.toString(),ErrorInfomation.class);
						message = errorInfomation.getMessage();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			end = "serviceOrIntent";
			message = "服务器或网络异常";
		}
	}

	/**
	 * 购买普通理财服务器借口
	 */
	public void payOnlineCommon() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("productId", productId);
		values.put("copies", zfje);
		values.put("inMoney", yezf);
		// Only this request sends a coupon: its id and value in cents when one is selected,
		// otherwise coupon "0" and no couponId.
		if (beSelectedData.size() > 0) {
			String couponId = beSelectedData.get(0).getId();
			hbzf = beSelectedData.get(0).getInitMoney();
			values.put("coupon", hbzf);
			values.put("couponId", couponId);
		} else {
			values.put("coupon", "0");
		}
		values.put("bankMoney", "0"); // 前台没有银行卡支付
		values.put("payPassword", tradepwd);
		values.put("username", username);
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// Reply handling matches payOnlineXinshou: "ok" keeps the message, "error_code" reads
			// it from obj, and an exception sets "serviceOrIntent".
			map = CommonUtil.accessIntentByPost(MyData.U_BUYNOMALPRODUCT,param);
			if (map != null && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
				if ("ok".equals(end)) {
					message = (String) map.get("message");
				} else if ("error_code".equals(end)) {
					Object obj = map.get("obj");
					if (!CommonUtil.isNullAndEmpty(obj)) {
						Gson gson = new Gson();
						ErrorInfomation errorInfomation = gson.fromJson(obj.toString(),ErrorInfomation.class);
						message = errorInfomation.getMessage();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			end = "serviceOrIntent";
			message = "服务器或网络异常";
		}
	}

	/**
	 * 基金购买服务器接口
	 */
	public void payOnlineJijin() {
		// Same fields as the V-plan request; inMoney is the cents value computed in commit.
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("productId", productId);
		values.put("username", username);
		values.put("payPassword", tradepwd);
		values.put("copies", zfje);
		values.put("inMoney", yezf); // 余额支付，直接购买时，前台传入
		values.put("bankMoney", "0"); // 前台没有银行卡支付
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// Reply handling matches the other purchase methods.
			map = CommonUtil
					.accessIntentByPost(
							"https://www.finance-app.example/zfgtaiService/Product/User/buyFundProject",
							param);
			if (map != null && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
				if ("ok".equals(end)) {
					message = (String) map.get("message");
				} else if ("error_code".equals(end)) {
					Object obj = map.get("obj");
					if (!CommonUtil.isNullAndEmpty(obj)) {
						Gson gson = new Gson();
						ErrorInfomation errorInfomation = gson.fromJson(obj.toString(),ErrorInfomation.class);
						message = errorInfomation.getMessage();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			end = "serviceOrIntent";
			message = "服务器或网络异常";
		}

	}

	/**
	 * 购买转让产品服务器接口
	 */
	public void payOnlineTranfer() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("transferProductId", productId);
		values.put("username", username);
		values.put("payPassword", tradepwd);
		// Transfers send the raw typed amount as copies and yezf_str, the cents string derived
		// from the amount due, as inMoney.
		values.put("copies", inputMoney);
		values.put("inMoney", yezf_str);
		values.put("bankMoney", "0"); // 前台没有银行卡支付
		Log.i(TAG, yezf + "-------余额支付");
		Log.i(TAG, yhzf + "-------银行支付");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// Only message and end are read from this reply, so no "error_code" translation
			// happens for transfers.
			map = CommonUtil.accessIntentByPost(MyData.U_BUYTRANSFER, param);
			if (map != null && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
			}
		} catch (Exception e) {
			e.printStackTrace();
			end = "serviceOrIntent";
			message = "服务器或网络异常";

		}

	}

	/**
	 * 结果提示dialog
	 */
	private void opendialog(String message) {
		// Shows the given text with a single button that only closes the dialog.
		View view = View.inflate(this, R.layout.dialog_llresult, null);
		final Dialog dialog = DialogUtils.createDialog(context, view);
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		tv_tishi.setText(message);
		view.findViewById(R.id.bt_know).setOnClickListener(
				new OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});
	}

	/**
	 * 异步获取个人信息
	 *
	 */
	class getMypropertyMap extends AsyncTask<String, String, String> {

		/**
		 * Fills the shared map, end, property, bankList, bankInfomation and couponlist for commit
		 * and onActivityResult to use.
		 */
		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost(
						"https://www.finance-app.example/zfgtaiService/Product/User/showMyAccount", param);
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");

					// A "noLogin" reply returns "nologin" before anything is parsed, and
					// onPostExecute then opens LoginActivity.
					if ("noLogin".equals(end)) {
						System.out.println("未登录");
						return "nologin";
					} else {
						Object obj = map.get("obj");
						Gson gson = new Gson();
						if (obj != null) {
							property = gson.fromJson(obj.toString(),
									Property.class);

							if (!CommonUtil.isNullAndEmpty(property)) {
								// 已绑卡时解析银行卡列表
								if ("1".equals(property.getIsBindBank())) {
									Object list = map.get("list");
									JSONArray jsons = new JSONArray(list
											.toString());
									if (jsons != null && jsons.length() > 0) {
										// Walks the array from the end, so bankList holds the
										// cards in reverse order and bankInfomation ends on index
										// 0.
										for (int i = jsons.length() - 1; i >= 0; i--) {
											JSONObject json = new JSONObject(
													jsons.get(i).toString());
											bankInfomation = gson.fromJson(
													json.toString(),
													BankInfomation.class);
											System.out.println("bankInfomatin------"
													+ bankInfomation.toString());
											bankList.add(bankInfomation);
										}
									}
								}
							}
						}

						Object couponss = map.get("coupons");
						// 解析理财券列表
						if (couponss != null && "ok".equals(end)) {
							JSONArray jsons = new JSONArray(
									couponss.toString());
							Gson g = new Gson();
							if (jsons != null && jsons.length() > 0) {
								for (int i = jsons.length() - 1; i >= 0; i--) {
									JSONObject json = new JSONObject(
											jsons.get(i).toString());
									CouponDetails coupon = g.fromJson(
											json.toString(),
											CouponDetails.class);
									couponlist.add(coupon);
								}
							}
						}
					}
				}
				// "success" is returned even when "obj" was missing; "error" is returned only
				// after an exception.
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "error";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			System.out.println("result=" + result);
			if ("nologin".equals(result)) {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivity(loginIntent);
			} else if ("error".equals(end)) {
				MyToast.showToast(context, "服务器或网络异常");
			} else if ("ok".equals(end)) {
				// A non-zero coupon count enables the coupon row; zero shows "0" and disables it,
				// so the picker cannot open.
				if(property.getCouponcount() != 0){
					//有理财券的话 显示、并且可以点击
					tv_buy_couponNum.setText(property.getCouponcount() + "");
					rl_hide.setEnabled(true);
				}else{
					//没有理财券的话就不可以进行点击
					tv_buy_couponNum.setText("0");
					rl_hide.setEnabled(false);
				}
			}

		}

	}

}
