/*
 * Runs the withdrawal screen: it shows the bound card and the available balance taken from the
 * launching Intent, takes an amount and, when the bank info is incomplete, a province, city and
 * branch, then submits the withdrawal over one of two pay channels. Data flows from the Intent
 * extras into fields, through the amount TextWatcher and the checks in onClick, into a password
 * dialog, and on to KitingMap, which runs yBtixian or lLtixian off the UI thread. The three
 * spinners form a chain: the province choice fills the city spinner from a local city database,
 * and the city choice starts getBankcodeMap to fetch branches over the network. Request results
 * come back through the shared fields map, message and end, which KitingMap resets before each
 * request and reads afterwards.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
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
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import database.DBHelper;
import database.MyAdapter;
import database.MyListItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KitingllActivity extends BaseActivity implements OnClickListener {
	private DBHelper DBhelper;
	private SQLiteDatabase db;
	private ImageView iv_back, iv_txbanklogo;
	private TextView tv_title, tv_txbankname1, tv_txcardLast, tv_txtotalmoney,
			tv_publictv, tv_zjaq;
	private EditText et_txinputmoney, et_tradepass;
	private RelativeLayout rl_hideinput, rl_sp2;
	private Button bu_txljtx;
	/**
	 * Entered amount in fen (yuan times 100), set in onClick, compared with leftmoney and sent by
	 * yBtixian; for example "12.34" becomes 1234.
	 */
	private long money_long;
	private Spinner spinner1, spinner2, spinner3;
	private CustomProgressDialog progress;
	private BankInfomation bankInfomation;
	private Property property = new Property();
	/**
	 * Text and status of the last withdrawal request, written by yBtixian or lLtixian on the
	 * background thread and read in KitingMap.onPostExecute, where an end of "ok" counts as
	 * success.
	 */
	String message = "";
	String end = "";
	Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * Raw response of the branch lookup; only getBankcodeMap writes it, together with message2 and
	 * end2.
	 */
	Map<String, Object> map2 = new HashMap<String, Object>();
	private String message2, end2, money, tradepwd, username, province_code,
			city_code;
	/**
	 * leftmoney holds the available balance in fen, copied from property in initLogic, so it can
	 * be compared directly with money_long.
	 */
	private Long leftmoney, inputMoney;
	/**
	 * Branch items filled by getBankcodeMap on its background thread; the spinner3 adapter
	 * receives a copy of this list, not the list itself.
	 */
	private List<MyListItem> banklist = new ArrayList<MyListItem>();
	/**
	 * Branch chosen in spinner3; when completeBankInfo is "0" it must be non-null before
	 * submitting, and lLtixian sends its branch name.
	 */
	private MyListItem selecteditem;
	private String prevWindow = MyData.PREV_WINDOW;
	private String province = null, city = null;

	// 银宝银行图片
	private static final int[] bankids = { R.drawable.icbc, R.drawable.boc,
			R.drawable.ccb, R.drawable.psbc, R.drawable.citic,
			R.drawable.ceb, R.drawable.hxb, R.drawable.cmbchina,
			R.drawable.cib, R.drawable.spdb, R.drawable.pab, R.drawable.gdb,
			R.drawable.cmbc, R.drawable.abc, R.drawable.bocm };

	// 银宝对应银行代码
	private static final String[] bankdms = { "ICBC", "BOC", "CCB", "POST",
			"ECITIC", "CEB", "HXB", "CMBCHINA", "CIB", "SPDB", "PINGAN",
			"GDB", "CMBC", "ABC", "BOCO" };

	// 连连对应银行代码
	private static final String[] bankll = { "01020000", "01040000",
			"01050000", "01000000", "03020000", "03030000", "03040000",
			"03080000", "03090000", "03100000", "03070000", "03060000",
			"03050000", "01030000", "03010000" };

	/**
	 * Binds the withdrawal layout; tv_publictv, the title-bar text, is made visible here and opens
	 * the withdrawal history in onClick.
	 */
	@Override
	public void initView() {
		setContentView(R.layout.myproperty_tixianll);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_txbanklogo = (ImageView) findViewById(R.id.iv_myProperty_bankpic);
		tv_publictv = (TextView) findViewById(R.id.tv_publictv);
		tv_zjaq = (TextView) findViewById(R.id.tv_zjaq);
		tv_publictv.setVisibility(View.VISIBLE);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_txbankname1 = (TextView) findViewById(R.id.tv_myProperty_bankname);
		tv_txcardLast = (TextView) findViewById(R.id.tv_txcardLast);
		tv_txtotalmoney = (TextView) findViewById(R.id.tv_myProperty_zhye);
		et_txinputmoney = (EditText) findViewById(R.id.et_txinputmoney);
		rl_hideinput = (RelativeLayout) findViewById(R.id.rl_hideinput);
		rl_sp2 = (RelativeLayout) findViewById(R.id.rl_sp2);
		bu_txljtx = (Button) findViewById(R.id.bt_tag5);
		spinner1 = (Spinner) findViewById(R.id.spinner1);
		spinner2 = (Spinner) findViewById(R.id.spinner2);
		spinner3 = (Spinner) findViewById(R.id.spinner3);
		tv_title.setText(R.string.tx);
	}

	@Override
	public void initLogic() {
		// The username comes from the shared preferences, and the card and balance data from the
		// Serializable extras of the launching Intent.
		username = sp.getString("phoneNumber", "");
		bankInfomation = (BankInfomation) getIntent().getSerializableExtra(
				"bankInfomation");
		property = (Property) getIntent().getSerializableExtra("property");
		System.out.println("bankInfomation:" + bankInfomation + "property:"
				+ property);

		// completeBankInfo "0" shows the notice and the branch-selection row and makes a branch
		// choice mandatory at submit; "1" hides both.
		if ("0".equals(property.getCompleteBankInfo())) {
			tv_zjaq.setVisibility(View.VISIBLE);
			rl_sp2.setVisibility(View.VISIBLE);
		} else if ("1".equals(property.getCompleteBankInfo())) {
			tv_zjaq.setVisibility(View.GONE);
			rl_sp2.setVisibility(View.GONE);
		}
		if (bankInfomation != null && property != null) {
			tv_txbankname1.setText(bankInfomation.getBankName());
			tv_txcardLast.setText("尾号: " + bankInfomation.getCardLast());
			// Pay type "0" matches the card's bank code against bankdms, pay type "1" against
			// bankll; both arrays are parallel to bankids by index, so the matching index picks
			// the logo, and with no match the logo is left unchanged.
			if ("0".equals(property.getPayType())) {// 银宝提现
				for (int i = 0; i < bankids.length; i++) {
					if ((bankdms[i]).equals(bankInfomation.getBankCode())) {
						iv_txbanklogo.setBackgroundResource(bankids[i]);
					}
				}
			} else if ("1".equals(property.getPayType())) {// 连连提现
				for (int i = 0; i < bankids.length; i++) {
					if ((bankll[i]).equals(bankInfomation.getBankCode())) {
						iv_txbanklogo.setBackgroundResource(bankids[i]);
					}
				}
			}
			// 分转换成元
			try {
				// The balance arrives in fen and is multiplied by 0.01 for display, so 12345 is
				// shown as "123.45元"; a failed conversion is only printed and leaves the text
				// unchanged.
				String keyong = CommonUtil.calcNumber(
						property.getLeftMoney(), 0.01, "*")
						.toString();
				tv_txtotalmoney.setText(keyong + "元");
			} catch (Exception e) {
				e.printStackTrace();
			}
			leftmoney = property.getLeftMoney();
		}
		// 初始化spinner
		DBhelper = new DBHelper(context, "city.db", null, 1);// 带有库名db
		db = DBhelper.getWritableDatabase();
		initSpinner1();
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_publictv.setOnClickListener(this);
		bu_txljtx.setOnClickListener(this);
		rl_hideinput.setOnClickListener(this);
		// Cleans the amount text as it is typed; each setText inside onTextChanged fires this
		// watcher again with the corrected text.
		et_txinputmoney.addTextChangedListener(new TextWatcher() {
			int i = 0;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// 最多保留两位小数
				if (s.toString().contains(".")) {
					// Caps the amount at two decimals: for "12.345" the dot is at index 2, 6 - 1 -
					// 2 = 3 > 2, so the text becomes subSequence(0, 5) = "12.34" and the cursor
					// moves to the end.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_txinputmoney.setText(s);
						et_txinputmoney.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after the dot.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_txinputmoney.setText(s);
					et_txinputmoney.setSelection(2);
				}
				// A leading zero may only be followed by a dot, so "05" collapses to "0" while
				// "0.5" is kept; any amount starting with "0" is later rejected in onClick.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_txinputmoney.setText(s.subSequence(0, 1));
						et_txinputmoney.setSelection(1);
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

	public void initSpinner1() {
		// 创建一个数组适配器
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			// Rows with an empty city_name are the province rows; each one becomes a spinner item.
			String sql = "select * from city where city_name='' ";
			if (!db.isOpen()) {
				db = DBhelper.getWritableDatabase();
			}
			Cursor cursor = db.rawQuery(sql, null);
			cursor.moveToFirst();
			// The loop stops while standing on the last row, so that row is read and added by the
			// block after the loop.
			while (!cursor.isLast()) {
				String province = cursor.getString(cursor
						.getColumnIndex("province"));
				String city = cursor.getString(cursor
						.getColumnIndex("city_name"));
				String city_code = cursor.getString(cursor
						.getColumnIndex("city_code"));
				MyListItem myListItem = new MyListItem();
				myListItem.setProvince(province);
				myListItem.setCity(city);
				myListItem.setCity_code(city_code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			String province = cursor.getString(cursor
					.getColumnIndex("province"));
			String city = cursor.getString(cursor
					.getColumnIndex("city_name"));
			String city_code = cursor.getString(cursor
					.getColumnIndex("city_code"));
			MyListItem myListItem = new MyListItem();
			myListItem.setProvince(province);
			myListItem.setCity(city);
			myListItem.setCity_code(city_code);
			list.add(myListItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closes the database after reading; later calls to initSpinner2 reopen it through
		// DBhelper.
		db.close();
		MyAdapter myAdapter = new MyAdapter(this, list, "province");
		spinner1.setAdapter(myAdapter);
		spinner1.setOnItemSelectedListener(new SpinnerOnSelectedListener1());
	}

	public void initSpinner2(String province) {
		// 创建一个数组适配器
		List<MyListItem> list = new ArrayList<MyListItem>();
		try {
			if (!db.isOpen()) {
				db = DBhelper.getReadableDatabase();
			}
			// Loads the cities of the given province, skipping the province row itself because its
			// city_name is empty.
			String sql = "select * from city where province=? and city_name !='' ";
			System.out.println(sql);
			Cursor cursor = db.rawQuery(sql, new String[] { province });
			cursor.moveToFirst();
			while (!cursor.isLast()) {
				province = cursor.getString(cursor.getColumnIndex("province"));
				String city_name = cursor.getString(cursor
						.getColumnIndex("city_name"));
				String city_code = cursor.getString(cursor
						.getColumnIndex("city_code"));
				MyListItem myListItem = new MyListItem();
				myListItem.setProvince(province);
				myListItem.setCity(city_name);
				myListItem.setCity_code(city_code);
				list.add(myListItem);
				cursor.moveToNext();
			}
			// As in initSpinner1, the last row is added after the loop ends on it.
			province = cursor.getString(cursor.getColumnIndex("province"));
			String city_name = cursor.getString(cursor
					.getColumnIndex("city_name"));
			String city_code = cursor.getString(cursor
					.getColumnIndex("city_code"));
			MyListItem myListItem = new MyListItem();
			myListItem.setProvince(province);
			myListItem.setCity(city_name);
			myListItem.setCity_code(city_code);
			list.add(myListItem);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Closed again here, so every province selection reopens and closes the database.
		db.close();

		MyAdapter myAdapter = new MyAdapter(this, list, "city");
		spinner2.setAdapter(myAdapter);
		spinner2.setOnItemSelectedListener(new SpinnerOnSelectedListener2());
	}

	/**
	 * Opens the withdrawal history, as tv_publictv does in onClick.
	 */
	public void tmoney(View v) {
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
			// 提现记录
			Intent txjlIntent = new Intent(this, KitingHistoryActivity.class);
			startActivity(txjlIntent);
			break;
		case R.id.rl_hideinput:
			// Toggles the soft keyboard when the area around the input is tapped.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		case R.id.bt_tag5:
			imm.hideSoftInputFromWindow(et_txinputmoney.getWindowToken(), 0);
			// Runs before any check so that repeated taps on the submit button are handled by the
			// BaseActivity helper.
			avoidQuickClick();
			money = et_txinputmoney.getText().toString().trim();
			try {
				// Converts yuan to fen; empty or unparsable text throws here, which is only
				// printed, and the checks below report it.
				money_long = CommonUtil
						.calcNumber(Double.parseDouble(money), 100, "*")
						.longValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Checks run in this order, and only the first failing one shows a toast: branch
			// chosen when required, amount present, no trailing dot, no leading zero, amount
			// within balance.
			if (selecteditem == null
					&& "0".equals(property.getCompleteBankInfo())) {
				MyToast.showToast(this.context, "请选择开户支行");
			} else if (CommonUtil.isNullAndEmpty(money) || "元".equals(money)) {
				MyToast.showToast(this.context, "请输入提现金额");
			} else if (money.endsWith(".")) {
				MyToast.showToast(this.context, "您输入的金额有误");
			} else if ("0".equals((money).subSequence(0, 1).toString())) {
				MyToast.showToast(this.context, "提现金额一元起");
			} else if (money_long > leftmoney) {
				MyToast.showToast(this.context, "余额不足");
			} else {
				// Without a trade password the user is sent to set one first; confirming opens
				// NewSetTradePasswordActivity and finishes this screen.
				if ("no".equals(property.getIsPayPwd())) {
					final View view = View.inflate(this,
							R.layout.dialog_confirm, null);
					final Dialog dialog = DialogUtils.createDialog(context,
							view);
					TextView tv_showmoney = (TextView) view
							.findViewById(R.id.tv_showmoney);
					Button bt_ok = (Button) view.findViewById(R.id.bt_ok);
					bt_ok.setText("确定");
					tv_showmoney.setText("请先设置交易密码");
					dialog.setCanceledOnTouchOutside(false);
					dialog.show();
					view.findViewById(R.id.bt_cancle).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
								}
							});
					view.findViewById(R.id.bt_ok).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									dialog.dismiss();
									Intent itt = new Intent(context,
											NewSetTradePasswordActivity.class);
									startActivity(itt);
									finish();
								}
							});
				} else {
					// With a trade password set, a dialog shows the amount and asks for the
					// password before sending the request.
					System.out.println("提现金额为：" + money);
					final View view = View.inflate(this,
							R.layout.dialog_enter_pwd, null);
					final Dialog dialog = DialogUtils.createDialog(context,
							view);
					dialog.show();
					et_tradepass = (EditText) view
							.findViewById(R.id.et_tradepass);
					TextView tv_showmoney = (TextView) view
							.findViewById(R.id.tv_showmoney);
					tv_showmoney.setText(et_txinputmoney.getText().toString()
							+ "元");
					view.findViewById(R.id.bt_cancle).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									imm.hideSoftInputFromWindow(
											et_tradepass.getWindowToken(), 0);
									dialog.dismiss();
								}
							});
					view.findViewById(R.id.bt_ok).setOnClickListener(
							new OnClickListener() {
								@Override
								public void onClick(View v) {
									imm.hideSoftInputFromWindow(
											et_tradepass.getWindowToken(), 0);
									tradepwd = et_tradepass.getText()
											.toString().trim();
									// The password must be non-empty and at least 6 characters;
									// after a failed check the dialog stays open so the user can
									// retry.
									if (TextUtils.isEmpty(tradepwd)) {
										MyToast.showToast(context, "密码不能为空");
									} else if (tradepwd.length() < 6) {
										MyToast.showToast(context, "密码至少为6位");
									} else {
										// Pay type "0" sends the request through yBtixian; any
										// other value, or a null property, goes through lLtixian.
										if (property != null
												&& "0".equals(property
														.getPayType())) {
											new KitingMap().execute("0");// 调用银宝提现接口
										} else {
											new KitingMap().execute("1");// 调用连连提现接口
										}
										// The dialog closes only after a request has been started.
										dialog.dismiss();
									}
								}
							});
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Builds the pay type "0" withdrawal request, sending the amount in fen with drawType "1"; it
	 * runs inside KitingMap.doInBackground, and its result is left in map, message and end.
	 */
	public void yBtixian() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", username);
		values.put("money", "" + money_long);
		values.put("userIp", ZlqUtils.getUserIp(context));
		values.put("drawType", "1");
		values.put("payPassword", tradepwd);
		final Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			// A null or empty response leaves message and end at the defaults that
			// KitingMap.onPreExecute set.
			map = CommonUtil
					.accessIntentByPost(MyData.U_REQWITHDRAW, param);
			if (!CommonUtil.isNullAndEmpty(map) && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds the pay type "1" withdrawal request; unlike yBtixian it sends the amount as the
	 * entered yuan text, for example "12.34" and not 1234.
	 */
	public void lLtixian() {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("authorization", CommonUtil.getauthorization(context));
		values.put("username", username);
		values.put("money", money);
		values.put("userIp", ZlqUtils.getUserIp(context));
		values.put("type", "1");
		// The branch location and name are sent only when the bank info is incomplete, using the
		// codes stored by the spinner listeners and the branch from spinner3.
		if ("0".equals(property.getCompleteBankInfo())) {
			values.put("province_code", province_code);
			values.put("city_code", city_code);
			values.put("brabank_name", selecteditem.getBrabank_name());
		}
		values.put("payPassword", tradepwd);
		final Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		try {
			map = CommonUtil
					.accessIntentByPost(
							"https://www.service.example/zfgtaiService/Product/User/llReqWithdraw",
							param);
			if (!CommonUtil.isNullAndEmpty(map) && map.size() > 0) {
				message = (String) map.get("message");
				end = (String) map.get("end");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 统计
	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page resume to the TCAgent analytics agent; onPause reports the matching
		// pause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	private void startProgressDialog() {
		// The progress dialog is created lazily and reused while it exists.
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
		}
		progress.show();
	}

	private void stopProgressDialog() {
		if (progress != null) {
			progress.dismiss();
			// Clearing the reference makes the next startProgressDialog create a fresh dialog.
			progress = null;
		}
	}

	/**
	 * Runs one withdrawal request off the UI thread; params[0] is the pay type, "0" or "1", chosen
	 * in the password dialog.
	 */
	class KitingMap extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reset before each request so that a failure, or an empty response, shows the network
			// error text.
			end = "";
			message = "网络或服务器异常";
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			if ("0".equals(params[0])) {
				yBtixian();// 调用银宝提现接口
			} else {
				lLtixian();// 调用连连提现接口
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// The amount field is cleared on success and failure alike; on "ok" the server message
			// is shown and the history screen opened.
			et_txinputmoney.setText("");
			if ("ok".equals(end)) {
				MyToast.showToast(context, message);
				Intent intent = new Intent(context,
						KitingHistoryActivity.class);
				startActivity(intent);
			} else {
				MyToast.showToast(context, message);
			}
		}

	}

	/**
	 * Province spinner listener: it stores the province and its code and reloads the city spinner.
	 */
	class SpinnerOnSelectedListener1 implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			province = ((MyListItem) adapterView.getItemAtPosition(position))
					.getProvince();
			// The province code is read from the city_code column of the province row.
			province_code = ((MyListItem) adapterView
					.getItemAtPosition(position)).getCity_code();
			String city = ((MyListItem) adapterView.getItemAtPosition(position))
					.getCity();
			System.out.println("省份:" + province + "城市:" + city);
			// Every province selection, including the first automatic one, rebuilds spinner2 from
			// the database.
			initSpinner2(province);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	class SpinnerOnSelectedListener2 implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Stores the city code sent by lLtixian and fetches that city's branches when the
			// network is available.
			city_code = ((MyListItem) adapterView.getItemAtPosition(position))
					.getCity_code();
			if (ZlqUtils.checkNetworkState(context)) {
				new getBankcodeMap().execute(city_code);
			} else {
				MyToast.showToast(context, "网络或服务器异常");
			}
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {

		}
	}

	class SpinnerOnSelectedListener3 implements OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> adapterView, View view,
				int position, long id) {
			// Stores the chosen branch, which the submit checks and lLtixian use.
			selecteditem = (MyListItem) adapterView.getItemAtPosition(position);
			String name = selecteditem.getBrabank_name();
			System.out.println(name);
		}

		@Override
		public void onNothingSelected(AdapterView<?> adapterView) {
		}
	}

	// 获取开户支行
	class getBankcodeMap extends AsyncTask<String, String, String> {
		/**
		 * Fetches the branch list for the city code in params[0] and fills spinner3.
		 */
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Cleared on the UI thread before doInBackground refills it.
			banklist.clear();
		}

		@Override
		synchronized protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			values.put("city_code", params[0]);
			final Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map2 = CommonUtil
						.accessIntentByPost(
								"https://www.service.example/zfgtaiService/Product/User/bankInfo",
								param);
				System.out.println(map2);
				if (!CommonUtil.isNullAndEmpty(map2) && map2.size() > 0) {
					message2 = (String) map2.get("message");
					end2 = (String) map2.get("end");
					// Items are parsed only when end2 is "ok" and the response holds a list.
					if ("ok".equals(end2)) {
						Object obj = map2.get("list");
						if (obj != null) {
							JSONArray jsons = new JSONArray(obj.toString());
							Gson gson = new Gson();
							System.out.println("json的长度：" + jsons.length());
							if (jsons != null && jsons.length() > 0) {
								// The JSON array is walked from the end, so the spinner shows
								// branches in the reverse of the server order.
								for (int i = jsons.length() - 1; i >= 0; i--) {
									JSONObject json = new JSONObject(
											jsons.get(i).toString());
									MyListItem item = gson.fromJson(
											json.toString(), MyListItem.class);
									banklist.add(item);
								}
							}
						}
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
			if ("ok".equals(end2) && banklist.size() > 0) {
				// The adapter gets its own copy, so the next lookup's clear() does not empty the
				// list it shows.
				MyAdapter myAdapter = new MyAdapter(context, new ArrayList<MyListItem>(banklist), "bank");
				spinner3.setAdapter(myAdapter);
				spinner3.setOnItemSelectedListener(new SpinnerOnSelectedListener3());
			} else {
				// On failure or an empty list the spinner is emptied and the branch choice
				// cleared, so submitting is blocked until a branch is chosen again.
				spinner3.setAdapter(null);
				selecteditem = null;
			}
		}
	}
}
