/*
 * Collects the purchase amount for one product and sends the user on to payment. initLogic reads
 * the product details from the launching Intent's extras, fills the labels and the input hint, and
 * then starts getMypropertyMap. That background task asks the server for account data and stores
 * the result in the shared fields property, bankInfomation and bankList. commit reads those fields
 * to choose between the bank-binding screen and PayOnlineActivity. If commit runs before the task
 * finishes, it sees the Property built at field initialisation.
 */
package com.dramelia.zfgtai.product.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.CertificationActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @Description:立即投资 购买第一步 输入购买金额界面
 */
public class BuyNowActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_back;
	private TextView tv_title, tv_showTitle, tv_showShouyi, tv_showQixian,
			tv_lmoney, tv_xmlmoney;
	/**
	 * end keeps the "end" status string from the last account response.
	 */
	private String protitle, inputMoney, productId, productType, end;
	/**
	 * atleastMoney and leftMoney are scaled by 0.01 before they are shown or compared with the
	 * typed amount.
	 */
	private Double producActualEarnings, coupon, leftMoney, atleastMoney;
	private int prolcqx;
	private EditText et_buyInput;
	private LinearLayout ll_xinshouhide;
	private ScrollView sc_xinshou;
	private Map<String, Object> map = new HashMap<String, Object>();
	private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
	/**
	 * Replaced in the background task only when the response carries a non-null "obj"; otherwise
	 * the empty instance stays.
	 */
	private Property property = new Property();
	/**
	 * After the fetch this holds the card at index 0 of the response list, because the parsing
	 * loop runs from the end of the list backwards.
	 */
	private BankInfomation bankInfomation = new BankInfomation();
	private RelativeLayout rl_buy_tag1;
	/**
	 * Compared directly with the typed amount and shown with ".00" appended, without the 0.01
	 * scaling used for the other amounts.
	 */
	private Long leftCopies;

	@Override
	public void initView() {
		setContentView(R.layout.pro_buystep1);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_showTitle = (TextView) findViewById(R.id.tv_pro_title);// 项目标题
		tv_showShouyi = (TextView) findViewById(R.id.tv_pro_nhsy);// 项目收益
		tv_showQixian = (TextView) findViewById(R.id.tv_pro_tzqx);// 项目期限
		ll_xinshouhide = (LinearLayout) findViewById(R.id.ll_xinshouhide);
		rl_buy_tag1 = (RelativeLayout) findViewById(R.id.rl_buy_tag1);

		sc_xinshou = (ScrollView) findViewById(R.id.sc_xinshou);
		et_buyInput = (EditText) findViewById(R.id.et_pro_input);
		tv_lmoney = (TextView) findViewById(R.id.tv_pro_zhye);
		tv_xmlmoney = (TextView) findViewById(R.id.tv_pro_xmye);
		tv_title.setText(R.string.ljtz);
	}

	@Override
	public void initLogic() {
		protitle = getIntent().getExtras().getString("protitle");
		productType = getIntent().getExtras().getString("productType");
		// Only productType "1" reveals sc_xinshou; for other types it keeps its layout visibility.
		if("1".equals(productType)){
			sc_xinshou.setVisibility(View.VISIBLE);
		}
		producActualEarnings = getIntent().getExtras().getDouble(
				"producActualEarnings", 0.00);
		productId = getIntent().getExtras().getString("productId");
		prolcqx = getIntent().getExtras().getInt("prolcqx", 0);
		leftMoney = getIntent().getExtras().getDouble("leftMoney", 0.00);
		leftCopies = getIntent().getExtras().getLong("leftCopies", 0);
		coupon = getIntent().getExtras().getDouble("coupon", 0.00);
		atleastMoney = getIntent().getExtras().getDouble("atleastMoney", 0.00);
		// Scales the minimum for the hint, so an atleastMoney of 10000 gives 100 and the hint
		// reads "100元起". A failure in the calculation only leaves the hint unset.
		try {
			Double show = CommonUtil.calcNumber(atleastMoney, 0.01, "*")
					.doubleValue();
			et_buyInput.setHint(new BigDecimal(show) + "元起");
		} catch (Exception e) {
			e.printStackTrace();
		}
		System.out.println("起投金额为：" + atleastMoney * 0.01);
		System.out.println(protitle + "--" + prolcqx + "--" + producActualEarnings);
		tv_showTitle.setText(protitle);
		tv_showQixian.setText(prolcqx + "天");
		tv_showShouyi.setText(producActualEarnings + "%");
		tv_xmlmoney.setText(leftCopies + ".00");
		try {
			// leftMoney is cut to a whole number before scaling, so 12345.6 becomes 12345 and is
			// shown as 123.45.
			String left = CommonUtil.calcNumber(
					new Double(leftMoney).longValue(), 0.01, "*").toString();
			tv_lmoney.setText(left + "");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Started after the labels are filled, so the screen shows product data while the account
		// request is still running.
		new getMypropertyMap().execute("");
	}

	@Override
	public void initEvent() {

		iv_back.setOnClickListener(this);
		rl_buy_tag1.setOnClickListener(this);
	}

	/**
	 * Checks run in a fixed order and stop at the first failure. With leftCopies 200, an input of
	 * "300" reports the shortfall. With atleastMoney 10000 and enough copies, "150" passes the
	 * minimum of 100 but fails the multiple-of-100 check because 150 % 100 is 50.
	 */
	public void commit(View v) {

		imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);

		inputMoney = et_buyInput.getText().toString();
		System.out.println("hahahahahhahahahaha为--"
				+ et_buyInput.getText().length());
		if (et_buyInput.getText().length() == 0) {
			MyToast.showToast(context, "请输入购买金额");
		} else {
			// 获取购买金额的Double型数值
			Double inputMo = Double.parseDouble(inputMoney);
			// 获取购买金额的int型数值
			int bai = Integer.parseInt(inputMoney);

			if (leftCopies < inputMo) {
				MyToast.showToast(context, "项目余额不足");
			} else if (atleastMoney * 0.01 > inputMo) {
				MyToast.showToast(context, "投资金额必须大于等于起投金额");
			} else if (bai % 100 != 0) {
				MyToast.showToast(context, "投资金额必须为100的整数倍");
			} else {
				System.out.println(inputMoney);
				// The choice depends on the bind flag set by the background fetch. Any value other
				// than "0" or "1" leaves the user on this screen with no message.
				if ("0".equals(property.getIsBindBank())) {
					MyToast.showToast(context, "您暂未绑定银行卡,请先绑定后操作");
					Intent ceIntent = new Intent(context,
							CertificationActivity.class);
					startActivity(ceIntent);
					finish();
				} else if ("1".equals(property.getIsBindBank())) {
					Intent payOnlineIntent = new Intent(context,
							PayOnlineActivity.class);
					Bundle bundle = new Bundle();
					// PayOnlineActivity receives the account data and the card chosen during the
					// fetch, together with the typed amount as text.
					bundle.putSerializable("property", property);
					bundle.putSerializable("bankInfomation", bankInfomation);
					payOnlineIntent.putExtra("productId", productId);
					payOnlineIntent.putExtra("inputMoney", inputMoney);
					payOnlineIntent.putExtra("productType", productType);
					payOnlineIntent.putExtra("protitle", protitle);
					payOnlineIntent.putExtras(bundle);
					startActivity(payOnlineIntent);
					finish();
				}
			}
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);
			finish();
			break;
		case R.id.rl_buy_tag1:
			// A tap on rl_buy_tag1 toggles the soft keyboard instead of only showing it.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS); // 切换软键盘

			break;
		default:
			break;
		}
	}

	protected void onResume() {
		super.onResume();
		// TCAgent.onResume here and TCAgent.onPause below are called as a pair around each visible
		// period of the activity.
		TCAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * The result string tells onPostExecute whether to open the login screen. The parsed data goes
	 * directly into the activity's fields.
	 */
	class getMypropertyMap extends AsyncTask<String, String, String> {

		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil
						.accessIntentByPost(
								"https://service.example/zfgtaiService/Product/User/showMyAccount", param);
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");
					// Returns before any parsing, so property and bankInfomation keep their
					// earlier values.
					if ("noLogin".equals(end)) {
						System.out.println("未登录");
						return "nologin";
					}
					Object obj = map.get("obj");
					System.out.println(obj);
					Gson gson = new Gson();
					if (obj != null) {
						property = gson.fromJson(obj.toString(), Property.class);
						if (!CommonUtil.isNullAndEmpty(property)) {
							// 已绑卡
							if ("1".equals(property.getIsBindBank())) {
								Object list = map.get("list");
								JSONArray jsons = new JSONArray(
										list.toString());
								if (jsons != null && jsons.length() > 0) {
									// Each element is parsed and added to bankList, so bankList
									// ends up in reverse response order.
									for (int i = jsons.length() - 1; i >= 0; i--) {
										JSONObject json = new JSONObject(
												jsons.get(i).toString());
										bankInfomation = gson.fromJson(
												json.toString(),
												BankInfomation.class);
										System.out.println("bankInfomatin------"
												+ bankInfomation);
										bankList.add(bankInfomation);
									}
								}
							}
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyToast.showToast(context, "服务器或网络异常");
			}
			return "success";
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("result=" + result);
			// LoginActivity is opened on top without finishing this activity, so returning from
			// login comes back to this screen.
			if ("nologin".equals(result)) {
				Intent loginIntent = new Intent(context, LoginActivity.class);
				startActivity(loginIntent);
			}
			if (property != null) {
				try {
					String sy = CommonUtil
							.calcNumber(property.getTotalMoney(),
									0.01, "*").toString();
					String fr = CommonUtil
							.calcNumber(property.getTotalProfit(),
									0.01, "*").toString();
					String am = CommonUtil
							.calcNumber(property.getLeftMoney(),
									0.01, "*").toString();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		}

	}

}
