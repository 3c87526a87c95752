/*
 * Security-center screen for the logged-in user. initLogic reads the BankInfomation and Property
 * extras and picks which payment-password row to show; when a bank card is bound, it also shows
 * the ID number and the masked card. On every resume, initLock rebuilds the gesture-lock switch
 * from the "authorization" preferences file and the shared sp. onClick then uses those fields to
 * toggle the lock or open the gesture guide, unlock or create screens, as well as the
 * certification, password and bank-card screens. Logging out clears the login keys in sp and
 * returns to MainActivity. Resume and pause are reported to TalkingData.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyAppalication;
import com.dramelia.zfgtai.gesture.CreateGesturePasswordActivity;
import com.dramelia.zfgtai.gesture.GuideGesturePasswordActivity;
import com.dramelia.zfgtai.gesture.UnlockGesturePasswordActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.NewSetTradePasswordActivity;
import com.dramelia.zfgtai.login.activity.SetUpdatePasswordActivity;
import com.dramelia.zfgtai.login.activity.SetUpdatePayPasswordActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.utils.MyToast;
import com.tendcloud.tenddata.TCAgent;

import llpay.activity.LlpayCertificationActivity;

/**
 * 我的-安全中心
 */
public class PersonCenterActivity extends BaseActivity implements
		View.OnClickListener {

	private RelativeLayout rl_smrz, rl_bankcard, rl_loginpsw, rl_tradepsw,
			rl_tradepsws, rl_lock, rl_modify;
	/**
	 * Once the bank card is bound, tv_rzshiming shows the ID number and tv_rzBind shows the masked
	 * card.
	 */
	private TextView tv_title, tv_rzshiming, tv_rzBind,tv_userName;
	private ImageView iv_back, iv_lock;
	private Property property;
	private BankInfomation bankInfomation;
	private Button bt_exit;
	
	

	/**
	 * Both are read from the "authorization" preferences file; the gesture flags count only while
	 * the two are equal.
	 */
	private String authorization, gestureAuthorization;
	private SharedPreferences sps;
	/**
	 * Mirrors "isopenges" in sp. onClick toggles it and writes it back.
	 */
	private boolean islock;
	/**
	 * Phone number passed to the forget-payment-password screen; it stays null when none is
	 * stored.
	 */
	private String userNames;
	/**
	 * Mirrors "iso" in sp and decides what the lock switch shows after initLock.
	 */
	private boolean iso;

	@Override
	public void initView() {
		setContentView(R.layout.myproperty_safecenter);
		iv_back = (ImageView) findViewById(R.id.iv_publicback);
		iv_lock = (ImageView) findViewById(R.id.iv_pc_lock);
		tv_title = (TextView) findViewById(R.id.tv_publictitle);
		tv_rzshiming = (TextView) findViewById(R.id.tv_pc_smrz_status);
		tv_rzBind = (TextView) findViewById(R.id.tv_pc_bind);
		rl_smrz = (RelativeLayout) findViewById(R.id.rl_pc_smrz);
		rl_bankcard = (RelativeLayout) findViewById(R.id.rl_pc_bankcard);
		rl_loginpsw = (RelativeLayout) findViewById(R.id.rl_pc_loginpsw);
		rl_tradepsw = (RelativeLayout) findViewById(R.id.rl_pc_tradepsw);
		rl_tradepsws = (RelativeLayout) findViewById(R.id.rl_pc_tradepsws);
		rl_lock = (RelativeLayout) findViewById(R.id.rl_pc_lock);
		rl_modify = (RelativeLayout) findViewById(R.id.rl_pc_modify);
		bt_exit = (Button) findViewById(R.id.bt_pc_exit);
	}

	/**
	 * Only one payment-password row is shown: "yes" keeps the change row, anything else (or no
	 * property) keeps the forget/set row.
	 */
	private void initSet() {
		if (property != null && "yes".equals(property.getIsPayPwd())) {
			rl_tradepsws.setVisibility(View.GONE);
		} else {
			rl_tradepsw.setVisibility(View.GONE);
		}
	}

	@Override
	public void initLogic() {
		Intent intent = getIntent();
		bankInfomation = (BankInfomation) intent
				.getSerializableExtra("bankInfomation");
		property = (Property) intent.getSerializableExtra("property");
		String userName = sp.getString("phoneNumber", "");
		// initSet does not depend on the bound state and accepts a null property.
		initSet();
		if (property != null) {
			// Only "1" shows bound details, and bankInfomation must then be present. A cardLast of
			// "6789" is shown as "**** **** **** 6789".
			if ("1".equals(property.getIsBindBank())) {
				tv_rzshiming.setTextColor(Color.parseColor("#808080"));// 身份证号
				tv_rzBind.setTextColor(Color.parseColor("#808080"));// 银行卡号
				tv_rzshiming.setText(bankInfomation.getIdcard());
				tv_rzBind.setText("**** **** **** "
						+ bankInfomation.getCardLast());
			}

		}

		tv_title.setText(R.string.person);
		if (!TextUtils.isEmpty(userName)) {
			userNames = sp.getString("phoneNumber", "");
		}
	}

	/**
	 * Reads the gesture-lock state on every resume. Both flags count only when the stored
	 * authorization matches gestureAuthorization (key "username666"); both default to "666", so
	 * they also match when neither key is stored.
	 */
	private void initLock() {
		// sps holds the authorization pair, while sp holds the lock flags.
		sps = getSharedPreferences("authorization", MODE_PRIVATE);
		authorization = sps.getString("isGetauthorization", "666");
		gestureAuthorization = sps.getString("username666", "666");
		islock = sps.getBoolean("isopenges", false);
		iso = sp.getBoolean("iso",false);
		if (!authorization.equals(gestureAuthorization)) {
			islock = false;
		} else {
			
		}
		if (!authorization.equals(gestureAuthorization)) {
			iso = false;
		} else {
		}
		// Both outer branches behave the same way, so the switch image and the modify row follow
		// iso alone. islock only decides what is written back to "isopenges".
		if (islock == true) {
			if (iso == true) {
				iv_lock.setBackgroundResource(R.drawable.switch_yes2x);
				rl_modify.setVisibility(View.VISIBLE);
				iso = true;
				SharedPreferences.Editor ed1 = sp.edit();
				ed1.putBoolean("iso", iso);
				// Writes the current islock back to "isopenges" in sp.
				SharedPreferences.Editor editor1 = sp.edit();
				editor1.putBoolean("isopenges", islock);
				editor1.commit();
			} else {
				iv_lock.setBackgroundResource(R.drawable.switch_now2x);
				rl_modify.setVisibility(View.GONE);
			}
		} else {
			if (iso == true) {
				iv_lock.setBackgroundResource(R.drawable.switch_yes2x);
				rl_modify.setVisibility(View.VISIBLE);
				iso = true;
				SharedPreferences.Editor ed1 = sp.edit();
				ed1.putBoolean("iso", iso);
				SharedPreferences.Editor editor1 = sp.edit();
				editor1.putBoolean("isopenges", islock);
				editor1.commit();
			} else {
				iv_lock.setBackgroundResource(R.drawable.switch_now2x);
				rl_modify.setVisibility(View.GONE);
			}
		}
	}

	@Override
	public void initEvent() {
		iv_back.setOnClickListener(this);
		rl_smrz.setOnClickListener(this);
		rl_bankcard.setOnClickListener(this);
		rl_loginpsw.setOnClickListener(this);
		rl_tradepsw.setOnClickListener(this);
		rl_tradepsws.setOnClickListener(this);
		rl_lock.setOnClickListener(this);
		rl_modify.setOnClickListener(this);
		bt_exit.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		// Unbound ("0") users go to Llpay certification, and the ccc flag is written. Any other
		// state, or a missing property, opens ShowCertificationActivity.
		case R.id.rl_pc_smrz: {// 实名认证
			if (property != null) {
				if ("0".equals(property.getIsBindBank())) {// 未实名认证
					MyToast.showToast(context, "充值即可完成绑定");
					Intent cerIntent = new Intent(context,
							LlpayCertificationActivity.class);
					Bundle bun = new Bundle();
					bun.putSerializable("bankInfomation", bankInfomation);
					bun.putSerializable("property", property);
					cerIntent.putExtras(bun);
					startActivity(cerIntent);

					// 写入 ccc 标记
					SharedPreferences preferences = getSharedPreferences("ccc",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("string_ccc", "string_valuec");
					editor.commit();
					return;
				}
			}
			Intent intent1 = new Intent(context, ShowCertificationActivity.class);
			Bundle bun = new Bundle();
			bun.putSerializable("bankInfomation", bankInfomation);
			bun.putSerializable("property", property);
			intent1.putExtras(bun);
			startActivity(intent1);
			break;
		}
		case R.id.rl_pc_bankcard:// 银行卡
			// Unlike the certification row, this row does nothing when property is null or
			// isBindBank is neither "0" nor "1".
			if (property != null) {
				if ("0".equals(property.getIsBindBank())) {// 未实名认证
					MyToast.showToast(context, "您尚未实名认证，充值即可完成绑定");
					Intent cerIntent = new Intent(context,
							LlpayCertificationActivity.class);
					Bundle bun = new Bundle();
					bun.putSerializable("bankInfomation", bankInfomation);
					bun.putSerializable("property", property);
					cerIntent.putExtras(bun);
					startActivity(cerIntent);

					// 写入 ccc 标记
					SharedPreferences preferences = getSharedPreferences("ccc",
							MODE_PRIVATE);
					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("string_ccc", "string_valuec");
					editor.commit();
				} else if ("1".equals(property.getIsBindBank())) {// 已经实名认证
					Intent intent2 = new Intent(context,
							ShowCertificationActivity.class);
					Bundle bun2 = new Bundle();
					bun2.putSerializable("bankInfomation", bankInfomation);
					bun2.putSerializable("property", property);
					intent2.putExtras(bun2);
					startActivity(intent2);

				}
			}

			break;
		case R.id.rl_pc_loginpsw:// 登录密码
			Intent intent3 = new Intent(this, SetUpdatePasswordActivity.class);
			startActivity(intent3);

			break;
		case R.id.rl_pc_tradepsws: {// 忘记支付密码
			// This row is visible only when the payment password is not "yes" (see initSet). It
			// opens the set screen in forget mode with the stored phone number.
			MyToast.showToast(context, "尚未实名认证");
			Intent intent = new Intent(context, NewSetTradePasswordActivity.class);
			intent.putExtra("username", userNames);
			intent.putExtra("type", "forgetpsw");
			startActivity(intent);
			// 写入 ccc 标记
			SharedPreferences preferences = getSharedPreferences("ccc",
					MODE_PRIVATE);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putString("string_ccc", "string_valuec");
			editor.commit();

			break;
		}
		case R.id.rl_pc_tradepsw:// 交易密码
			Intent intent4 = new Intent(this, SetUpdatePayPasswordActivity.class);
			startActivity(intent4);
			break;
		case R.id.rl_pc_lock:// 手势锁
			// Four cases are tried in order. With a matching authorization and a saved pattern, an
			// "on" switch turns the lock off and an "off" switch turns it on. With no saved
			// pattern, the guide opens. With a saved pattern but a mismatched authorization, the
			// guide also opens. The flags come from initLock, which runs on every resume.
			if (islock == true && authorization.equals(gestureAuthorization)
					&& (MyAppalication.getInstance().getLockPatternUtils()
							.savedPatternExists())) {// 开

				// Turning the lock off writes false to both isopenges and iso, and hides the
				// modify row.
				islock = false;
				iv_lock.setBackgroundResource(R.drawable.switch_now2x);
				rl_modify.setVisibility(View.GONE);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isopenges", islock);
				editor.commit();
				iso = false;
				SharedPreferences.Editor ed1 = sp.edit();
				ed1.putBoolean("iso", iso);
				ed1.commit();
				
			} else if (islock == false && authorization.equals(gestureAuthorization)
					&& (MyAppalication.getInstance().getLockPatternUtils()
							.savedPatternExists())) {// 关
				islock = true;
				iv_lock.setBackgroundResource(R.drawable.switch_yes2x);
				SharedPreferences.Editor editor = sp.edit();
				editor.putBoolean("isopenges", islock);
				editor.commit();
				iso = true;
				SharedPreferences.Editor ed1 = sp.edit();
				ed1.putBoolean("iso", iso);
				ed1.commit();
				rl_modify.setVisibility(View.VISIBLE);
			} else if (!MyAppalication.getInstance().getLockPatternUtils()
					.savedPatternExists()) {// 没设置过手势，跳转至引导
				Intent intentes = new Intent(this,
						GuideGesturePasswordActivity.class);
				startActivity(intentes);
				// The modify row is shown before any pattern exists; tapping it then leads to
				// CreateGesturePasswordActivity.
				rl_modify.setVisibility(View.VISIBLE);
			} else if (!authorization.equals(gestureAuthorization)) {
				Intent intentes = new Intent(this,
						GuideGesturePasswordActivity.class);
				startActivity(intentes);
				rl_modify.setVisibility(View.VISIBLE);
			}

			break;
		case R.id.rl_pc_modify:// 修改手势密码
			// With a saved pattern, the user first goes through the unlock screen with the ismore
			// extras. Without one, a new pattern is created directly.
			if (MyAppalication.getInstance().getLockPatternUtils()
					.savedPatternExists()) {
				Intent gesIntent = new Intent(this,
						UnlockGesturePasswordActivity.class);
				gesIntent.putExtra("ismore", true);
				gesIntent.putExtra("flag", "ismore");
				startActivity(gesIntent);
			} else {
				Intent setgesIntent = new Intent(this,
						CreateGesturePasswordActivity.class);
				startActivity(setgesIntent);
			}
			break;
		case R.id.bt_pc_exit:// 退出
			showExitDialog();
			break;
		default:
			break;
		}
	}

	/**
	 * 退出登录确认框
	 */
	private void showExitDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(
				PersonCenterActivity.this);
		builder.setMessage("确定退出吗？");

		builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Logout writes only to sp: authorization is emptied, end becomes "noLogin", the
				// lock flag is turned off and iso keeps its current value. The "authorization"
				// file read by initLock is left unchanged.
				SharedPreferences.Editor ed1 = sp.edit();
				ed1.putString("authorization", "");
				ed1.putString("end", "noLogin");
				ed1.putBoolean("isopenges", false);
				ed1.putBoolean("iso", iso);
				ed1.commit();
				MyToast.showToast(PersonCenterActivity.this, "你已退出登录");
				Intent intent = new Intent(PersonCenterActivity.this,
						MainActivity.class);
				intent.putExtra("islogin", "login");
				startActivity(intent);
			}
		});
		builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		builder.show();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Rebuilding the lock state here refreshes the switch after the user returns from the
		// gesture screens.
		initLock();
		// TalkingData 统计
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// TalkingData 统计
		TCAgent.onPause(this);
	}

}
