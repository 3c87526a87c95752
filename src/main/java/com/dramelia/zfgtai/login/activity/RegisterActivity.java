/*
 * Runs the first step of phone registration: the user enters a phone number, asks for a
 * verification code, then sends the number, the code and an optional invite code to be checked.
 * Each server call runs on a background thread (runnableGetcode calls getCode, zcrunnable calls
 * register) and hands its "message" and "end" values in a Bundle to a Handler on the UI thread,
 * which updates the screen. When a code request succeeds, the number is saved in preferences, the
 * next button is enabled and a 120-second countdown starts, shared through MyData.zcleftTime. When
 * the check succeeds, SetRegisterPasswordActivity opens with the saved number and the invite code.
 * onClick reads username, verdicateCode and inviteId from the inputs before it starts a thread,
 * and the worker threads use those field values.
 */
package com.dramelia.zfgtai.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.domain.PhoneCode;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.TimeCountUtil;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 获取验证码页面
 */
@SuppressLint("HandlerLeak") public class RegisterActivity extends BaseActivity implements View.OnClickListener, TextWatcher{
	private RelativeLayout rl_username, rl_code, rl_invete;
	private ImageView iv_del1, iv_del2, iv_del3, iv_public_back;
	private TextView tv_title, tv_notice, tv_name;
	private Button bt_next, bt_getCode;
	private EditText et_username, et_verdicateCode, et_rl_invete;
	/**
	 * username, verdicateCode and inviteId are written by onClick on the UI thread and read by the
	 * worker threads; end holds the "end" value of the last code response.
	 */
	private String username, verdicateCode, inviteId, end;
	/**
	 * map receives the verify response and verdicateCodeMap the code response; both are written on
	 * worker threads.
	 */
	private Map<String, Object> map, verdicateCodeMap = null;
	/**
	 * Replaced by the parsed "obj" of a code response only when that object is present; otherwise
	 * it keeps its previous value.
	 */
	private PhoneCode phoneCode = new PhoneCode();
	/**
	 * Created again on each successful code response; the countdown thread sets it to null once
	 * MyData.zcleftTime reaches 0.
	 */
	private TimeCountUtil timeCountUtil;
	private TelephonyManager tm;
	/**
	 * Becomes true when a code request thread starts; from then on the next step requires the
	 * typed number to match the one saved in preferences.
	 */
	private boolean isClick = false;

	@Override
	public void initView() {
		// The layout must be set before any findViewById call below, or those lookups find no
		// views.
		setContentView(R.layout.register_getcode);
		// common_layout2 is not declared here; this assigns the field inherited from BaseActivity.
		common_layout2 = (RelativeLayout) findViewById(R.id.common_layout2);
		iv_public_back = (ImageView) findViewById(R.id.iv_rl_publicback);
		iv_del1 = (ImageView) findViewById(R.id.iv_regist_del1);
		iv_del2 = (ImageView) findViewById(R.id.iv_regist_del2);
		iv_del3 = (ImageView) findViewById(R.id.iv_regist_del3);
		tv_title = (TextView) findViewById(R.id.tv_rl_publictitle);
		tv_notice = (TextView) findViewById(R.id.tv_regist_success);
		bt_next = (Button) findViewById(R.id.bu_rl_next);
		bt_getCode = (Button) findViewById(R.id.bu_rl_regetcode);
		et_username = (EditText) findViewById(R.id.et_rl_phonenumber);
		et_verdicateCode = (EditText) findViewById(R.id.et_verdicateCode);
		et_rl_invete = (EditText) findViewById(R.id.et_rl_invete);
		rl_username = (RelativeLayout) findViewById(R.id.rl_regist_username);
		rl_code = (RelativeLayout) findViewById(R.id.rl_regist_code);
		rl_invete = (RelativeLayout) findViewById(R.id.rl_isshow);
		tv_title.setText("注册");
	}

	@Override
	public void initLogic() {
		//点击文本框输入时出现阴影效果
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                    rl_username.setBackgroundResource(R.drawable.dl_rounded_copy2);
                }else{
                	rl_username.setBackgroundResource(R.drawable.dl_rounded_copy);
                }
            }
        });
		et_verdicateCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus){
                	rl_code.setBackgroundResource(R.drawable.dl_rounded_copy2);
                }else{
                	rl_code.setBackgroundResource(R.drawable.dl_rounded_copy);
                }
            }
        });
		// The invite box differs from the other two: when it loses focus while empty it gets a
		// third background, and when it holds text its text is centered, and the gravity is not
		// reset when the box regains focus.
		et_rl_invete.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					rl_invete.setBackgroundResource(R.drawable.dl_rounded_copy2);
					et_rl_invete.setBackgroundColor(Color.parseColor("#ffffff"));
				}else{
					rl_invete.setBackgroundResource(R.drawable.dl_rounded_copy);
					if(TextUtils.isEmpty(et_rl_invete.getText().toString().trim())){
						et_rl_invete.setBackgroundColor(Color.parseColor("#ffffff"));
						rl_invete.setBackgroundResource(R.drawable.dl_rounded_copy3);
					}else{
						et_rl_invete.setGravity(Gravity.CENTER);
					}
				}
			}
		});
	}

	@Override
	public void initEvent() {
		//输入时触发改变事件
		et_username.addTextChangedListener(this);
		et_verdicateCode.addTextChangedListener(this);
		et_rl_invete.addTextChangedListener(this);
		// Stays disabled until afterTextChanged finds both the number and the code filled in.
		bt_next.setEnabled(false);
		//点击叉号清空输入框
		iv_del1.setOnClickListener(this);
		iv_del2.setOnClickListener(this);
		iv_del3.setOnClickListener(this);
		iv_public_back.setOnClickListener(this);
		bt_getCode.setOnClickListener(this);
		et_verdicateCode.setOnClickListener(this);
		bt_next.setOnClickListener(this);
	}
	/**
	 * 获取验证码
	 * @param IMEI
	 * @param username
	 */
	public void getCode(String IMEI, String username) {
		// The server gets one "parameters" entry holding the JSON of these three values; the code
		// is not sent here.
		Map<String, Object> values = new HashMap<>();
		values.put("phoneId", IMEI);
		values.put("username", username);
		values.put("type", "1");
		Map<String, Object> param = new HashMap<>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// The request runs inside runnableGetcode, which onClick starts on its own thread. The
			// result comes back as a Message to handlergetCode.
			verdicateCodeMap = CommonUtil.accessIntentByPost(MyData.U_GETCODE, param);
			// On a null response no Message is sent, so the user sees nothing and no countdown
			// starts; exceptions are only printed.
			if (verdicateCodeMap != null) {
				Object obj = verdicateCodeMap.get("obj");				
				String message = (String) verdicateCodeMap.get("message");
				end = (String) verdicateCodeMap.get("end");
				if(obj != null){
					Gson gson = new Gson();
					phoneCode = gson.fromJson(obj.toString(), PhoneCode.class);
				}
				// The number is saved under "phoneNumber" for any non-null response, whatever its
				// "end" value; the next-step check and zchandler read it back.
				SharedPreferences.Editor editor2 = sp.edit();
				editor2.putString("phoneNumber",username);
				editor2.commit();	
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("end", end);
				// No what code is set; handlergetCode reads only the Bundle.
				Message msg = new Message();
				msg.setData(bundle);
				handlergetCode.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * 点击事件
	 */
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.bu_rl_regetcode:// 获取验证码
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);//收回软键盘
			imm.hideSoftInputFromWindow(et_verdicateCode.getWindowToken(), 0);//收回软键盘
			avoidQuickClick();
			username = et_username.getText().toString();
			boolean isTel = CommonUtil.isMobileNO(username);
			if (isTel) {
				verdicateCode = et_verdicateCode.getText().toString();
				// 从服务器获取数据
				new Thread(runnableGetcode).start();
			} else {
				MyToast.showToast(context, "请输入正确的手机号码");
				return;
			}
			break;
		case R.id.iv_regist_del1://输入框的叉号清空输入框
			et_username.setText("");
			break;
		case R.id.iv_regist_del2:
			et_verdicateCode.setText("");
			break;
		case R.id.iv_regist_del3:
			et_rl_invete.setText("");
			break;
		case R.id.bu_rl_next:
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);//收回软键盘
			imm.hideSoftInputFromWindow(et_verdicateCode.getWindowToken(), 0);//收回软键盘
			avoidQuickClick();
			username = et_username.getText().toString().trim();
			verdicateCode = et_verdicateCode.getText().toString().trim();
			inviteId = et_rl_invete.getText().toString().trim();
			// The number saved by the last code response, or "" if there has been none.
			String phoneNumber = sp.getString("phoneNumber","");
			// 验证手机号码合法性
			if(CommonUtil.isNullAndEmpty(username)){
				MyToast.showToast(context, "请输入手机号码");
				return;
			}
			if(CommonUtil.isNullAndEmpty(verdicateCode)){
				MyToast.showToast(context, "请输入验证码");
				return;
			}
			// Example: a code is requested for number A and the box is then edited to B. isClick
			// is true and B differs from A, so the step stops. Before any request isClick is false
			// and this check is skipped.
			if(isClick){
				if(!username.equals(phoneNumber)){
					MyToast.showToast(context, "输入的手机号码已变更");
					return;
				}
			}
			boolean isPhoneNumber = CommonUtil.isMobileNO(username);
			if (!isPhoneNumber) {
				MyToast.showToast(context, "请输入正确的手机号码");
				return;
			}
			//验证网络状态
			boolean network = ZlqUtils.checkNetworkState(context);
			if(!network){
				MyToast.showToast(context, "网络异常,请稍后重试...");
				return;
			}
			// zcrunnable runs on its own thread. It calls the verify endpoint and reports back to
			// zchandler with a Message.
			new Thread(zcrunnable).start();
			break;
		case R.id.iv_rl_publicback://返回
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);//收回软键盘
			imm.hideSoftInputFromWindow(et_verdicateCode.getWindowToken(), 0);//收回软键盘
			finish();
			break;
		}
	}
	/**
	 * 传输数据的消息处理器
	 */
	@SuppressLint("HandlerLeak") 
	private Handler handlergetCode = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String message = data.getString("message");
			String end = data.getString("end");
			// Only "ok" starts the countdown; any other value shows the server's message.
			if("ok".equals(end)){
				// Takes the box text at the moment the response arrives, not the username value
				// that was sent.
				MyData.PHONE = et_username.getText().toString().trim();
				bt_next.setEnabled(true);
				// 120 seconds gives TimeCountUtil 120000 ms in total with a 1000 ms tick, and it
				// drives bt_getCode and tv_notice.
				MyData.zcleftTime = 120;
				timeCountUtil = new TimeCountUtil(MyData.zcleftTime * 1000, 1000, bt_getCode, tv_notice);// 构造CountDownTimer对象
				timeCountUtil.start();
				// This thread keeps the timer's value in MyData.zcleftTime. Each second it sets
				// zcishit and decrements the counter. After 120 decrements the next tick finds 0,
				// then clears timeCountUtil and zcishit and exits.
				new Thread() {
					public void run() {
						boolean ishit = true;
						while (ishit) {
							try {
								sleep(1000);
								MyData.zcishit = true;
								if (MyData.zcleftTime > 0) {
									MyData.zcleftTime--;
								} else {
									timeCountUtil = null;
									MyData.zcishit = false;
									ishit = false;
								}
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				}.start();
			}else{
				MyToast.showToast(context, message);
			}
			// runnableGetcode runs on its own thread and is never posted here, so this removes
			// nothing.
			handlergetCode.removeCallbacks(runnableGetcode);
		}
	};
	private Runnable runnableGetcode = new Runnable() {
		public void run() {
			// isClick is set before the request is made, so the number-match check applies even if
			// the request fails.
			isClick = true;
			getCode(IMEI, username);
		}
	};
	/**注册请求处理
	 */
	private Runnable zcrunnable= new Runnable() {
		public void run() {
			register();
		}

		public void register() {
			// The body carries the code as "yzm"; inviteId is "" when the invite box is blank.
			Map<String, Object> values = new HashMap<>();
			values.put("phoneId", IMEI);
			values.put("username", username);
			values.put("yzm", verdicateCode);
			values.put("type", "1");
			values.put("inviteId", inviteId);//邀请码
			Map<String, Object> param = new HashMap<>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost(MyData.U_ISCODERIGHT, param);
				// A null response sends no Message; only an exception reaches the toast below.
				if(map != null){
					String message = (String) map.get("message");
					String end = (String) map.get("end");
					//json解析，bundle对象传输Handler处理
					Bundle bundle = new Bundle();
					bundle.putString("message", message);
					bundle.putString("end", end);
					Message msg = new Message();
					msg.setData(bundle);
					zchandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				// zcrunnable runs on its own thread, so the toast is handed to the UI thread.
				runOnUiThread(new Runnable() {
					public void run() {
						MyToast.showToast(context, "服务器或网络异常");
					}
				});
			}
		}
	};
	@SuppressLint("HandlerLeak") 
	private Handler zchandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle data = msg.getData();
			String message = data.getString("message");
			String end = data.getString("end");
			// The number passed on comes from preferences, which is the one the code was sent to;
			// the isClick check has already made it equal to the typed number.
			if("ok".equals(end)){
				Intent intentSetPassword = new Intent(context,SetRegisterPasswordActivity.class);//点击跳到下一个页面
				String phone = sp.getString("phoneNumber", "");
				intentSetPassword.putExtra("phoneNumber", phone);
				intentSetPassword.putExtra("inviteId", inviteId);
				SharedPreferences.Editor editor1 = sp.edit();
				// "isopenges" is reset to false before the password step starts.
				editor1.putBoolean("isopenges", false);
				editor1.commit();
				startActivity(intentSetPassword);
				// Finishing removes this screen from the back stack, so Back on the next screen
				// does not return here.
				RegisterActivity.this.finish();
			}else{
				MyToast.showToast(context, message);
			}
			// zcrunnable runs on its own thread and is never posted here, so this removes nothing.
			zchandler.removeCallbacks(zcrunnable);
		}
	};

	/**
	 * 跳转统计
	 */
	@Override
	protected void onResume() {
		super.onResume();
		// 用于在应用中记录进入页面的名称，此函数必须在Activity.onResume方法中调用
		TCAgent.onResume(RegisterActivity.this);
	}
	/**
	 * 跳转统计
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 用于在应用中记录离开页面的名称与时间，此函数必须在Activity.onPause方法中调用
		TCAgent.onPause(RegisterActivity.this);
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
	@Override
	public void afterTextChanged(Editable s) {
		// Each clear icon is shown only while its box holds non-whitespace text.
		if(TextUtils.isEmpty(et_username.getText().toString().trim())){
			iv_del1.setVisibility(View.GONE);
		}else{
			iv_del1.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(et_verdicateCode.getText().toString().trim())){
			iv_del2.setVisibility(View.GONE);
		}else{
			iv_del2.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(et_rl_invete.getText().toString().trim())){
			iv_del3.setVisibility(View.GONE);
		}else{
			iv_del3.setVisibility(View.VISIBLE);
		}
		// The next button depends only on the number and the code, not the invite code. For
		// example, a code made only of spaces keeps it disabled.
		if(TextUtils.isEmpty(et_verdicateCode.getText().toString().trim()) || TextUtils.isEmpty(et_username.getText().toString().trim())){//判断是否为空
			bt_next.setBackgroundResource(R.drawable.dl_ljdl);
			bt_next.setTextColor(Color.parseColor("#ffffff"));
			bt_next.setEnabled(false);
		}else{
			bt_next.setBackgroundResource(R.drawable.common_red);
			bt_next.setTextColor(Color.parseColor("#ffffff"));
			bt_next.setEnabled(true);
		}
	}



}
