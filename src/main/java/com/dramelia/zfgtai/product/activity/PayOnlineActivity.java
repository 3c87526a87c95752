/*
 * Second step of buying a product: it shows the chosen amount, the account balance and the
 * red-packet balance from the launching intent, and splits the amount among red packet, balance
 * and bank card. initLogic picks the split once, with separate rules when productType is "0" and
 * otherwise, and the red-packet checkbox later recomputes only the bank-card share. The pay button
 * asks for a trade password in a dialog. PayOnlineAsyncTask then posts the order on a worker
 * thread through payOnlineCommon or payOnlineXinshou, which leave their outcome in the end and
 * message fields for onPostExecute. inputMoney holds whole yuan, while Property amounts are in
 * cents.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.myAccount.activity.BankNormActivity;
import com.dramelia.zfgtai.myAccount.activity.InvestorHistoryActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.ErrorInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class PayOnlineActivity extends BaseActivity implements OnClickListener{

	private ImageView iv_back;
	private TextView tv_title;
	private String protitle;
	private TextView tv_choseTZJE,tv_keyongye;
	private TextView tv_showpay,tv_hongbaoje,tv_bankpay,tv_banknum;
	private TextView tv_buy_bankname,tv_banknorm;
	private TextView tv_notice;
	private Button bt_paynow;
	private ImageView iv_buy_isgou1,iv_buy_isgou2;
	/**
	 * When false, the bank-card rows are hidden and both payment requests send type "0" instead of
	 * "1". initLogic clears it once the balance covers the amount, adding the red packet to the
	 * balance when productType is "0".
	 */
	private boolean isshowbank=true;
	/**
	 * Mirrors the red-packet checkbox: it starts true and flips on each tap of iv_buy_isgou2.
	 * payOnlineCommon reads it to decide whether to subtract the coupon and send coupon "1".
	 */
	private boolean ishongbao=true;
	private boolean isGo=false;
	/**
	 * zhyestr, zfjestr and hbyestr hold the balance, the amount and the red packet in yuan, the
	 * two Property values being scaled from cents by 0.01. The checkbox handler parses them back
	 * to recompute the bank share.
	 */
	private String zhyestr;
	private String zfjestr;
	private String hbyestr;
	private Double zhifuMoney;
	private RelativeLayout rl_flag1,rl_hide,rl_flag2,rl_flag3;
	
	private EditText et_input_pwd;
	private String tradepwd;
	private BankInfomation bankInfomation;
	private Property property;
	private String inputMoney;
	private String productId;
	private String productType;
	private String inMoney;
	private String copies;
	private String username;//用户名
	/**
	 * message and end are written by the payment methods on the worker thread and read in
	 * onPostExecute; onPreExecute clears both before each run.
	 */
	private String message;//返回消息
	private String end;
	/**
	 * Holds the last parsed server response and is replaced on every request.
	 */
	Map<String,Object> map=new HashMap<String,Object>();
	
	private CustomProgressDialog progress = null;
	
	private double bankpay;
	
	@Override
	public void initView() {
		//page变为step2
		setContentView(R.layout.pro_buystep2);
		context =this;
		iv_back= (ImageView) findViewById(R.id.iv_publicback);
		tv_title =(TextView) findViewById(R.id.tv_publictitle);
		
		tv_choseTZJE = (TextView)findViewById(R.id.tv_buy_bczf);
		tv_showpay = (TextView)findViewById(R.id.tv_buy_paymoney);
		tv_keyongye = (TextView)findViewById(R.id.tv_buy_zhye);
		
		tv_hongbaoje = (TextView)findViewById(R.id.tv_buy_paymoney2);
		tv_bankpay = (TextView)findViewById(R.id.tv_buy_bankpay);
		tv_banknum = (TextView)findViewById(R.id.tv_buy_bankaccount);
		
		tv_buy_bankname = (TextView)findViewById(R.id.tv_buy_bankname);
		tv_banknorm = (TextView)findViewById(R.id.tv_banknorm);
		
		tv_notice = (TextView)findViewById(R.id.tv_notice);
		bt_paynow = (Button)findViewById(R.id.bt_probuynow);
		
		rl_flag1 = (RelativeLayout)findViewById(R.id.rl_flag1);
		rl_hide = (RelativeLayout)findViewById(R.id.rl_hide);
		rl_flag2 = (RelativeLayout)findViewById(R.id.rl_flag2);
		rl_flag3 = (RelativeLayout)findViewById(R.id.rl_flag3);
		
		iv_buy_isgou1 = (ImageView)findViewById(R.id.iv_buy_isgou1);
		iv_buy_isgou2 = (ImageView)findViewById(R.id.iv_buy_isgou2);
		
		
	}

	@Override
	public void initLogic() {
		username = sp.getString("phoneNumber", "");
		productId = getIntent().getStringExtra("productId");
		productType = getIntent().getStringExtra("productType");
		inputMoney = getIntent().getStringExtra("inputMoney");
		protitle = getIntent().getStringExtra("protitle");
		
		
		
		tv_title.setText("立即支付");
		
		// Both extras are dereferenced right away, so the launching screen must supply property
		// and bankInfomation.
		property = (Property) getIntent().getSerializableExtra("property");
		bankInfomation = (BankInfomation) getIntent().getSerializableExtra("bankInfomation");
		
		String bankAccount = bankInfomation.getBankAccount();
		tv_banknum.setText(bankAccount);
		tv_buy_bankname.setText(bankInfomation.getBankName());
		
		// inputMoney is a whole number of yuan; the cent comparisons below multiply it by 100.
		long zfje = Long.parseLong(inputMoney);
		tv_choseTZJE.setText(zfje+"元");
		
		long zhye = property.getLeftMoney();//分为单位的账户余额
		long hbye = property.getCoupon();//分为单位的红包余额
		try {
			zhyestr = CommonUtil.calcNumber(zhye, 0.01, "*").toString();
			zfjestr = zfje+"";
			hbyestr = CommonUtil.calcNumber(hbye, 0.01, "*").toString();
			
			tv_keyongye.setText(zhyestr+"元");
			tv_hongbaoje.setText(hbyestr+"元");
			
			//新增判断是否是新手专享产品，新手专享产品与其他产品的逻辑处理不同
			if("0".equals(productType)){
				// Example: for zfje 100 with hbye 3000 cents and enough balance, zhifuMoney
				// becomes (10000-3000)*0.01 = 70.0; with a red packet of 12000 cents it becomes 0.
				if(zfje*100<=(zhye+hbye)){ //如果账户余额加红包不小于投资金额
					//隐藏，银行卡支付按钮，请满足条件动态图，银行限额
					isshowbank = false;
					rl_flag1.setVisibility(View.GONE);
					rl_flag2.setVisibility(View.GONE);
					rl_flag3.setVisibility(View.GONE);
					
					//红包按钮不可点击
					iv_buy_isgou2.setEnabled(false);
					if(hbye>=(zfje*100)){
						zhifuMoney = 0.00;
						tv_showpay.setText(zhifuMoney+"元");
					}else{
						zhifuMoney =(zfje*100-hbye)*0.01;
						tv_showpay.setText(zhifuMoney+"元");
					}
				}else{//账户余额小于投资金额
					//计算红包加上余额是否足以付款
					zhifuMoney = zfje-Double.parseDouble(hbyestr);
					if(zhifuMoney<=Double.parseDouble(zhyestr)){
						tv_showpay.setText(zhifuMoney+"元");
					}else{//如果不可以，显示银行卡应付金额
						tv_showpay.setText(Double.parseDouble(zhyestr)+"元");
						if(isshowbank){//如果显示银行卡
							// Math.round absorbs the floating-point error from multiplying yuan
							// strings back into cents.
							long bankpayL = Math.round(Double.parseDouble(zfjestr)*100-Double.parseDouble(hbyestr)*100-Double.parseDouble(zhyestr)*100);
							String showbankpay = CommonUtil.calcNumber(bankpayL,0.01, "*").toString();
							tv_bankpay.setText(showbankpay+"元");
						}
					}
				}
			}else{//如果是新手专享，隐藏红包相关
				tv_notice.setVisibility(View.GONE);
				rl_hide.setVisibility(View.GONE);
				
				// Only the balance is compared here; the red-packet balance plays no part.
				if(zfje*100<=zhye){//如果账户余额不小于投资金额
					//隐藏，银行卡支付按钮，请满足条件动态图，银行限额
					isshowbank = false;
					zhifuMoney = 100.00;
					tv_showpay.setText(inputMoney+"元");
					rl_flag1.setVisibility(View.GONE);
					rl_flag2.setVisibility(View.GONE);
					rl_flag3.setVisibility(View.GONE);
					
					tv_hongbaoje.setText("900元");
					//红包按钮不可点击
					iv_buy_isgou2.setEnabled(false);
					
				}else{
					tv_hongbaoje.setText("900元");
					//红包按钮不可点击
					iv_buy_isgou2.setEnabled(false);
					zhifuMoney = Double.parseDouble(zhyestr);
					tv_showpay.setText(Double.parseDouble(zhyestr)+"元");
					
					if(isshowbank){//如果显示银行卡
						// The bank share here is the amount minus the balance, with no red-packet
						// term.
						long bankpayL = Math.round(Double.parseDouble(zfjestr)*100-Double.parseDouble(zhyestr)*100);
						String showbankpay = CommonUtil.calcNumber(bankpayL,0.01, "*").toString();
						tv_bankpay.setText(showbankpay+"元");
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		iv_buy_isgou2.setOnClickListener(this);
		bt_paynow.setOnClickListener(this);
		tv_banknorm.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.bt_probuynow://立即支付
			// Each tap inflates a fresh password dialog, and et_input_pwd is rebound to that
			// dialog's field.
			final View view = View.inflate(this, R.layout.dialog_enter_pwd, null);
			final Dialog dialog = DialogUtils.createDialog(context, view);
			avoidQuickClick();//防止快速点击
			dialog.show();
			
			et_input_pwd = (EditText) view.findViewById(R.id.et_tradepass);
			TextView tv_showmoney = (TextView) view.findViewById(R.id.tv_showmoney);
			tv_showmoney.setText(tv_choseTZJE.getText().toString());
			//取消
			view.findViewById(R.id.bt_cancle).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imm.hideSoftInputFromWindow(et_input_pwd.getWindowToken(), 0);
					dialog.dismiss();
				}
			});
			//确定
			view.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					imm.hideSoftInputFromWindow(et_input_pwd.getWindowToken(), 0);
					
					tradepwd = et_input_pwd.getText().toString().trim();
					// An empty password, or one under six characters, only shows a toast and
					// leaves the dialog open for another try; a valid one starts the task and
					// closes the dialog.
					if(TextUtils.isEmpty(tradepwd)){
						MyToast.showToast(context, "密码不能为空");
					}else if(tradepwd.length()<6){
						MyToast.showToast(context, "密码至少为6位");
					}else{
						new PayOnlineAsyncTask().execute("");
						dialog.dismiss();
					}
				}
			});
			break;
		// Each tap flips ishongbao and its icon. If the bank rows are visible, it recomputes the
		// bank share from the yuan strings: the amount minus the balance, minus the red packet as
		// well when it is ticked. With 1000, 500 and 20 yuan this gives 50000 or 48000 cents.
		case R.id.iv_buy_isgou2:
			if(ishongbao){
				ishongbao =false;
				iv_buy_isgou2.setBackground(context.getResources().getDrawable(R.drawable.buy_notgou));
				if(isshowbank){
					//重新计算银行支付  
					long bankpayL = Math.round(Double.parseDouble(zfjestr)*100-Double.parseDouble(zhyestr)*100);
					try {
						String showbankpay = CommonUtil.calcNumber(bankpayL,0.01, "*").toString();
						tv_bankpay.setText(showbankpay+"元");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}else{
				ishongbao =true;
				iv_buy_isgou2.setBackground(context.getResources().getDrawable(R.drawable.buy_gou));
				if(isshowbank){
					//重新计算银行支付  
					long bankpayL = Math.round(Double.parseDouble(zfjestr)*100-Double.parseDouble(hbyestr)*100-Double.parseDouble(zhyestr)*100);
					try {
						String showbankpay = CommonUtil.calcNumber(bankpayL,0.01, "*").toString();
						tv_bankpay.setText(showbankpay+"元");
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			break;
			
		case R.id.tv_banknorm:
			//跳转到银行规范界面
			Intent intent = new Intent(this,BankNormActivity.class);
			startActivity(intent);
			break;
		default:
			break;
		}
		
	}
	
	/**
	 * 新手支付
	 */
	public void payOnlineXinshou(){
		// Builds the order without any coupon field: the full amount in cents, with type chosen by
		// isshowbank.
		Map<String,Object> values = new HashMap<String,Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("productId", productId);
		if(isshowbank){
			values.put("type", "1");// 0：余额支付；1：银行支付
		}else{
			values.put("type", "0");// 0：余额支付；1：银行支付
		}
		values.put("username", username);
		values.put("payPassword", tradepwd);
		values.put("copies", inputMoney);//投资金额
		//投资金额以分为单位传入
		String inmoney = (Long.parseLong(inputMoney)*100)+"";//inMoney是Long型的
		values.put("inMoney", inmoney);
		Map<String,Object> param = new HashMap<String,Object>();
		// All fields travel as one JSON string under the single key "parameters".
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			map = CommonUtil.accessIntentByPost(MyData.U_BUYXINSHOUPRODUCT, param);
			// A null or empty response leaves end as "" from onPreExecute, so onPostExecute treats
			// the attempt as a failure and shows an empty message.
			if(map!=null&&map.size()>0){
				message =(String) map.get("message");
				end = (String) map.get("end");
				if("ok".equals(end)){
					message =(String) map.get("message");
				}else if("error_code".equals(end)){
					// On "error_code", the server's obj is parsed as JSON into ErrorInfomation and
					// its message replaces the top-level one, unless obj is null or empty.
					Object obj=map.get("obj");
					if(!CommonUtil.isNullAndEmpty(obj)){
						Gson gson =new Gson();
						ErrorInfomation errorInfomation=gson.fromJson(obj.toString(),ErrorInfomation.class);
						message =errorInfomation.getMessage();
					}
				} 
			}
		}catch (Exception e) {
			e.printStackTrace();
			end="serviceOrIntent";
			message ="服务器或网络异常";
		}
		
	}
	/**
	 * 普通产品支付
	 */
	public void payOnlineCommon(){
		Map<String,Object> values = new HashMap<String,Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("productId", productId);
		String coupon;
		
		if(ishongbao){
			coupon ="1";
			Long inmoney = 0L;
			// Example: inputMoney "100" with a coupon of 3000 cents gives inMoney "7000"; a coupon
			// of 12000 would go negative, so inMoney stays "0".
			if(Long.parseLong(inputMoney)*100-property.getCoupon()>=0){
				inmoney= Long.parseLong(inputMoney)*100-property.getCoupon();
			}
			inMoney = inmoney+"";//inMoney是Long型的
		}else{
			coupon="0";
			Long inmoney =Long.parseLong(inputMoney)*100;
			inMoney = inmoney+"";//inMoney是Long型的
		}
		values.put("copies", inputMoney);//投资金额
		if(isshowbank){
			values.put("type", "1");// 0：余额支付；1：银行支付
		}else{
			values.put("type", "0");// 0：余额支付；1：银行支付
		}
		values.put("inMoney", inMoney);
		values.put("coupon", coupon);//0：不使用红包；1：使用红包
		values.put("payPassword", tradepwd);
		values.put("username", username);
		Map<String,Object> param = new HashMap<String,Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			map = CommonUtil.accessIntentByPost(MyData.U_BUYNOMALPRODUCT, param);
			if(map!=null&&map.size()>0){
				message =(String) map.get("message");
				end = (String) map.get("end");
				if("ok".equals(end)){
					message =(String) map.get("message");
				}else if("error_code".equals(end)){
					Object obj=map.get("obj");
					if(!CommonUtil.isNullAndEmpty(obj)){
						Gson gson =new Gson();
						ErrorInfomation errorInfomation=gson.fromJson(obj.toString(),ErrorInfomation.class);
						message =errorInfomation.getMessage();
					}
				} 
			}
		}catch (Exception e) {
			e.printStackTrace();
			end="serviceOrIntent";
			message ="服务器或网络异常";
		}
	}
	
	
	/**
	 * doInBackground returns message, so the toast shows whatever text the chosen payment method
	 * left there.
	 */
	class PayOnlineAsyncTask extends AsyncTask<String,String,String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			message = "";
			end = "";
			startProgressDialog();
		}
		
		@Override
		protected String doInBackground(String... params) {
			// This uses the same routing as initLogic: "0" goes to payOnlineCommon and anything
			// else to payOnlineXinshou.
			if("0".equals(productType)){
				payOnlineCommon();
			}else{
				payOnlineXinshou();
			}
			
			return message;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// On success it opens InvestorHistoryActivity with backwhere "payonline" and closes
			// this screen; any other end only shows the toast, so the user can try again.
			if("ok".equals(end)){
				
				MyToast.showToast(context, result);
				Intent tzjlIntent = new Intent(context,InvestorHistoryActivity.class);
				tzjlIntent.putExtra("backwhere", "payonline");
				startActivity(tzjlIntent);
				finish();
			}else{
				MyToast.showToast(context, result);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this screen's resume and pause to the TCAgent analytics SDK.
		TCAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	/**
	 * 进度对话框:加载动画与提示文本
	 */
	private void startProgressDialog() {
		// The same dialog is reused until stopProgressDialog nulls it.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	/**
	 * 停止加载动画
	 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			// Nulling the dialog makes the next start create a new one.
			progress = null;
		}
	}
	
}
