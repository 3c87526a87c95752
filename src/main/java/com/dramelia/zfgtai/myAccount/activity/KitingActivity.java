/*
 * Lets the user withdraw account balance to a bound bank card. initView binds the views, initLogic
 * fills in the bank name, card tail, logo and available balance from the BankInfomation and
 * Property intent extras, and initEvent wires the clicks and a watcher that formats the amount.
 * Tapping confirm checks the amount against the balance in fen, then either prompts the user to
 * set a trade password or collects it in a dialog and starts KitingMap. KitingMap sends the
 * request off the UI thread through yBtixian or lLtixian, which leave the result in the shared
 * message and end fields for onPostExecute to show. A separate Handler path, tixianRunnable, posts
 * to another endpoint and returns to prevWindow on success.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.NewSetTradePasswordActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

public class KitingActivity extends BaseActivity implements OnClickListener {
	private ImageView iv_back, iv_txbanklogo;
	private TextView tv_publictv, tv_title, tv_txbankname1, tv_txcardLast, tv_txtotalmoney;

	private EditText et_txinputmoney, et_tradepass;

	private RelativeLayout rl_hideinput;
	private Button bu_txljtx;
	// 银行id
	private static final int[] bankids = { R.drawable.icbc, R.drawable.boc, R.drawable.ccb, R.drawable.psbc, R.drawable.citic,
			R.drawable.ceb, R.drawable.hxb, R.drawable.cmbchina, R.drawable.cib, R.drawable.spdb,
			R.drawable.pab, R.drawable.gdb, R.drawable.cmbc, R.drawable.abc, R.drawable.bocm, R.drawable.shb,
			R.drawable.cmbc };
	// 银行代码
	private static final String[] bankdms = { "ICBC", "BOC", "CCB", "POST", "CITIC", "CEB",
			"HXB", "CMBCHINA", "CIB", "SPDB", "PAB", "GDB", "CMBC",
			"ABC", "BOCO", "SHB", "CMBC", "BCOM", "PSBC" };
	// 银行联行号
	private static final String[] bankll = { "01020000", "01040000", "01050000", "01000000",
			"03020000", "03030000", "03040000", "03080000",
			"03090000", "03100000", "03070000", "03060000",
			"03050000", "01030000", "03010000" };
	private Property property = new Property();
	private BankInfomation bankInfomation;
	private String tradepwd;
	private String username;
	private String money;
	private CustomProgressDialog progress;
	/**
	 * Balance in the same unit as Property.getLeftMoney (fen, since the display multiplies it by
	 * 0.01); it stays null when either intent extra is missing.
	 */
	private Long leftmoney;
	/**
	 * message and end are written by yBtixian or lLtixian on the background thread and read by
	 * KitingMap.onPostExecute on the UI thread; end equal to "ok" means success.
	 */
	String message = "";
	String end = "";
	/**
	 * Holds the most recent parsed server response.
	 */
	Map<String, Object> map = new HashMap<String, Object>();
	private Long inputMoney;
	/**
	 * The typed amount times 100, e.g. "12.5" becomes 1250; yBtixian sends it, and onClick
	 * compares it with leftmoney.
	 */
	private long money_long;
	/**
	 * Class name the handler returns to after a successful tixianRunnable request.
	 */
	private String prevWindow = MyData.PREV_WINDOW;
	@Override
	public void initView() {
		setContentView(R.layout.myproperty_tixian);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_txbanklogo = (ImageView) findViewById(R.id.iv_myProperty_bankpic);
		tv_publictv = (TextView) findViewById(R.id.tv_publictv);
		tv_publictv.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_txbankname1 = (TextView) findViewById(R.id.tv_myProperty_bankname);
		tv_txcardLast = (TextView) findViewById(R.id.tv_txcardLast);
		tv_txtotalmoney = (TextView) findViewById(R.id.tv_myProperty_zhye);
		et_txinputmoney = (EditText) findViewById(R.id.et_txinputmoney);
		rl_hideinput = (RelativeLayout) findViewById(R.id.rl_hideinput);
		bu_txljtx = (Button) findViewById(R.id.bt_tag5);

		tv_title.setText(R.string.tx);
	}

	@Override
	public void initLogic() {
		// The stored phone number is sent as the username in every withdrawal request.
		username = sp.getString("phoneNumber", "");
		Intent intent = getIntent();
		bankInfomation = (BankInfomation) intent.getSerializableExtra("bankInfomation");
		property = (Property) intent.getSerializableExtra("property");
		System.out.println("bankInfomation:" + bankInfomation + "property:" + property);
		if (bankInfomation != null && property != null) {
			tv_txbankname1.setText(bankInfomation.getBankName());
			tv_txcardLast.setText("尾号: " + bankInfomation.getCardLast());
			if ("0".equals(property.getPayType())) {

				// bankids and bankdms are read by the same index, so a code found at index i shows
				// drawable i; if no code matches, the logo background stays unchanged.
				for (int i = 0; i < bankids.length; i++) {
					if (bankdms[i].equals(bankInfomation.getBankCode())) {
						iv_txbanklogo.setBackgroundResource(bankids[i]);
					}
				}
			} else if ("1".equals(property.getPayType())) {
				for (int i = 0; i < bankids.length; i++) {
					if (bankdms[i].equals(bankInfomation.getBankCode())) {
						iv_txbanklogo.setBackgroundResource(bankids[i]);
					}
				}
			}
			try {
			  
				// Converts fen to yuan for display, so a leftMoney of 1250 is shown as 12.5 yuan;
				// a conversion failure leaves the balance text unset.
				String keyong=CommonUtil.calcNumber(property.getLeftMoney(), 0.01, "*").toString();
				tv_txtotalmoney.setText(keyong+"元");
			} catch (Exception e) {
				e.printStackTrace();
			}
			leftmoney = property.getLeftMoney();
		}

	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_publictv.setOnClickListener(this);
		bu_txljtx.setOnClickListener(this);
		rl_hideinput.setOnClickListener(this);
		et_txinputmoney.addTextChangedListener(new TextWatcher() {
			int i = 0;

      @Override
      public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Keeps at most two decimal places: typing "12.345" cuts the text to "12.34" and puts the
        // caret at the end.
        if (s.toString().contains(".")) {
          if (s.length() - 1 - s.toString().indexOf(".") > 2) {
            s = s.toString().subSequence(0, s.toString().indexOf(".") + 3);
            et_txinputmoney.setText(s);
            et_txinputmoney.setSelection(s.length());
          }
        }
        // A lone "." becomes "0.", with the caret after the dot.
        if (s.toString().trim().substring(0).equals(".")) {
          s = "0" + s;
          et_txinputmoney.setText(s);
          et_txinputmoney.setSelection(2);
        }

        // A leading zero may only be followed by a dot, so "05" is cut back to "0".
        if (s.toString().startsWith("0")
            && s.toString().trim().length() > 1) {
          if (!s.toString().substring(1, 2).equals(".")) {
            et_txinputmoney.setText(s.subSequence(0, 1));
            et_txinputmoney.setSelection(1);
            return;
          }
        }
      }
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				i = s.length();
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}

	/**
	 * Opens the withdrawal history, the same screen the title-bar text opens.
	 */
	public void tmoney(View view) {
		startActivity(new Intent(getApplication(), KitingHistoryActivity.class));
	}

	@SuppressLint("UseValueOf")
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

      case R.id.iv_publicback:
        imm.hideSoftInputFromWindow(et_txinputmoney.getWindowToken(), 0);
        finish();
        break;
      case R.id.tv_publictv:
        imm.hideSoftInputFromWindow(et_txinputmoney.getWindowToken(), 0);
        Intent txjlIntent = new Intent(KitingActivity.this, KitingHistoryActivity.class);
        startActivity(txjlIntent);
        break;
      case R.id.rl_hideinput:
        // Tapping the blank area toggles the keyboard rather than only hiding it.
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
        break;
      case R.id.bt_tag5://确定提现
        imm.hideSoftInputFromWindow(et_txinputmoney.getWindowToken(), 0);
        avoidQuickClick();

        money = et_txinputmoney.getText().toString().trim();
        try {
          // 元换算为分，扩大100倍
          money_long=CommonUtil.calcNumber(Double.parseDouble(money), 100, "*").longValue();
        } catch (Exception e) {
          e.printStackTrace();
        }
        // Checks run in order and the first failure ends the click: empty input, trailing dot,
        // leading zero, then balance.
        if (CommonUtil.isNullAndEmpty(money) || "元".equals(money)) {
          MyToast.showToast(context, "请输入提现金额");
          break;
        } else if (money.endsWith(".")) {
          MyToast.showToast(context, "您输入的金额有误");
          break;
        } else if ("0".equals(money.subSequence(0, 1).toString()) || "元".equals(money)) {
          MyToast.showToast(context, "提现金额必须1元起");
          break;
        }else if(money_long > leftmoney){
          MyToast.showToast(context, "余额不足");
          break;
        }

        // 判断是否设置了交易密码
        if ("no".equals(property.getIsPayPwd())) {
          // Cancel only closes the prompt; OK opens NewSetTradePasswordActivity and finishes this
          // screen.
          final View view = View.inflate(this, R.layout.dialog_confirm, null);
          final Dialog dialog = DialogUtils.createDialog(context, view);
          TextView tv_showmoney = (TextView) view.findViewById(R.id.tv_showmoney);
          Button ok = (Button) view.findViewById(R.id.bt_ok);
          ok.setText("确定");
          tv_showmoney.setText("请先设置交易密码");
          dialog.setCanceledOnTouchOutside(false);
          dialog.show();
          view.findViewById(R.id.bt_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();

            }
          });
          view.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              dialog.dismiss();
              Intent itt = new Intent(KitingActivity.this.context, NewSetTradePasswordActivity.class);
              startActivity(itt);
              KitingActivity.this.finish();
            }

          });
          // 可以提现了 且已经设置交易密码
        } else {
          System.out.println("提现金额为：" + money);
          final View view = View.inflate(this, R.layout.dialog_enter_pwd, null);
          final Dialog dialog = DialogUtils.createDialog(context, view);
          dialog.show();
          // Kept in a field so the OK and Cancel listeners can read it and hide its keyboard.
          et_tradepass = (EditText) view.findViewById(R.id.et_tradepass);
          TextView tv_showmoney = (TextView) view.findViewById(R.id.tv_showmoney);
          tv_showmoney.setText(et_txinputmoney.getText().toString() + "元");
          view.findViewById(R.id.bt_cancle).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              imm.hideSoftInputFromWindow(et_tradepass.getWindowToken(), 0);
              dialog.dismiss();
            }
          });
          view.findViewById(R.id.bt_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
              imm.hideSoftInputFromWindow(et_tradepass.getWindowToken(), 0);
              tradepwd = et_tradepass.getText().toString().trim();
              // The password must be non-empty and at least six characters; on failure the dialog
              // stays open so the user can try again.
              if (TextUtils.isEmpty(tradepwd)) {
                MyToast.showToast(context, "密码不能为空");
                return;
              }else if(tradepwd.length()<6){
                MyToast.showToast(context, "密码至少为6位");
                return;
              }
              // A payType of "0" routes to yBtixian; any other value, including a null property,
              // routes to lLtixian.
              if (property != null && "0".equals(property.getPayType())) {
                new KitingMap().execute("0");
              } else {
                new KitingMap().execute("1");
              }
              dialog.dismiss();
            }
          });
        }
        break;
    }
	}

	/**
	 * Shows the progress dialog, runs the chosen withdrawal call in the background, then reports
	 * the result on the UI thread. doInBackground returns null, so the outcome travels only
	 * through the message and end fields.
	 */
	class KitingMap extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			if ("0".equals(params[0])) {
				yBtixian();
			} else {
				lLtixian();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// The amount field is cleared whatever the outcome.
			et_txinputmoney.setText("");
			// On success the toast is followed by the withdrawal history screen; otherwise only
			// the server or error text is shown.
			if ("ok".equals(end)) {
				MyToast.showToast(context, message);
				startActivity(new Intent(context,KitingHistoryActivity.class));
			} else {
				MyToast.showToast(context, message);
			}
		}
	}

	/**
	 * Receives tixianRunnable's Bundle on the main thread. On "ok" it returns to prevWindow, and
	 * on any other end value it only shows the message.
	 */
	Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			Bundle bd = msg.getData();
			if (bd != null) {
				String message = bd.getString("message");
				String end = bd.getString("end");
				if ("ok".equals(end)) {
					MyToast.showToast(context, message);

					Intent itt = new Intent();  
		      itt.setClassName(context, prevWindow);  
					// CLEAR_TOP brings back an existing prevWindow instance and removes the
					// activities above it; the "islogin" extra is passed along to it.
					itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP); 
					itt.putExtra("islogin", "login");
					startActivity(itt);
					finish();
				} else {
					MyToast.showToast(context, message);
				}
			}
			handler.removeCallbacks(tixianRunnable);
		};
	};

	// 申请提现，结果经 handler 返回
	Runnable tixianRunnable = new Runnable() {
		@Override
		public void run() {
			tixian();
		}

		// Posts the raw amount text with drawType "1" to the request-withdraw endpoint. On an
		// exception only message is put in the Bundle, so end is read as null and the handler
		// takes its failure branch.
		public void tixian() {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("username", username);
			values.put("money", money);
			values.put("userIp", ZlqUtils.getUserIp(context));
			values.put("drawType", "1");
			values.put("payPassword", tradepwd);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				// These locals shadow the fields, so this path never changes what KitingMap reads.
				String message = "";
				String end = "";
				map = CommonUtil.accessIntentByPost(MyData.U_REQWITHDRAW, param);
				if (!CommonUtil.isNullAndEmpty(map) && map.size() > 0) {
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
				Bundle bundle = new Bundle();
				bundle.putString("message", "服务器或网络错误");
				Message msg = new Message();
				msg.setData(bundle);
				handler.sendMessage(msg);
			}
		}
	};

	// 易宝提现
	public void yBtixian() {
		// Runs on KitingMap's worker thread; the fields it reads were all set in onClick before
		// the task started. trans_money is money_long as a decimal string, e.g. "1250".
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", username);
		values.put("trans_money", money_long+"");
		values.put("type", "1");
		values.put("payPassword", tradepwd);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			map = CommonUtil.accessIntentByPost(MyData.U_WITH, param);
			System.out.println("====="+map);
			// When the response is empty, message and end are cleared. When the request throws,
			// end is cleared and message holds the network error text.
			message = "";
			end = "";
			if (!CommonUtil.isNullAndEmpty(map) && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "服务器或网络错误";
			end = "";
		}
	}

	// 连连提现
	public void lLtixian() {
		// Same request and result handling as yBtixian, except trans_money is the amount exactly
		// as typed, e.g. "12.5".
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", username);
		values.put("trans_money", money);
		values.put("type", "1");
		values.put("payPassword", tradepwd);
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			map = CommonUtil.accessIntentByPost(MyData.U_WITH, param);
			message = "";
			end = "";
			if (!CommonUtil.isNullAndEmpty(map) && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
			}
		} catch (Exception e) {
			e.printStackTrace();
			message = "服务器或网络错误";
			end = "";
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The analytics session hooks are paired: onResume opens and onPause closes the page
		// tracking.
		TCAgent.onResume(this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	private void startProgressDialog() {
		// The dialog is created lazily and reused until stopProgressDialog clears it.
		if (progress == null) {

			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			// Clearing the reference makes the next startProgressDialog build a fresh dialog.
			progress = null;
		}
	}
}
