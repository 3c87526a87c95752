/*
 * Drives a payment screen that splits a product price between account balance, one optional coupon
 * and a bank card, then submits the purchase. The price arrives in whole yuan through the
 * launching intent, while the parts are kept in fen (yuan times 100): balance part yezf, coupon
 * part hbzf and card part yhzf. The text watcher, the coupon screen result and showNoCoupon each
 * recompute yhzf as the price minus the other parts, set to zero when negative. The Pay button
 * checks the balance amount, asks for a trade password in a dialog and runs PayOnlineAsyncTask,
 * which picks a request method by productType on a background thread. Those methods leave end,
 * message and map in shared fields that onPostExecute reads to open the success screen or show the
 * error.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.myAccount.activity.BankNormActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.CouponDetails;
import com.dramelia.zfgtai.myAccount.domain.ErrorInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @Description  立即支付
 */
public class CopyOfPayOnlineActivity extends BaseActivity implements View.OnClickListener { 
	
	private static final String TAG = "CopyOfPayOnlineActivity";
	private TextView tv_banknorm;
	private TextView tv_ny;//您有/已选择
	private TextView tv_kyyhq;//张理财券可用/元理财券
	private String hbje_str;//红包的金额
	private String yezf_str; //余额支付的金额
	/**
	 * Balance part in fen, e.g. an input of 12.34 gives 1234; the Pay button checks it against
	 * zfje*100 and zhye.
	 */
	private long yezf;//余额支付的金额---乘以100转为long 类型
	/**
	 * Price in whole yuan as parsed from the inputMoney extra, not in fen, so every mix with the
	 * other amounts multiplies it by 100 first.
	 */
	private long zfje;//要支付的总金额
	/**
	 * Account balance in fen; shown as yuan after multiplying by 0.01.
	 */
	private long zhye;//账户余额
	/**
	 * Flipped by the balance row; it drives only the check icon and whether the input row shows.
	 */
	private boolean isuseLeftMoney=false;
	private ImageView iv_back;
	private TextView tv_title,tv_buy_bczf;
	private Property property=new Property();
	/**
	 * Coupons handed in by the launching intent; their count is shown until one is selected.
	 */
	private List<CouponDetails> list;
	private TextView tv_buy_productName,tv_buy_zhye,tv_buy_paymoney,tv_buy_couponNum,tv_buy_bankpay,tv_buy_bankname,tv_buy_bankaccount;
	private EditText et_buy_input;//输入余额支付的金额
	private String productId,productType;
	private Button bt_probuynow;
	private CustomProgressDialog progress;
	/**
	 * Text of the last request's outcome; written by a pay method on the background thread and
	 * shown by onPostExecute.
	 */
	private String message;
	/**
	 * Outcome code of the last request: "ok" means success, anything else shows message as a
	 * failure.
	 */
	private String end;
	private String username;//用户名
	private String tradepwd;//交易密码
	/**
	 * Coupon part in fen, 0 when no coupon is selected; only payOnlineCommon sends it.
	 */
	private long hbzf;//红包支付的金额
	
	private static final int REQUEST_CODE=1;//请求码
	/**
	 * Result code the coupon screen returns when the selection is cleared; onActivityResult then
	 * drops the coupon.
	 */
	public static final int CANCEL_CODE=2;//取消码

	/**
	 * Icon table matched by index with bankdms below, so both arrays must keep the same length and
	 * order.
	 */
	private static final int[] bankids={R.drawable.icbc,R.drawable.boc,R.drawable.ccb,R.drawable.psbc,
		R.drawable.citic,R.drawable.ceb,R.drawable.hxb,R.drawable.cmbchina,R.drawable.cib,
		R.drawable.spdb,R.drawable.pab,R.drawable.gdb,R.drawable.cmbc,R.drawable.abc,R.drawable.bocm};
	private static final String[] bankdms={"ICBC","BOC","CCB","POST","ECITIC","CEB","HXB","CMBCHINA","CIB","SPDB","PINGAN","GDB","CMBC","ABC","BOCO"};

	private RelativeLayout rl_hide;
	private RelativeLayout rl_yezf;
	private RelativeLayout rl_input;
	private RelativeLayout rl_flag1;
	private RelativeLayout rl_flag2;
	private RelativeLayout rl_flag3;
	private ImageView iv_buy_tag3;
	private ImageView iv_buy_isgou1;

	/**
	 * Coupons chosen on the coupon screen; only the first element is used in the amounts and the
	 * request.
	 */
	private List<CouponDetails> beSelectedData=new ArrayList<CouponDetails>();
	private BankInfomation bankInfomation=new BankInfomation();
	/**
	 * Card part in fen; each recalculation sets it to 0 rather than leaving it negative.
	 */
	private long yhzf;//银行支付
	private String yhzf_str;//银行支付的金额
	/**
	 * Position of the chosen coupon in the coupon screen's list, -1 before any choice; sent to
	 * that screen and read back from its result.
	 */
	private int location = -1;//卷列表的位置
	/**
	 * Response of the last request; onPostExecute reads totalPoint from it after success.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	
	@Override
	public void initView() {
		setContentView(R.layout.pro_buystep2_back);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_buy_tag3=(ImageView) findViewById(R.id.iv_buy_tag3);
		
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_buy_bczf=(TextView) findViewById(R.id.tv_buy_bczf);
		tv_buy_productName=(TextView) findViewById(R.id.tv_buy_productName);
		tv_buy_zhye=(TextView) findViewById(R.id.tv_buy_zhye);
		tv_buy_paymoney=(TextView) findViewById(R.id.tv_buy_paymoney);
		tv_buy_couponNum=(TextView) findViewById(R.id.tv_buy_couponNum);
		tv_buy_bankpay=(TextView) findViewById(R.id.tv_buy_bankpay);
		tv_buy_bankname=(TextView) findViewById(R.id.tv_buy_bankname);
		tv_buy_bankaccount=(TextView) findViewById(R.id.tv_buy_bankaccount);
		tv_banknorm=(TextView) findViewById(R.id.tv_banknorm);
		tv_ny=(TextView)findViewById(R.id.tv_ny);
		tv_kyyhq=(TextView)findViewById(R.id.tv_kyyhq);
		et_buy_input=(EditText)findViewById(R.id.et_buy_input);
		bt_probuynow=(Button)findViewById(R.id.bt_probuynow);

		rl_flag2 = (RelativeLayout) findViewById(R.id.rl_flag2);
		rl_flag1 = (RelativeLayout) findViewById(R.id.rl_flag1);
		rl_flag3 = (RelativeLayout) findViewById(R.id.rl_flag3);
		rl_input = (RelativeLayout) findViewById(R.id.rl_input);
		rl_hide = (RelativeLayout) findViewById(R.id.rl_hide);
		rl_yezf = (RelativeLayout) findViewById(R.id.rl_yezf);

		iv_buy_isgou1 = (ImageView) findViewById(R.id.iv_buy_isgou1);
		
		
	}
	
	@Override
	public void initLogic() {
		//业务处理
		username=sp.getString("phoneNumber", "");// 用户名
		productId=getIntent().getStringExtra("productId");
		productType=getIntent().getStringExtra("productType");
		String protitle = getIntent().getStringExtra("protitle");
		getIntent().getStringExtra("type");
		tv_buy_productName.setText(protitle);
		// The coupon row shows only for product types other than "1" and "2"; the requests for
		// those two types carry no coupon.
		if(!"1".equals(productType)&&!"2".equals(productType)){
			rl_hide.setVisibility(View.VISIBLE);
		}else{
			rl_hide.setVisibility(View.GONE);
		}
		tv_title.setText("立即支付");
		// These extras are required: bankInfomation and list are dereferenced below with no null
		// check.
		property=(Property)getIntent().getSerializableExtra("property");
		bankInfomation=(BankInfomation)getIntent().getSerializableExtra("bankInfomation");
		list=(List<CouponDetails>)getIntent().getSerializableExtra("couponlist");

		String bankAccount=bankInfomation.getBankAccount();
		String inputMoney=getIntent().getStringExtra("inputMoney");//以元为单位
		// Long.parseLong takes only whole numbers, so inputMoney must be whole yuan such as
		// "1000"; "1000.5" throws here, outside the try.
		zfje=Long.parseLong(inputMoney);
		tv_buy_bankaccount.setText(bankAccount);
		tv_buy_bankname.setText(bankInfomation.getBankName());
		// Sets the card icon whose code matches the card's bank code; with no match the icon keeps
		// its layout default.
		for (int i = 0; i < bankids.length; i++) {
			if(bankdms[i].equals(bankInfomation.getBankCode())){
				iv_buy_tag3.setBackgroundResource(bankids[i]);
			}
		}
		zhye=property.getLeftMoney();//账户余额
		try {			
			// Fen to yuan: a balance of 123456 becomes 1234.56.
			String zhyestr=CommonUtil.calcNumber(zhye, 0.01, "*").toString();
			String zfjestr=CommonUtil.calcNumber(zfje,1,"*").toString();
			tv_buy_bczf.setText(zfjestr+"元");
			tv_buy_bankpay.setText(zfjestr);//银行卡的金额
			// Before any balance or coupon is chosen the card pays the whole price, e.g. 1000 yuan
			// gives yhzf 100000.
			yhzf=zfje*100;
			tv_buy_zhye.setText(zhyestr+"元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		tv_buy_couponNum.setText(list.size()+"");
		// The coupon row accepts taps only when at least one coupon exists.
		if(list.size()>0){
			rl_hide.setEnabled(true);
		}else{
			rl_hide.setEnabled(false);
		}
		
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_banknorm.setOnClickListener(this);
		bt_probuynow.setOnClickListener(this);
		rl_hide.setOnClickListener(this);
		rl_yezf.setOnClickListener(this);
		et_buy_input.addTextChangedListener(new TextWatcher() {
			int i = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Keeps at most two decimals: "12.345" has 3 digits after the dot at index 2, so
				// it is cut to "12.34"; setText fires this watcher again with the shorter text.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_buy_input.setText(s);
						et_buy_input.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_buy_input.setText(s);
					et_buy_input.setSelection(2);
				}
				// A leading zero not followed by a dot is cut to "0", e.g. "05" becomes "0", so no
				// amount has leading zeros.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1
						&& !s.toString().substring(1, 2).equals(".")) {
					et_buy_input.setText(s.subSequence(0, 1));
					et_buy_input.setSelection(1);
				} else {
					// Empty input means no balance part: the shown balance amount becomes 0.0 and
					// yezf 0, and only the coupon lowers the card part.
					if (CommonUtil.isNullAndEmpty(s.toString())) {
						tv_buy_paymoney.setText("0.0");
						yezf_str = (String) tv_buy_paymoney.getText();
						Double yezf_double = 0.0;
						if ("".equals(yezf_str)) {

							yezf_double = 0.0;
						} else {
							yezf_double = Double.parseDouble(yezf_str);
						}
						yezf = (long)(yezf_double * 100);// 余额支付的金额
						
						if (beSelectedData.size() > 0) {
							// 有选中红包才有可能折扣
							CouponDetails coupon = beSelectedData.get(0);

							hbzf = coupon.getInitMoney();// 红包的钱---分为单位

							// Price in fen minus coupon, e.g. 1000 yuan with a 5000 fen coupon
							// gives 95000, shown as 950 yuan; a coupon above the price leaves the
							// card part at 0.
							yhzf = zfje * 100 - hbzf;
							if (yhzf >= 0) {

								try {
									yhzf_str = CommonUtil
											.calcNumber(yhzf, 0.01, "*")
											.toString();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								yhzf_str = "0.00";
								yhzf = 0;
							}

						} else {
							// With neither balance nor coupon the card pays the full price in
							// yuan.
							yhzf_str = zfje + "";
							yhzf = zfje * 100;
							hbzf = 0;
						}

						tv_buy_bankpay.setText(yhzf_str);
					} else {
						// The typed amount is copied into the shown balance amount, then read back
						// and parsed as yuan.
						tv_buy_paymoney.setText(et_buy_input.getText()
								.toString());
						yezf_str = (String) tv_buy_paymoney.getText();
						Double yezf_double = 0.0;
						if ("".equals(yezf_str)) {

							yezf_double = 0.0;
						} else {
							yezf_double = Double.parseDouble(yezf_str);
						}

						try {
							// Yuan to fen, e.g. 200.50 becomes 20050.
							yezf = CommonUtil.calcNumber(yezf_double, 100, "*")
									.longValue();// 余额支付的金额
						} catch (Exception e1) {
							e1.printStackTrace();
						}

						if (beSelectedData.size() > 0) {
							// 有选中红包才有可能折扣
							CouponDetails coupon = beSelectedData.get(0);

							hbzf = coupon.getInitMoney();// 红包的钱

							// Example: price 100000 fen, coupon 5000 and balance 20050 leave 74950
							// fen, i.e. 749.50 yuan, for the card.
							yhzf = zfje * 100 - hbzf - yezf;
							if (yhzf >= 0) {

								try {
									yhzf_str = CommonUtil
											.calcNumber(yhzf, 0.01, "*")
											.toString();
								} catch (Exception e1) {
									e1.printStackTrace();
								}

							} else {
								yhzf_str = "0.00";
								yhzf = 0;
							}
							tv_buy_bankpay.setText(yhzf_str);

						} else {
							// Without a coupon the balance alone lowers the card part.
							yhzf = zfje * 100 - yezf;
							hbzf = 0;

							System.out.println("银行支付：" + yhzf);
							if (yhzf >= 0) {

								try {
									yhzf_str = CommonUtil
											.calcNumber(yhzf, 0.01, "*")
											.toString();
								} catch (Exception e) {
									e.printStackTrace();
								}

							} else {
								yhzf_str = "0.00";
								yhzf = 0;
							}

							tv_buy_bankpay.setText(yhzf_str);
						}

					}

					// The card-related rows are hidden when the card has nothing left to pay.
					if (yhzf <= 0) {
						rl_flag1.setVisibility(View.GONE);
						rl_flag2.setVisibility(View.GONE);
						rl_flag3.setVisibility(View.GONE);
					} else {
						rl_flag1.setVisibility(View.VISIBLE);
						rl_flag2.setVisibility(View.VISIBLE);
						rl_flag3.setVisibility(View.VISIBLE);
					}

				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

				
			}
		});
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_buy_input.getWindowToken(), 0);
			finish();
			
			break;
			
		case R.id.bt_probuynow:
			avoidQuickClick();
			//判断值是否有问题
			if(yezf>zfje*100){
				MyToast.showToast(context,"您输入的金额有误");
				return;
			}else{
				if(yezf>zhye){
					MyToast.showToast(context,"账户余额不足");
					return;
				}
			}
			// An amount ending in "." such as "12." is rejected before the password dialog opens.
			if (et_buy_input.getText().toString().endsWith(".")) {
				MyToast.showToast(context,"您输入的金额有误");
				return;
			}
			
			View view = View.inflate(this, R.layout.dialog_enter_pwd, null);
			final Dialog dialog = DialogUtils.createDialog(context, view);// 创建Dialog
			dialog.show();
			//支付密码
			final EditText et_input_pwd = (EditText) view.findViewById(R.id.et_tradepass);
			TextView tv_showmoney=(TextView)view.findViewById(R.id.tv_showmoney);
			// The dialog shows the full price in yuan, not the card part.
			tv_showmoney.setText(zfje+"元");
			view.findViewById(R.id.bt_cancle).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) { //取消
					imm.hideSoftInputFromWindow(et_input_pwd.getWindowToken(), 0);
					dialog.dismiss();
				}
			});
			view.findViewById(R.id.bt_ok).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) { //确定
					imm.hideSoftInputFromWindow(et_input_pwd.getWindowToken(), 0);
					tradepwd = et_input_pwd.getText().toString().trim();
					if (TextUtils.isEmpty(tradepwd)) {
						MyToast.showToast(context, "密码不能为空");
						return;
					}
					// The password must be non-empty and at least 6 characters after trimming.
					if (tradepwd.length() < 6) {
						MyToast.showToast(context, "密码至少为6位");
						return;
					}
					
					// The request runs only when a network is reported; the dialog stays open when
					// it is not.
					if (ZlqUtils.checkNetworkState(context)) {
						new PayOnlineAsyncTask().execute("");
						dialog.dismiss();
					} else {
						MyToast.showToast(context, "网络异常,购买失败");
					}
					
				}
			});
			
			break;
			
		case R.id.rl_hide:
			avoidQuickClick();
			if (ZlqUtils.checkNetworkState(context)) {
				Intent hongbaoIntent = new Intent(context, HongbaoActivity.class);
				// The current position and selection go to the coupon screen so it can mark the
				// chosen coupon.
				hongbaoIntent.putExtra("location", location);
				if (!CommonUtil.isNullAndEmpty(list)) {
					if (list.size() > 0) {
						hongbaoIntent.putExtra("list", (Serializable) list);
						hongbaoIntent.putExtra("beSelectedData",
								(Serializable) beSelectedData);
					}
				}
				startActivityForResult(hongbaoIntent, REQUEST_CODE);

			} else {
				MyToast.showToast(context, "网络异常");
			}
			break;
		
		case R.id.tv_banknorm:
			Intent intent=new Intent(this,BankNormActivity.class);
			startActivity(intent);
			break;
		
			
		case R.id.rl_yezf:
			if (isuseLeftMoney){
				isuseLeftMoney=false;
				imm.hideSoftInputFromWindow(et_buy_input.getWindowToken(), 0);
				// Clearing the input fires the watcher's empty branch, which sets yezf to 0 and
				// recomputes the card part.
				et_buy_input.setText("");
				yezf=0;
				iv_buy_isgou1.setBackground(context.getResources().getDrawable(R.drawable.ljtz_zf_ct));
				rl_input.setVisibility(View.GONE);
			}else{
				isuseLeftMoney=true;
				iv_buy_isgou1.setBackground(context.getResources().getDrawable(R.drawable.ljtz_zf_xz));
				rl_input.setVisibility(View.VISIBLE);
			}
				break;
			default:
				break;
		}
		
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == REQUEST_CODE) {
			if (resultCode == HongbaoActivity.RESULT_CODE) { // 点击返回按钮之后进行页面显示
				Bundle bundle = data.getExtras();
				bundle.getString("back");
				location = bundle.getInt("location");//位置
				beSelectedData = (List<CouponDetails>) bundle.getSerializable("beSelectedData");
				// A returned selection uses its first coupon; the coupon count label then shows
				// its value in whole yuan, e.g. 5000 fen shows 50.
				if (beSelectedData.size() > 0) {
					tv_ny.setText("已选择");
					tv_kyyhq.setText("元理财券");
					tv_buy_couponNum.setText(beSelectedData.get(0).getInitMoney()/100 + "");
					
					
					// Card part is price minus balance minus coupon, e.g. 100000 - 20050 - 5000 =
					// 74950 fen.
					yhzf = zfje * 100 - yezf- beSelectedData.get(0).getInitMoney();
					
					hbzf = beSelectedData.get(0).getInitMoney();

					if (yhzf > 0) {
						try {
							yhzf_str=CommonUtil.calcNumber(yhzf, 0.01, "*").toString();// 银行支付
						} catch (Exception e) {
							e.printStackTrace();
						}
						// While the card still pays something, the typed balance amount is kept,
						// or "0.00" if none was typed.
						yezf_str = TextUtils.isEmpty(et_buy_input.getText().toString())?"0.00"
								:et_buy_input.getText().toString();
					} else {
						yhzf_str = "0.00";
						try {
							// When balance and coupon cover the price, the balance part is cut to
							// price minus coupon, e.g. 100000 - 5000 gives 950.00; if the coupon
							// alone covers it, "0.00".
							String yezf_str_temp=CommonUtil.calcNumber(zfje*100-beSelectedData.get(0).getInitMoney(), 0.01, "*").toString();
							yezf_str=((zfje*100-beSelectedData.get(0).getInitMoney())*0.01<=0)?"0.00":yezf_str_temp;
						} catch (Exception e) {
							e.printStackTrace();
						}
						yhzf = 0;
					}
					// Setting the input fires the text watcher, which recomputes yezf, hbzf and
					// yhzf from this text and the selected coupon.
					et_buy_input.setText(yezf_str);
					tv_buy_paymoney.setText(yezf_str);
					tv_buy_bankpay.setText(yhzf_str);

				} else {// 都没选中的情况
					showNoCoupon();
				}

			} else if (resultCode == CANCEL_CODE) {// 清空理财券信息

				// The coupon screen returns its own position under "temp" when the selection is
				// cleared.
				int temp = data.getExtras().getInt("temp");
				location=temp;
				System.out.println("temp===="+temp+"---location==="+location);
				beSelectedData = new ArrayList<CouponDetails>();
				showNoCoupon();
			}

			// Same visibility rule as in the watcher, applied after either result.
			if (yhzf <= 0) {
				rl_flag1.setVisibility(View.GONE);
				rl_flag2.setVisibility(View.GONE);
				rl_flag3.setVisibility(View.GONE);
			} else {
				rl_flag1.setVisibility(View.VISIBLE);
				rl_flag2.setVisibility(View.VISIBLE);
				rl_flag3.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Without a coupon, the card pays the price minus the balance part, and the coupon label
	 * texts go back to the available count.
	 */
	private void showNoCoupon() {
		tv_ny.setText("您有");
		tv_kyyhq.setText("张理财券可用");
		tv_buy_couponNum.setText(list.size() + "");
		
		yhzf = zfje * 100 - yezf;
		hbzf = 0;

		// Example: price 100000 fen and balance 20050 leave 79950 fen, 799.50 yuan, for the card.
		if (yhzf >= 0) {
			try {
				yhzf_str = CommonUtil.calcNumber(yhzf, 0.01, "*")
						.toString();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} else {
			yhzf_str = "0.00";
			yhzf = 0;
		}
		tv_buy_bankpay.setText(yhzf_str);
	}
	
	/**
	 * Purchase request for productType "1"; it sends price, balance part and card part, but no
	 * coupon.
	 */
	public void payOnlineXinshou() {//1.新手的理财购买
		Map<String, Object> paramsmap = new HashMap<String, Object>();
		paramsmap.put("authorization", CommonUtil.getauthorization(context));
		paramsmap.put("productId", productId);//产品编号
		paramsmap.put("username", username);//用户名
		paramsmap.put("payPassword", tradepwd);//支付密码
		paramsmap.put("copies", zfje);//1---份数
		paramsmap.put("inMoney", yezf);//余额-单位分
		paramsmap.put("bankMoney", yhzf);//银行卡支付--单位分

		Map<String, Object> map1 = new HashMap<String, Object>();
		// The server takes the whole parameter map as one JSON string under "parameters".
		map1.put("parameters", CommonUtil.simpleMapToJsonStr(paramsmap));// 普通查询
		try {
			map = CommonUtil.accessIntentByPost(MyData.U_BUYXINSHOUPRODUCT,
					map1);
			// An empty or null response leaves end as cleared by onPreExecute, so the task shows a
			// failure toast.
			if (map != null && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");

				if ("ok".equals(end)) {
					message = (String) map.get("message");
				} else if ("error_code".equals(end)) {
					Object obj = map.get("obj");
					if (!CommonUtil.isNullAndEmpty(obj)) {
						Gson gson = new Gson();
						ErrorInfomation errorInfomation = gson.fromJson(obj.toString(), ErrorInfomation.class);
						message = errorInfomation.getMessage();
					}
				}
			}

		} catch (Exception e) {
			// Any exception during the request turns into a failure with a network error text.
			e.printStackTrace();
			end = "serviceOrIntent";
			message = "服务器或网络异常";
		}
	}

	/**
	 * Purchase request for productType "0"; the only one that sends the coupon part and coupon id.
	 */
	public void payOnlineCommon() {// 0. 普通产品 支付接口
		Map<String, Object> parametersMap = new HashMap<String, Object>();

		parametersMap.put("authorization", CommonUtil.getauthorization(context));// 权限
		parametersMap.put("productId", productId);// 产品编号
		parametersMap.put("copies", zfje);// 份数----元
		parametersMap.put("inMoney", yezf);// 支付到平台帐户的金额,即余额
		parametersMap.put("coupon", hbzf);// 红包支付的金额 ----单位为分
		// The coupon id stays empty when no coupon is selected.
		String couponId = "";
		if (beSelectedData.size() > 0) {
			couponId = beSelectedData.get(0).getId();// 红包id：
		}
		parametersMap.put("couponId", couponId);

		parametersMap.put("bankMoney", yhzf);// 银行支付支付的金额----分
		parametersMap.put("payPassword", tradepwd);// 支付密码
		parametersMap.put("username", username);// 用户名

		Map<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("parameters",
				CommonUtil.simpleMapToJsonStr(parametersMap));
		try {
			map = CommonUtil.accessIntentByPost(MyData.U_BUYNOMALPRODUCT,
					paramsMap);
			if (map != null && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");

				if ("ok".equals(end)) {
					message = (String) map.get("message");
				} else if ("error_code".equals(end)) {
					Object obj = map.get("obj");
					if (!CommonUtil.isNullAndEmpty(obj)) {
						Gson gson = new Gson();
						ErrorInfomation errorInfomation = gson.fromJson(obj.toString(), ErrorInfomation.class);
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
	 * Purchase request for productType "2"; same fields as payOnlineXinshou, posted to a fixed
	 * address instead of a MyData constant.
	 */
	public void payOnlineJijin() {// 2.基金产品 支付接口
		Map<String, Object> paramsmap = new HashMap<String, Object>();
		paramsmap.put("authorization", CommonUtil.getauthorization(context));// 权限
		paramsmap.put("productId", productId);// 产品编号
		paramsmap.put("username", username);// 用户名
		paramsmap.put("payPassword", tradepwd);// 密码
		paramsmap.put("copies", zfje);// 份数--元
		paramsmap.put("inMoney", yezf);// 余额支付---分
		paramsmap.put("bankMoney", yhzf);// 银行支付---分
		Map<String, Object> map1 = new HashMap<String, Object>();
		map1.put("parameters", CommonUtil.simpleMapToJsonStr(paramsmap));// 普通查询
		try {
			map = CommonUtil
					.accessIntentByPost("https://www.payservice.example/zfgtaiService/Product/User/buyFundProject", map1);
			if (map != null && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");

				if ("ok".equals(end)) {
					message = (String) map.get("message");
				} else if ("error_code".equals(end)) {
					Object obj = map.get("obj");
					if (!CommonUtil.isNullAndEmpty(obj)) {
						Gson gson = new Gson();
						ErrorInfomation errorInfomation = gson.fromJson(obj.toString(), ErrorInfomation.class);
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

	/***
	 * 余额支付业务
	 * 
	 */
	class PayOnlineAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the previous outcome so a stale "ok" can never open the success screen.
			message = "";
			end = "";
			startProgressDialog();

		}

		@Override
		protected String doInBackground(String... params) {
			// Picks the request by productType; any other value sends nothing, so end stays "" and
			// a failure toast follows.
			if ("0".equals(productType)) {
				payOnlineCommon();
			} else if ("1".equals(productType)) {
				payOnlineXinshou();
			} else if ("2".equals(productType)) {
				payOnlineJijin();
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// Runs on the UI thread after doInBackground; success opens the success screen, marked
			// as fund for type "2", and closes this one.
			if ("ok".equals(end)) {
				MyToast.showToast(context, message);
				Intent intent = new Intent(context, BuySuccessActivity.class);
				if("2".equals(productType)){
					intent.putExtra("type", "fund");
				}
				// Forwards the server's totalPoint value to the success screen.
				if (!TextUtils.isEmpty(map.get("totalPoint") + "")) {
					intent.putExtra("mb", map.get("totalPoint") + "");
				}
				startActivity(intent);
				finish();
			} else {
				MyToast.showToast(context, message);
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent needs both onResume and onPause calls per screen to collect page statistics.
		TCAgent.onResume(this);   //在起始Activity处也需要调用此方法，否则PageView、启动时长、session等子项指标无法获取
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);   //在结束Activity处也需要调用此方法，否则PageView、启动时长、session等子项指标无法获取
	}

	private void startProgressDialog() {
		// Created on first use; stopProgressDialog drops it, so each request gets a fresh dialog.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(this);
		}

		progress.show();
	}

	private void stopProgressDialog() {
		if (progress != null) {
			// The field is set to null after dismissing so a second stop call does nothing.
			progress.dismiss();
			progress = null;
		}
	}
	
}
