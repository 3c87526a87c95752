/*
 * Presents a phone-number and password login form, checks the input locally, and posts the
 * credentials from a background AsyncTask. After a successful login it opens a follow-up screen
 * chosen by the "flags" intent extra. initView binds the widgets, and initLogic and initEvent then
 * use those bound views, so they depend on initView having run first. The username and password
 * captured on the login click are shared fields that LoginTask reads off the UI thread. Login
 * results are saved to the "authorization" shared preferences, while both back paths in the
 * activity blank the stored authorization and mark it "noLogin".
 */
package com.dramelia.zfgtai.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.domain.User;
import com.dramelia.zfgtai.product.activity.AnnouncementActivity;
import com.dramelia.zfgtai.product.activity.CalculateActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.product.domain.AllInfomation;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.ActivityManager;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.Logger;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.CustomProgressDialog;
import com.google.gson.Gson;
import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * 登录界面功能
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener, TextWatcher {
	/**
	 * Tag passed to Logger by LoginTask when it logs login progress and routing errors.
	 */
	private static final String TAG = "LoginAvtivity";

	private RelativeLayout rl_username;
	private RelativeLayout rl_password;
	private ImageView iv_public_back, iv_del1, iv_del2;
	private TextView tv_public_title, tv_rl_publicname, tv_findPassword, tv_register;

	private CustomProgressDialog progress;
	private EditText et_username, et_password;
	private Button loginNow;

	/**
	 * initLogic overwrites this default with the "flags" extra, which is null when the caller sent
	 * none; a null flag matches no branch in onPostExecute and so falls through to the final
	 * prevWindow route.
	 */
	private String flags = "zlq";// 表示从哪里过来
	/**
	 * Holds a class name rather than a Class, so the back key and the default post-login route
	 * open it through setClassName.
	 */
	private String prevWindow = MyData.PREV_WINDOW;
	/**
	 * username and password are filled on the login click and read by LoginTask; uname holds the
	 * authorization string from the response; url and notice are only forwarded to
	 * AnnouncementActivity for the "hdNotice" flag.
	 */
	private String username, password, uname, url, notice;
	private String productId;// 产品id
	private String change;

	/**
	 * initLogic replaces this instance with the "product" extra, which is null if the caller sent
	 * none; the buynow, calculate and fund routes read it inside a try block.
	 */
	private Product product = new Product();// 传过来的产品
	/**
	 * LoginTask replaces this with the User parsed by Gson from the response's "obj" field.
	 */
	private User user = new User();// 这里存登录时返回来个人信息类
	private AllInfomation allInfomation;

	@Override
	public void initView() {
		setContentView(R.layout.register_login);

		// common_layout2 is not declared in this class, so it comes from BaseActivity.
		common_layout2 = (RelativeLayout) findViewById(R.id.common_layout2);

		iv_public_back = (ImageView) findViewById(R.id.iv_rl_publicback);
		iv_del1 = (ImageView) findViewById(R.id.iv_login_del1);
		iv_del2 = (ImageView) findViewById(R.id.iv_login_del2);
		et_username = (EditText) findViewById(R.id.et_rl_username);
		et_password = (EditText) findViewById(R.id.et_rl_password);
		loginNow = (Button) findViewById(R.id.bt_rl_login);
		tv_public_title = (TextView) findViewById(R.id.tv_rl_publictitle);
		tv_rl_publicname = (TextView) findViewById(R.id.tv_rl_publicname);// 立即注册

		tv_rl_publicname.setVisibility(View.VISIBLE);

		tv_findPassword = (TextView) findViewById(R.id.tv_rl_forgetpass);
		rl_username = (RelativeLayout) findViewById(R.id.rl_login_username);
		rl_password = (RelativeLayout) findViewById(R.id.rl_login_password);

		tv_public_title.setText("登录");
	}

	@Override
	public void initLogic() {

		// 获取传过来的数据
		allInfomation = (AllInfomation) getIntent().getSerializableExtra("allInfomation");
		// 从产品详情页跳转到登入页，点立即购买时 flags="buynow productId=产品id"
		// 从购买时的计算界面跳转到登入界面 flags="calculate product=序列化的产品数据"
		flags = getIntent().getStringExtra("flags");
		url = getIntent().getStringExtra("url");
		notice = getIntent().getStringExtra("notice");
		productId = getIntent().getStringExtra("productId");
		product = (Product) getIntent().getSerializableExtra("product");
		change = getIntent().getStringExtra("change");
		// With no "change" extra, the field is prefilled with the "phoneNumber" that onPostExecute
		// saved after the last attempt; any non-empty "change" clears the field instead.
		if (TextUtils.isEmpty(change)) {
			String phoneNumber = sp.getString("phoneNumber", "");
			et_username.setText(phoneNumber);
		} else {
			et_username.setText("");
		}

		// A prefilled username moves focus to the password, shows the username clear icon, and
		// gives the password row the highlighted background.
		if (!"".equals(et_username.getText().toString())) {
			// 用户名不为空时，焦点自动跳到密码
			et_password.requestFocus();
			et_password.setFocusable(true);
			iv_del1.setVisibility(View.VISIBLE);
			rl_password.setBackgroundResource(R.drawable.dl_rounded_copy2);
		}

	}

	@Override
	public void initEvent() {
		loginNow.setOnClickListener(this);
		tv_findPassword.setOnClickListener(this);
		iv_public_back.setOnClickListener(this);
		iv_del1.setOnClickListener(this);
		iv_del2.setOnClickListener(this);
		tv_rl_publicname.setOnClickListener(this);// 立即注册
		// Both fields share one watcher, and afterTextChanged re-checks both of them whichever one
		// changed.
		et_password.addTextChangedListener(this);
		et_username.addTextChangedListener(this);

		// 输入框点击效果
		et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rl_username.setBackgroundResource(R.drawable.dl_rounded_copy2);
				} else {
					// Losing focus with an empty field only shows a toast; it does not stop the
					// user moving on.
					isNameOrPasswordNull(v.getId());
					rl_username.setBackgroundResource(R.drawable.dl_rounded_copy);
				}

			}
		});
		// 输入框点击效果
		et_password.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus) {
					rl_password.setBackgroundResource(R.drawable.dl_rounded_copy2);
				} else {
					isNameOrPasswordNull(v.getId());
					rl_password.setBackgroundResource(R.drawable.dl_rounded_copy);
				}
			}
		});
	}

	// 点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 点击删除按钮 清除用户名
		case R.id.iv_login_del1:
			et_username.setText("");
			et_username.requestFocus();
			break;
		// 点击删除按钮 清除密码
		case R.id.iv_login_del2:
			et_password.setText("");
			break;
		// 点击登录按钮
		case R.id.bt_rl_login:
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
			System.out.println("立即登录");
			username = et_username.getText().toString().trim();
			password = et_password.getText().toString().trim();

			// 判断是否为空、是否正确
			if (TextUtils.isEmpty(username)) {
				MyToast.showToast(context, "用户名不能为空");

			} else if (TextUtils.isEmpty(password)) {
				MyToast.showToast(context, "密码不能为空");
			} else if (!CommonUtil.isMobileNO(username)) {
				MyToast.showToast(context, "请输入正确的手机号码");
			} else if (password.length() < 6) {
				MyToast.showToast(context, "密码至少为6位");
			} else if (!ZlqUtils.checkNetworkState(context)) {
				MyToast.showToast(context, "网络异常,请稍后重试...");
			} else {
				// The "" argument is ignored; doInBackground reads the username and password
				// fields.
				new LoginTask().execute("");
			}
			break;

		// 忘记密码
		case R.id.tv_rl_forgetpass:
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
			Intent fingPasswordIntent = new Intent(this, FindPasswordActivity.class);
			startActivity(fingPasswordIntent);
			break;

		// 返回建
		case R.id.iv_rl_publicback:
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);

			// The back button resets the stored login state: authorization becomes empty, "end"
			// becomes "noLogin", and "isopenges" becomes false. commit writes these synchronously
			// before the other activities are cleared.
			SharedPreferences.Editor ed1 = sp.edit();
			ed1.putString("authorization", "");
			ed1.putString("end", "noLogin");
			ed1.putBoolean("isopenges", false);
			ed1.commit();
			ActivityManager.getInstance().cleanPreAllActivity();
			finish();
			break;
		// 还没有账号立即注册
		case R.id.tv_rl_publicname:
			///立即注册
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
			Intent reIntent = new Intent(this, RegisterActivity.class);
			startActivity(reIntent);
			break;
		default:
			break;
		}
	}

	/**
	 * 登入接口
	 */
	public Map<String, Object> getLoginStatus(String username, String password) {
		Map<String, Object> values = new HashMap<String, Object>();
		values.put("username", username);
		values.put("password", password);
		values.put("phoneId", IMEI);

		Map<String, Object> param = new HashMap<String, Object>();
		// The credential map is turned into one JSON string and sent under a single "parameters"
		// key.
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		System.out.println("账号：" + username);

		return CommonUtil.accessIntentByPost("https://portal.example/appService/Product/login", param);
	}

	/**
	 * 判断用户名、密码是否为空
	 * 
	 * @param id
	 *            输入框id
	 */
	public void isNameOrPasswordNull(int id) {
		// 判断用户名是否为空
		if (id == R.id.et_rl_username) {
			int usernameLength = et_username.getText().length();

			if (usernameLength == 0) {
				MyToast.showToast(context, "用户名不能为空");
			}
			// 判断密码是否为空
		} else if (id == R.id.et_rl_password) {
			int passwordLength = et_password.getText().length();

			if (passwordLength == 0) {
				MyToast.showToast(context, "密码不能为空");
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * The dialog is created lazily. stopProgressDialog sets it back to null, so each login attempt
	 * builds a new one.
	 */
	private void startProgressDialog() {
		if (progress == null) {
			progress = CustomProgressDialog.createDialog(context);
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
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Text is trimmed first, so a field holding only spaces counts as empty. The login button
		// stays disabled, with the dl_ljdl background, until both trimmed fields are non-empty.
		if (TextUtils.isEmpty(et_username.getText().toString().trim())) {
			iv_del1.setVisibility(View.GONE);
		} else {
			iv_del1.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(et_password.getText().toString().trim())) {
			iv_del2.setVisibility(View.GONE);
		} else {
			iv_del2.setVisibility(View.VISIBLE);
		}
		if (TextUtils.isEmpty(et_username.getText().toString().trim())
				|| TextUtils.isEmpty(et_password.getText().toString().trim())) {
			loginNow.setBackgroundResource(R.drawable.dl_ljdl);
			loginNow.setTextColor(Color.parseColor("#ffffff"));
			loginNow.setEnabled(false);
		} else {
			loginNow.setBackgroundResource(R.drawable.common_red);
			loginNow.setTextColor(Color.parseColor("#ffffff"));
			loginNow.setEnabled(true);
		}
	}

	/**
	 * 返回键事件
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The hardware back key clears the login state the same way the back button does, then
		// opens prevWindow and finally returns the superclass's result.
		if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			// 隐藏软键盘
			imm.hideSoftInputFromWindow(et_username.getWindowToken(), 0);
			imm.hideSoftInputFromWindow(et_password.getWindowToken(), 0);
			Intent indexIntent = new Intent();
			indexIntent.setClassName(this, prevWindow);
			// "iso" is read before the edit and written back unchanged, so clearing the login
			// state leaves this flag as it was.
			boolean iso = sp.getBoolean("iso", false);
			SharedPreferences.Editor ed1 = sp.edit();
			ed1.putString("authorization", "");
			ed1.putString("end", "noLogin");
			ed1.putBoolean("isopenges", false);
			ed1.putBoolean("iso", iso);
			ed1.commit();
			ActivityManager.getInstance().cleanPreAllActivity();
			startActivity(indexIntent);
		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * onPreExecute shows the progress dialog on the UI thread, doInBackground sends the POST and
	 * parses the reply, and onPostExecute routes the user and saves the result to preferences.
	 */
	class LoginTask extends AsyncTask<String, String, String> {
		private String message;
		private String userName;
		private Map<String, Object> map;
		/**
		 * Stays null when the response map is null or empty; onPostExecute then shows a toast with
		 * a null message and stores a null "end".
		 */
		private String isLogin;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			startProgressDialog();
		}
		@Override
		protected String doInBackground(String... params) {
			Map<String, Object> values = new HashMap<String, Object>();
			// 用户数据填充
			values.put("username", username);
			values.put("password", password);
			values.put("phoneId", IMEI);

			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			map = CommonUtil.accessIntentByPost("https://portal.example/appService/Product/login", param);
			if (!CommonUtil.isNullAndEmpty(map)) {
				// Reset before parsing, so a reply without "obj" saves a null "username" instead
				// of keeping the value from an earlier attempt.
				uname = null;
				// This reads "end" and "message" with toString, which expects both keys to be
				// present in any non-empty response.
				isLogin = map.get("end").toString();// 登录状态
				message = map.get("message").toString();
				Object obj = map.get("obj");
				if (!CommonUtil.isNullAndEmpty(obj)) {
					Logger.i(TAG, "获取返回来的个人信息");
					Gson gson = new Gson();
					user = gson.fromJson(obj.toString(), User.class);
					// Stored in a static field on MyData, which onPostExecute also writes to
					// preferences whether or not the login succeeded.
					MyData.AUTHORIZATION = user.getAuthorization(); // 登录成功，拿到个人授权码
					uname = user.getAuthorization();
					userName = user.getUsername();
				}
			}

			return isLogin;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			stopProgressDialog();
			// Only an "end" value of "ok" triggers routing; any other value, including null, just
			// shows the server message.
			if ("ok".equals(isLogin)) {
				Logger.i(TAG, "登录成功");
				MyToast.showToast(context, message);
				try {
					if ("buynow".equals(flags)) {
						// For buynow, productType "1" together with buyFreshmanProduct "1" sends
						// the user back to prevWindow; every other case opens the product details
						// screen for productId.
						if ("1".equals(product.getProductType())
								&& "1".equals((user.getBuyFreshmanProduct()))) {
							Intent itt = new Intent();
							itt.setClassName(LoginActivity.this, prevWindow);
							itt.putExtra("islogin", "login");
							startActivity(itt);
							finish();
						} else {
							Intent prodetailsIntent = new Intent(context, ProductDetailsActivity2.class);
							prodetailsIntent.putExtra("productId", productId);
							prodetailsIntent.putExtra("isLogin", "login");
							prodetailsIntent.putExtra("productTitle", product.getTitle());
							prodetailsIntent.putExtra("producActualEarnings", product.getAnnualEarnings());
							prodetailsIntent.putExtra("productType", product.getProductType());
							prodetailsIntent.putExtra("productCpZt", product.getCpzt());
							startActivity(prodetailsIntent);
							finish();
						}
					} else if ("calculate".equals(flags)) {
						Intent calIntent = new Intent(context, CalculateActivity.class);
						calIntent.putExtra("productType", product.getProductType());
						calIntent.putExtra("tzqx", product.getTzqx());
						calIntent.putExtra("nhsy", product.getAnnualEarnings());
						calIntent.putExtra("leastmoney", product.getAtleastMoney());
						calIntent.putExtra("fdsyqj", product.getFdsyqj());
						startActivity(calIntent);
						finish();
					} else if ("tucao".equals(flags)) {
						finish();
					} else if ("setges".equals(flags) || "ismore".equals(flags)) {
						Intent itt = new Intent(LoginActivity.this, MainActivity.class);
						itt.putExtra("islogin", "login");
						startActivity(itt);
						finish();
					} else if ("fund".equals(flags)) {
						Intent prodetailsIntent = new Intent(context, FundDetailsActivity.class);
						prodetailsIntent.putExtra("productId", product.getId());
						Bundle bundle2 = new Bundle();
						bundle2.putSerializable("product", product);
						prodetailsIntent.putExtras(bundle2);
						startActivity(prodetailsIntent);
						finish();
					} else if ("transfer".equals(flags)) {
						// 这里写登录成功后的跳转
						Intent prodetailsIntent = new Intent(context, FundDetailsActivity.class);
						prodetailsIntent.putExtra("transferProductId", productId);
						prodetailsIntent.putExtra("type", "transfer");
						startActivity(prodetailsIntent);
						finish();
					} else if ("hdNotice".equals(flags)) {
						Intent hdNotice = new Intent(context, AnnouncementActivity.class);
						hdNotice.putExtra("noticeUrl", url);
						hdNotice.putExtra("notice", notice);
						startActivity(hdNotice);
						finish();
					}else if ("product".equals(flags)){
						Intent itt = new Intent(LoginActivity.this, MainActivity.class);
						itt.putExtra("islogin", "register");
						startActivity(itt);
						finish();
					} else {
						Intent itt = new Intent();
						itt.setClassName(LoginActivity.this, prevWindow);
						itt.putExtra("islogin", "login");
						startActivity(itt);
						finish();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Logger.i(TAG, "跳转别的界面出错");
				}

			} else {
				MyToast.showToast(context, message);
			}
			// This local sp hides the inherited field and opens the "authorization" preferences
			// file. It runs after both successful and failed logins.
			SharedPreferences sp = getSharedPreferences("authorization", MODE_PRIVATE);
			boolean islock = sp.getBoolean("iso", false);
			// inviteId is cast to Integer and then stored as a string, so 42 is saved as "42" and
			// a missing map or key is saved as "null".
			Integer inviteId = map == null ? null : (Integer) map.get("inviteId");
			SharedPreferences.Editor ed1 = sp.edit();
			ed1.putString("authorization", MyData.AUTHORIZATION);
			ed1.putString("username", uname);
			// This is the value initLogic uses to prefill the username the next time this screen
			// opens without "change".
			ed1.putString("phoneNumber", username);
			ed1.putString("end", isLogin);
			ed1.putBoolean("isopenges", islock);
			ed1.putString("inviteId", inviteId + "");
			// Stores the entered username under this key, the same value as "phoneNumber".
			ed1.putString("isGetauthorization", username);
			ed1.commit();
		}

	}

}
