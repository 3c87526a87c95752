/*
 * First step of password recovery: the user enters a phone number and asks for an SMS code.
 * onClick checks the number format and the network, then runs getCode on a new thread. getCode
 * posts the number to MyData.U_GETCODE, saves it as phoneNumber in the authorization preferences
 * and passes the reply's message and end to handlergetCode. That Handler runs on the main thread
 * and, when end is ok, opens NextFindPasswordActivity with the number. zcrunnable follows the same
 * pattern for a code check against MyData.U_ISCODERIGHT, leading to SetFindPasswordActivity.
 */
package com.dramelia.zfgtai.login.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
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
 * 找回密码第一个界面
 */
public class FindPasswordActivity extends BaseActivity implements View.OnClickListener, TextWatcher{

	private ImageView iv_public_back;
	private ImageView iv_del;
	private TextView tv_public_title;
	private EditText et_username;
	private EditText et_verdicateCode;
	private Button bt_getCode,bt_next;
	private String verdicateCode;
	/**
	 * Taken from et_username in onClick just before the background request starts; getCode's
	 * caller and findPass read it from here.
	 */
	private String username;
	private TimeCountUtil timeCountUtil;
	/**
	 * Replies of the code request and the code check, each read on the worker thread that filled
	 * it.
	 */
	private Map<String, Object> verdicateCodeMap = null;
	private Map<String, Object> map  = null;
	/**
	 * Replaced by the obj part of the code reply whenever one is present.
	 */
	private PhoneCode phoneCode = new PhoneCode();
	
	@SuppressLint("HandlerLeak")
	private Handler handlergetCode = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bn = msg.getData();
			String message = bn.getString("message");
			String end =  bn.getString("end");
			
			if("ok".equals(end)){//短信发送成功
				MyToast.showToast(context, "短信发送成功");
				// Stores 120 in the static MyData.zhleftTime before the next screen opens.
				MyData.zhleftTime = 120;
				Intent intent = new Intent(FindPasswordActivity.this, NextFindPasswordActivity.class);
				// Sends the field's current trimmed text, not the username captured at click time,
				// so an edit made while the request ran would be passed on.
				intent.putExtra("phone", et_username.getText().toString().trim());
				startActivity(intent);
			}else {
				MyToast.showToast(context, message);
			}
			// runnableGetcode runs on its own thread and is never posted here, so this removes nothing.
			handlergetCode.removeCallbacks(runnableGetcode);
		}
	};

	private Handler zchandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			String message = bd.getString("message");
			String end = bd.getString("end");
			
			if("ok".equals(end)){
				Intent intentSetPassword = new Intent(context, SetFindPasswordActivity.class);
				// Reads the number saved by getCode; sp points at the authorization preferences
				// only after getCode has run.
				String phone = sp.getString("phoneNumber", "");
				intentSetPassword.putExtra("phoneNumber", phone);
				startActivity(intentSetPassword);
			}else {
				MyToast.showToast(context, message);
			}
			
			zchandler.removeCallbacks(zcrunnable);
		}
	};
	
	private Runnable zcrunnable = new Runnable() {
		@Override
		public void run() {
			findPass();
		}

		public void findPass() {
			Map<String, Object> values = new HashMap<String, Object>();
			// Same request shape as getCode plus the entered code under yzm; type is 2 in both.
			values.put("phoneId", IMEI);
			values.put("username", username);//电话号码
			values.put("yzm", verdicateCode);//验证码
			values.put("type", "2");
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost(MyData.U_ISCODERIGHT, param);
				
				// A null reply sends no message, so zchandler and the screen get nothing back.
				if(map != null){
					String message = (String)map.get("message");
					String end = (String)map.get("end");
					Bundle bundle = new Bundle();
					bundle.putString("message", message);
					bundle.putString("end", end);
					Message msg = new Message();
					msg.setData(bundle);
					zchandler.sendMessage(msg);
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(context, "服务器或网络异常");
			}
		}
	};
	
	//发送验证码
	private Runnable runnableGetcode = new Runnable() {
		public void run() {
			getCode(IMEI, username);
		}
	};
	
	
	@Override
	public void initView() {
		setContentView(R.layout.register_forgetpass);
		iv_public_back = (ImageView) findViewById(R.id.iv_rl_publicback);
		iv_del = (ImageView) findViewById(R.id.iv_forget_del1);
		tv_public_title = (TextView) findViewById(R.id.tv_rl_publictitle);
		bt_getCode = (Button) findViewById(R.id.bt_forget_getcode);
		et_username = (EditText) findViewById(R.id.et_forger_phone);
		tv_public_title.setText("忘记密码");
        
        sp.getString("phoneNumber", "");
	}

	@Override
	public void initLogic() {
		
	}

	@Override
	public void initEvent() {
		iv_public_back.setOnClickListener(this);
		iv_del.setOnClickListener(this);
		bt_getCode.setOnClickListener(this);
		et_username.addTextChangedListener(this);
	}

	public void getCode(String IMEI, String username) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("phoneId", IMEI);
		values.put("username", username);//电话号码
		values.put("type", "2");
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// Runs on whichever thread executes the runnable. onClick starts it on a
			// new thread, so this network call happens off the main thread.
			verdicateCodeMap = CommonUtil.accessIntentByPost(
					MyData.U_GETCODE, param);
			// With a null reply nothing is saved and no message is sent, so the tap gets no
			// visible response.
			if (verdicateCodeMap != null) {
				Object obj = verdicateCodeMap.get("obj");
				String message = (String) verdicateCodeMap.get("message");
				String end = (String) verdicateCodeMap.get("end");
				if (obj != null) {
					Gson gson = new Gson();
					phoneCode = gson.fromJson(obj.toString(), PhoneCode.class);
				}
				
				// Rebinds the inherited sp to the private authorization preferences, so every
				// later read through sp in this activity, zchandler's included, uses that file.
				sp = context.getSharedPreferences("authorization", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sp.edit();
				// Saved whenever a reply arrives, whether or not end is ok.
				editor.putString("phoneNumber", username);
				editor.commit();
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("end", end);
				Message msg = new Message();
				msg.setData(bundle);
				handlergetCode.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

	}
	
	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_forget_del1:
			et_username.setText("");
			break;
		case R.id.bt_forget_getcode://获取验证码
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
			avoidQuickClick();
			username = et_username.getText().toString();
			// Format and network are checked on the main thread; each failure shows a toast and
			// starts no request.
			if(!CommonUtil.isMobileNO(username)){
				MyToast.showToast(context, "请输入正确的手机号码");
				break;
			}
			if(!ZlqUtils.checkNetworkState(context)){
				MyToast.showToast(context, "网络异常,请稍后重试...");
				break;
			}
			// One new thread per accepted tap; the reply comes back through handlergetCode.
			new Thread(runnableGetcode).start();
			
			break;
		case R.id.iv_rl_publicback:
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
			finish();
			break;
		}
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
		
		
	}
	
	protected void onResume() {
		super.onResume();
		// Reports the resume to TCAgent, paired with the pause call in onPause.
		TCAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
