/*
 * Runs the recharge screen: it reads the bound bank card and account snapshot passed in the
 * Intent, shows the card and the available balance, and lets the user type an amount with at most
 * two decimals. The confirm button validates the amount, rewrites it from yuan to fen, and starts
 * getPayorderAsyncTask, which asks the server for an order number on a background thread and hands
 * that number to OrderServiceS. The payment outcome returns through onActivityResult as a
 * PAY_RESULT code. Server results travel through the shared fields end, message, orderNo and map,
 * so each task's post-execute step reads what its background step wrote. The verification-code and
 * direct-recharge helpers reuse those same fields and report to two main-thread Handlers.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.domain.ChongCode;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.TimeCountUtil;
import com.dramelia.zfgtai.utils.TimeCountUtil2;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

import llpay.view.OrderServiceS;

public class ChongzhiActivity extends BaseActivity implements View.OnClickListener {

	private Button bt_czlhcz;
	private RelativeLayout rl_hideinput;
	private RelativeLayout rl_yinhang;
	private EditText et_czinputMoney;
	private BankInfomation bankInfomation;
	/**
	 * Replaced in initLogic by the "property" Intent extra, so this default only matters before
	 * initLogic runs.
	 */
	private Property property = new Property();
	private TextView tv_jl, tv_czbankname1, tv_czcardLast,
			tv_myProperty_zhye, tv_title;
	private ImageView iv_czbanklogo, iv_back;
	private String username;
	private String idcard = null;
	private String bankCode;
	private int index = 1;
	private String pageSize = "20";
	/**
	 * message is written by ChongzhiAsyncTask, getPayorderAsyncTask and reqRecharge, and read
	 * later on the main thread by their result steps.
	 */
	private String orderid, message;
	String message1 = "";
	/**
	 * Last server status: "ok", "error", or "serviceOrIntent" when reqRecharge catches an
	 * exception. ChongzhiAsyncTask resets it to "" first, so a stale "ok" cannot start the
	 * countdown again.
	 */
	String end = "";
	private TextView tv_showmoney;
	private TimeCountUtil2 timeCountUtil;
	private TimeCountUtil timeCountUtil2;
	private TextView tv_tishis;
	private EditText et_smrz_sjyzm;
	private EditText et_input_pwd;
	private EditText et_tradepass;
	private AlertDialog dialog;
	private String inputMoney;
	private String bankAccount;
	private String tradepass;
	private String tradepwd;
	private long money_long;
	private String prevWindow = MyData.PREV_WINDOW;
	Map<String, Object> map = new HashMap<String, Object>();
	@SuppressLint("HandlerLeak")
	private Handler handler1 = new Handler() {
		// On "ok" the amount field is made read-only by clearing its key listener, and the
		// countdown restarts from 120. The thread then calls stopProgressDialog once a second and
		// exits only when interrupted. Any other status shows the server message. Either way,
		// pending runnableGetcode posts are removed.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bn = msg.getData();
			String message = bn.getString("message");
			String end = bn.getString("end");
			if ("ok".equals(end)) {
				et_czinputMoney.setKeyListener(null);
				MyData.zcleftTime = 120;
				timeCountUtil2.start();
				new Thread() {
					@Override
					public void run() {
						boolean flag = true;
						while (flag) {
							try {
								Thread.sleep(1000);
								ChongzhiActivity.this.stopProgressDialog();
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				}.start();

			} else {
				MyToast.showToast(context, message);
			}
			handler1.removeCallbacks(runnableGetcode);
		}
	};
	private Map<String, Object> verdicateCodeMap = null;
	private ChongCode phoneCode = new ChongCode();
	private CustomProgressDialog progress;
	@SuppressLint("HandlerLeak")
	private Handler zchandler = new Handler() {
		// Success needs both "ok" and a non-empty tradeNo; an "ok" with an empty tradeNo falls
		// through to showing the server message.
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			Bundle bd = msg.getData();
			String message = bd.getString("message");//返回信息
			String end = bd.getString("end");
			String order = bd.getString("tradeNo");//订单号
			if ("ok".equals(end) && !CommonUtil.isNullAndEmpty(order)) {
				MyToast.showToast(context, "充值成功");
			} else {
				MyToast.showToast(context, message);
			}
			zchandler.removeCallbacks(zcrunnable);
		}
	};
	private String orderNo = null;
	private Runnable zcrunnable = new Runnable() {
		// Sends the full card details (id card, holder name, account, bank code) with the amount
		// and type "1" to U_BAOFOO. On "ok" it stores tradeNo in orderNo, then relays message, end
		// and orderNo to zchandler. A null response sends nothing to the handler.
		@Override
		public void run() {
			Map<String, Object> values = new HashMap<String, Object>();
			// 用户的信息
			values.put("authorization",
					CommonUtil.getauthorization(context));
			values.put("username", username);
			values.put("id_card", idcard);
			values.put("id_holder", name);
			values.put("acc_no", bankAccount);
			values.put("pay_code", bankCode);
			values.put("txn_amt", inputMoney);
			values.put("type", "1");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost(MyData.U_BAOFOO, param);
				if (map != null) {
					String message = (String) map.get("message");
					String end = (String) map.get("end");
					String tradeNo = null;
					if ("ok".equals(end)) {
						tradeNo = (String) map.get("tradeNo");
						orderNo = tradeNo;
					} else if ("error".equals(end)) {
						MyToast.showToast(context, "1错误" + message);
					}

					Bundle bundle = new Bundle();
					bundle.putString("message", message);
					bundle.putString("end", end);
					bundle.putString("tradeNo", orderNo);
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
	private String name;

	/**
	 * initLogic and initEvent use the views looked up here, so this has to run before them.
	 */
	public void initView() {
		setContentView(R.layout.myproperty_chongzhi);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_czbanklogo = (ImageView) findViewById(R.id.iv_myProperty_bankpic);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_czbankname1 = (TextView) findViewById(R.id.tv_myProperty_bankname);
		tv_czcardLast = (TextView) findViewById(R.id.tv_myProperty_cardLast);
		tv_myProperty_zhye = (TextView) findViewById(R.id.tv_myProperty_zhye);
		et_czinputMoney = (EditText) findViewById(R.id.et_myProperty_money);
		rl_hideinput = (RelativeLayout) findViewById(R.id.rl_hideinput);
		rl_yinhang = (RelativeLayout) findViewById(R.id.rl_yinhang);
		tv_jl = (TextView) findViewById(R.id.tv_publictv);
		tv_tishis = (TextView) findViewById(R.id.tv_tishis);
		tv_jl.setVisibility(View.VISIBLE);
		bt_czlhcz = (Button) findViewById(R.id.bt_czljcz);
		tv_title.setText(R.string.cz);
	}

	public void initLogic() {
		// Falls back to "" when the "phoneNumber" preference is missing. The code requests write
		// the value back under the same key.
		username = sp.getString("phoneNumber", "");
		bankInfomation = (BankInfomation) getIntent().getSerializableExtra(
				"bankInfomation");
		property = (Property) getIntent().getSerializableExtra("property");
		// The card fields are copied out here so the request builders can read them later without
		// the Intent.
		idcard = bankInfomation.getIdcard();
		bankCode = bankInfomation.getBankCode();
		bankAccount = bankInfomation.getBankAccount();
		name = bankInfomation.getName();
		try {
			// The stored left money is scaled by 0.01 through calcNumber with "*" and shown with
			// "元". If that throws, the balance view keeps the text from the layout.
			String keyong = CommonUtil.calcNumber(property.getLeftMoney(),
					0.01, "*").toString();
			tv_myProperty_zhye.setText(keyong + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// zcishit is also set by the register code's countdown; this page never builds its own timer.
		if ((MyData.zcishit) && timeCountUtil2 != null) {
			timeCountUtil2.start();
		}
		if (bankInfomation != null) {
			tv_czbankname1.setText(bankInfomation.getBankName());
			tv_czcardLast.setText("尾号: " + bankInfomation.getCardLast());
			// The two arrays are paired by index over bankids.length. The loop has no break, so
			// the last match wins; "CMBC" sits at both index 10 and 14, and both map to the cmbc
			// drawable. With no match, the logo keeps its layout default.
			for (int i = 0; i < bankids.length; i++) {
				if (bankdms[i].equals(bankInfomation.getBankCode())) {
					iv_czbanklogo.setBackgroundResource(bankids[i]);
				}
			}
		} else {
			return;
		}
	}

	public void initEvent() {
		tv_jl.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		bt_czlhcz.setOnClickListener(this);
		rl_hideinput.setOnClickListener(this);
		rl_yinhang.setOnClickListener(this);
		tv_tishis.setOnClickListener(this);

		et_czinputMoney.addTextChangedListener(new TextWatcher() {
			int i = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 判断小数点后只能输入两位
				if (s.toString().contains(".")) {
					// Example: "12.345" gives 6 - 1 - 2 = 3 digits after the point, so the text is
					// cut to its first 2 + 3 = 5 characters, "12.34", with the cursor at the end.
					// setText runs this watcher again, but the shortened text passes unchanged.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_czinputMoney.setText(s);
						et_czinputMoney.setSelection(s.length());
					}
				}

				// 第一位输入小数点时前面补0
				if (s.toString().trim().substring(0).equals(".")) {
					// A lone "." becomes "0.", and the cursor goes to position 2, after the point.
					s = "0" + s;
					et_czinputMoney.setText(s);
					et_czinputMoney.setSelection(2);
				}
				// 如果第一位输入的是0，则不能输入别的数字了，只能再输入点
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					// "05" has '5' in the second place, so the text resets to "0" with the cursor
					// after it; "0.5" is kept.
					if (!s.toString().substring(1, 2).equals(".")) {
						et_czinputMoney.setText(s.subSequence(0, 1));
						et_czinputMoney.setSelection(1);
					}
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Records the text length before each edit.
				i = s.length();
			}

			@Override
			public void afterTextChanged(Editable s) {
			}

		});
	}

	/**
	 * Requests an SMS verification code for the current amount and reports the result on the main
	 * thread.
	 */
	class ChongzhiAsyncTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears the shared status so this run's result is judged only on its own response.
			message = "";
			end = "";
			startProgressDialog();
			Toast toast = Toast.makeText(context,
					"验证码发送中",
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 90);
			toast.show();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			// 用户的信息
			values.put("authorization",
					CommonUtil.getauthorization(context));
			values.put("username", username);
			values.put("money", inputMoney);
			values.put("userip", ZlqUtils.getUserIp(context));
			values.put("type", "0");

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

			try {
				// Posts username, amount, client IP and type "0" to U_REQRECHARGE2. An exception
				// leaves end as "", so onPostExecute shows the empty message instead of starting
				// the countdown.
				verdicateCodeMap = CommonUtil.accessIntentByPost(
						MyData.U_REQRECHARGE2, param);
				if (verdicateCodeMap != null) {
					orderid = (String) verdicateCodeMap.get("orderid");
					message = (String) verdicateCodeMap.get("message");
					end = (String) verdicateCodeMap.get("end");
					SharedPreferences.Editor ed1 = sp.edit();
					ed1.putString("phoneNumber", username);
					ed1.commit();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			if ("ok".equals(end)) {
				// After a successful send, the amount is locked so the code stays tied to the
				// amount that was submitted.
				et_czinputMoney.setKeyListener(null);
				MyData.zcleftTime = 120;
				timeCountUtil2.start();
				// Sleeps in one-second steps and does nothing else until the thread is
				// interrupted.
				new Thread() {
					@Override
					public void run() {
						boolean flag = true;
						while (flag) {
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
								break;
							}
						}
					}
				}.start();
				Toast toast = Toast.makeText(context, "发送成功",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 90);
				toast.show();
			} else {
				MyToast.showToast(context, message);
			}
		}
	}

	/**
	 * Makes the same request as ChongzhiAsyncTask.doInBackground, but blocks the calling thread
	 * and stores the server message in message1 instead of message; end is still the shared field.
	 */
	public void getCode(String username) {
		Map<String, Object> values = new HashMap<String, Object>();
		// 用户的信息
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", username);
		values.put("money", inputMoney);
		values.put("userip", ZlqUtils.getUserIp(context));
		values.put("type", "0");

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			verdicateCodeMap = CommonUtil.accessIntentByPost(
					MyData.U_REQRECHARGE2, param);
			if (verdicateCodeMap != null) {
				orderid = (String) verdicateCodeMap.get("orderid");
				message1 = (String) verdicateCodeMap.get("message");
				end = (String) verdicateCodeMap.get("end");
				SharedPreferences.Editor ed1 = sp.edit();
				ed1.putString("phoneNumber", username);
				ed1.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 发送短信的线程 */
	private Runnable runnableGetcode = new Runnable() {
		@Override
		public void run() {
			// Sets isClick before the blocking getCode call.
			isClick = true;
			Toast toast = Toast.makeText(context,
					"短信发送中，请稍后！", Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP, 0, 10);
			toast.show();
			getCode(username);
		}
	};

	private boolean isClick = false;

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tv_tishis: {
			imm.hideSoftInputFromWindow(et_czinputMoney.getWindowToken(), 0);
			Intent intent = new Intent(this, BankNormActivity.class);
			// A property pay type of "1" adds the extra "lianlian" = "yes" for BankNormActivity.
			if("1".equals(property.getPayType())){
				intent.putExtra("lianlian", "yes");
			}
			startActivity(intent);
		}
			break;
		case R.id.iv_publicback: {
			imm.hideSoftInputFromWindow(et_czinputMoney.getWindowToken(), 0);
			finish();
		}
			break;
		case R.id.tv_publictv: {
			imm.hideSoftInputFromWindow(et_czinputMoney.getWindowToken(), 0);
			Intent czhistoryIntent = new Intent(context,ChongzhiHistoryActivity.class);
			startActivity(czhistoryIntent);
		}
			break;
		case R.id.rl_hideinput: {
			// Shows or hides the soft keyboard over the tapped area.
			imm.toggleSoftInput(0, 2);
		}
			break;
		case R.id.bt_czljcz: {
			imm.hideSoftInputFromWindow(et_czinputMoney.getWindowToken(), 0);
			avoidQuickClick();
			inputMoney = et_czinputMoney.getText().toString().trim();
			// Checks in order: "" asks for an amount, "12." is rejected as malformed, and any
			// value starting with "0" (for example "0.5") fails the 1-yuan minimum. The network
			// check runs only after the text passes.
			if (CommonUtil.isNullAndEmpty(inputMoney)) {
				MyToast.showToast(context, "请输入充值金额");
				break;
			} else if (inputMoney.endsWith(".")) {
				MyToast.showToast(context, "您输入的金额有误");
				break;
			} else if ("0".equals(inputMoney.subSequence(0, 1).toString())
					|| "元".equals(inputMoney)) {
					MyToast.showToast(context,
							"充值金额必须1元起");
					break;
			} else {
				if (!ZlqUtils.checkNetworkState(context)) {
					MyToast.showToast(context, "网络异常,请稍后重试...");
					break;
				}
				
				// Parses the validated text as yuan and converts to fen: "12.34" becomes 1234.0,
				// then Math.round() takes the nearest whole fen, so inputMoney is rewritten in place as
				// an integer count of cents before the order request.
				Double i = Double.parseDouble(inputMoney);
				Double im=i*(100L);
				inputMoney =String.valueOf(Math.round(im));
				// The "" argument is ignored by doInBackground, which reads inputMoney, now in
				// fen.
				new getPayorderAsyncTask().execute("");
			}
		}
			break;
		case R.id.rl_yinhang:
			break;
		}
	}

	class getPayorderAsyncTask extends
			AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Unlike zcrunnable, the id and card fields are sent blank here. Only the user, the
			// amount in fen and type "1" carry values.
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// 用户的信息
			values.put("authorization",
					CommonUtil.getauthorization(context));
			values.put("username", username);
			values.put("id_card", "");
			values.put("id_holder", "");
			values.put("acc_no", "");
			values.put("pay_code", "");
			values.put("txn_amt", inputMoney);
			values.put("type", "1");

			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

			try {
				map = CommonUtil
						.accessIntentByPost(MyData.U_BAOFOO, param);
				System.out.println(map);
				if (map != null) {
					end = (String) map.get("end");
					message = (String) map.get("message");
					// orderNo changes only on "ok"; otherwise it keeps any earlier value, which is
					// why onPostExecute also checks end.
					if ("ok".equals(end)) {
						orderNo = (String) map.get("tradeNo");
					} else {
						MyToast.showToast(context, message);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// Both a server "ok" and a non-empty order number are needed before payment starts.
			if ("ok".equals(end)
					&& !CommonUtil.isNullAndEmpty(orderNo)) {
				try {
						// OrderServiceS gets this activity and the server order number, then
						// execute starts it.
						OrderServiceS orderService = new OrderServiceS(
								ChongzhiActivity.this);
						orderService.setOrderNo(orderNo);
						orderService.execute();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				MyToast.showToast(context, message);
			}
		}
	}

	// 充值状态码 1:充值成功 -1:充值失败 0:用户取消 10:处理中
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 100 is handled. Code "1" also closes the page, the other listed codes
		// keep it open, and unlisted codes are ignored silently.
		if (requestCode == 100) {
			if (data != null) {
				if (data.getExtras() != null) {
					String result = data.getExtras().getString("PAY_RESULT");
					if (result.equals("1")) {
						// 交易成功
						MyToast.showToast(context, "充值成功");
						finish();
					} else if (result.equals("-1")) {
						MyToast.showToast(context, "充值失败");
					} else if (result.equals("0")) {
						MyToast.showToast(context, "取消");
					} else if (result.equals("10")) {
						MyToast.showToast(context, "处理中");
					}
				}
			}
		}
	}

	/**
	 * Blocking recharge request to U_REQRECHARGE, with tradepwd sent as payPassword. message and
	 * end change only when the response map is non-empty; an empty response leaves their earlier
	 * values. An exception sets end to "serviceOrIntent" with a network error message.
	 */
	public void reqRecharge() {
		Map<String, Object> values = new HashMap<String, Object>();
		// 用户的信息
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", username);
		values.put("money", inputMoney);
		values.put("payPassword", tradepwd);
		values.put("userip", ZlqUtils.getUserIp(context));
		values.put("type", "0");

		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			map = CommonUtil.accessIntentByPost(MyData.U_REQRECHARGE, param);
			if (CommonUtil.isNullAndEmpty(map) == false && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
			}
		} catch (Exception e) {
			e.printStackTrace();
			end = "serviceOrIntent";
			message = "服务器或网络异常";
		}
	}

	/**
	 * Matched to bankdms by index; initLogic walks only bankids.length entries.
	 */
	private static final int[] bankids = { R.drawable.icbc, R.drawable.boc,
			R.drawable.ccb, R.drawable.psbc, R.drawable.citic,
			R.drawable.ceb, R.drawable.cib, R.drawable.spdb, R.drawable.pab,
			R.drawable.gdb, R.drawable.cmbc, R.drawable.abc,
			R.drawable.bocm, R.drawable.shb, R.drawable.cmbc };
	private static final String[] bankdms = { "ICBC", "BOC", "CCB", "POST",
			"CITIC", "CEB", "CIB", "SPDB", "PAB", "GDB", "CMBC", "ABC",
			"BOCO", "SHB", "CMBC", "BCOM", "PSBC" };

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent receives matching resume and pause calls for this page.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * Creates the dialog lazily and reuses it until stopProgressDialog clears it.
	 */
	private void startProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			// Clearing the reference makes a second stop call do nothing and makes the next start
			// build a new dialog.
			progress = null;
		}
	}
}
