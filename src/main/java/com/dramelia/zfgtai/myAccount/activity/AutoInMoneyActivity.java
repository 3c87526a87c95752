/*
 * Lets the user switch automatic transfer into the wallet on or off and set the amount to keep
 * back. The starting state comes from the Wallet extra: type "0" means on, which shows the amount
 * field, and type "1" means off, which hides it. Turning the switch on only changes the screen,
 * and nothing is sent until the confirm row is tapped; turning it off posts at once. Every exit
 * path, whether the back icon, the back key or a finished save, hands nowstatus and blje to the
 * caller with RESULT_CODE.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.Wallet;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

/**
 * Describe:我的钱包--自动转入
 */
public class AutoInMoneyActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Result code used in every setResult call, so the caller can tell this screen's reply apart.
	 */
	public static final int RESULT_CODE = 1;
	private ImageView iv_back;
	private TextView tv_tittle;
	private RelativeLayout rl_realIn, rl_mywallet_tag1,rl_shuoming;
	private LinearLayout rl_shuoming2;
	private ImageView iv_open;
	private EditText ed_left_money;
	/**
	 * type is the value sent to the server ("0" on, "1" off); inMoney is the kept amount in cents
	 * as a string; nowstatus is the latest status from the wallet or the server.
	 */
	private String type, inMoney, nowstatus,message;
	/**
	 * Kept amount in cents. It is shown in yuan by applying a scale of 2.
	 */
	private long blje;
	private Wallet wallet;
	private boolean isopen;
	private CustomProgressDialog progress;
	private String results, end;
	private Map<String, Object> map = new HashMap<String, Object>();

	@Override
	public void initView() {
		setContentView(R.layout.mywallet_autoin);
		tv_tittle = (TextView) findViewById(R.id.tv_publictitle);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		ed_left_money = (EditText) findViewById(R.id.et_mywallet_leftmoney);
		iv_open = (ImageView) findViewById(R.id.iv_mywallet_open);
		rl_realIn = (RelativeLayout) findViewById(R.id.rl_mywallet_in);
		rl_mywallet_tag1 = (RelativeLayout) findViewById(R.id.rl_mywallet_tag1);
		rl_shuoming=(RelativeLayout)findViewById(R.id.rl_shuoming);
		tv_tittle.setText("自动转入");
		iv_open.setBackgroundResource(R.drawable.close);
	}

	@SuppressLint("NewApi")
	@Override
	public void initLogic() {
		wallet = (Wallet) getIntent().getSerializableExtra("wallet");
		// Starts as the wallet's value, so leaving without saving returns the amount unchanged.
		blje=wallet.getLeftMoney();
		if (wallet != null) {
			nowstatus=wallet.getType();
			if ("0".equals(wallet.getType())) {
				isopen = true;
				type = "0";
				rl_mywallet_tag1.setVisibility(View.VISIBLE);
				// valueOf(cents, 2) turns cents into yuan: 12345 becomes 123.45. For 15000,
				// stripTrailingZeros gives 1.5E+2, and toPlainString then prints "150".
				ed_left_money.setText(BigDecimal.valueOf(wallet.getLeftMoney(), 2).stripTrailingZeros().toPlainString());
				if (!TextUtils.isEmpty(ed_left_money.getText().toString().trim())) {
					// Puts the cursor after the prefilled amount so typing appends to it.
					ed_left_money.setSelection(ed_left_money.getText().toString().length());
				}
				iv_open.setBackground(context.getResources().getDrawable(
						R.drawable.open));
                rl_shuoming.setVisibility(View.VISIBLE);
                rl_realIn.setVisibility(View.VISIBLE);
			} else if ("1".equals(wallet.getType())) {
				isopen = false;
				type = "1";
				rl_mywallet_tag1.setVisibility(View.GONE);
				iv_open.setBackground(context.getResources().getDrawable(
						R.drawable.close));
				rl_shuoming.setVisibility(View.GONE);
                rl_realIn.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		rl_realIn.setOnClickListener(this);
		iv_open.setOnClickListener(this);
	}
	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			 imm.hideSoftInputFromWindow(ed_left_money.getWindowToken(), 0);
			 Intent intent=new Intent();
			 intent.putExtra("nowstatus", nowstatus);
			 intent.putExtra("blje", blje);
			 setResult(RESULT_CODE,intent);
			 AutoInMoneyActivity.this.finish();
			break;
		case R.id.rl_mywallet_in:
			imm.hideSoftInputFromWindow(ed_left_money.getWindowToken(), 0);
			String inMoney_str = ed_left_money.getText().toString();
			// Rejects an empty field, a trailing dot such as "12.", and the exact string "0";
			// anything else goes on to parsing.
			if (TextUtils.isEmpty(inMoney_str)) {
				MyToast.showToast(context, "请输入保留金额");
			} else if (inMoney_str.endsWith(".")) {
				MyToast.showToast(context, "您输入的金额有误");
			} else if ("0".equals(inMoney_str)){
				MyToast.showToast(context, "保留金额必须大于0");
			}else {
				double inMoney_double = Double.parseDouble(inMoney_str);
				// Converts yuan to whole cents: "12.5" becomes 1250.0 after multiplying, and
				// Math.round turns that into the string "1250".
				inMoney =Math.round(inMoney_double*100)+"";
				if(ZlqUtils.checkNetworkState(context)){
					new autoWallet().execute();
				}else{
					MyToast.showToast(context, "网络异常");
				}
			}
			break;
		case R.id.iv_mywallet_open:
			// Switching on only reveals the amount field and confirm row. Switching off sets type
			// "1" and posts straight away, without touching the screen until the server replies.
			if (!isopen) {
				isopen = true;
				type = "0";
				rl_mywallet_tag1.setVisibility(View.VISIBLE);
				iv_open.setBackground(context.getResources()
						.getDrawable(R.drawable.open));
				rl_shuoming.setVisibility(View.VISIBLE);
                rl_realIn.setVisibility(View.VISIBLE);
			} else {
				type = "1";
				isopen = false;
				if(ZlqUtils.checkNetworkState(context)){
					new autoWallet().execute();
				}else{
					MyToast.showToast(context, "网络异常");
				}
			}
			break;
		default:
			break;
		}
	}

	class autoWallet extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// The progress dialog covers the request and is dismissed first thing in
			// onPostExecute.
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			// Switching off always sends a kept amount of "0", whatever the field holds.
			if("1".equals(type)){
				inMoney="0";//当type=1时，leftMoney为0
			}
			values.put("leftMoney", inMoney);
			values.put("type", type);
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost("https://www.service.example/zfgtaiService/Product/User/saveAutoShiftTo", param);
				System.out.println(map);
				// The server returns status "end", the text "message", the new "type" and "blje"
				// as a string. If "blje" is missing or not numeric, the parse throws and the task
				// returns "error", but nowstatus has already been updated by then.
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");
					message=(String) map.get("message");
					nowstatus=(String) map.get("type");
					blje=Long.parseLong((String)map.get("blje"));
				}
				// "success" means only that no exception was thrown; an empty map leaves end and
				// message at their previous values.
				return "success";
			} catch (Exception e) {
				e.printStackTrace();
			}
			return "error";
		}

		@SuppressLint("NewApi") @Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// On failure of a switch-off, the flags go back to "on". The screen was never changed
			// before the request, so the flags match the open state still shown.
			if (!"success".equals(result)) {
				if ("1".equals(type)) {
					isopen = true;
					type = "0";
				}
				MyToast.showToast(context, "网络异常");
				return;
			}
			// The result is set before branching, so the caller gets the server's status and
			// amount in both outcomes.
			Intent intent=new Intent();
			intent.putExtra("nowstatus",nowstatus);
			intent.putExtra("blje",blje);
			setResult(RESULT_CODE,intent);
			// Only a successful switch-off keeps the screen open, with the settings hidden. A
			// saved amount or a server refusal shows the message and closes the activity.
			if ("ok".equals(end) && "1".equals(type)) { // 关闭成功时隐藏设置项，否则退出
				MyToast.showToast(context, message);
				rl_mywallet_tag1.setVisibility(View.GONE);
				iv_open.setBackground(context.getResources()
						.getDrawable(R.drawable.close));
				rl_shuoming.setVisibility(View.GONE);
                rl_realIn.setVisibility(View.GONE);
			} else {
				MyToast.showToast(context, message);
				 imm.hideSoftInputFromWindow(ed_left_money.getWindowToken(), 0);
				 Intent backIntent=new Intent();
				 backIntent.putExtra("nowstatus", nowstatus);
				 backIntent.putExtra("blje", blje);
				 setResult(RESULT_CODE,intent);
				 AutoInMoneyActivity.this.finish();
			}
		}
	}

	/**
	 * The dialog is created lazily, and stopProgressDialog nulls it, so each request gets a fresh
	 * dialog.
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
			progress = null;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = true;
		// The back key does the same as the back icon: it hides the keyboard, returns status and
		// amount, finishes, and reports the key as handled.
		if ((event.getKeyCode() == KeyEvent.KEYCODE_BACK)) {
			imm.hideSoftInputFromWindow(ed_left_money.getWindowToken(), 0);
			 Intent intent=new Intent();
			 intent.putExtra("nowstatus", nowstatus);
			 intent.putExtra("blje", blje);
			 setResult(RESULT_CODE,intent);
			 AutoInMoneyActivity.this.finish();
		} else {
			flag = super.onKeyDown(keyCode, event);
		}
		return flag;
	}
}
