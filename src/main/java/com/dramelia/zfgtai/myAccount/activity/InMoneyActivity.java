/*
 * Moves a user-entered amount from the account balance into the wallet. The balance arrives as a
 * serialized Wallet extra and is shown in yuan after converting from fen. A TextWatcher keeps the
 * input to two decimals and normalizes leading zeros. Tapping the confirm row converts the amount
 * to fen, checks it against a 1-yuan minimum and the balance, then runs inWallet, which posts it
 * and, on "ok", stores the returned balance and opens MoneyDetail. The task and activity share the
 * end, message, inMoney and accountLeftMoney fields.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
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
 * Description：余额转入activity
 */
public class InMoneyActivity extends BaseActivity implements View.OnClickListener {

	private ImageView iv_back;
	private TextView tv_autoIn;
	private TextView tv_tittle, tv_zhyes;
	private RelativeLayout rl_realIn;
	private EditText ed_in;
	private CustomProgressDialog progress;
	private Wallet wallet;
	/**
	 * Holds the most recent parsed response; doInBackground replaces it on each request.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Server status and text from the last request; the task resets both before each request so an
	 * earlier response cannot leak into the next toast.
	 */
	private String end;
	private String message;
	private long accountLeftMoney;
	/**
	 * Amount in fen as a digit string, set in onClick before the task starts and read by
	 * doInBackground.
	 */
	private String inMoney;
	private static final int REQUEST_CODE = 1;

	public void initView() {
		setContentView(R.layout.mywallet_in);
		tv_tittle = (TextView) findViewById(R.id.tv_publictitle);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_autoIn = (TextView) findViewById(R.id.tv_publictv);
		tv_zhyes = (TextView) findViewById(R.id.tv_zhyes);
		ed_in = (EditText) findViewById(R.id.et_mywallet_in);
		rl_realIn = (RelativeLayout) findViewById(R.id.rl_mywallet_in);

		tv_tittle.setText("余额转入");
		tv_autoIn.setVisibility(View.VISIBLE);
		tv_autoIn.setText("自动转入");
	}

	public void initLogic() {
		// When the extra is absent, wallet stays null and the balance label keeps its layout text.
		wallet = (Wallet) getIntent().getSerializableExtra("wallet");
		if (wallet != null) {
			try {
				// 处理金额,后台是按分来存储的
				String zhye = CommonUtil
						.calcNumber(wallet.getAccountLeftMoney(), "0.01", "*")
						.toString();
				// Multiplying fen by 0.01 gives yuan, for example 12345 becomes 123.45.
				tv_zhyes.setText(zhye);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_autoIn.setOnClickListener(this);
		rl_realIn.setOnClickListener(this);

		ed_in.addTextChangedListener(new TextWatcher() {

			int i = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Truncates to two decimals: for "1.234" the length is 5 and the dot is at
					// index 1, so 5-1-1=3 and the text is cut to "1.23"; setText fires the watcher
					// again, but the shortened text passes.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						ed_in.setText(s);
						ed_in.setSelection(s.length());
					}
				}
				// A lone "." becomes "0.", with the cursor placed after both characters.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					ed_in.setText(s);
					ed_in.setSelection(2);
				}

				// A leading zero may only be followed by a dot, so "05" is reduced to "0" while
				// "0.5" is kept.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						ed_in.setText(s.subSequence(0, 1));
						ed_in.setSelection(1);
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
			// Hides the keyboard before the screen closes.
			imm.hideSoftInputFromWindow(ed_in.getWindowToken(), 0);
			finish();
			break;
		case R.id.tv_publictv:
			imm.hideSoftInputFromWindow(ed_in.getWindowToken(), 0);
			Intent intent = new Intent(InMoneyActivity.this,
					AutoInMoneyActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("wallet", wallet);
			intent.putExtras(bundle);
			// The chosen settings come back through onActivityResult.
			startActivityForResult(intent, REQUEST_CODE);
			break;
		case R.id.rl_mywallet_in:
			imm.hideSoftInputFromWindow(ed_in.getWindowToken(), 0);
			String inMoney_str = ed_in.getText().toString();
			if (TextUtils.isEmpty(inMoney_str)) {
				MyToast.showToast(context, "转入金额不能为空");
				break;
			} else if (inMoney_str.endsWith(".")) {
				MyToast.showToast(context, "您输入的金额有误");
				break;
			}
			double inMoney_double = Double.parseDouble(inMoney_str);
			// Converts yuan to fen by multiplying by 100 and dropping any fractional part without
			// rounding, so "12.34" becomes "1234".
			try {
				String temp = CommonUtil
						.calcNumber(inMoney_double, 100, "*").toString();
				if (temp.indexOf(".") != -1) {
					inMoney = temp.substring(0, temp.indexOf("."));
				} else {
					inMoney = temp;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			long inMoneyL = Long.parseLong(inMoney);
			// 100 fen is the 1-yuan minimum; the amount also may not exceed the wallet balance in
			// fen.
			if (inMoneyL < 100) {
				MyToast.showToast(context, "转入金额1元起");
				break;
			} else if (inMoneyL > wallet.getAccountLeftMoney()) {
				MyToast.showToast(context, "中泰理财余额不足，请重新输入");
				break;
			}

			// The request is sent only when a network is available.
			if (ZlqUtils.checkNetworkState(context)) {
				new inWallet().execute("");
			} else {
				MyToast.showToast(context, "网络异常");
			}
			break;
		}
	}

	/**
	 * Description：转入我的钱包
	 */
	class inWallet extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			end = null;
			message = null;
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization",
					CommonUtil.getauthorization(InMoneyActivity.this.context));
			values.put("inMoney", inMoney);
			// The values are sent as one JSON string under "parameters".
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil
						.accessIntentByPost(
								"https://bank.example/appService/Product/User/saveShiftTo",
								param);
				System.out.println(map);
				// An empty response leaves end and message null but still returns "success"; only
				// an exception returns "error".
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");
					message = (String) map.get("message");
					if ("ok".equals(end)) {
						String leftmoney = (String) map.get("accountLeftMoney");
						accountLeftMoney = Long.parseLong(leftmoney);
					} 
				}
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
				return "error";
			}
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			MyToast.showToast(context, message);
			// The balance is updated only when the call completed and the server answered "ok";
			// onResume later shows the new value.
			if ("success".equals(result) && "ok".equals(end)) {
				wallet.setAccountLeftMoney(accountLeftMoney);
				Intent intent = new Intent(context, MoneyDetail.class);
				startActivity(intent);
			}
		}
	}

	/**
	 * 打开滚动对话框
	 */
	private void startProgressDialog() {
		// The dialog is created lazily, and stopProgressDialog clears it, so each request gets a
		// fresh one.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(this);
		}
		progress.show();
	}

	/**
	 * 关闭滚动对话框
	 */
	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			progress = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Clears the entry whenever the screen resumes, including on return from MoneyDetail or
		// AutoInMoneyActivity, and redraws the balance from the possibly updated wallet.
		ed_in.setText("");
		if (wallet != null) {
			try {
				// 处理金额,后台是按分来存储的
				String zhye = CommonUtil
						.calcNumber(wallet.getAccountLeftMoney(), "0.01", "*")
						.toString();
				tv_zhyes.setText(zhye);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case REQUEST_CODE:
			if (requestCode == REQUEST_CODE) {
				// Copies the "nowstatus" and "blje" extras into the wallet's type and leftMoney.
				Bundle bundle = data.getExtras();
				wallet.setType(bundle.getString("nowstatus"));
				wallet.setLeftMoney(bundle.getLong("blje"));
			}
			break;
		}
	}
}
