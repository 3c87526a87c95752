/*
 * Works out expected earnings for one product from a typed amount and, on commit, checks that
 * amount and sends the user to login, account opening or online payment. initView takes the
 * Product from the intent, and initLogic shows its minimum, annual rate and term and starts
 * getMypropertyMap, which fetches the user's account in the background into end, property,
 * bankInfomation and bankList. A text watcher recomputes the earnings on each edit. commit reads
 * the fields filled by that task, so its routing depends on the task having finished; before then
 * end is null and property is the empty default.
 */
package com.dramelia.zfgtai.product.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.CertificationActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 收益计算器
 * 
 */
public class CalculateActivity extends BaseActivity implements View.OnClickListener{
	
	private Button bt_jisuan;	//购买按钮
	
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_showShouyi;
	private TextView tv_showQixian;
	private TextView tv_pro_show1;
	
	private RelativeLayout rl_hideinput;
	private EditText et_buyInput;
	
	/**
	 * Replaced in initView by the Product passed as a serializable extra; the price, rate and
	 * status checks read from it.
	 */
	private Product product = new Product();
	private Map<String, Object> map = new HashMap<String, Object>();
	
	/**
	 * Outcome string of the account request; noLogin sends commit to the login screen.
	 */
	private String end;
	private String inputMoney;		//输入金额  
	
	private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
	private Property property = new Property();
	/**
	 * After the account request this is the card parsed last, the element at index 0 of the
	 * returned list, and it is passed on to payment.
	 */
	private BankInfomation bankInfomation = new BankInfomation();

	
	private String productId;
	private String productType;		//项目类型（权益类）
	private int prolcqx;
	/**
	 * Stored minimum; it is multiplied by 0.01 both for the hint and for the minimum check in
	 * commit.
	 */
	private Double atleastMoney;	//起投金额（从Product中获取）
	/**
	 * Remaining amount of the product, compared directly with the entered money in commit.
	 */
	private Long leftCopies;		//项目余额
	
	private Double leftMoney;
	private Double coupon;			//优惠券
	
	
	
	private String protitle;
	private Double producActualEarnings;	//年化
	
	
	
	@Override
	public void initView() {
		setContentView(R.layout.pro_calculator);
		context = this;
		product = (Product) getIntent().getSerializableExtra("product");
		iv_back  = (ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_showShouyi = (TextView) findViewById(R.id.tv_js_nhsy);
		tv_showQixian = (TextView) findViewById(R.id.pro_jsq_tzqx);
		tv_pro_show1 = (TextView) findViewById(R.id.tv_jsq_jssy);

		et_buyInput = (EditText) findViewById(R.id.et_jsq_input);
		bt_jisuan = (Button) findViewById(R.id.bt_jisuan);
		rl_hideinput = (RelativeLayout) findViewById(R.id.rl_hideinput);

		tv_title.setText("收益计算器");

	}

	@Override
	public void initLogic() {
		protitle = getIntent().getExtras().getString("protitle");
		productType = getIntent().getExtras().getString("productType");

		atleastMoney = (double) product.getAtleastMoney();
		try {
			// For example, a stored minimum of 100000 gives the hint 1000元起.
			Double show = CommonUtil.calcNumber(atleastMoney, 0.01, "*").doubleValue();
			et_buyInput.setHint(new BigDecimal(show) + "元起");
			tv_showShouyi.setText("年化收益：" + product.getAnnualEarnings() +"%");
			tv_showQixian.setText("投资期限：" + product.getTzqx()+ "天");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Any status other than the on-sale status disables the button and shows that status as
		// its label.
		if (!"营销中".equals(product.getCpzt())){
			bt_jisuan.setEnabled(false);
			bt_jisuan.setBackgroundColor(Color.GRAY);
			bt_jisuan.setText(product.getCpzt());
		}

		productId = getIntent().getExtras().getString("productId");
		prolcqx = getIntent().getExtras().getInt("prolcqx", 0);
		leftMoney = getIntent().getExtras().getDouble("leftMoney", 0.0);
		leftCopies = product.getLeftCopies();
		coupon = getIntent().getExtras().getDouble("coupon", 0.0);

		// The account is fetched once when the screen opens; commit uses whatever has been stored
		// by the time the button is pressed.
		new getMypropertyMap().execute("");



	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		rl_hideinput.setOnClickListener(this);
		
		et_buyInput.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// An empty field shows 0.00 without parsing.
				String show1 = et_buyInput.getText().toString().trim();
				if (TextUtils.isEmpty(show1)) {
					tv_pro_show1.setText("0.00");
				} else {
					String lcje = et_buyInput.getText().toString().trim();// 理财金额
					String tiansh = product.getTzqx() + "";// 投资期限
					double jine = Double.parseDouble(lcje);
					double tians = Double.parseDouble(tiansh);
					// Simple interest over the term: amount × days × annual rate percent × 0.01 /
					// 365; for example 10000 for 90 days at 6 gives 147.945…, shown as 147.95.
					double jszsy = ((jine * tians * product.getAnnualEarnings() * 0.01) / 365);
					// Grouping commas and exactly two decimals, so 12345.6 becomes 12,345.60.
					DecimalFormat df = new DecimalFormat("###,##0.00");
					String allshouyi = df.format(jszsy) + "";
					tv_pro_show1.setText(allshouyi);
				}
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
			}
		});
	}
	
	/**
	 * Runs its checks in order and stops at the first that fails: remaining amount, minimum,
	 * multiple of 100, sale status, then login and bank binding.
	 */
	public void commit(View v){
		imm.hideSoftInputFromWindow(et_buyInput.getWindowToken(), 0);
		
		// For productType 1 the amount is always 1000, whatever is typed, though the field still
		// must not be empty.
		if ("1".equals(productType))
			inputMoney = "1000";
		else
			inputMoney = et_buyInput.getText().toString();
		
		System.out.println("hahahahahhahahahaha为--" + et_buyInput.getText().length());
		if (et_buyInput.getText().length() == 0) {
			MyToast.showToast(context, "请输入购买金额");
		} else {
			Double inputMo = Double.parseDouble(inputMoney);
			// The integer form is used only for the multiple-of-100 check.
			int bai = Integer.parseInt(inputMoney);
			// For example, leftCopies 5000 and an input of 6000 stop here.
			if (leftCopies.longValue() < inputMo) {
				MyToast.showToast(context, "项目余额不足");
			} else if (inputMo < atleastMoney * 0.01) {
				MyToast.showToast(context, "投资金额必须大于等于起投金额");
			} else if (bai % 100 != 0) {
				MyToast.showToast(context, "投资金额必须为100的整数倍");
			} else {
				System.out.println(inputMoney);
				if (!"营销中".equals(product.getCpzt())) {
					MyToast.showToast(context, "非营销中无法购买");
				} else {
					// end comes from getMypropertyMap; on noLogin the login screen gets the
					// product, its id and the calculate flag.
					if ("noLogin".equals(end)) {
						Intent loginIntent = new Intent(context,LoginActivity.class);
						loginIntent.putExtra("flags", "calculate");
						loginIntent.putExtra("productId", productId);
						Bundle bun = new Bundle();
						bun.putSerializable("product", product);
						loginIntent.putExtras(bun);
						startActivity(loginIntent);
						finish();
					} else {
						// isBindBank 0 leads to account opening and 1 to payment; any other value,
						// including null before the account has loaded, leaves the user on this
						// screen.
						if ("0".equals(property.getIsBindBank())) {
							//未开通存管，跳转到开户界面
							Intent ceIntent = new Intent(context, CertificationActivity.class);
							startActivity(ceIntent);
							finish();
						} else if ("1".equals(property.getIsBindBank())) {
							// 已开通并绑卡，跳转网页支付
							Intent payOnlineIntent = new Intent(context, PayOnlineActivity.class);
							Bundle bundle = new Bundle();
							bundle.putSerializable("property", property);
							bundle.putSerializable("bankInfomation",bankInfomation);
							// The payment screen receives the account, the bank card and the
							// amount as a string.
							payOnlineIntent.putExtra("productId", productId);
							payOnlineIntent.putExtra("inputMoney", inputMoney);
							payOnlineIntent.putExtra("productType", product.getProductType());
							payOnlineIntent.putExtra("protitle", product.getTitle());
							payOnlineIntent.putExtras(bundle);
							startActivity(payOnlineIntent);
							finish();
						}
					}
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
			case R.id.rl_hideinput:
				if ("0".equals(product.getProductType())) {		//权益类项目不能转化输入键盘
					imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
				}
				break;
			default:
				break;
			}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(CalculateActivity.this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(CalculateActivity.this);
	}
	
	// 跳转到购买项目时获取个人资产线程
	class getMypropertyMap extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String, Object> values = new HashMap<String, Object>();// 加入的parameters对象
			Map<String, Object> param = new HashMap<String, Object>();
			values.put("authorization", CommonUtil.getauthorization(context));
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil
						.accessIntentByPost(
								"https://www.bank.example/service/Product/User/showMyAccount",
								param);
				if (map != null && map.size() > 0) {
					// Kept in the activity field so commit can route on it.
					end = (String) map.get("end");
					if ("noLogin".equals(end)) {
						System.out.println("未登录");
						// Returns before any property is parsed, so property stays the default
						// object.
						return "nologin";
					} else {
						Object obj = map.get("obj");
						System.out.println(obj);
						Gson gson = new Gson();
						if (obj != null) {
							JSONObject json;
							property = gson.fromJson(obj.toString(),
									Property.class);
							// Bank cards are read only when the account reports isBindBank 1.
							if (!CommonUtil.isNullAndEmpty(property)
									&& "1".equals(property.getIsBindBank())) {
								Object list = map.get("list");
								JSONArray jsons = new JSONArray(
										list.toString());
								if (jsons != null && jsons.length() > 0) {
									// Read backwards, so bankList holds the cards in reverse order
									// and bankInfomation ends on the element at index 0.
									for (int i = jsons.length() - 1; i >= 0; i--) {
										json = new JSONObject(jsons.get(i)
												.toString());
										bankInfomation = gson.fromJson(
												json.toString(),
												BankInfomation.class);
										System.out.println("bankInfomatin------"
												+ String.valueOf(bankInfomation));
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

			// Every path except noLogin returns success, including after an exception.
			return "success";
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			System.out.println("result=" + result);
			
		}
	}


}
