/*
 * Runs the bank-card identity check: the user enters real name, ID card number, bank card number
 * and reserved phone number, requests an SMS code, then confirms the binding with that code.
 * onClick validates the input, sets the type field and starts a Certification task. The task's
 * background step posts to the binding endpoints and leaves results in shared fields,
 * end1/message1/cardInfomation or end2/message2, which its UI-thread step reads. The card data
 * returned by the code request, not the edit texts, feeds the confirmation request. After a
 * successful confirmation the account summary is reloaded by MypropertyAsyncTask.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Selection;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.TradePasswordActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.CardInfomation;
import com.dramelia.zfgtai.myAccount.domain.ErrorInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.TimeCountUtil2;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Serves as the TextWatcher for the four identity fields, so one afterTextChanged decides whether
 * the send-code button is usable.
 */
public class CertificationActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

	private EditText et_realName;
	private EditText et_idCard;
	private EditText et_bankNumber;
	private EditText et_phoneNumber;
	private EditText et_verdCode;
	private ImageView iv_back;
	private TextView tv_title;
	private Button bt_sendRequest;
	private Button bt_ljrz;
	private TextView tv_bankna;
	private RelativeLayout rl_yinhang;
	private TextView tv_chakan;
	private TextView tv_tag1;
	private TimeCountUtil2 timeCountUtil;
	
	private CustomProgressDialog progress;
	/**
	 * Either "getCode" or "bund", set in onClick before a Certification task starts. Both
	 * doInBackground and onPostExecute branch on it, so it must not change while a task is
	 * running.
	 */
	private String type;
	private String realName;
	private String idCard;
	private String bankNumber;
	private String phoneNumber;
	private String ip;
	/**
	 * Raw response of the code request. Its "end" value is copied into end1, and only "ok" there
	 * lets the confirm button enable.
	 */
	Map<String,Object> map1 = new HashMap<String, Object>();
	private String end1;
	/**
	 * Parsed from the "obj" of a successful code request. The confirmation sends its idcardno,
	 * name, cardno, phone, userip and requestid along with the typed code.
	 */
	private CardInfomation cardInfomation;
	private String message1;
	private ErrorInfomation errorInfomation;
	Map<String,Object> map2 = new HashMap<String, Object>();
	private String end2;
	private String message2;
	private String verdCode;
	/**
	 * Starts as an empty Property and is replaced by MypropertyAsyncTask. It is passed on to the
	 * top-up screen.
	 */
	private Property property=new Property();
	/**
	 * Null until MypropertyAsyncTask parses the account's card list. It then holds the first
	 * element of that list, because the loop walks backwards.
	 */
	private BankInfomation bankInfomation;
	private Map<String, Object> map=new HashMap<String, Object>();
	private List<BankInfomation> bankList=new ArrayList<BankInfomation>();
	private String end;
	private String message;
	private String userName;
	private boolean istrue=false;
	@Override
	public void initView() {
		setContentView(R.layout.myproperty_shimingrenzheng);
		iv_back=(ImageView) findViewById(R.id.iv_publicback);
		tv_title=(TextView) findViewById(R.id.tv_publictitle);
		tv_bankna=(TextView) findViewById(R.id.tv_tag9);
		tv_chakan=(TextView) findViewById(R.id.tv_chakan);
		et_realName=(EditText) findViewById(R.id.et_smrz_zsxm);
		et_idCard=(EditText) findViewById(R.id.et_smrz_sfzh);
		et_bankNumber=(EditText) findViewById(R.id.et_smrz_yhkh);
		et_phoneNumber=(EditText) findViewById(R.id.et_smrz_sjhm);
		et_verdCode=(EditText) findViewById(R.id.et_smrz_sjyzm);
		bt_sendRequest=(Button) findViewById(R.id.bu_rl_regetcode);
		rl_yinhang=(RelativeLayout) findViewById(R.id.rl_dianji);
		bt_ljrz=(Button) findViewById(R.id.bt_probuynow);
		tv_tag1=(TextView) findViewById(R.id.tv_tag1);
		// setFontColor colours from index 29 to the end. In this 35-character string that is the
		// trailing six characters meaning "click to view details".
		String shuoming = "2.因不同银行快捷支付的限额不同,请根据您的实际情况选择,点击查看详情";
		SpannableStringBuilder spa=CommonUtil.setFontColor(shuoming, 29, shuoming.length(),
				Color.parseColor("#3e91d5"));
		tv_chakan.setText(spa);
		// Both buttons start disabled. afterTextChanged enables send-code, and the
		// verification-code watcher enables confirm.
		bt_ljrz.setEnabled(false);
		bt_sendRequest.setEnabled(false);
	}

	@Override
	public void initLogic() {
				// Prefills and locks the fields only when property reports isBindBank "1" and
				// bankInfomation is non-null. In this class both are set only by
				// MypropertyAsyncTask.
				if(!CommonUtil.isNullAndEmpty(property)
						&&("1".equals(property.getIsBindBank()))){
					if(!CommonUtil.isNullAndEmpty(bankInfomation)){
						et_realName.setText(bankInfomation.getName());
						et_idCard.setText(bankInfomation.getIdcard());
						et_bankNumber.setText(bankInfomation.getBankAccount());
						et_realName.setEnabled(false);
						et_idCard.setEnabled(false);
						et_bankNumber.setEnabled(false);
						et_phoneNumber.setEnabled(false);
					}
				}
			// Read from the "phoneNumber" preference, with an empty default. It is sent as
			// "username" in every request.
			userName = sp.getString("phoneNumber", "");
			ip=ZlqUtils.getUserIp(context);
	}

	@Override
	public void initEvent() {
		bt_sendRequest.setOnClickListener(this);
		bt_ljrz.setOnClickListener(this);
		tv_title.setText(R.string.smrz);
		iv_back.setOnClickListener(this);
		rl_yinhang.setOnClickListener(this);
		et_realName.addTextChangedListener(this);
		et_idCard.addTextChangedListener(this);
		et_bankNumber.addTextChangedListener(this);
		et_phoneNumber.addTextChangedListener(this);
		// Adds a second watcher to the bank number field, so it both triggers the enable check and
		// gets regrouped into blocks of four digits.
		bankCardNumAddSpace(et_bankNumber);
		// Only edits to the code field re-run this check. It needs all five fields non-empty and
		// end1 "ok" from the last code request.
		et_verdCode.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (!TextUtils.isEmpty(et_realName.getText().toString().trim())
						&& !TextUtils.isEmpty(et_idCard.getText().toString().trim())
						&& !TextUtils.isEmpty(et_bankNumber.getText().toString().trim())
						&& !TextUtils.isEmpty(et_phoneNumber.getText().toString().trim())
						&&!TextUtils.isEmpty(et_verdCode.getText().toString().trim())
						&&"ok".equals(end1)
						) {
					bt_ljrz.setEnabled(true);
					bt_ljrz.setBackgroundResource(R.drawable.common_red);
				} else {
					bt_ljrz.setEnabled(false);
					bt_ljrz.setBackgroundColor(Color.parseColor("#808080"));
				}
			
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.rl_dianji:
			// Opens the page listing per-bank quick-payment limits.
			Intent intent = new Intent(this, BankNormActivity.class);
			startActivity(intent);
			break;
		case R.id.iv_publicback:
			// Hides the keyboard for every field before asking whether to leave. Confirming clears
			// the timer reference and MyData.rzishit, then finishes.
			imm.hideSoftInputFromWindow(et_realName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_idCard.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_bankNumber.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_verdCode.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_phoneNumber.getWindowToken(), 0);
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setMessage("您尚未完成实名认证，确认退出？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					timeCountUtil=null;
					MyData.rzishit = false;
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
			break;
		case R.id.bu_rl_regetcode:
			avoidQuickClick();
			type="getCode";
			realName=et_realName.getText().toString().trim();
			idCard=et_idCard.getText().toString().trim();
			bankNumber=et_bankNumber.getText().toString().trim();
			// Strips the spaces added by bankCardNumAddSpace. For example, "6222 0212 345" becomes
			// the 11 digits sent to the server.
			bankNumber = bankNumber.replace(" ", "");
			// The phone number is not trimmed, although the empty check below trims it.
			phoneNumber=et_phoneNumber.getText().toString();
			Pattern p=Pattern.compile("[\u4E00-\u9FA5]");
			p.matcher(realName);
			// Checks run in order: emptiness of each field, then format. The first failure shows a
			// toast, and break leaves the switch without starting a request.
			if(CommonUtil.isNullAndEmpty(realName.trim())){
				MyToast.showToast(context, "请输入姓名");
				break;
			}
			
			if(CommonUtil.isNullAndEmpty(idCard.trim())){
				MyToast.showToast(context, "请输入身份证号码");
				break;
			}
			
			if(CommonUtil.isNullAndEmpty(bankNumber.trim())){
				MyToast.showToast(context, "请输入银行卡号");
				break;
			}
			
			if(CommonUtil.isNullAndEmpty(phoneNumber.trim())){
				MyToast.showToast(context, "请输入预留电话");
				break;
			}
			
			// Only a minimum of two characters is enforced here.
			if(realName.trim().length()<2){
				MyToast.showToast(context, "请输入2-8位中文字符");
				break;
			}
			
			// Requires exactly 18 characters. No checksum or character check is done.
			if(idCard.length()!=18){
				MyToast.showToast(context, "请输入正确的身份证号码");
				break;
			}
			
			// Only an upper bound of 19 digits, measured after the spaces are removed.
			if(bankNumber.trim().length()>19){
				MyToast.showToast(context, "请输入正确的银行卡号");
				break;
			}
			
			if(!ZlqUtils.isMobileNO(phoneNumber)){
				MyToast.showToast(context, "请输入正确的手机号码");
				break;
			}
			// A new task is created on every click, because an AsyncTask instance can execute only
			// once.
			Certification codeCertification=new Certification();
			codeCertification.execute("");
			break;
		case R.id.bt_probuynow:
			avoidQuickClick();
			type="bund";
			// The code is not trimmed, so surrounding spaces make the exact six-character length
			// check fail.
			verdCode=et_verdCode.getText().toString();
			if(CommonUtil.isNullAndEmpty(verdCode.trim())){
				MyToast.showToast(context, "请输入验证码");
				break;
			}
			if(verdCode.length()!=6){
				MyToast.showToast(context, "请输入6位数验证码");
				break;
			}
			Certification bindCertification=new Certification();
			bindCertification.execute("");
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with onPause so the analytics agent can track this screen's sessions.
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	/**
	 * 启动加载框
	 */ 
	private void startProgressDialog()
	{
		// Creates the dialog lazily. stopProgressDialog nulls it, so each start after a stop
		// builds a fresh dialog.
		if (progress == null)
		{
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	/**
	 * 关闭加载框
	 */
	private void stopProgressDialog()
	{
		if (progress != null)
		{
			progress.dismiss();
			progress = null;
		}
	}
	/**
	 * Reports its outcome mainly through activity fields rather than the return value.
	 * onPostExecute therefore checks end1 or end2 as well as result.
	 */
	class Certification extends AsyncTask<String, String, String>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			System.out.println("进程开始前");
			startProgressDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			System.out.println("进程中");
			// Code request, with type "0". Every field sent here comes from the values onClick
			// just validated.
			if("getCode".equals(type)){
				Map<String, Object> values=new HashMap<String,Object>();
				values.put("authorization", CommonUtil.getauthorization(context));
				values.put("username", userName);
				values.put("idcardno", idCard);
				values.put("name", realName);
				values.put("cardno", bankNumber);
				values.put("phone", phoneNumber);
				values.put("userip", ip);
				values.put("type", "0");
				// The request body is a single form parameter, "parameters", holding the JSON of
				// the values map.
				Map<String, Object> param = new HashMap<String, Object>();
				String mapToJsonStr = CommonUtil.simpleMapToJsonStr(values);
				param.put("parameters", mapToJsonStr);
				try {
					map1=CommonUtil.accessIntentByPost(MyData.U_BOUNDBANK, param);
					// For "ok", obj becomes cardInfomation. For "error_code", the message comes
					// from obj parsed as ErrorInfomation. For any other end, the server's
					// "message" is used.
					if(!CommonUtil.isNullAndEmpty(map1)&&map1.size()>0){
						end1=(String) map1.get("end");
						if("ok".equals(end1)){
							Object obj = map1.get("obj");
							System.out.println("obj===="+obj);
							if(!CommonUtil.isNullAndEmpty(obj)){
								Gson gson = new Gson();
								cardInfomation = gson.fromJson(obj.toString(), CardInfomation.class);
								message1=(String) map1.get("message");
								System.out.println("message:"+message1);
							}
						}else if("error_code".equals(end1)){
							Object obj = map1.get("obj");
							if(!CommonUtil.isNullAndEmpty(obj)){
								Gson gson = new Gson();
								errorInfomation = gson.fromJson(obj.toString(), ErrorInfomation.class);
								message1=errorInfomation.getMessage();
							}
						}else if("error".equals(end1)){
							message1=(String) map1.get("message");
						}else{
							message1=(String) map1.get("message");
						}
					}
					// Returns "success" even when end1 is not "ok" or the map is empty. Only an
					// exception yields "error" with the generic network message.
					return "success";
				} catch (Exception e) {
					e.printStackTrace();
					message1="服务器或网络异常";
					return "error";
				}
			}else if("bund".equals(type)){
				Map<String, Object> values=new HashMap<String,Object>();
				// When no card data is held, values stays empty and an empty JSON object is still
				// posted.
				if(!CommonUtil.isNullAndEmpty(cardInfomation)){
					values.put("authorization", CommonUtil.getauthorization(context));
					values.put("username", userName);
					values.put("idcardno", cardInfomation.getIdcardno());
					values.put("name", cardInfomation.getName());
					values.put("cardno", cardInfomation.getCardno());
					values.put("phone", cardInfomation.getPhone());
					values.put("userip", cardInfomation.getUserip());
					values.put("requestid", cardInfomation.getRequestid());
					values.put("validatecode", verdCode);
					values.put("type", "0");
				}
				Map<String, Object> param = new HashMap<String, Object>();
				String mapToJsonStr = CommonUtil.simpleMapToJsonStr(values);
				param.put("parameters", mapToJsonStr);
				try {
					map2 = CommonUtil.accessIntentByPost(MyData.U_CONFIRMBINDBANK, param);
					// A non-empty response counts as "success" whatever end2 says. An empty or
					// null map sets the generic network message.
					if(map2!=null&&map2.size()>0){
						message2 = (String) map2.get("message");
						end2=(String) map2.get("end");
					// For "error_code", the message parsed from obj replaces the top-level
					// message.
					if("error_code".equals(end2)){
						Object obj = map2.get("obj");
						if(!CommonUtil.isNullAndEmpty(obj)){
							Gson gson = new Gson();
							errorInfomation = gson.fromJson(obj.toString(), ErrorInfomation.class);
							message2=errorInfomation.getMessage();
						}
					}
						return "success";
					}
					message2="服务器或网络异常";
					return "error";
				} catch (Exception e) {
					e.printStackTrace();
					message2="服务器或网络异常";
					return "error";
				}
				
			}
			// Reached when type matches neither branch. onPostExecute then only closes the
			// progress dialog.
			return null;
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			if("getCode".equals(type)){
				// Needs both a completed request and end1 "ok". Otherwise message1 is shown, which
				// may be the server's message or the network error text.
				if("success".equals(result)&&"ok".equals(end1)){
						// Locks the identity fields so the confirmation matches what the code was
						// sent for. TimeCountUtil2 receives them along with the send button.
						et_realName.setEnabled(false);
						et_idCard.setEnabled(false);
						et_bankNumber.setEnabled(false);
						et_phoneNumber.setEnabled(false);
						MyToast.showToast(context, "短信发送成功");
						// Shared static countdown. The thread below decrements it once per second:
						// from 120 it reaches 0 after 120 ticks, and the 121st tick clears rzishit
						// and ends the loop.
						MyData.rzleftTime=120;
						timeCountUtil =new TimeCountUtil2(CertificationActivity.this, 1000*MyData.rzleftTime, 1000,bt_sendRequest,
								et_realName, et_idCard, et_bankNumber, et_phoneNumber);
					    timeCountUtil.start();//开始计时
						//创建计时的线程
						new Thread(){
							public void run() {
								boolean flag=true;
								while(flag){
									try {
										Thread.sleep(1000);//每秒执行一次
										MyData.rzishit = true;
										System.out.println(MyData.rzleftTime + "秒");
										
										if(MyData.rzleftTime>0){
											MyData.rzleftTime--;
										}else{
											System.out.println("销毁线程");
											timeCountUtil =null;
											MyData.rzishit = false;
											flag=false;
										}
									} catch (InterruptedException e) {
										e.printStackTrace();
										break;
									}
								}
							};
						}.start();
				}else{
					MyToast.showToast(context, message1);
				}
			}else if("bund".equals(type)){
				// Success first reloads the account in the background, then shows a dialog that
				// can't be dismissed by touching outside.
				if("ok".equals(end2)){
					new MypropertyAsyncTask().execute("");
					View view = View.inflate(CertificationActivity.this, R.layout.dialog_dentity_success, null);
					Button bt_chanpin=(Button) view.findViewById(R.id.bt_chanpin);
					Button bt_chongzhi=(Button) view.findViewById(R.id.bt_chongzhi);
					Dialog dialog=DialogUtils.createDialog(CertificationActivity.this, view);
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					bt_chanpin.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Opens the main screen with islogin "register" without finishing this
							// activity.
							Intent product = new Intent(CertificationActivity.this,MainActivity.class);
							product.putExtra("islogin", "register");
							startActivity(product);
						}
					});
					bt_chongzhi.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							// Passes bankInfomation and property as they are at click time. If the
							// account reload hasn't finished, these are the values from before it.
							Intent czIntent=new Intent(context, ChongzhiActivity.class);
							Bundle bundle=new Bundle();
							bundle.putSerializable("bankInfomation", bankInfomation);
							bundle.putSerializable("property", property);
							czIntent.putExtras(bundle);
							startActivity(czIntent);
							finish();
						}
					});
				}else if("error".equals(end2)||"error_code".equals(end2)||"error".equals(result)){
					MyToast.showToast(context, message2);
				}
			}
		}
	}
	/**
	 * 获取验证码结果
	 */
	private Handler handler1 = new Handler() {
		// Created on the UI thread, so handling runs there. On "ok" it enables confirm and starts
		// the same 120-tick counter thread as onPostExecute, but without TimeCountUtil2.
		public void handleMessage(android.os.Message msg) {
			Bundle bd = msg.getData();
			if (bd != null) {
				String message = bd.getString("message");
				String end = bd.getString("end");
				if ("ok".equals(end)) {
					bt_ljrz.setEnabled(true);
					bt_ljrz.setBackgroundResource(R.drawable.common_red);
					MyToast.showToast(context, "短信发送成功");
					MyData.rzleftTime=120;
					//创建计时的线程
					new Thread(){
						public void run() {
							boolean flag=true;
							while(flag){
								try {
									Thread.sleep(1000);//每秒执行一次
									MyData.rzishit = true;
									System.out.println(MyData.rzleftTime + "秒");
									
									if(MyData.rzleftTime>0){
										MyData.rzleftTime--;
									}else{
										System.out.println("销毁线程");
										timeCountUtil =null;
										MyData.rzishit = false;
										flag=false;
									}
								} catch (InterruptedException e) {
									e.printStackTrace();
									break;
								}
							}
						};
					}.start();
				}else {
					MyToast.showToast(context, message);
				}
			}
			// Drops any pending posts of vidicateRunnable from this handler's queue.
			handler1.removeCallbacks(vidicateRunnable);
			}
		};
		/**
		 * 请求绑定银行卡并发送验证码
		 */
		private Runnable vidicateRunnable = new Runnable() {
			public void run() {
				bindBankcard();
			}
			// Same request as the getCode branch but with type "1". Results go to handler1 as a
			// Bundle, and end1 is not touched.
			public void bindBankcard() {
				Map<String, Object> values=new HashMap<String,Object>();
				values.put("authorization", CommonUtil.getauthorization(context));
				values.put("username", userName);
				values.put("idcardno", idCard);
				values.put("name", realName);
				values.put("cardno", bankNumber);
				values.put("phone", phoneNumber);
				values.put("userip", ip);
				values.put("type", "1");
				Map<String, Object> param = new HashMap<String, Object>();
				String mapToJsonStr = CommonUtil.simpleMapToJsonStr(values);
				param.put("parameters", mapToJsonStr);
				try {
					map1=CommonUtil.accessIntentByPost(MyData.U_BOUNDBANK, param);
					// An empty response sends no message, so handler1 never runs for it.
					if(!CommonUtil.isNullAndEmpty(map1)&&map1.size()>0){
						String message="";
						String end=(String) map1.get("end");
						if("ok".equals(end)){
							Object obj = map1.get("obj");
							System.out.println("obj===="+obj);
							if(!CommonUtil.isNullAndEmpty(obj)){
								Gson gson = new Gson();
								cardInfomation = gson.fromJson(obj.toString(), CardInfomation.class);
								message=(String) map1.get("message");
								System.out.println("message:"+message);
							}
						}else if("error_code".equals(end)){
							Object obj = map1.get("obj");
							if(!CommonUtil.isNullAndEmpty(obj)){
								Gson gson = new Gson();
								errorInfomation = gson.fromJson(obj.toString(), ErrorInfomation.class);
								message=errorInfomation.getMessage();
							}
						}else{
							message=(String) map1.get("message");
						}
						Bundle bundle = new Bundle();
						bundle.putString("end", end);
						bundle.putString("message", message);
						Message msg = new Message();
						msg.setData(bundle);
						handler1.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Bundle bundle = new Bundle();
					// Exceptions are reported with end "exception", which handler1 treats as a
					// failure and shows as a toast.
					bundle.putString("end","exception");
					bundle.putString("message","服务器或网络异常");
					Message msg = new Message();
					msg.setData(bundle);
					handler1.sendMessage(msg);
				}
			}
		};
	/**
	 * 二次确认绑定银行卡
	 */
	private Handler handler2 = new Handler() {
		// On "ok" it opens TradePasswordActivity with the username and finishes. "error_code" is
		// silent, and any other end shows the message.
		public void handleMessage(android.os.Message msg) {
			Bundle bd = msg.getData();
			if (bd != null) {
				String message = bd.getString("message");
				String end = bd.getString("end");
				if ("ok".equals(end)) {
					System.out.println("绑定成功了");
					MyToast.showToast(context,message);
					Intent itt= new Intent(context, TradePasswordActivity.class);
					itt.putExtra("username", userName);
					startActivity(itt);
					finish();
				}else if("error_code".equals(end)){
					
				}else {
					MyToast.showToast(context, message);
				}
			}
			handler2.removeCallbacks(confirmRunnable);
			}
		};
		/**
		 * 点击确定绑定银行卡按钮后确认绑定银行卡
		 */
		private Runnable confirmRunnable = new Runnable() {
			public void run() {
				System.out.println("确认绑定子线程");
				confirmBound();
			}
			// Same payload as the bund branch. It reports to handler2 and does not parse an
			// error_code obj.
			public void confirmBound() {
				Map<String, Object> values=new HashMap<String,Object>();
				if(!CommonUtil.isNullAndEmpty(cardInfomation)){
					values.put("authorization", CommonUtil.getauthorization(context));
					values.put("username", userName);
					values.put("idcardno", cardInfomation.getIdcardno());
					values.put("name", cardInfomation.getName());
					values.put("cardno", cardInfomation.getCardno());
					values.put("phone", cardInfomation.getPhone());
					values.put("userip", cardInfomation.getUserip());
					values.put("requestid", cardInfomation.getRequestid());
					values.put("validatecode", verdCode);
					values.put("type", "0");
				}
				Map<String, Object> param = new HashMap<String, Object>();
				String mapToJsonStr = CommonUtil.simpleMapToJsonStr(values);
				param.put("parameters", mapToJsonStr);
				try {
					map2 = CommonUtil.accessIntentByPost(MyData.U_CONFIRMBINDBANK, param);
					if(map2!=null&&map2.size()>0){
						String message = (String) map2.get("message");
						String end=(String) map2.get("end");
						Bundle bundle = new Bundle();
						bundle.putString("message", message);
						bundle.putString("end", end);
						Message msg = new Message();
						msg.setData(bundle);
						handler2.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Bundle bundle = new Bundle();
					bundle.putString("message","服务器或网络异常");
					bundle.putString("end","exception");
					Message msg = new Message();
					msg.setData(bundle);
					handler2.sendMessage(msg);
				}
			}
		};

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}

	@Override
	public void afterTextChanged(Editable s) {
		// These locals shadow the fields of the same names. The fields are only assigned in
		// onClick.
		String realName=et_realName.getText().toString().trim();
		String idCard=et_idCard.getText().toString().trim();
		String bankNumber=et_bankNumber.getText().toString().trim();
		String phoneNumber=et_phoneNumber.getText().toString().trim();
		// Enables send-code only when all four identity fields are non-empty after trimming.
		if(TextUtils.isEmpty(bankNumber)||TextUtils.isEmpty(idCard)
				||TextUtils.isEmpty(phoneNumber)||TextUtils.isEmpty(realName)){
			bt_sendRequest.setEnabled(false);
			bt_sendRequest.setTextColor(Color.parseColor("#808080"));
			bt_sendRequest.setBackgroundResource(R.drawable.selectbt);
		}else{
			bt_sendRequest.setEnabled(true);
			bt_sendRequest.setTextColor(Color.parseColor("#ff5a5f"));
			bt_sendRequest.setBackgroundResource(R.drawable.rl_sendcode);
		}
	}
	/**
	 * Posts only the authorization to the account endpoint, then stores end and message in the
	 * activity fields.
	 */
	class MypropertyAsyncTask extends AsyncTask<String, String, String>{
		@Override
		protected String doInBackground(String... arg0) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values=new HashMap<String,Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			String mapToJsonStr = CommonUtil.simpleMapToJsonStr(values);
			param.put("parameters", mapToJsonStr);
			try {
				map = CommonUtil.accessIntentByPost("https://www.service.example/zfgtaiService/Product/User/showMyAccount", param);
				if(map!=null&&map.size()>0){
					end=(String) map.get("end");
					message=(String) map.get("message");
					// Returns early on "noLogin", leaving property and bankInfomation unchanged.
					if("noLogin".equals(end)){
						System.out.println("未登录");
						return "noLogin";
					}
					Object obj = map.get("obj");
					System.out.println(obj);
					Gson gson = new Gson();
					if(obj!=null){
						property=gson.fromJson(obj.toString(), Property.class);
						if(!CommonUtil.isNullAndEmpty(property)
								&&("1".equals(property.getIsBindBank()))){
							Object list = map.get("list");
							JSONArray jsons=new JSONArray(list.toString());
							if(jsons!=null&&jsons.length()>0){
								// Walks the card array from last to first, appending each card.
								// bankList therefore ends up reversed and bankInfomation ends as
								// element 0.
								for (int i = jsons.length() - 1; i >= 0; i--) {
									JSONObject json=new JSONObject(jsons.get(i).toString());
									bankInfomation = gson.fromJson(json.toString(), BankInfomation.class);
									System.out.println("bankInfomatin------"+bankInfomation);
									bankList.add(bankInfomation);
								}
							}
						}
					}
				}
				// Every path except "noLogin" returns "success". onPostExecute ignores the result
				// anyway.
				return "success";
			}catch(Exception e){
				e.printStackTrace();
			}
			return "success";
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Saves the last "end" value under the "end" preference. commit writes synchronously
			// on the UI thread.
			SharedPreferences.Editor ed1=sp.edit();
			ed1.putString("end", end);
			ed1.commit();
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Intercepts the back key with the same confirmation as the back icon. Returning true
		// stops the default finish until the user confirms.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			imm.hideSoftInputFromWindow(et_realName.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_idCard.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_bankNumber.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_verdCode.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_phoneNumber.getWindowToken(), 0);
			AlertDialog.Builder builder=new AlertDialog.Builder(context);
			builder.setMessage("您尚未完成实名认证，确认退出？");
			builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					timeCountUtil=null;
					MyData.rzishit = false;
					finish();
				}
			});
			builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int id) {
					dialog.cancel();
				}
			});
			builder.show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	protected void bankCardNumAddSpace(EditText mEditText) {
		mEditText.addTextChangedListener(new TextWatcher() {
			// konggeNumberB counts the spaces before an edit, and buffer receives the new text.
			// isChanged guards against the re-entry caused by setText in afterTextChanged.
			private char[] tempChar;
			int beforeTextLength = 0, onTextLength = 0;
			boolean isChanged = false;
			int location = 0;// 记录光标的位置
			private StringBuffer buffer = new StringBuffer();
			int konggeNumberB = 0;

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeTextLength = s.length();
				if (buffer.length() > 0) {
					buffer.delete(0, buffer.length());
				}
				konggeNumberB = 0;
				for (int i = 0; i < s.length(); i++) {
					if (s.charAt(i) == ' ') {
						konggeNumberB++;
					}
				}
			}

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				onTextLength = s.length();
				buffer.append(s.toString());
				// Skips formatting when the length is unchanged or the text is three characters or
				// fewer. The isChanged branch absorbs the nested call triggered by setText.
				if (onTextLength == beforeTextLength || onTextLength <= 3 || isChanged) {
					isChanged = false;
					return;
				}
				isChanged = true;
			}

			public void afterTextChanged(Editable s) {
				if (isChanged) {
					location = mEditText.getSelectionEnd();
					int index = 0;
					// Removes every space so the grouping starts from bare digits.
					while (index < buffer.length()) {
						if (buffer.charAt(index) == ' ') {
							buffer.deleteCharAt(index);
						} else {
							index++;
						}
					}
					index = 0;
					int konggeNumberC = 0;
					while (index < buffer.length()) {
						// Inserts spaces into the growing buffer at 4, 9, 14 and 19. For example,
						// "62220212345" becomes "6222 0212 345" with konggeNumberC 2; 19 digits
						// get four spaces.
						if (index == 4 || index == 9 || index == 14 || index == 19) {
							buffer.insert(index, ' ');
							konggeNumberC++;
						}
						index++;
					}
					// The cursor moves right only when spaces were added. Typing the ninth digit
					// goes from one space to two and shifts the cursor by one.
					if (konggeNumberC > konggeNumberB) {
						location += (konggeNumberC - konggeNumberB);
					}
					tempChar = new char[buffer.length()];
					buffer.getChars(0, buffer.length(), tempChar, 0);
					String str = buffer.toString();
					// Clamps the cursor into the new text so setSelection receives a valid index.
					if (location > str.length()) {
						location = str.length();
					} else if (location < 0) {
						location = 0;
					}
					// setText fires this watcher again; isChanged is still true then, so the
					// nested pass does nothing.
					mEditText.setText(str);
					Editable etable = mEditText.getText();
					Selection.setSelection(etable, location);
					isChanged = false;
				}
			}
		});
	}
}
