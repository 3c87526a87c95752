/*
 * Screen for changing the login password, with a link to the password-recovery screen. onClick
 * trims and validates the old password and the new one typed twice, copies them into fields and
 * starts updatePwdRunnable on a new thread, which calls setPassword with those copies. setPassword
 * posts them with type "0" to U_UPDATEPWD and sends the reply's message and end to
 * handlerUpdatePwd. When end is "ok", the handler opens LoginActivity and closes this screen, so a
 * successful change leads to the login screen.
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
 * 修改登录密码
 * */
public class SetUpdatePasswordActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_rl_forgetpass;// 忘记密码
	private ClearEditText et_loginpass;// 密码
	private ClearEditText et_uppass1;
	private ClearEditText et_uppass2;
	private Button bt_updatePassword;

	private String phoneNumber;
	private String uppass1;
	private String uppass2;
	/**
	 * Assigned by setPassword on the worker thread and read only there.
	 */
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
					// LoginActivity is started before finish, so the login screen is what shows
					// once this activity closes.
					Intent loginIntent = new Intent(context, LoginActivity.class);
					startActivity(loginIntent);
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
	 * Runs setPassword on a background thread with the values last stored by onClick.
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
		setContentView(R.layout.register_updateloginpass);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_rl_forgetpass = (TextView) findViewById(R.id.tv_rl_forgetpass);
		et_loginpass = (ClearEditText) findViewById(R.id.et_loginpass);
		et_uppass1 = (ClearEditText) findViewById(R.id.et_newpass1);
		et_uppass2 = (ClearEditText) findViewById(R.id.et_newpass2);
		bt_updatePassword = (Button) findViewById(R.id.bt_update_confirm);

		tv_title.setText("修改登录密码");
	}

	@Override
	public void initLogic() {
		// The saved phone number is sent as the username field of the request.
		phoneNumber = sp.getString("phoneNumber", "");
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		bt_updatePassword.setOnClickListener(this);
		// No text listener is attached here, so the empty TextWatcher methods below serve no field
		// on this screen.
		tv_rl_forgetpass.setOnClickListener(this);
	}

	/**
	 * 
	 * @Description:修改登陆密码
	 */
	public void setPassword(String oldpwd, String password, String pwd) {
		// 把用户名密码放进map
		Map<String, Object> values = new HashMap<String, Object>();
		// All seven fields go into one JSON string sent under the key parameters. Here type is
		// "0", while the trade-password screens send "1" to the same endpoint.
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", phoneNumber);
		values.put("oldpwd", oldpwd);
		values.put("password", password);
		values.put("pwd", pwd);
		values.put("type", "0");
		values.put("phoneId", IMEI);

		// 把报文放在固定的key上
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// The network call runs on the caller's thread. A null result posts nothing, and an
			// exception posts only the generic error with no end, which the handler treats as a
			// failure.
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
		// 忘记密码
		case R.id.tv_rl_forgetpass:
			// The form stays behind FindPasswordActivity, since this branch does not call finish.
			imm.hideSoftInputFromWindow(et_uppass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_uppass2.getWindowToken(), 0);
			Intent fingPasswordIntent = new Intent(this,
					FindPasswordActivity.class);
			startActivity(fingPasswordIntent);
			break;
		// 请求修改密码
		case R.id.bt_update_confirm:
			imm.hideSoftInputFromWindow(et_uppass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_uppass2.getWindowToken(), 0);
			// Fields are read and trimmed at tap time; the started runnable uses these stored
			// copies.
			loginpass = et_loginpass.getText().toString().trim();
			uppass1 = et_uppass1.getText().toString().trim();
			uppass2 = et_uppass2.getText().toString().trim();

			// Checks run in order and stop at the first failure. The old password must be present
			// and at least 6 characters after trimming, the new one must be present and at least
			// 6, it must differ from the old one, and it must equal the confirmation. For example,
			// old "abcdef" and new "abcdef" fail at the equality check with the same-password
			// toast.
			if (CommonUtil.isNullAndEmpty(loginpass)) {// 原密码不能为空
				MyToast.showToast(context, "请输入原密码");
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
			if (loginpass.equals(uppass1)) {
				MyToast.showToast(context, "新旧密码不能相同");
				return;
			}
			// An empty confirmation fails here, since uppass1 is already non-empty.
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
