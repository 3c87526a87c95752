/*
 * Feedback screen: the user types text, watches a remaining-character counter and confirms before
 * submitting. After confirmation a worker thread posts the text to the server. The result returns
 * to the UI thread through `handler` as a `Bundle` holding `end` and `message`. The field `tucao`
 * is the hand-off between threads: it is set on the UI thread before the thread starts and is read
 * by `tucaousRunable`. The handler then combines the server's `end` with the locally stored login
 * state. It either opens the login screen, clears the input and shows the server message, or shows
 * a generic error.
 */
package com.dramelia.zfgtai.more.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class TucaoActivity extends BaseActivity implements View.OnClickListener {
	// 定义控件
	private Button bt_tucaotj;
	private EditText et_tucaous;
	private ImageView iv_back;
	private RelativeLayout rl_inputtucao;
	private TextView tv_leftcount, tv_title, tv_publictv;
	/**
	 * Local login state, read from preferences each time a reply arrives.
	 */
	private String end;
	private String ip = "192.168.0.109";
	private final int MAX_LENGTH = 300;
	/**
	 * Remaining characters shown in `tv_leftcount`; it starts at the maximum.
	 */
	private int Rest_Length = 300;
	private String tucao;

	@Override
	public void initView() {
		setContentView(R.layout.more_tcwm);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_publictv = (TextView) findViewById(R.id.tv_publictv);
		tv_publictv.setVisibility(View.VISIBLE);
		tv_publictv.setText("提交");
		et_tucaous = (EditText) findViewById(R.id.et_tucaous);
		tv_leftcount = (TextView) findViewById(R.id.tv_leftcount);
		rl_inputtucao = (RelativeLayout) findViewById(R.id.rl_inputtucao);

		tv_title.setText(R.string.tc);
	}

	@Override
	public void initLogic() {

	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_publictv.setOnClickListener(this);
		rl_inputtucao.setOnClickListener(this);
		et_tucaous.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (Rest_Length > 0) {
					// Uses the full current text length, not the size of the edit. For example,
					// 120 typed characters show 300 − 120 = 180.
					Rest_Length = MAX_LENGTH - et_tucaous.getText().length();
					tv_leftcount.setText(Rest_Length + "");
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

	@SuppressLint("ShowToast")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			// Hides the keyboard before finishing, so it does not stay open over the previous
			// screen.
			imm.hideSoftInputFromWindow(et_tucaous.getWindowToken(), 0);
			finish();
			break;
		case R.id.tv_publictv:
			imm.hideSoftInputFromWindow(et_tucaous.getWindowToken(), 0);
			// Trimming first means input made only of whitespace counts as empty.
			if (CommonUtil.isNullAndEmpty(et_tucaous.getText().toString().trim())) {
				MyToast.showToast(context, "内容不能为空");
			} else {
				// Newlines become spaces and double quotes are removed before the text goes into
				// the JSON parameter string. For example, a\n"b" becomes a "b" and then a b.
				tucao = et_tucaous.getText().toString().trim().replace('\n', ' ').replaceAll("\"", "");
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setMessage("确定提交吗？");
				builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						// The runnable and the network call run on a worker thread; the reply
						// comes back to the UI thread through handler.
						new Thread(tucaousRunable).start();
					}
				});
				builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						dialog.cancel();
					}
				});
				builder.show();
			}
			break;
		case R.id.rl_inputtucao:
			// Tapping anywhere in the input area toggles the soft keyboard.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		}
	}

	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			Bundle bd = msg.getData();
			if (bd != null) {
				end = sp.getString("end", "");
				String message = bd.getString("message");
				String islogin = bd.getString("end");
				System.out.println("end:" + end + "message:" + message + "islogin:" + islogin);
				// Any "not logged in" signal wins, whether it is stored locally or returned by the
				// server. For example, local "ok" with server "noLogin" opens the login screen
				// with flags "tucao".
				if (CommonUtil.isNullAndEmpty(end) || "noLogin".equals(end) || "noLogin".equals(islogin)) {// 未登录
					Intent intetLogin = new Intent(context, LoginActivity.class);
					intetLogin.putExtra("flags", "tucao");
					startActivity(intetLogin);
				} else if ("ok".equals(end) && "ok".equals(islogin)) {
					et_tucaous.setText("");
					MyToast.showToast(context, message);
				} else {
					MyToast.showToast(context, "访问异常");
				}
			}

			// 移除线程
			handler.removeCallbacks(tucaousRunable);
		}
	};
	private Runnable tucaousRunable = new Runnable() {
		@Override
		public void run() {
			System.out.println("吐槽进程中");
			System.out.println(tucao);
			tucao();
		}

		public void tucao() {
			// The inner fields are serialized into one JSON string and sent as the single
			// "parameters" form field. The type is always "1".
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("ip", ip);
			values.put("type", "1");
			values.put("content", tucao);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			// These stay empty if the reply map is null or empty, which sends the handler to its
			// login or error branches.
			String message = "";
			String end = "";
			try {
				Map<String, Object> map = CommonUtil.accessIntentByPost(MyData.U_TUCAOUS, param);
				System.out.println("map==" + map);
				if (!CommonUtil.isNullAndEmpty(map)) {
					message = (String) map.get("message");
					end = (String) map.get("end");
				}
				Bundle bundle = new Bundle();
				bundle.putString("end", end);
				bundle.putString("message", message);
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	protected void onResume() {
		super.onResume();
		// Each `onResume` call to the tracking agent has a matching `onPause` call below.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
