/*
 * Runs the payment step for buying a transferred product: it shows the product, the account
 * balance and the linked bank card, lets the user cover part of the price from the balance, and
 * sends the purchase to the server. initLogic reads the price and account data from the starting
 * Intent, and the input watcher set up in initEvent keeps the balance share (yezf) and bank share
 * (yhzf) in cents as the user types. onClick checks those shares, asks for the trade password in a
 * dialog and then starts PayOnlineAsyncTask. The task reads the shared fields productId, username,
 * tradepwd, copies, yezf and yhzf, posts them, and on success opens the trade history and closes
 * this screen.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.myAccount.activity.BankNormActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.CouponDetails;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TransferPayOnlineActivity extends BaseActivity implements
		View.OnClickListener {
	public final static String TAG = "TransferPayOnlineActivity";

	private EditText et_buy_input;
	private TextView tv_buy_productName, tv_buy_zhye, tv_buy_paymoney,
			tv_buy_couponNum, tv_buy_bankpay, tv_buy_bankaccount,
			tv_buy_bankname;
	private TextView tv_title, tv_banknorm, tv_ny, tv_kyyhq, tv_yflx, tv_yflx2,
			tv_buy_bczf;
	private ImageView iv_back, iv_buy_tag3, iv_buy_isgou1;
	private Button bt_probuynow;
	private RelativeLayout rl_flag1, rl_flag2, rl_flag3, rl_hide, rl_input,
			rl_yezf;
	private String productId, username, productType, hbje_str, yezf_str,
			yhzf_str, tradepwd, copies;
	/**
	 * Total price in yuan, parsed from the "inputMoney" extra, e.g. 100.5.
	 */
	private double zfje;
	/**
	 * Amounts in cents: yezf is the balance share and yhzf the bank share; for the 100.5 total
	 * with 30.25 from balance they hold 3025 and 7025.
	 */
	private long yezf, hbzf, yhzf;
	private List<CouponDetails> list;

	private String message, end;
	private CustomProgressDialog progress;

	private boolean isuseLeftMoney = false; // 是否使用余额
	/**
	 * Account balance in cents, compared directly against yezf when paying.
	 */
	private long zhye;
	private Property property = new Property();
	private List<CouponDetails> beSelectedData = new ArrayList<CouponDetails>();
	private BankInfomation bankInfomation = new BankInfomation();
	private int location = -1;
	public final static int CANCEL_CODE = 2;
	private static final int REQUEST_CODE = 1;
	/**
	 * Parallel to bankids: the bank code at index i selects the icon at the same index, so both
	 * arrays must keep the same order and length.
	 */
	private static final String[] bankdms = { "ICBC", "BOC", "CCB", "POST",
			"ECITIC", "CEB", "HXB", "CMBCHINA", "CIB", "SPDB", "PINGAN", "GDB",
			"CMBC", "ABC", "BOCO" };
	private static final int[] bankids = { R.drawable.icbc, R.drawable.boc,
			R.drawable.ccb, R.drawable.psbc, R.drawable.citic,
			R.drawable.ceb, R.drawable.hxb, R.drawable.cmbchina,
			R.drawable.cib, R.drawable.spdb, R.drawable.pab, R.drawable.gdb,
			R.drawable.cmbc, R.drawable.abc, R.drawable.bocm };

	/**
	 * Holds the last parsed server response from PayOnlineAsyncTask.
	 */
	Map<String, Object> map = new HashMap<String, Object>();

	@Override
	public void initView() {
		setContentView(R.layout.pro_buystep2_back);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_buy_tag3 = (ImageView) findViewById(R.id.iv_buy_tag3);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_buy_bczf = (TextView) findViewById(R.id.tv_buy_bczf);
		tv_buy_productName = (TextView) findViewById(R.id.tv_buy_productName);
		tv_buy_zhye = (TextView) findViewById(R.id.tv_buy_zhye);
		tv_buy_paymoney = (TextView) findViewById(R.id.tv_buy_paymoney);
		tv_buy_couponNum = (TextView) findViewById(R.id.tv_buy_couponNum);
		tv_buy_bankpay = (TextView) findViewById(R.id.tv_buy_bankpay);
		tv_buy_bankname = (TextView) findViewById(R.id.tv_buy_bankname);
		tv_buy_bankaccount = (TextView) findViewById(R.id.tv_buy_bankaccount);
		tv_banknorm = (TextView) findViewById(R.id.tv_banknorm);
		tv_ny = (TextView) findViewById(R.id.tv_ny);
		tv_kyyhq = (TextView) findViewById(R.id.tv_kyyhq);
		tv_yflx = (TextView) findViewById(R.id.tv_buy_yflx);
		tv_yflx2 = (TextView) findViewById(R.id.tv_buy_tag13);
		et_buy_input = (EditText) findViewById(R.id.et_buy_input);
		bt_probuynow = (Button) findViewById(R.id.bt_probuynow);
		rl_flag2 = (RelativeLayout) findViewById(R.id.rl_flag2);
		rl_flag1 = (RelativeLayout) findViewById(R.id.rl_flag1);
		rl_flag3 = (RelativeLayout) findViewById(R.id.rl_flag3);
		rl_input = (RelativeLayout) findViewById(R.id.rl_input);
		rl_hide = (RelativeLayout) findViewById(R.id.rl_hide);
		rl_yezf = (RelativeLayout) findViewById(R.id.rl_yezf);
		iv_buy_isgou1 = (ImageView) findViewById(R.id.iv_buy_isgou1);
	}

	@Override
	public void initLogic() {
		username = sp.getString("phoneNumber", "");
		productId = getIntent().getStringExtra("productId");
		String protitle = getIntent().getStringExtra("protitle");
		String accrual = getIntent().getStringExtra("accrual");
		copies = getIntent().getStringExtra("copies");
		tv_buy_productName.setText(protitle);
		tv_title.setText("立即支付");
		// Both serializable extras are required; a missing bankInfomation makes the next lines
		// throw a NullPointerException.
		property = (Property) getIntent().getSerializableExtra("property");
		bankInfomation = (BankInfomation) getIntent().getSerializableExtra(
				"bankInfomation");
		String bankAccount = bankInfomation.getBankAccount();
		tv_buy_bankaccount.setText(bankAccount);
		tv_buy_bankname.setText(bankInfomation.getBankName());
		// 添加银行的icon
		for (int i = 0; i < bankids.length; i++) {
			// If no code matches, the icon is left unchanged; if several matched, the last one
			// would win.
			if (bankdms[i].equals(bankInfomation.getBankCode())) {
				iv_buy_tag3.setBackgroundResource(bankids[i]);
			}
		}
		// The balance is treated as cents and scaled by 0.01 below for display in yuan.
		zhye = property.getLeftMoney();
		tv_yflx.setVisibility(View.VISIBLE);
		tv_yflx2.setVisibility(View.VISIBLE);
		tv_yflx.setText(accrual);

		// Throws if "inputMoney" is missing or not a number, since the whole payment depends on
		// it.
		zfje = Double.parseDouble(getIntent().getStringExtra("inputMoney"));
		tv_buy_bczf.setText(zfje + "元");

		try {
			String zhyestr = CommonUtil.calcNumber(zhye, 0.01, "*").toString();
			// Until the user enters a balance amount, the whole price is charged to the bank card.
			yhzf = Math.round(zfje * 100);
			tv_buy_zhye.setText(zhyestr + "元");
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void initEvent() {
		// The balance input row starts hidden and is shown only after rl_yezf is toggled on.
		rl_hide.setVisibility(View.GONE);
		iv_back.setOnClickListener(this);
		tv_banknorm.setOnClickListener(this);
		bt_probuynow.setOnClickListener(this);
		rl_hide.setOnClickListener(this);
		rl_yezf.setOnClickListener(this);
		et_buy_input.addTextChangedListener(new TextWatcher() {
			int i = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Cuts input to two decimal places, e.g. "12.345" becomes "12.34"; the setText
				// call fires this watcher again with the shortened text, and that call recomputes
				// the amounts.
				if (s.toString().contains(".")) {
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_buy_input.setText(s);
						et_buy_input.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_buy_input.setText(s);
					et_buy_input.setSelection(2);
				}

				// A leading zero must be followed by a dot, so "05" collapses back to "0"; the
				// return skips the recalculation because setText already re-entered the watcher.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_buy_input.setText(s.subSequence(0, 1));
						et_buy_input.setSelection(1);
						return;
					}
				}
				// 余额支付输入框为空
				if (CommonUtil.isNullAndEmpty(s.toString())) {
					// With an empty input nothing is paid from the balance, and the bank share is
					// reset to the full price shown as the raw double.
					tv_buy_paymoney.setText("0.0");
					yezf_str = (String) tv_buy_paymoney.getText();
					Double yezf_double;
					if ("".equals(yezf_str)) {
						yezf_double = 0.0;
					} else {
						yezf_double = Double.parseDouble(yezf_str);
					}
					yezf = (long) (yezf_double * 100);
					yhzf_str = zfje + "";
					yhzf = Math.round(zfje * 100);
					tv_buy_bankpay.setText(yhzf_str);

				} else {

					tv_buy_paymoney.setText(et_buy_input.getText().toString());

					yezf_str = (String) tv_buy_paymoney.getText();
					Double yezf_double;
					if ("".equals(yezf_str)) {
						yezf_double = 0.0;
					} else {
						yezf_double = Double.parseDouble(yezf_str);
					}

					try {
						yezf = CommonUtil.calcNumber(yezf_double, 100, "*")
								.longValue();
					} catch (Exception e1) {

						e1.printStackTrace();
					}
					// Bank share is the total in cents minus the balance share, e.g. 10050 - 3025
					// = 7025, shown as "70.25".
					yhzf = Math.round(zfje * 100) - yezf;
					System.out.println("银行支付：" + yhzf);
					if (yhzf >= 0) {
						try {
							DecimalFormat decFormat = new DecimalFormat(
									"###,##0.00");
							yhzf_str = decFormat.format(CommonUtil.calcNumber(
									yhzf, 0.01, "*"));
						} catch (Exception e) {
							e.printStackTrace();
						}
					} else {
						// A balance share above the total would make the bank share negative, so
						// it is clamped to zero; the oversized balance share is rejected later in
						// onClick.
						yhzf_str = "0.00";
						yhzf = 0;
					}
					tv_buy_bankpay.setText(yhzf_str);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_buy_input.getWindowToken(), 0);
			finish();
			break;
		case R.id.bt_probuynow:
			avoidQuickClick();
			// Checks in order: the balance share must not exceed the price, must not exceed the
			// account balance, and the text must not end with a bare dot.
			if (yezf > Math.round(zfje * 100)) {
				MyToast.showToast(context, "您输入的金额有误");
				return;
			}
			if (yezf > zhye) {
				MyToast.showToast(context, "账户余额不足");
				return;
			}
			if (et_buy_input.getText().toString().endsWith(".")) {
				MyToast.showToast(context, "您输入的金额有误");
				return;
			}

			final View view = View.inflate(this, R.layout.dialog_enter_pwd,
					null);
			final Dialog dialog = DialogUtils.createDialog(context, view);
			dialog.show();
			final EditText et_input_pwd = (EditText) view
					.findViewById(R.id.et_tradepass);
			TextView tv_showmoney = (TextView) view
					.findViewById(R.id.tv_showmoney);
			// The dialog shows the full price, not only the bank share.
			tv_showmoney.setText(zfje + "元");

			view.findViewById(R.id.bt_cancle).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imm.hideSoftInputFromWindow(
									et_input_pwd.getWindowToken(), 0);
							dialog.dismiss();
						}
					});
			view.findViewById(R.id.bt_ok).setOnClickListener(
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							imm.hideSoftInputFromWindow(
									et_input_pwd.getWindowToken(), 0);
							// The password is stored in the field so the async task can send it;
							// it must be non-empty and at least 6 characters.
							tradepwd = et_input_pwd.getText().toString().trim();
							if (TextUtils.isEmpty(tradepwd)) {
								MyToast.showToast(context, "密码不能为空");
							} else if (tradepwd.length() < 6) {
								MyToast.showToast(context, "密码至少为6位");
							} else {
								boolean net = ZlqUtils
										.checkNetworkState(context);
								if (net) {
									// The dialog is closed only after a request has started;
									// without a network it stays open so the user can retry.
									new PayOnlineAsyncTask().execute("");
									dialog.dismiss();
								} else {
									MyToast.showToast(context, "网络异常,购买失败");
								}
							}
						}
					});

			break;
		case R.id.tv_banknorm:
			Intent intent = new Intent(this, BankNormActivity.class);
			startActivity(intent);
			break;
		case R.id.rl_yezf:
			if (isuseLeftMoney) {
				isuseLeftMoney = false;
				imm.hideSoftInputFromWindow(et_buy_input.getWindowToken(), 0);
				// Clearing the text runs the watcher's empty branch, which restores the full bank
				// share; yezf is also reset directly.
				et_buy_input.setText("");
				yezf = 0;
				iv_buy_isgou1
						.setBackground(context.getResources().getDrawable(
								R.drawable.ljtz_zf_ct));
				rl_input.setVisibility(View.GONE);
			} else {
				isuseLeftMoney = true;
				iv_buy_isgou1
						.setBackground(context.getResources().getDrawable(
								R.drawable.ljtz_zf_xz));
				rl_input.setVisibility(View.VISIBLE);
			}
			break;
		default:
			break;
		}
	}

	// 网络异步请求 服务器 立即支付
	class PayOnlineAsyncTask extends AsyncTask<String, String, String> {
		private String status;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Default message shown if the request throws or returns no data.
			message = "服务器或网络异常";
			startProgressDialog();

		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("transferProductId", productId);
			values.put("username", username);
			values.put("payPassword", tradepwd);
			values.put("copies", copies);
			values.put("inMoney", yezf);
			values.put("bankMoney", yhzf);
			Log.i(TAG, yezf + "-------余额支付");
			Log.i(TAG, yhzf + "-------银行支付");
			Map<String, Object> param = new HashMap<String, Object>();
			// The request body is a single "parameters" entry holding the fields as a JSON string.
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));

			try {
				map = CommonUtil.accessIntentByPost(MyData.U_BUYTRANSFER, param);
				if (map != null && map.size() > 0) {
					message = (String) map.get("message");
					status = (String) map.get("status");
					// The returned string is not used by onPostExecute; only the status field
					// decides the outcome.
					if ("success".equals(status)) {
						return "success";
					} else if ("failure".equals(status)) {
						return "failure";
					}

				}

			} catch (Exception e) {
				e.printStackTrace();
				// On an exception status is neither "success" nor null-free success, so
				// onPostExecute takes the failure branch with the default message.
				status = "serviceOrIntent";
				message = "服务器或网络异常";
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// 解析数据成功
			if ("success".equals(status)) {
				// 弹出提示框
				MyToast.showToast(context, message);
				// 转到交易记录
				Intent tzjlIntent = new Intent(context, TradeDetailActivity.class);
				startActivity(tzjlIntent);
				// Finishing removes this payment screen so Back does not return to it after a
				// purchase.
				finish();

			} else {

				MyToast.showToast(context, message);

			}

		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the screen's resume and pause to the TalkingData analytics agent.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * Creates the progress dialog lazily on the first show.
	 */
	private void startProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(this);
		}

		progress.show();

	}

	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			// Nulling the reference makes the next startProgressDialog build a fresh dialog.
			progress = null;
		}
	}

}
