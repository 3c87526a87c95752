/*
 * Screen for changing the trade password. initView finds the views, initLogic reads the stored
 * phone number used as username, and initEvent wires the listeners, so initView must run before
 * initEvent. A tap on confirm trims and validates the three inputs on the main thread, stores them
 * in fields and starts registerRunnable on a new thread. That thread posts the form through
 * setPassword and passes the server's message and end values to handlerRegister in a Bundle. The
 * handler shows the message, and closes the screen only when end is "ok".
 */
package com.dramelia.zfgtai.login.activity;

import android.annotation.SuppressLint;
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
 * 修改交易密码
 */
public class SetTradePasswordActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {

	private ImageView iv_back;
	private TextView tv_title;
	private ClearEditText et_oldpass;
	private ClearEditText et_pass1;
	private ClearEditText et_pass2;
	private Button bt_confirm;

	private String username;
	private String pass1;
	private String pass2;
	private String oldpass;
	/**
	 * Assigned by setPassword on the worker thread and read only there, right after the call
	 * returns.
	 */
	private Map<String, Object> registerResultMap = null;

	@SuppressLint("HandlerLeak")
	private Handler handlerRegister = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bn = msg.getData();
			String message = bn.getString("message");
			String end = bn.getString("end");
			if (!CommonUtil.isNullAndEmpty(message)) {
				// The network-error path sets no end, so end is null there and only the toast is
				// shown.
				if ("ok".equals(end)) {
					MyToast.showToast(context, message);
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
	 * Started on its own thread, so setPassword and its network call run off the main thread; the
	 * reply comes back through handlerRegister.
	 */
	private Runnable registerRunnable = new Runnable() {
		@Override
		public void run() {
			System.out.println("进程中");
			setPassword();
		}
	};

	@Override
	public void initView() {
		setContentView(R.layout.register_updatetradepass);
		context = this;
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		et_oldpass = (ClearEditText) findViewById(R.id.et_tradepass);
		et_pass1 = (ClearEditText) findViewById(R.id.et_newtradepass1);
		et_pass2 = (ClearEditText) findViewById(R.id.et_newtradepass2);
		bt_confirm = (Button) findViewById(R.id.bt_trade_confirm);

		tv_title.setText("修改交易密码");
	}

	@Override
	public void initLogic() {
		username = sp.getString("phoneNumber", "");
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);

		// The three TextWatcher callbacks below are empty, so these listeners have no effect while
		// typing.
		et_oldpass.addTextChangedListener(this);
		et_pass1.addTextChangedListener(this);
		et_pass2.addTextChangedListener(this);
	}

	/**
	 * 
	 * @Description:上传设置的密码
	 */
	public void setPassword() {
		// 把用户名密码放进map
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", username);
		values.put("oldpwd", oldpass);
		values.put("password", pass1);
		values.put("pwd", pass2);
		values.put("phoneId", IMEI);
		// type is "1" here, as on the pay-password screen, while the login-password screen sends
		// "0" to the same U_UPDATEPWD endpoint.
		values.put("type", "1");
		// 把报文放在固定的key上
		Map<String, Object> param = new HashMap<String, Object>();
		// The request has two layers: the fields above become one JSON string, which is posted
		// under the single key parameters.
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// This is a blocking call, which is why setPassword only runs on the thread started in
			// onClick. A null result sends no message, so the user sees no reply. A thrown
			// exception instead yields the generic network-error message.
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
				handlerRegister.sendMessage(msg);
			}
		} catch (Exception e) {
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", "服务器或网络异常");
			Message msg = new Message();
			msg.setData(bundle);
			handlerRegister.sendMessage(msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_pass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_pass2.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_oldpass.getWindowToken(), 0);
			finish();
			break;

		case R.id.bt_trade_confirm:

			imm.hideSoftInputFromWindow(et_pass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_pass2.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_oldpass.getWindowToken(), 0);

			// Trimming happens before the length checks, so "  12345 " counts as 5 characters and
			// is refused.
			oldpass = et_oldpass.getText().toString().trim();
			pass1 = et_pass1.getText().toString().trim();
			pass2 = et_pass2.getText().toString().trim();

			if (CommonUtil.isNullAndEmpty(oldpass)) {// 密码不能为空
				MyToast.showToast(context, "密码不能为空");
				return;
			} else if (oldpass.length() < 6) {// 密码不得少于6位
				MyToast.showToast(context, "密码至少为6位");
				return;
			}
			if (CommonUtil.isNullAndEmpty(pass1)) {// 密码不能为空
				MyToast.showToast(context, "密码不能为空");
				return;
			}
			// This runs before the confirmation and new-length checks. With old "123456", new
			// "12345" and confirm "12345", the first check to fail is the length check at the end,
			// which shows the 6-character toast.
			if (oldpass.equals(pass1)) {
				MyToast.showToast(context, "新旧密码不能相同");
				return;
			}
			// pass2 has no empty check of its own; an empty pass2 fails here because pass1 is
			// already known to be non-empty.
			if (!pass1.equals(pass2)) {// 二次密码是否一致
				MyToast.showToast(context, "两次密码不一致");
				return;
			}
			if (pass1.length() < 6) {// 密码不得少于6位
				MyToast.showToast(context, "密码至少为6位");
				return;
			}
			// Inputs are copied into fields above because the runnable reads them when it runs,
			// not when it is started.
			new Thread(registerRunnable).start();// 请求修改密码接口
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
