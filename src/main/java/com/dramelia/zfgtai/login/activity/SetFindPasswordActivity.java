/*
 * Resets the password for the account whose phone number arrives in the "phoneNumber" intent
 * extra. A confirm click checks the two trimmed entries on the main thread, then starts a new
 * thread that posts them to the update-password endpoint through setPassword. setPassword passes
 * the server's "message" and "end" to handlerRegister, which toasts the message and, when "end" is
 * "ok", opens LoginActivity and closes this screen. The TextWatcher callbacks keep the clear icons
 * and the confirm button in step with whether each field holds non-blank text.
 */
package com.dramelia.zfgtai.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.Logger;
import com.dramelia.zfgtai.utils.MyToast;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

//重置密码
public class SetFindPasswordActivity extends BaseActivity implements View.OnClickListener ,TextWatcher{
	private String TAG="SetFindPasswordActivity";
	// 标题
	private TextView tv_title;
	// 返回
	private ImageView iv_back;
	// 密码框一删除
	private ImageView iv_del1;
	// 密码框二删除
	private ImageView iv_del2;

	// 密码框一
	private EditText et_pass1;
	// 密码框二
	private EditText et_pass2;
	// 确定按钮
	private Button bt_confirm;

	// 用户账号
	private String phoneNumber;
	
	/**
	 * Layout section that initView hides; nothing else here uses this field.
	 */
	private RelativeLayout rl_rl_tag1;
	
	//密码1
	private String pass1;
	//密码2
	private String pass2;
	
	/**
	 * Holds the last parsed server reply; setPassword writes and reads it on the worker thread
	 * only.
	 */
	private Map<String, Object> registerResultMap = null;
	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler handlerRegister = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bn = msg.getData();

			String message = bn.getString("message");
			String end = bn.getString("end");
			
			// Nothing is shown when message is null or empty, whatever end holds.
			if (!CommonUtil.isNullAndEmpty(message)) {
				// The exception path in setPassword puts no "end" in the bundle, so its message
				// always lands in the else branch and is only toasted.
				if ("ok".equals(end)) {
					MyToast.showToast(context, message);
					Intent loginIntent = new Intent(context,
							LoginActivity.class);
					startActivity(loginIntent);
					// Finishing removes this screen, so going back from LoginActivity does not
					// return to it.
					finish();
					
				} else {
					MyToast.showToast(context, message);
				}
			}
			// registerRunnable runs on its own thread and is never posted here, so this removes
			// nothing.
			handlerRegister.removeCallbacks(registerRunnable);
		}
	};

	/**
	 * Reads pass1 and pass2 when it runs, not when it is started. They hold the trimmed values
	 * captured by the last confirm click.
	 */
	private Runnable registerRunnable = new Runnable() {
		@Override
		public void run() {
			setPassword(phoneNumber, pass1, pass2);
		}
	};
	
	@Override
	public void initView() {
		// initView must run before initEvent, which registers listeners on the views found here.
		setContentView(R.layout.register_inputpass);
		iv_back = (ImageView) findViewById(R.id.iv_rl_publicback);
		iv_del1 = (ImageView) findViewById(R.id.iv_inputpass_del1);
		iv_del2 = (ImageView) findViewById(R.id.iv_inputpass_del2);
		tv_title = (TextView) findViewById(R.id.tv_rl_publictitle);
		et_pass1 = (EditText) findViewById(R.id.et_rl_pass1);
		et_pass2 = (EditText) findViewById(R.id.et_rl_pass2);
		bt_confirm = (Button) findViewById(R.id.bt_rl_confirmregister);
		rl_rl_tag1 = (RelativeLayout) findViewById(R.id.rl_rl_tag1);

		tv_title.setText("重置密码");
		rl_rl_tag1.setVisibility(View.GONE);
	}

	@Override
	public void initLogic() {
		// Null when the launching intent lacks the extra; the value is passed on as "username"
		// unchanged.
		phoneNumber = getIntent().getStringExtra("phoneNumber");
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		iv_del1.setOnClickListener(this);
		iv_del2.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		et_pass1.addTextChangedListener(this);
		et_pass2.addTextChangedListener(this);
		
	}
	
	/**
	 * Runs on the worker thread and reports back only through handlerRegister, never touching
	 * views itself. All fields travel as one JSON string under the "parameters" key.
	 */
	public void setPassword(String phoneNumber,String password1,String password2) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("username", phoneNumber);
		values.put("password", password1);
		values.put("pwd", password2);
		values.put("type", "0");
		values.put("phoneId", IMEI);
		
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

		try {
			registerResultMap = CommonUtil.accessIntentByPost(MyData.U_UPDATEPASSWORD, param);

			// A null reply sends no message, so the user sees no response to the tap.
			if (registerResultMap != null) {
				Logger.i(TAG, "找回密码成功");
				// 从返回值中获得处理结果信息
				String message = (String) registerResultMap.get("message");
				String end = (String) registerResultMap.get("end");
				
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("end", end);
				Message msg = new Message();
				msg.setData(bundle);
				handlerRegister.sendMessage(msg);
			}
		} catch (Exception e) {
			// Any exception from building or posting the request, or from casting a reply field to
			// String, ends here with the fixed network-error text.
			Logger.i(TAG, "服务器或网络异常");
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message","服务器或网络异常");
			Message msg = new Message();
			msg.setData(bundle);
			handlerRegister.sendMessage(msg);
		}
	}
	@SuppressLint("ShowToast") 
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_rl_publicback:
			// 取消输入法
			imm.hideSoftInputFromWindow(et_pass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_pass2.getWindowToken(), 0);
			finish();
			break;
		case R.id.iv_inputpass_del1:
			et_pass1.setText("");
			break;
		case R.id.iv_inputpass_del2:
			et_pass2.setText("");
			break;
		case R.id.bt_rl_confirmregister:
			// 取消输入法
			imm.hideSoftInputFromWindow(et_pass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_pass2.getWindowToken(), 0);

			// Leading and trailing spaces are dropped, so " abc123 " is checked and sent as
			// "abc123".
			this.pass1 = et_pass1.getText().toString().trim();
			this.pass2 = et_pass2.getText().toString().trim();
			
			// Checks run in the order empty, match, length, and only the first failure is toasted:
			// "abc" typed twice passes the first two and stops at "密码至少为6位", while "abcdef" and
			// "abcdeg" stop at the mismatch.
			if (CommonUtil.isNullAndEmpty(pass1)) {
				MyToast.showToast(context, "密码不能为空");
			} else if (!pass1.trim().equals(pass2.trim())) {
				MyToast.showToast(context, "两次密码不一致");
			} else if(pass1.trim().length()<6){
				MyToast.showToast(context, "密码至少为6位");
			}else {
				// Runs the request on a background thread; the result comes back through handlerRegister.
				new Thread(registerRunnable).start();
			}
			break;
		}
	}
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause so TCAgent sees each visit to this screen.
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	//获取输入栏数据的监听事件
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	/**
	 * 文本改变的时候会调用
	 */
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		//判断是否有文本，如果有就显示删除图标，否则不显示
		if(TextUtils.isEmpty(et_pass1.getText().toString().trim())){
			iv_del1.setVisibility(View.GONE);
		}else{
			iv_del1.setVisibility(View.VISIBLE);
		}
		if(TextUtils.isEmpty(et_pass2.getText().toString().trim())){
			iv_del2.setVisibility(View.GONE);
		}else{
			iv_del2.setVisibility(View.VISIBLE);
		}
		//判断输入栏是否有文本，如果有就将按钮变亮，否则按钮不可点击
		if(TextUtils.isEmpty(et_pass1.getText().toString().trim())||TextUtils.isEmpty(et_pass2.getText().toString().trim())){
			// While either trimmed field is blank the button is disabled and muted; otherwise it
			// is enabled with the red background.
			bt_confirm.setBackgroundResource(R.drawable.dl_ljdl);
			bt_confirm.setTextColor(Color.parseColor("#ffb3b3"));
			bt_confirm.setEnabled(false);
		}else{
			bt_confirm.setBackgroundResource(R.drawable.common_btn_red);
			bt_confirm.setTextColor(Color.parseColor("#ffffff"));
			bt_confirm.setEnabled(true);
		}
	}

}
