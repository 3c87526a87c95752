/*
 * Screen for changing the trade password, with a link to ForgetTradePasswordActivity. onClick
 * trims and checks the old trade password and the new one typed twice, stores them in fields and
 * starts updatePwdRunnable on a new thread. The runnable passes those fields to setPassword, which
 * posts them with type "1" to U_UPDATEPWD and forwards the reply's message and end through
 * handlerUpdatePwd. The handler shows the message and closes the screen only when end is "ok"; it
 * opens no other screen.
 */
package com.dramelia.zfgtai.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.view.ClearEditText;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 类描述：修改交易密码
 * */
public class SetUpdatePayPasswordActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_rl_forgetpass;// 忘记密码
	/**
	 * Read as the old trade password when confirm is tapped, and sent as oldpwd.
	 */
	private ClearEditText et_loginpass;// 密码
	private ClearEditText et_uppass1;
	private ClearEditText et_uppass2;
	private Button bt_updatePassword;

	private String phoneNumber;
	private String uppass1;
	private String uppass2;
	private Map<String, Object> registerResultMap = null;
	private String loginpass;

	@SuppressLint("HandlerLeak")
	private Handler handlerUpdatePwd = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bn = msg.getData();
			String message = bn.getString("message");
			String end = bn.getString("end");
			if (!CommonUtil.isNullAndEmpty(message)) {
				if ("ok".equals(end)) {
					MyToast.showToast(context, message);
					finish();
				} else {
					MyToast.showToast(context, message);
				}
			}
			// updatePwdRunnable runs on its own thread and is never posted here, so this removes
			// nothing.
			handlerUpdatePwd.removeCallbacks(updatePwdRunnable);
		}
	};

	/**
	 * It reads the fields when it runs, so onClick must assign them before starting the thread,
	 * and it does.
	 */
	private Runnable updatePwdRunnable = new Runnable() {
		@Override
		public void run() {
			System.out.println("进程中");
			// 服务器请求
			setPassword(loginpass, uppass1, uppass2);
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.register_updatepayloginpass);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		et_loginpass = (ClearEditText) findViewById(R.id.et_loginpass);
		et_uppass1 = (ClearEditText) findViewById(R.id.et_newpass1);
		et_uppass2 = (ClearEditText) findViewById(R.id.et_newpass2);
		bt_updatePassword = (Button) findViewById(R.id.bt_update_confirm);
		tv_rl_forgetpass = (TextView) findViewById(R.id.tv_rl_forgetpass);

		tv_title.setText("修改交易密码");
	}

	@Override
	public void initLogic() {
		// Sent as username; nothing else in this screen changes it.
		phoneNumber = sp.getString("phoneNumber", "");

	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		bt_updatePassword.setOnClickListener(this);
		tv_rl_forgetpass.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description:修改交易密码
	 */
	public void setPassword(String oldpwd, String password, String pwd) {
		// 把用户名密码放进map
		Map<String, Object> values = new HashMap<String, Object>();
		// The values map becomes one JSON string that is posted under the single key parameters.
		// type "1" matches the other trade-password screen, while the login-password screen sends
		// "0".
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", phoneNumber);
		values.put("oldpwd", oldpwd);
		values.put("password", password);
		values.put("pwd", pwd);
		values.put("type", "1");
		values.put("phoneId", IMEI);
		// 把报文放在固定的key上
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// This runs on the caller's thread, which in this class is the worker thread started
			// from onClick. A null result sends no message at all. An exception sends the generic
			// error without end, so the handler keeps the screen open.
			registerResultMap = CommonUtil.accessIntentByPost(
					MyData.U_UPDATEPWD, param);
			if (registerResultMap != null) {
				String message = (String) registerResultMap.get("message");
				String end = (String) registerResultMap.get("end");
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("end", end);
				Message msg = new Message();
				msg.setData(bundle);
				handlerUpdatePwd.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", "服务器或网络异常");
			Message msg = new Message();
			msg.setData(bundle);
			handlerUpdatePwd.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_uppass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_uppass2.getWindowToken(), 0);
			finish();
			break;
		case R.id.tv_rl_forgetpass:
			// The screen opens without hiding the keyboard or finishing, so this form stays
			// underneath it.
			Intent intent4 = new Intent(this, ForgetTradePasswordActivity.class);
			startActivity(intent4);
			break;
		// 请求修改密码
		case R.id.bt_update_confirm:
			imm.hideSoftInputFromWindow(et_uppass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_uppass2.getWindowToken(), 0);
			// The trimmed values are used for every check and for the request, so surrounding
			// spaces never reach the server and "  12345 " is refused as 5 characters.
			loginpass = et_loginpass.getText().toString().trim();
			uppass1 = et_uppass1.getText().toString().trim();
			uppass2 = et_uppass2.getText().toString().trim();

			if (CommonUtil.isNullAndEmpty(loginpass)) {// 原密码不能为空
				MyToast.showToast(context, "请输入原交易密码");
				return;
			} else if (loginpass.length() < 6) {// 密码不得少于6位
				MyToast.showToast(context, "密码至少是6位");
				return;
			}

			if (CommonUtil.isNullAndEmpty(uppass1)) {// 新密码不能为空
				MyToast.showToast(context, "新密码不能为空");
				return;
			} else if (uppass1.length() < 6) {// 密码不得少于6位
				MyToast.showToast(context, "密码至少为6位");
				return;
			}
			// This is reached only when both passwords are at least 6 characters. For example, old
			// "654321" and new "654321" stop here with the same-password toast.
			if (loginpass.equals(uppass1)) {
				MyToast.showToast(context, "新旧密码不能相同");
				return;
			}
			// An empty confirmation fails here, because uppass1 is non-empty by this point.
			if (!uppass1.equals(uppass2)) {// 二次密码是否一致
				MyToast.showToast(context, "两次密码不一致");
				return;
			}

			new Thread(updatePwdRunnable).start();// 请求修改密码接口
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TalkingData
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// TalkingData
		TCAgent.onPause(this);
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

}
