/*
 * Shows the screen reached after registration succeeds. On each onResume with the network up,
 * MypropertyAsyncTask posts the stored authorization to the account endpoint and keeps the
 * response's "end" and "message" in fields. When the account has a bank bound, it also parses the
 * "list" array into bankList. The certification button branches on that stored end: "noLogin"
 * opens LoginActivity, "ok" opens LlpayCertificationActivity and closes this screen, and any other
 * value, including null before the first response, does nothing. The back arrow, the product
 * button and the hardware Back key each open MainActivity with the same extra, write the same
 * preference and finish.
 */
package com.dramelia.zfgtai.login.activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import llpay.activity.LlpayCertificationActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 注册成功页面
 */
public class RegisterResultActivity extends BaseActivity implements
		View.OnClickListener {
	private ImageView iv_publicback;
	private Button bt_rl_ljty, bt_prod;
	/**
	 * Written by the background task and read by onClick; both stay null until the first response
	 * is parsed.
	 */
	private String message, end;
	/**
	 * Replaced with the full response map on each task run.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	private Property property;
	private BankInfomation bankInfomation;
	/**
	 * Each run that finds a bound bank appends its entries here.
	 */
	private List<BankInfomation> bankList = new ArrayList<>();

	@Override
	public void initView() {
		setContentView(R.layout.register_result);
		bt_rl_ljty = (Button) findViewById(R.id.bt_attestation);
		bt_prod = (Button) findViewById(R.id.bt_prod);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
	}

	@Override
	public void initLogic() {
		// Defaults that the task replaces when it parses a response.
		bankInfomation = new BankInfomation();
		property = new Property();
	}

	@Override
	public void initEvent() {
		bt_rl_ljty.setOnClickListener(this);
		bt_prod.setOnClickListener(this);
		iv_publicback.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The back arrow and the product button take the same steps: open MainActivity, write the
		// same preference entry, then finish.
		case R.id.iv_publicback:
			// 返回按钮
			Intent intent1 = new Intent(context, MainActivity.class);
			intent1.putExtra("sss", "传给你");
			startActivity(intent1);
			SharedPreferences mShared1 = getSharedPreferences("ssss", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor2 = mShared1.edit();
			editor2.putString("string_key", "string_value"); // 用putString的方法保存数据
			editor2.commit(); // 提交当前数据
			this.finish();
			break;
		case R.id.bt_prod:
			Intent intent = new Intent(context, MainActivity.class);
			intent.putExtra("sss", "传给你");
			startActivity(intent);
			SharedPreferences mShared = getSharedPreferences("ssss", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = mShared.edit();
			editor.putString("string_key", "string_value"); // 用putString的方法保存数据
			editor.commit(); // 提交当前数据
			this.finish();
			break;
		case R.id.bt_attestation:
			// 连连认证
			boolean network = ZlqUtils.checkNetworkState(context);
			if (!network) {
				MyToast.showToast(context, "网络或服务器异常");
				return;
			} else {

				// end comes from the latest completed task. If the button is pressed before any
				// response arrives, end is null and neither branch runs.
				if ("noLogin".equals(end)) {
					Intent intent2 = new Intent(context, LoginActivity.class);
					startActivity(intent2);

				} else if ("ok".equals(end)) {
					Intent intent3 = new Intent(context,
							LlpayCertificationActivity.class);
					startActivity(intent3);
					SharedPreferences mShareds = getSharedPreferences("isboll",
							Context.MODE_PRIVATE);
					SharedPreferences.Editor editors = mShareds.edit();
					editors.putString("string_keys", "string_values"); // 用putString的方法保存数据
					editors.commit(); // 提交当前数据
					this.finish();
				}
			}

			break;
		default:
			break;
		}
	}

	// --监听返回键
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the Back key is consumed, by returning true; every other key goes to the default
		// handling.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 点击返回键，直接到主页面
			Intent intent4 = new Intent(context, MainActivity.class);
			intent4.putExtra("sss", "传给你");
			startActivity(intent4);
			SharedPreferences mShared2 = getSharedPreferences("ssss", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor4 = mShared2.edit();
			editor4.putString("string_key", "string_value"); // 用putString的方法保存数据
			editor4.commit(); // 提交当前数据
			this.finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so returning from another screen fetches the account again.
		boolean network = ZlqUtils.checkNetworkState(context);
		if (!network) {
			MyToast.showToast(context, "网络异常");
			return;
		} else {

			new MypropertyAsyncTask().execute("");
			System.out.println("进来");
		}

	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	// ================================================================================
	// 下载解析数据
	class MypropertyAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values = new HashMap<>();
			Map<String, Object> param = new HashMap<>();
			String authoriza = CommonUtil.getauthorization(context);
			// The request carries only the authorization value.
			values.put("authorization", authoriza);
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost("https://www.bankservice.example/zfgtaiService/Product/User/showMyAccount", param);
				if (map != null && map.size() > 0) {

					end = (String) map.get("end");
					message = (String) map.get("message");
					// For "noLogin" the task returns before parsing obj, and end stays "noLogin"
					// for onClick.
					if ("noLogin".equals(end)) {
						System.out.println("未登录");
						return "noLogin";
					}
					Object obj = map.get("obj");
					System.out.println(obj);
					Gson gson = new Gson();
					if (obj != null) {
						property = gson.fromJson(obj.toString(), Property.class);
						boolean notieshi = CommonUtil.isNullAndEmpty(property);
						if (!notieshi) {
							String isBindBank = property.getIsBindBank();
							// Bank entries are parsed only when isBindBank is the string "1".
							if ("1".equals(isBindBank)) {
								Object list1 = map.get("list");
								JSONArray jsonArray = new JSONArray(list1.toString());
								if (jsonArray != null && jsonArray.length() > 0) {
									// The array is walked from last to first, so for a list [a, b,
									// c] bankList receives c, b, a.
									for (int i = jsonArray.length() - 1; i >= 0; i--) {// 倒序遍历
										JSONObject jsonObject = new JSONObject(jsonArray.get(i).toString());
										bankInfomation = gson.fromJson(jsonObject.toString(), BankInfomation.class);
										System.out.println("bankInfomatin------" + bankInfomation);
										bankList.add(bankInfomation);
									}
								}
							}

						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// onPostExecute branches on the field end, not on this return value.
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			handle.obtainMessage(USERINFO, end).sendToTarget();
			// "error" shows a network toast, and "ok" also posts ENDCHANGE to handle.
			if ("error".equals(end)) {
				MyToast.showToast(context, "服务器或网络异常");
			} else if ("ok".equals(end)) {
				try {

					handle.obtainMessage(ENDCHANGE).sendToTarget();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}
	}

	// Get the data and show to the controls
	public final int USERINFO = 0;
	/**
	 * what codes used by onPostExecute: USERINFO (0) carries end as obj, and ENDCHANGE (2) carries
	 * no payload.
	 */
	public final int ENDCHANGE = 2;
	/**
	 * Created while the activity is constructed on the UI thread, so its messages are handled on
	 * that thread.
	 */
	public Handler handle = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case USERINFO:// 获取用户信息
				// msg.obj 可能为 null（请求失败时），此处不解引用

				break;
			}
		}
	};
}
