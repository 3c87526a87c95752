/*
 * Runs the recharge screen. It shows the bound card and available balance taken from the launching
 * Intent, then checks the typed amount and, when the recharge button is tapped, posts it to the
 * server in getPayorderAsyncTask. The server's reply is parsed into a PayOrder, turned into JSON
 * and passed to MobileSecurePayer.pay along with mHandler and the message code 1. The payer's
 * result string reaches mHandler, which reads ret_code and result_pay and shows either a success
 * dialog that returns to MainActivity or the returned message through opendialog. The fields end,
 * message and order are written by the background task and read afterwards in onPostExecute.
 */
package llpay.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.myAccount.activity.BankNormActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiHistoryActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.DialogUtils;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import llpay.utils.BaseHelper;
import llpay.utils.Md5Algorithm;
import llpay.utils.MobileSecurePayer;
import llpay.utils.PayOrder;

import org.json.JSONException;
import org.json.JSONObject;

public class LlpaychongzhiActivity extends BaseActivity implements
		View.OnClickListener {
	/**
	 * 字段
	 */
	private Button bt_czlhcz;
	private EditText et_czinputMoney, et_idcard, et_name, // 充值金额输入框
			et_tradepass, // 交易密码
			et_userid;
	private TextView tv_czbankname1, // 银行名字
			tv_czcardLast, // 尾号
			tv_myProperty_zhye, // 余额
			tv_showmoney, tv_jl;
	private ImageView iv_czbanklogo;
	private Button jump_btn;
	private TextView tv_title;
	private BankInfomation bankInfomation;
	private Property property = new Property();
	private String username;
	private CustomProgressDialog progress;
	private RelativeLayout rl_yinhang, rl_hideinput;
	private ImageView iv_back;
	private Map<String, Object> map = new HashMap<String, Object>();
	private String end;
	private String message;
	private String money;
	private PayOrder order;
	private TextView tv_publictv;
	private TextView tv_publictitle;// 充值
	/**
	 * Built when the activity object is constructed, so it handles messages on that thread; it
	 * receives the payment result under what == 1.
	 */
	private Handler mHandler = createHandler();

	// 各银行图片
	private static final int bankids[] = { R.drawable.icbc, R.drawable.boc,
			R.drawable.ccb, R.drawable.psbc, R.drawable.citic, R.drawable.ceb,
			R.drawable.hxb, R.drawable.cmbchina, R.drawable.cib,
			R.drawable.spdb, R.drawable.pab, R.drawable.gdb, R.drawable.cmbc,
			R.drawable.abc, R.drawable.bocm };
	// 各银行编码
	private static final String bankdms[] = { "01020000", "01040000", "01050000", "01000000",
		"03020000", "03030000", "03040000", "03080000", "03090000", "03100000","03070000","03060000","03050000", "01030000", "03010000"};
	/**
	 * 初始化视图
	 */
	@Override
	public void initView() {
		// The layout must be set before any findViewById call below, or every lookup would return
		// null.
		setContentView(R.layout.myproperty_llpaychongzhi);
		jump_btn = (Button) findViewById(R.id.jump_btn);

		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		tv_publictitle.setText("充值");

		tv_publictv = (TextView) findViewById(R.id.tv_publictv);
		tv_publictv.setVisibility(View.VISIBLE);
		tv_publictv.setText("记录");
		et_idcard = (EditText) findViewById(R.id.idcard);
		et_name = (EditText) findViewById(R.id.name);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_czbanklogo = (ImageView) findViewById(R.id.iv_myProperty_bankpic);
		tv_czbankname1 = (TextView) findViewById(R.id.tv_myProperty_bankname);
		tv_czcardLast = (TextView) findViewById(R.id.tv_myProperty_cardLast);
		tv_myProperty_zhye = (TextView) findViewById(R.id.tv_myProperty_zhye);
		et_czinputMoney = (EditText) findViewById(R.id.et_myProperty_money);
		rl_hideinput = (RelativeLayout) findViewById(R.id.rl_hideinput);
		rl_yinhang = (RelativeLayout) findViewById(R.id.rl_yinhang);
		bt_czlhcz = (Button) findViewById(R.id.bt_czljcz);

	}

	@Override
	public void initLogic() {
		bankInfomation = (BankInfomation) getIntent().getSerializableExtra(
				"bankInfomation");
		// Replaces the field's initial empty Property; if the extra is absent this becomes null,
		// and the balance step below then throws into its catch.
		property = (Property) getIntent().getSerializableExtra("property");

		// 可用余额
		try {
			// 转换成可用余额
			String keyong = CommonUtil
					.calcNumber(property.getLeftMoney(), 0.01, "*").toString();
			tv_myProperty_zhye.setText(keyong + "元");
		} catch (Exception e) {
			// On any failure, including a null property, the balance label keeps its layout text.
			e.printStackTrace();

		}

		// Without card data the name, tail number and logo keep their layout defaults; when no
		// code in bankdms matches, only the logo stays unchanged.
		if (bankInfomation != null) {
			tv_czbankname1.setText(bankInfomation.getBankName());//显示的名字。
			tv_czcardLast.setText("尾号: " + bankInfomation.getCardLast());
			for (int i = 0; i < bankids.length; i++) {
				if (bankdms[i].equals(bankInfomation.getBankCode())) {
					iv_czbanklogo.setBackgroundResource(bankids[i]);
				}
			}
		}

		// Stored phone number, or empty if absent; it is sent as username in the recharge request.
		username = sp.getString("phoneNumber", ""); // 当前用户的手机号

		// 限制只能输入小数点后两位
		et_czinputMoney.addTextChangedListener(new TextWatcher() {
			int i;

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				if (s.toString().contains(".")) {
					// Digits after the point beyond two are cut off: for "12.345", 6 - 1 - 2 = 3 >
					// 2, so the text becomes "12.34". The setText call runs this watcher again,
					// but the shortened text passes every check.
					if (s.length() - 1 - s.toString().indexOf(".") > 2) {
						s = s.toString().subSequence(0,
								s.toString().indexOf(".") + 3);
						et_czinputMoney.setText(s);
						et_czinputMoney.setSelection(s.length());
					}
				}
				// A lone "." becomes "0." with the cursor after it.
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					et_czinputMoney.setText(s);
					et_czinputMoney.setSelection(2);
				}

				// A leading zero may only be followed by a point: "05" is cut back to "0", while
				// "0.5" is left alone.
				if (s.toString().startsWith("0")
						&& s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						et_czinputMoney.setText(s.subSequence(0, 1));
						et_czinputMoney.setSelection(1);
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
	public void initEvent() {
		// Every listener is this activity; onClick dispatches on the view id.
		tv_publictv.setOnClickListener(this);
		iv_back.setOnClickListener(this);
		bt_czlhcz.setOnClickListener(this);
		rl_hideinput.setOnClickListener(this);
		rl_yinhang.setOnClickListener(this);
	}

	private Handler createHandler() {
		return new Handler() {
			public void handleMessage(Message msg) {
				// The raw result string delivered by the payer for this request.
				String strRet = (String) msg.obj;

				switch (msg.what) {

				case 1:
					JSONObject objContent  = BaseHelper.string2JSON(strRet);
					String retCode = objContent.optString("ret_code");
					String retMsg = objContent.optString("ret_msg");
					System.out.println("交易状态码:"+retCode);
					System.out.println("交易信息:"+retMsg);
					
					   // Only ret_code "0000" combined with result_pay "SUCCESS" counts as
					   // success; "0000" with any other result_pay shows ret_msg.
					   if ("0000".equals(retCode)) {
						   String resulPay = objContent.optString("result_pay");
						   if ("SUCCESS".equalsIgnoreCase(resulPay)){//充值成功
							   
							   final View view = View.inflate(context,
							   							R.layout.dialog_llresult, null);
							   final Dialog dialog = DialogUtils.createDialog(context,
							   								view);
							   dialog.setCanceledOnTouchOutside(false);
							   dialog.show();
							   
							   TextView tv_tishi=(TextView)view.findViewById(R.id.tv_tishi);
							   tv_tishi.setText("支付成功,预计十分钟内到账");
							   view.findViewById(R.id.bt_know).setOnClickListener(new View.OnClickListener() {

								   public void onClick(View v) {
								   dialog.dismiss();
								   finishScriptForMyproperty();
								   }

								   private void finishScriptForMyproperty() {
									 // Finishes the running MainActivity through its static
									 // instance, starts a new one with CLEAR_TOP and the islogin
									 // extra, then closes this screen.
									 MainActivity.instance.finish();								
									 Intent itt = new Intent(context,
												MainActivity.class);
										itt.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
										itt.putExtra("islogin", "login");
										startActivity(itt);
										LlpaychongzhiActivity.this.finish();
										  
								 }
							   });
							  

						   }else {//同步状态失败
							   opendialog(retMsg); 
						   }
						}else if ("2008".equals(retCode)) {
							String resulPay = objContent.optString("result_pay");
							if ("PROCESSING".equalsIgnoreCase(resulPay)){
								// 处理中
								} else {
								}
					}else {
						 // Any other return code shows ret_msg in the result dialog.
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

	/**
	 * Builds and signs an order on the device. The yyyyMMddHHmmss timestamp serves as both order
	 * number and order time, so two orders built within the same second get the same number. The
	 * payer fields read bankInfomation, so it must be non-null.
	 */
	private PayOrder constructPreCardPayOrder() {
		String strConfirmContent;
		String strPayContent;
		String tmp_busi_partner;

		// 系统时间
		SimpleDateFormat dataFormat = new SimpleDateFormat("yyyyMMddHHmmss",
				Locale.getDefault());

		Date date = new Date();
		String timeString = dataFormat.format(date);

		PayOrder order = new PayOrder();

		tmp_busi_partner = "101001";
		order.setBusi_partner(tmp_busi_partner);
		order.setNo_order(timeString);
		order.setDt_order(timeString);
		order.setName_goods("龙禧大酒店中餐厅：2-3人浪漫套餐X1");
		order.setNotify_url("http://merchant.example/pay/notify.aspx");
		order.setSign_type("MD5");
		order.setValid_order("100");

		order.setUser_id(CommonUtil.getauthorization(context));
		order.setId_no(bankInfomation.getIdcard());
		order.setAcct_name(bankInfomation.getName());

		// The amount is taken as typed, already limited to two decimals by the watcher.
		order.setMoney_order(((EditText)findViewById(R.id.et_myProperty_money)).getText().toString());

		order.setCard_no(bankInfomation.getBankAccount());
		order.setNo_agree("");
		order.setRisk_item(constructRiskItem());

		order.setOid_partner("YOUR_OID_PARTNER");
		// 获取待签名字符串
		strPayContent = BaseHelper.sortParam(order);
		// 获取签名字符串
		strConfirmContent = Md5Algorithm.getInstance().sign(strPayContent,
				"YOUR_MD5_KEY");
		// The signature covers only the fields set before sortParam, so it must be set last;
		// changing any field afterwards would leave the signature mismatched.
		order.setSign(strConfirmContent);

		return order;
	}

	/**
	 * Returns the fixed risk fields as a JSON string; if a put fails, the fields added so far are
	 * still returned.
	 */
	private String constructRiskItem() {
		JSONObject mRiskItem = new JSONObject();

		try {
			mRiskItem.put("user_info_bind_phone", "13800000000");
			mRiskItem.put("user_info_dt_register", "201407251110120");
			mRiskItem.put("frms_ware_category", "4.0");
			mRiskItem.put("request_imei", "1122111221");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return mRiskItem.toString();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 返回按钮
		case R.id.iv_publicback:
			// 隐藏键盘
			imm.hideSoftInputFromWindow(
					et_czinputMoney.getWindowToken(), 0);
			finish();
			break;
			
			//充值记录
		case R.id.tv_publictv:
			// 隐藏键盘
			imm.hideSoftInputFromWindow(
					et_czinputMoney.getWindowToken(), 0);
			 Intent czhistoryIntent=new Intent(context, ChongzhiHistoryActivity.class);
			 startActivity(czhistoryIntent);
			break;
		// 切换键盘
		case R.id.rl_hideinput:
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

			break;
		// 立即充值
		case R.id.bt_czljcz:
			// Runs before the amount is read, ahead of any validation or network work.
			avoidQuickClick();
			money = et_czinputMoney.getText().toString().trim();

		  if (CommonUtil.isNullAndEmpty(money)) {
				MyToast.showToast(context, "请输入充值金额");
			} else if (Double.parseDouble(money) < 1) {
				MyToast.showToast(context, "充值金额1元起");
			} else {
				if (ZlqUtils.checkNetworkState(context)) {
					// doInBackground does not read its argument; the amount travels through the
					// money field.
					new getPayorderAsyncTask().execute("");
				} else {
					MyToast.showToast(context, "网络或服务器异常");
				}
			}
		  
			break;
	
        //查看银行
		case R.id.rl_yinhang:
			// 隐藏键盘
			imm.hideSoftInputFromWindow(
					et_czinputMoney.getWindowToken(), 0);
			Intent leInten=new Intent(this, BankNormActivity.class);
			leInten.putExtra("lianlian", "yes");
			startActivity(leInten);
			break;
		default:
			break;
		}

	}

	class getPayorderAsyncTask extends AsyncTask<String, String, String> {
		protected void onPreExecute() {
			super.onPreExecute();
			// Clears results from any earlier run, so a failed request cannot reuse an old order
			// in onPostExecute.
			end = null;
			order = null;
			startProgressDialog();
		}

		@Override
		protected String doInBackground(String... params) {
			// 前台传入参数
			Map<String, Object> values = new HashMap<String, Object>();

			// 封装为parameter
			Map<String, Object> param = new HashMap<String, Object>();

			values.put("authorization",
					CommonUtil.getauthorization(context));
			values.put("username", username);
			
			// The ID number, name and card number are sent empty; the request carries only the
			// token, username, amount and type.
			values.put("idcardno","");
			values.put("name", "");
			values.put("cardno", "");
			values.put("money", money);
			values.put("type","1");
			
			// The server receives one form field, "parameters", holding the JSON of the values
			// map.
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil.accessIntentByPost("https://service.example/zfgtaiService/Product/User/llReqRecharge",
						param);
				System.out.println(map);
				if (map != null) {
					end = (String) map.get("end");
					message = (String) map.get("message");
					// An order is produced only when end is "ok" and obj is present; obj's string
					// form is deserialized by Gson into PayOrder.
					if ("ok".equals(end)) {
						Object obj = map.get("obj");
						if (obj != null) {
							Gson gson = new Gson();
							if (obj != null) {
								order = gson.fromJson(
										obj.toString(), PayOrder.class);

							}
						}
					}
				}
			} catch (Exception e) {

				e.printStackTrace();
			}

			// The result is passed through the fields end, message and order rather than this
			// return value.
			return null;
		}

		@Override
		protected void onPostExecute(final String result) {
			super.onPostExecute(result);
			//关闭加载中对话框
			stopProgressDialog();
			// 发起支付
			if ("ok".equals(end) && !CommonUtil.isNullAndEmpty(order)) {
				try {
					String content4Pay = BaseHelper.toJSONString(order);
					MobileSecurePayer msp = new MobileSecurePayer();
					// The code 1 passed here is the case the handler's switch handles.
					boolean bRet = msp.pay(content4Pay, mHandler,
							1, LlpaychongzhiActivity.this, false);
					System.out.println(bRet);
					Log.i(LlpayCertificationActivity.class.getSimpleName(), String.valueOf(bRet));
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				MyToast.showToast(context, message);
			}

		}
	}

	
	/*-----------------show loading view-------------------------*/

	private void startProgressDialog() {

		// The dialog is created lazily and set to null on stop, so each request shows a new
		// instance.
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
	  /**
	   * Uses the same layout as the success dialog, but its button only dismisses it and leaves
	   * the user on this screen.
	   */
	  private void opendialog(String message) {
		
		    final View view = View.inflate(this, R.layout.dialog_llresult, null);
		   final Dialog dialog = DialogUtils.createDialog(context,
		  view);
		    dialog.setCanceledOnTouchOutside(false);
		    dialog.show();
		   TextView tv_tishi=(TextView)view.findViewById(R.id.tv_tishi);
		    tv_tishi.setText(message);
		   view.findViewById(R.id.bt_know).setOnClickListener(new View.OnClickListener() {
		 
		    public void onClick(View v) {
		     dialog.dismiss();
		
		    }
		   });
		  

		
	}
	  
}
