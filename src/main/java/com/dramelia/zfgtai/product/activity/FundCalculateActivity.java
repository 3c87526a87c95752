/*
 * Computes and shows the expected earnings of an investment from a term in days and an annual rate
 * passed in through the intent, plus an amount the user types. initView builds the screen and the
 * rate picker popup. initLogic fills the labels from the intent and, for product types "2" and
 * "3", enables the picker with up to four rate options. initEvent wires the clicks and filters the
 * amount input. Pressing calculate reads the amount and whatever rate the label currently shows,
 * then writes the result, and a nested task can load the user's assets and bound bank cards into
 * fields of this activity.
 */
package com.dramelia.zfgtai.product.activity;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class FundCalculateActivity extends BaseActivity implements OnClickListener{
	private EditText et_input;
	private ImageView iv_back;
	private TextView tv_title;
	private TextView tv_jssy,tv_tzqx,tv_nhsy,tv_js,tv_tag1,tv_tag2,tv_tag3,tv_tag4,tv_yes,tv_cancle;
	private LinearLayout ll_cacl;
	private RelativeLayout rl_calc,rl_main,rl_tag1,rl_tzqx;
    /**
     * Last "end" status read from the server response by the asset task.
     */
    private String end;
	private PopupWindow pw;
	private View popView;
	private ScaleAnimation sa,sa2;
    private Product product = new Product();
    /**
     * Raw response map of the asset request, replaced on each run.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    /**
     * Bank cards gathered by the asset task; entries are appended and the list is not cleared
     * between runs.
     */
    private List<BankInfomation> bankList = new ArrayList<BankInfomation>();
    /**
     * Holds the rate option picked in the popup, at most one entry because each tag click clears
     * it first; it survives closing the popup, so a later confirm reuses the last pick.
     */
    private List<TextView> tvs =new ArrayList<TextView>();
    /**
     * Annual rate in percent from the intent, used only to fill the initial rate label; the
     * calculation reads the label instead.
     */
    private double nhsy;
    /**
     * Investment term in days, taken from the intent.
     */
    private int tzqx;
    /**
     * Product type from the intent; only "2" and "3" enable the rate picker.
     */
    private String type;
	private Property property = new Property();
	private BankInfomation bankInfomation = new BankInfomation();
	/**
	 * True while the popup is shown.
	 */
	private boolean isPop = false;
	
	@Override
	public void initView() {
		setContentView(R.layout.fund_calculator);
		product = (Product) getIntent().getSerializableExtra("product");
		ll_cacl = (LinearLayout) findViewById(R.id.ll_cacl);
		iv_back =(ImageView) findViewById(R.id.iv_publicback);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_title.setText("收益计算器");
		tv_jssy = (TextView) findViewById(R.id.tv_cacl_jssy);
		tv_tzqx = (TextView) findViewById(R.id.tv_cacl_tzqx);
		tv_nhsy= (TextView) findViewById(R.id.tv_cacl_nhsy);
		tv_js = (TextView) findViewById(R.id.tv_cacl_js);
		et_input = (EditText) findViewById(R.id.et_cacl_input);
		rl_calc = (RelativeLayout) findViewById(R.id.rl_pro_calc);
		rl_main = (RelativeLayout) findViewById(R.id.rl_cacl_main);
		rl_tag1 = (RelativeLayout) findViewById(R.id.rl_hideinput);
		rl_tzqx = (RelativeLayout) findViewById(R.id.rl_cacl_tzqx);
		// The popup must be built here because initLogic writes the rate options into its tag
		// views, so initView has to run before initLogic.
		initPopView();
	}

	@Override
	public void initLogic() {
		type = getIntent().getStringExtra("productType");
		// Type "3" sends the term as a long extra and other types as an int, so each branch uses
		// the matching getter and then narrows to int.
		if("3".equals(type)){
			tzqx = (int) getIntent().getLongExtra("tzqx", 0);
		}else{
			tzqx = getIntent().getIntExtra("tzqx", 0);
		}
		nhsy = getIntent().getDoubleExtra("nhsy", 0.00);
		if("2".equals(type) || "3".equals(type)){
			rl_calc.setOnClickListener(this);
			// The option string is comma separated; with four or more parts, such as "5,6,7,8",
			// the tags read "5%" to "8%" and extra parts are ignored, while with fewer parts the
			// tags keep their layout text.
			String fdsyqj = getIntent().getStringExtra("fdsyqj");
			if(!"".equals(fdsyqj)){
				String[] split = fdsyqj.split(",");
				if(split.length > 3){
					tv_tag1.setText(split[0]+"%");
					tv_tag2.setText(split[1]+"%");
					tv_tag3.setText(split[2]+"%");
					tv_tag4.setText(split[3]+"%");
				}
			}
		}
		// Concatenating the double gives text such as "6.0%", which the calculation parses back
		// after stripping "%".
		tv_nhsy.setText(nhsy+"%");
		tv_tzqx.setText(tzqx+"天");
		et_input.setHint("请输入金额");
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		tv_js.setOnClickListener(this);
		rl_tag1.setOnClickListener(this);
		rl_tzqx.setOnClickListener(this);
		et_input.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				// 不允许以0开头的多位数金额
				if(s.toString().length()>1 && s.toString().startsWith("0")){
					s.clear();
				}
			}
		});
	}
    
	private void initPopView(){
		popView = View.inflate(context, R.layout.popview_cacl, null);
		tv_yes = (TextView) popView.findViewById(R.id.tv_cacl_yes);
		tv_cancle = (TextView) popView.findViewById(R.id.tv_cacl_cancle);
		tv_tag1 = (TextView) popView.findViewById(R.id.tv_cacl_tv1);
		tv_tag2 = (TextView) popView.findViewById(R.id.tv_cacl_tv2);
		tv_tag3 = (TextView) popView.findViewById(R.id.tv_cacl_tv3);
		tv_tag4 = (TextView) popView.findViewById(R.id.tv_cacl_tv4);
		OnClickListener listener = new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				switch (v.getId()) {
				case R.id.tv_cacl_cancle:
					closePop();
					break;
				case R.id.tv_cacl_yes:
					// Confirm copies the chosen option text, such as "7%", into the rate label;
					// with nothing picked the label stays unchanged.
					if(tvs.size() > 0){
						TextView tv = tvs.get(0);
						String str = tv.getText().toString();
						tv_nhsy.setText(str);
					}
					closePop();
					break;
				case R.id.tv_cacl_tv1:
					// Each tag clears the selection, records itself, darkens its own text and
					// greys the other three.
					tvs.clear();
					tvs.add(tv_tag1);
					tv_tag1.setTextColor(Color.parseColor("#333333"));
					tv_tag2.setTextColor(Color.parseColor("#808080"));
					tv_tag3.setTextColor(Color.parseColor("#808080"));
					tv_tag4.setTextColor(Color.parseColor("#808080"));
					break;
				case R.id.tv_cacl_tv2:
					tvs.clear();
					tvs.add(tv_tag2);
					tv_tag1.setTextColor(Color.parseColor("#808080"));
					tv_tag2.setTextColor(Color.parseColor("#333333"));
					tv_tag3.setTextColor(Color.parseColor("#808080"));
					tv_tag4.setTextColor(Color.parseColor("#808080"));
					break;
				case R.id.tv_cacl_tv3:
					tvs.clear();
					tvs.add(tv_tag3);
					tv_tag1.setTextColor(Color.parseColor("#808080"));
					tv_tag2.setTextColor(Color.parseColor("#808080"));
					tv_tag3.setTextColor(Color.parseColor("#333333"));
					tv_tag4.setTextColor(Color.parseColor("#808080"));
					break;
				case R.id.tv_cacl_tv4:
					tvs.clear();
					tvs.add(tv_tag4);
					tv_tag1.setTextColor(Color.parseColor("#808080"));
					tv_tag2.setTextColor(Color.parseColor("#808080"));
					tv_tag3.setTextColor(Color.parseColor("#808080"));
					tv_tag4.setTextColor(Color.parseColor("#333333"));
					break;
				default:
					break;
				}
			}
		};
		// Full width and content height; the transparent background together with outside touch
		// lets a tap outside the popup dismiss it.
		pw = new PopupWindow(popView,LayoutParams.FILL_PARENT,LayoutParams.WRAP_CONTENT);
		pw.setBackgroundDrawable(new BitmapDrawable());
		pw.setOutsideTouchable(true);
		pw.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT)); 
		tv_yes.setOnClickListener(listener);
		tv_cancle.setOnClickListener(listener);
		tv_tag1.setOnClickListener(listener);
		tv_tag2.setOnClickListener(listener);
		tv_tag3.setOnClickListener(listener);
		tv_tag4.setOnClickListener(listener);
		// Both animations scale only the height from 0 to full over 300 ms; sa pivots on the
		// bottom edge so the popup grows upward, and sa2 pivots on the top edge.
		sa =new ScaleAnimation(1f,1f,0f,1f,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF,1f);
		sa.setDuration(300);
		sa2 = new ScaleAnimation(1f, 1f, 0, 1f,Animation.RELATIVE_TO_SELF,0,Animation.RELATIVE_TO_SELF, 0f);
		sa2.setDuration(300);
	}
	
	private void showPw(View parent,int x, int y) {
		// Any showing instance is dismissed first, so the popup always reopens at the bottom
		// centre of the parent.
		closePop();
		isPop = true;
		pw.showAtLocation(parent,Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, x, y);
		popView.startAnimation(sa);
	}
	private void closePop() {
		if (pw != null) {
			if (pw.isShowing()) {
				pw.dismiss();
				isPop = false;
				// The closing animation is started on the content view after the window is
				// dismissed.
				popView.startAnimation(sa2);
			}
		}
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
			finish();
			break;
		case R.id.rl_pro_calc:
			if("2".equals(type)||"3".equals(type)){
				imm.hideSoftInputFromWindow(et_input.getWindowToken(), 0);
				int[] location = new int[2];
				rl_main.getLocationInWindow(location);
				// The popup opens from here only for types "2" and "3", and a second tap while it
				// shows does nothing.
				if(!pw.isShowing()){
					showPw(ll_cacl, 0, 0);
				}
			}
			break;
		case R.id.tv_cacl_js:
			String money = et_input.getText().toString().trim();
			if(TextUtils.isEmpty(money)){
				MyToast.showToast(context, "请输入金额");
				break;
			}
			// The rate comes from the label rather than the field, so a rate picked in the popup
			// takes effect; a label or amount that fails to parse shows the amount prompt instead.
			String nhsystr = tv_nhsy.getText().toString().replace("%", "").trim();
			double nhsy;
			double jine;
			try {
				nhsy = Double.parseDouble(nhsystr);
				jine = Double.parseDouble(money);
			} catch (NumberFormatException e) {
				MyToast.showToast(context, "请输入金额");
				break;
			}
			// Simple interest over a 365-day year, for example 30 days, 10000 and 6% give
			// 30*10000*6*0.01/365 = 49.315..., shown as "49.32"; the grouping pattern turns 1234.5
			// into "1,234.50".
			double jszsy = tzqx*jine*nhsy*0.01/365;
			DecimalFormat df = new DecimalFormat("###,##0.00");
			String allshouyi = new StringBuilder().append(df.format(jszsy)).toString();
			tv_jssy.setText(allshouyi);
			break;
			
		case R.id.rl_hideinput:
			// This toggles the keyboard, so a tap on this area shows it when hidden as well as
			// hiding it when shown.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			break;
		default:
			break;
		}
	}
	/**
	 * Fetches the signed-in user's assets; it returns "nologin" when the server reports no login,
	 * and otherwise "success", including after a caught exception.
	 */
	class getMypropertyMap extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			System.out.println("获取个人资产线程--启动中");
			Map<String,Object> values= new HashMap<String, Object>();
			Map<String, Object> nvps = new HashMap<String, Object>();
			values.put("authorization",
					CommonUtil.getauthorization(context));
			// The authorization is wrapped as a JSON string under the single "parameters" key of
			// the post body.
			nvps.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {
				map = CommonUtil
						.accessIntentByPost("https://www.service-host.example/zfgtaiService/Product/User/showMyAccount",
								nvps);
				
				if (map != null && map.size() > 0) {
					end = (String) map.get("end");
					if ("noLogin".equals(end)) {
						System.out.println("未登录");
						return "nologin";
					} else {
						// 获取信息
						Object obj = map.get("obj");
						System.out.println(obj);
						Gson gson = new Gson();
						if (obj!=null) {
							property = gson.fromJson(obj.toString(),
									Property.class);// 个人资产信息
							if (!CommonUtil.isNullAndEmpty(property)) {
								// Cards are read only when the property reports "1" for a bound
								// bank; the "list" entry is then parsed as a JSON array.
								if ("1".equals(property.getIsBindBank())) {
									// 情况1：已绑卡
									// json转BankInformatio获得银行卡信息
									Object list = map.get("list");
									JSONArray jsons = new JSONArray(
											list.toString());
									if (jsons != null && jsons.length() > 0) {
										// Walking from the last element down appends the cards to
										// bankList in reverse of the server order.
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
			System.out.println("result="+result);
		}

	}
	@Override
	protected void onResume() {
		super.onResume();
		// Reports this page's resume and pause to TCAgent, paired with the call in onPause.
		TCAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
}
