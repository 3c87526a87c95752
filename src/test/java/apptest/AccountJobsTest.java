package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.AgreementActivity;
import com.dramelia.zfgtai.login.activity.FindPasswordActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.login.activity.NextFindPasswordActivity;
import com.dramelia.zfgtai.login.activity.RegisterActivity;
import com.dramelia.zfgtai.login.activity.RegisterResultActivity;
import com.dramelia.zfgtai.login.activity.SetFindPasswordActivity;
import com.dramelia.zfgtai.login.activity.SetRegisterPasswordActivity;
import com.dramelia.zfgtai.login.activity.SetUpdatePasswordActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Screens;

/** Register, log in and out, reset a forgotten login password, change the login password. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Activity open(Class<? extends Activity> expected) throws Exception {
		Activity a = Screens.next(10000);
		assertNotNull("nothing opened, expected " + expected.getSimpleName(), a);
		assertEquals(expected, a.getClass());
		return a;
	}

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		String phone = Session.freshPhone();
		LoginActivity login = Screens.start(LoginActivity.class, null);
		Screens.tap(login.findViewById(R.id.tv_rl_publicname));
		Activity getCode = open(RegisterActivity.class);
		type(getCode, R.id.et_rl_phonenumber, phone);
		Screens.tap(getCode.findViewById(R.id.bu_rl_regetcode));
		Screens.waitFor(() -> false, 300);
		type(getCode, R.id.et_verdicateCode, Session.smsCode(phone, "1"));
		Screens.tap(getCode.findViewById(R.id.bu_rl_next));
		Activity setPassword = open(SetRegisterPasswordActivity.class);
		Screens.tap(setPassword.findViewById(R.id.tv_bymzcxy));
		Activity agreement = open(AgreementActivity.class);
		assertTrue(((TextView) agreement.findViewById(R.id.tv_agreement)).getText().length() > 0);
		type(setPassword, R.id.et_rl_pass1, "abc12345");
		type(setPassword, R.id.et_rl_pass2, "abc12345");
		Screens.tap(setPassword.findViewById(R.id.bt_rl_confirmregister));
		Activity result = open(RegisterResultActivity.class);
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, Session.prefs().getString("phoneNumber", ""));
		assertEquals("ok", Session.call("User/showMyAccount", "authorization",
				Session.prefs().getString("authorization", "")).get("end"));
		assertEquals("ok", Session.call("login", "username", phone, "password", "abc12345", "phoneId", "t").get("end"));
		Screens.tap(result.findViewById(R.id.bt_prod));
		assertEquals(MainActivity.class.getName(), Screens.nextIntent(3000).getComponent().getClassName());
	}
}
