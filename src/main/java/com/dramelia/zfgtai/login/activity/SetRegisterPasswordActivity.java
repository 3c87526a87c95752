/*
 * Registers a new account for the phone number and invite id passed in the intent extras. A
 * confirm click checks the trimmed passwords and the network state, then starts a thread that
 * posts the registration fields to the register endpoint through setPassword. On an "ok" reply,
 * setPassword replaces inviteId with the server's value and stores the returned authorization in
 * sp before it messages handlerRegister. The handler then saves phoneNumber and inviteId to sp,
 * toasts, opens RegisterResultActivity and finishes. The TextWatcher keeps the clear icons and the
 * confirm button matched to whether each field has non-blank text.
 */
package com.dramelia.zfgtai.login.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.domain.User;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.Logger;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

// 注册--设置登录密码
public class SetRegisterPasswordActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher {
	private String TAG = "SetRegisterPasswordActivity";
	// 标题
	private TextView tv_title;
	// 返回
	private ImageView iv_back;
	// 密码框一删除
	private ImageView iv_del1;
	// 密码框二删除
	private ImageView iv_del2;
	private CheckBox cb_agree;

	private ImageView iv_isgou;

	private TextView tv_zhxy;
	// 密码框一
	private EditText et_pass1;
	// 密码框二
	private EditText et_pass2;
	// 确定按钮
	private Button bt_confirm;

	// 用户账号
	private String phoneNumber;
	/**
	 * Starts as the "inviteId" extra; on a successful registration setPassword overwrites it with
	 * the id the server returns, and the handler saves that value.
	 */
	private String inviteId;
	/**
	 * Checked before any request starts; when false, confirm only toasts "请同意注册协议".
	 */
	private boolean isAgree = true;

	private String pass1;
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

			// Nothing is shown when message is null or empty. The exception path sets no "end", so
			// its text always falls to the plain toast.
			if (!CommonUtil.isNullAndEmpty(message)) {
				if ("ok".equals(end)) {
					Logger.i(TAG, "注册--设置密码成功");
					//将邀请码存入sp
					SharedPreferences.Editor ed = sp.edit();
					ed.putString("phoneNumber", phoneNumber);
					ed.putString("inviteId", inviteId);
					ed.commit();
					MyToast.showToast(context, message);
					Intent loginIntent = new Intent(context,
							RegisterResultActivity.class);
					startActivity(loginIntent);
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

	private Runnable registerRunnable = new Runnable() {
		@Override
		public void run() {
			System.out.println("进程中");
			// pass1 and pass2 are the trimmed values the confirm click set before starting this
			// thread.
			setPassword(phoneNumber, pass1, pass2);
		}
	};

	@Override
	public void initView() {
		// Same layout as the reset screen, but here no section is hidden; only the title and
		// button text change.
		setContentView(R.layout.register_inputpass);

		iv_back = (ImageView) findViewById(R.id.iv_rl_publicback);
		iv_del1 = (ImageView) findViewById(R.id.iv_inputpass_del1);
		iv_del2 = (ImageView) findViewById(R.id.iv_inputpass_del2);
		tv_title = (TextView) findViewById(R.id.tv_rl_publictitle);
		tv_zhxy = (TextView) findViewById(R.id.tv_bymzcxy);
		et_pass1 = (EditText) findViewById(R.id.et_rl_pass1);
		et_pass2 = (EditText) findViewById(R.id.et_rl_pass2);
		bt_confirm = (Button) findViewById(R.id.bt_rl_confirmregister);

		tv_title.setText("设置登录密码");
		bt_confirm.setText("完成并登录");
	}

	@Override
	public void initLogic() {
		phoneNumber = getIntent().getStringExtra("phoneNumber");
		// Null when the extra is missing; it is then sent as the "inviteId" field unchanged until
		// a successful reply replaces it.
		inviteId = getIntent().getStringExtra("inviteId");
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_zhxy.setOnClickListener(this);
		bt_confirm.setOnClickListener(this);
		iv_del1.setOnClickListener(this);
		iv_del2.setOnClickListener(this);

		et_pass1.addTextChangedListener(this);
		et_pass2.addTextChangedListener(this);
	}

	/*
	 * 注册请求
	 */
	public void setPassword(String phoneNumber, String password1,
			String password2) {
		// Runs on the worker thread. Builds the registration fields, wraps them as one JSON string
		// under "parameters" and posts them to MyData.U_REGISTER.
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("username", phoneNumber);
		values.put("password", password1);
		values.put("inviteId", inviteId);
		values.put("pwd", password2);
		values.put("type", "0");
		values.put("registPlatform", "1");
		values.put("phoneId", IMEI);
		values.put("channel", MyData.CHANNEL);

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

		try {

			registerResultMap = CommonUtil.accessIntentByPost(
					MyData.U_REGISTER, param);

			// A null reply sends no message, so the tap gets no visible response.
			if (registerResultMap != null) {

				// 从返回值中获得处理结果信息
				String message = (String) registerResultMap.get("message");
				String end = (String) registerResultMap.get("end");
				Object obj = registerResultMap.get("obj");
				if ("ok".equals(end)) {
					// The reply's inviteId must be an Integer. A missing or differently typed
					// value throws, and the catch below shows the network-error text even though
					// the server answered ok.
					inviteId = ((Integer) registerResultMap.get("inviteId"))
							.toString();
					// obj is turned back into text with toString and parsed by Gson into User;
					// only its authorization is kept, written to sp here on the worker thread.
					if(obj!=null){
						Gson gson = new Gson();
						User user = gson.fromJson(obj.toString(), User.class);
						// 注册成功后将授权信息存储到本地sharedPreferences中
						SharedPreferences.Editor ed1 = sp.edit();
						
							ed1.putString("authorization", user.getAuthorization());
							ed1.commit();
					}
				}
				// 根据处理结果向主线程发送消息
				Bundle bundle = new Bundle();
				bundle.putString("message", message);
				bundle.putString("end", end);
				Message msg = new Message();
				msg.setData(bundle);
				handlerRegister.sendMessage(msg);

			}
		} catch (Exception e) {
			// Any failure in the request, the casts or the Gson parse ends here and shows the
			// fixed network-error text.
			e.printStackTrace();
			Bundle bundle = new Bundle();
			bundle.putString("message", "服务器或网络异常");
			Message msg = new Message();
			msg.setData(bundle);
			handlerRegister.sendMessage(msg);
		}
	}

	@SuppressLint("NewApi") 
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
		case R.id.tv_bymzcxy:
			// Opens AgreementActivity on top, leaving this screen and its entered passwords in
			// place.
			Intent zcxy = new Intent(context, AgreementActivity.class);
			startActivity(zcxy);
			break;
		case R.id.bt_rl_confirmregister:
			// 取消输入法
			imm.hideSoftInputFromWindow(et_pass1.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_pass2.getWindowToken(), 0);

			this.pass1 = et_pass1.getText().toString().trim();
			this.pass2 = et_pass2.getText().toString().trim();

			// Checks run in the order empty, length, match, agreement, network, and only the first
			// failure is toasted: "abc" and "abd" stop at "密码至少为6位", while "abcdef" and "abcdeg"
			// stop at the mismatch.
			if (CommonUtil.isNullAndEmpty(pass1)) {
				MyToast.showToast(context, "密码不能为空");
			} else if (pass1.length() < 6) {
				MyToast.showToast(context, "密码至少为6位");
			} else if (!pass1.equals(pass2)) {
				MyToast.showToast(context, "两次密码不一致");
			} else if (!isAgree) {
				MyToast.showToast(context, "请同意注册协议");
			} else if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络异常,请稍后重试...");
			} else {
				// Each valid click starts a new thread; its result returns through
				// handlerRegister.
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

	// 获取输入栏数据的监听事件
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
		// 判断是否有文本，如果有就显示删除图标，否则不显示
		if (TextUtils.isEmpty(et_pass1.getText().toString().trim())) {
			iv_del1.setVisibility(View.GONE);
		} else {
			iv_del1.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(et_pass2.getText().toString().trim())) {
			iv_del2.setVisibility(View.GONE);
		} else {
			iv_del2.setVisibility(View.VISIBLE);
		}
		// 判断输入栏是否有文本，如果有就将按钮变亮，否则按钮不可点击
		if (TextUtils.isEmpty(et_pass1.getText().toString().trim())
				|| TextUtils.isEmpty(et_pass2.getText().toString().trim())) {
			// Both branches set white text; only the background and the enabled state differ, and
			// the button stays disabled until both trimmed fields are non-blank.
			bt_confirm.setBackgroundResource(R.drawable.dl_ljdl);
			bt_confirm.setTextColor(Color.parseColor("#ffffff"));
			bt_confirm.setEnabled(false);
		} else {
			bt_confirm.setBackgroundResource(R.drawable.common_red);
			bt_confirm.setTextColor(Color.parseColor("#ffffff"));
			bt_confirm.setEnabled(true);
		}
	}
}
