/*
 * Shows the wallet balance and lets the user move money out of it. initLogic reads a Wallet extra
 * whose inMoney is in fen and displays it scaled by 0.01. A TextWatcher keeps the amount field to
 * at most two decimals, and onClick validates the entry, converts it to fen in the inMoney field
 * and starts the outWallet task. That task posts the amount with the user's authorization and
 * fills end, message and coinPurseLeftMoney; on "ok" it stores the new balance in the wallet and
 * opens MoneyDetail. onResume then redraws the balance and clears the field.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.Wallet;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的钱包 转出
 */
@SuppressWarnings("deprecation")
public class OutMoneyActivity extends BaseActivity implements View.OnClickListener {

	private TextView tv_tittle, tv_zhye;
	private EditText et_pro_input;
	private ImageView iv_back;
	private RelativeLayout rl_realIn;
	private Wallet wallet;
	private CustomProgressDialog progress;
	/**
	 * Holds the last parsed server response; it is replaced on each request.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Set by onClick before the task starts and read by doInBackground, so it must be filled
	 * before execute is called.
	 */
	private String inMoney;// 转出金额（分）
	/**
	 * Server status for the last transfer; only "ok" counts as success. It is written on the
	 * worker thread and read in onPostExecute.
	 */
	private String end;
	private long coinPurseLeftMoney;
	private String message;

	@Override
	public void initView() {
		setContentView(R.layout.mywallet_out);
		tv_tittle = (TextView) findViewById(R.id.tv_publictitle);
		tv_zhye = (TextView) findViewById(R.id.tv_zhye);// 账户余额
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		et_pro_input = (EditText) findViewById(R.id.et_pro_input);
		rl_realIn = (RelativeLayout) findViewById(R.id.rl_mywallet_realout);
		tv_tittle.setText("转出");
	}

	@Override
	public void initLogic() {
		Intent intent = getIntent();
		// A wallet is needed later: onClick compares the amount against wallet.getInMoney() and
		// onPostExecute writes the new balance into it.
		wallet = (Wallet) intent.getSerializableExtra("wallet");
		if (wallet != null) {
			try {
				String zhye = CommonUtil.calcNumber(wallet.getInMoney(),
						"0.01", "*").toString();
				tv_zhye.setText(zhye);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		rl_realIn.setOnClickListener(this);
		et_pro_input.addTextChangedListener(new TextWatcher() {
			int i = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 小数点后超过2位时只保留2位小数
				if (s.toString().contains(".")) {
					// The digits after the point number length - 1 - index. For "3.456" that is 5
					// - 1 - 1 = 3, so the text is cut to "3.45" and the cursor moves to the end.
					// setText fires this watcher again with the shorter text, which then passes
					// every check.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_pro_input.setText(s);
						et_pro_input.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor placed after the point.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_pro_input.setText(s);
					et_pro_input.setSelection(2);
				}
				// A leading zero may only be followed by a point: "05" is reset to "0", while
				// "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_pro_input.setText(s.subSequence(0, 1));
						et_pro_input.setSelection(1);
						return;
					}
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

				i = s.length();

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_pro_input.getWindowToken(), 0);
			finish();
			break;
		case R.id.rl_mywallet_realout:
			imm.hideSoftInputFromWindow(et_pro_input.getWindowToken(), 0);
			String inMoney_str = et_pro_input.getText().toString();
			if (TextUtils.isEmpty(inMoney_str)) {
				MyToast.showToast(context, "转出金额不可为空");
				return;
			}
			// Input such as "12." is rejected here, even though Double.parseDouble would accept
			// it.
			if (inMoney_str.endsWith(".")) {
				MyToast.showToast(context, "您输入的金额有误");
				return;
			}
			double inMoney_double = Double.parseDouble(inMoney_str);
			try {
				// Converts yuan to fen. The product is cut at its decimal point, so "1234.0"
				// becomes "1234" and any fraction below one fen is dropped.
				String temp = CommonUtil.calcNumber(inMoney_double, 100, "*")
				.toString();
				if (temp.indexOf(".") != -1) {
					inMoney = temp.substring(0, temp.indexOf("."));
				} else {
					inMoney = temp;
				}
				
			} catch (Exception e) {
				e.printStackTrace();
			}
			long outMoney = Long.parseLong(inMoney);
			// outMoney is in fen, the same unit as wallet.getInMoney(), so the two compare
			// directly.
			if (outMoney <= 0) {
				MyToast.showToast(context, "转出金额必须大于0");
				return;
			}
			if (outMoney > wallet.getInMoney()) {
				MyToast.showToast(context, "可转出余额不足");
				return;
			}
			if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络异常");
				return;
			}
			new outWallet().execute("");
			break;
		default:
			break;
		}
	}

	/**
	 * 转出请求
	 */
	class outWallet extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared so that a failed or empty response carries no status from an earlier
			// transfer.
			end = null;
			message = null;
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			String responseinfo = "";
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			// The request body is a single "parameters" entry holding the JSON of authorization
			// and outMoney.
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("outMoney", inMoney);
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil
						.accessIntentByPost(
								"https://service.example/zfgtaiService/Product/User/saveRollOut", param);
				System.out.println(map);
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");
					message = (String) map.get("message");
					if ("ok".equals(end)) {
						String coinLeftMoney = (String) map
								.get("coinPurseLeftMoney");
						// The remaining balance, in fen, is kept only when end is "ok".
						coinPurseLeftMoney = Long.parseLong(coinLeftMoney);
					}
				}
				// "success" means only that no exception was thrown. Whether the transfer went
				// through is decided by end in onPostExecute.
				responseinfo = "success";
			} catch (Exception e) {
				e.printStackTrace();
				responseinfo = "error";
			}
			return responseinfo;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			MyToast.showToast(context, message);
			if ("success".equals(result) && "ok".equals(end)) {
				// Updates the in-memory wallet so that onResume shows the new balance when the
				// user returns.
				wallet.setInMoney(coinPurseLeftMoney);
				Intent intent = new Intent(context, MoneyDetail.class);
				startActivity(intent);
			}
		}
	}

	private void startProgressDialog() {
		// The dialog is created on first use. stopProgressDialog sets it to null, so each request
		// gets a new one.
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

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the amount and redraws the balance each time the screen returns, for example
		// after MoneyDetail.
		et_pro_input.setText("");
		if (wallet != null) {
			try {
				String zhye = CommonUtil.calcNumber(wallet.getInMoney(),
						"0.01", "*").toString();
				tv_zhye.setText(zhye);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
}
