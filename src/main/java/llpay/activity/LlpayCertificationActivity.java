/*
 * Real-name authentication screen that binds a bank card through a first top-up. Tapping the pay
 * button copies the fields into strings, validates them, checks the network, then runs
 * getPayorderAsyncTask, which posts them to the server for a PayOrder. onPostExecute passes the
 * order to MobileSecurePayer.pay along with mHandler and what code 1. The handler reads the
 * payment result and shows either a success dialog that restarts MainActivity or an error dialog.
 * The task talks to the main thread only through the fields end, message and order; context, sp
 * and imm come from BaseActivity.
 */
package llpay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.myAccount.activity.BankNormActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

import llpay.utils.BaseHelper;
import llpay.utils.MobileSecurePayer;
import llpay.utils.PayOrder;

import org.json.JSONObject;

/**
 * 实名认证并绑定银行卡：填写姓名、身份证号、银行卡号和首次充值金额，通过连连支付充值，充值成功即完成绑卡
 */
public class LlpayCertificationActivity extends BaseActivity implements
		View.OnClickListener {
	private static final String TAG = LlpayCertificationActivity.class.getSimpleName();

	private ImageView iv_back;
	private TextView tv_title;
	private EditText et_name, et_idcard, et_cardno, et_money;
	private RelativeLayout rl_yinhang;
	private Button bt_pay;
	private BankInfomation bankInfomation;
	private String username;
	/**
	 * A copy of the inputs taken at tap time. The background task reads these strings, not the
	 * EditTexts.
	 */
	private String name, idcard, cardno, money;
	/**
	 * end, message and order are written by doInBackground and read in onPostExecute, and they are
	 * cleared at the start of each run.
	 */
	private String end;
	private String message;
	private PayOrder order;
	private CustomProgressDialog progress;
	/**
	 * A Handler made with no arguments binds to the Looper of the thread that creates it. Field
	 * initialisation runs on the main thread, so payment results are handled there.
	 */
	private Handler mHandler = createHandler();

	@Override
	public void initView() {
		setContentView(R.layout.authpay);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		et_name = (EditText) findViewById(R.id.name);
		et_idcard = (EditText) findViewById(R.id.idcard);
		et_cardno = (EditText) findViewById(R.id.bankno);
		et_money = (EditText) findViewById(R.id.money);
		rl_yinhang = (RelativeLayout) findViewById(R.id.rl_yinhang);
		bt_pay = (Button) findViewById(R.id.jump_btn);
		tv_title.setText("实名认证");
	}

	@Override
	public void initLogic() {
		// 调用方可能不传 bankInfomation；有已知的实名信息时预先填好
		bankInfomation = (BankInfomation) getIntent().getSerializableExtra("bankInfomation");
		// Only non-empty values are copied in, so an empty value leaves the field as the layout
		// set it.
		if (bankInfomation != null) {
			if (!CommonUtil.isNullAndEmpty(bankInfomation.getName())) {
				et_name.setText(bankInfomation.getName());
			}
			if (!CommonUtil.isNullAndEmpty(bankInfomation.getIdcard())) {
				et_idcard.setText(bankInfomation.getIdcard());
			}
			if (!CommonUtil.isNullAndEmpty(bankInfomation.getBankAccount())) {
				et_cardno.setText(bankInfomation.getBankAccount());
			}
		}
		username = sp.getString("phoneNumber", ""); // 当前用户的手机号
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		rl_yinhang.setOnClickListener(this);
		bt_pay.setOnClickListener(this);
	}

	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// For what 1 the payer's result is expected to be a JSON string in msg.obj.
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1:
					JSONObject objContent = BaseHelper.string2JSON(strRet);
					// optString gives "" for a missing key, so a reply without ret_code takes the
					// final error branch.
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					Log.i(TAG, "交易状态码:" + retCode + " 交易信息:" + retMsg);
					// Success needs ret_code 0000 and also result_pay SUCCESS (in any case). Code
					// 0000 with any other result_pay shows ret_msg instead.
					if ("0000".equals(retCode)) {
						String resulPay = objContent.optString("result_pay");
						if ("SUCCESS".equalsIgnoreCase(resulPay)) {// 充值成功，完成绑卡
							final View view = View.inflate(context, R.layout.dialog_llresult, null);
							final Dialog dialog = DialogUtils.createDialog(context, view);
							dialog.setCanceledOnTouchOutside(false);
							dialog.show();
							TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
							tv_tishi.setText("认证成功,充值预计十分钟内到账");
							view.findViewById(R.id.bt_know).setOnClickListener(new View.OnClickListener() {

								public void onClick(View v) {
									dialog.dismiss();
									// The old MainActivity is finished before a new one starts
									// with CLEAR_TOP and the islogin extra, and this screen also
									// finishes, so the user lands on a fresh main screen.
									if (MainActivity.instance != null) {
										MainActivity.instance.finish();
									}
									Intent itt = new Intent(context, MainActivity.class);
									itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
									itt.putExtra("islogin", "login");
									startActivity(itt);
									LlpayCertificationActivity.this.finish();
								}
							});
						} else {
							opendialog(retMsg);
						}
					} else if ("2008".equals(retCode)) {
						// 处理中
					} else {
						opendialog(retMsg);
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			}
		};
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			// The keyboard is hidden before leaving so it does not stay open over the previous
			// screen.
			imm.hideSoftInputFromWindow(et_money.getWindowToken(), 0);
			finish();
			break;
		// 支持的银行
		case R.id.rl_yinhang:
			imm.hideSoftInputFromWindow(et_money.getWindowToken(), 0);
			Intent leInten = new Intent(this, BankNormActivity.class);
			leInten.putExtra("lianlian", "yes");
			startActivity(leInten);
			break;
		// 认证并充值
		case R.id.jump_btn:
			avoidQuickClick();
			imm.hideSoftInputFromWindow(et_money.getWindowToken(), 0);
			name = et_name.getText().toString().trim();
			idcard = et_idcard.getText().toString().trim();
			// All spaces are removed, not only the outer ones, so "6222 0000 1111" is checked as
			// "622200001111" against the 12–19 digit rule.
			cardno = et_cardno.getText().toString().replace(" ", "");
			money = et_money.getText().toString().trim();
			// Validation runs before the network check, and failing either one starts no task.
			// Each tap that passes starts a new task.
			if (checkInput()) {
				if (ZlqUtils.checkNetworkState(context)) {
					new getPayorderAsyncTask().execute("");
				} else {
					MyToast.showToast(context, "网络或服务器异常");
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 检查输入，不通过时提示
	 */
	private boolean checkInput() {
		// The checks run in a fixed order and stop at the first failure, so only one toast shows
		// per tap.
		if (CommonUtil.isNullAndEmpty(name)) {
			MyToast.showToast(context, "请输入姓名");
			return false;
		}
		if (name.length() < 2) {
			MyToast.showToast(context, "请输入2-8位中文字符");
			return false;
		}
		if (CommonUtil.isNullAndEmpty(idcard)) {
			MyToast.showToast(context, "请输入身份证号码");
			return false;
		}
		// Exactly 18 characters are needed: 17 digits, then a digit or X/x. No checksum is
		// computed.
		if (!idcard.matches("\\d{17}[\\dXx]")) {
			MyToast.showToast(context, "请输入正确的身份证号码");
			return false;
		}
		if (CommonUtil.isNullAndEmpty(cardno)) {
			MyToast.showToast(context, "请输入银行卡号");
			return false;
		}
		if (!cardno.matches("\\d{12,19}")) {
			MyToast.showToast(context, "请输入正确的银行卡号");
			return false;
		}
		if (CommonUtil.isNullAndEmpty(money)) {
			MyToast.showToast(context, "请输入充值金额");
			return false;
		}
		double amount;
		try {
			// parseDouble accepts forms such as "1e3", which is read as 1000 and passes. The
			// original string, not the parsed number, is what gets sent.
			amount = Double.parseDouble(money);
		} catch (NumberFormatException e) {
			MyToast.showToast(context, "请输入正确的充值金额");
			return false;
		}
		// 0.99 is rejected and 1 is accepted.
		if (amount < 1) {
			MyToast.showToast(context, "充值金额1元起");
			return false;
		}
		return true;
	}

	class getPayorderAsyncTask extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// Clearing these first means a failed request can never reuse the previous run's
			// order.
			end = null;
			message = null;
			order = null;
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("username", username);
			values.put("idcardno", idcard);
			values.put("name", name);
			values.put("cardno", cardno);
			values.put("money", money);
			values.put("type", "1");
			// The fields travel as one JSON string under the parameters key.
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				Map<String, Object> map = CommonUtil.accessIntentByPost(
						"https://service.example/zfgtaiService/Product/User/llReqRecharge", param);
				// A null or empty reply leaves end null and sets a generic message, so
				// onPostExecute shows a toast.
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");
					message = (String) map.get("message");
					Object obj = map.get("obj");
					// An order is built only when end is "ok" and obj is present.
					if ("ok".equals(end) && obj != null) {
						order = new Gson().fromJson(obj.toString(), PayOrder.class);
					}
				} else {
					message = "网络或服务器异常";
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return end;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// 发起支付
			if ("ok".equals(end) && !CommonUtil.isNullAndEmpty(order)) {
				String content4Pay = BaseHelper.toJSONString(order);
				MobileSecurePayer msp = new MobileSecurePayer();
				// Request code 1 matches the handler's case 1. The boolean result is only logged.
				boolean bRet = msp.pay(content4Pay, mHandler, 1, LlpayCertificationActivity.this, false);
				Log.i(TAG, String.valueOf(bRet));
			} else {
				MyToast.showToast(context, message);
			}
		}
	}

	/*-----------------show loading view-------------------------*/

	private void startProgressDialog() {
		// The dialog is reused while it exists. stopProgressDialog sets it to null, so the next
		// start creates a new one.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(this);
		}
		progress.show();
	}

	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	private void opendialog(String message) {
		final View view = View.inflate(this, R.layout.dialog_llresult, null);
		final Dialog dialog = DialogUtils.createDialog(context, view);
		// The dialog cannot be dismissed by touching outside it, so the user has to tap the
		// button.
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		tv_tishi.setText(message);
		view.findViewById(R.id.bt_know).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				dialog.dismiss();
			}
		});
	}

}
