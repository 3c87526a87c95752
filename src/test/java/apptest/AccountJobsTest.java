/*
 * Robolectric tests that drive the account screens as a user would. Each test starts an activity,
 * types into its EditTexts, taps views and follows the Intents the activities fire by opening the
 * expected next screen. Results are checked three ways: the latest toast, values the app wrote
 * into Session.prefs(), and direct server calls through Session.call, whose "end" entry is
 * compared with "ok" or "error". Session.freshPhone gives an unregistered number. Session.newUser
 * gives a registered one whose password is Session.PASSWORD.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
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
import com.dramelia.zfgtai.product.activity.AnnouncementActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.product.domain.Product;
import com.google.gson.Gson;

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

	/**
	 * Runs before each test, so the Screens harness is installed before any activity is started.
	 */
	@Before
	public void install() throws Exception {
		Screens.install();
	}

	/**
	 * Sets the field text directly with no key events, so a text watcher sees one whole change.
	 */
	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/**
	 * Takes the next activity the harness reports within the 10000 limit. It fails if none
	 * appeared or if the activity is of another class, and returns it so the caller can keep
	 * driving that screen.
	 */
	private static Activity open(Class<? extends Activity> expected) throws Exception {
		Activity a = Screens.next(10000);
		assertNotNull("nothing opened, expected " + expected.getSimpleName(), a);
		assertEquals(expected, a.getClass());
		return a;
	}

	@Test
	public void registerFromTheLoginScreen() throws Exception {
		// An unregistered number, so the get-code step accepts it. The same value is later
		// compared with the stored phoneNumber.
		String phone = Session.freshPhone();
		LoginActivity login = Screens.start(LoginActivity.class, null);
		Screens.tap(login.findViewById(R.id.tv_rl_publicname));
		Activity getCode = open(RegisterActivity.class);
		type(getCode, R.id.et_rl_phonenumber, phone);
		Screens.tap(getCode.findViewById(R.id.bu_rl_regetcode));
		// The code is read back only after the get-code tap, which is what asked for a code for
		// this phone.
		type(getCode, R.id.et_verdicateCode, Session.smsCode(phone, "1"));
		Screens.tap(getCode.findViewById(R.id.bu_rl_next));
		Activity setPassword = open(SetRegisterPasswordActivity.class);
		// Opening the agreement leaves setPassword alive, and the test keeps typing into it
		// afterwards. The agreement screen is only checked for non-empty text.
		Screens.tap(setPassword.findViewById(R.id.tv_bymzcxy));
		Activity agreement = open(AgreementActivity.class);
		assertTrue(((TextView) agreement.findViewById(R.id.tv_agreement)).getText().length() > 0);
		type(setPassword, R.id.et_rl_pass1, "abc12345");
		type(setPassword, R.id.et_rl_pass2, "abc12345");
		Screens.tap(setPassword.findViewById(R.id.bt_rl_confirmregister));
		Activity result = open(RegisterResultActivity.class);
		// Besides the toast, the saved token must work on a protected call and the chosen password
		// must log in on the server. Together these show that registration stored both.
		assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
		assertEquals(phone, Session.prefs().getString("phoneNumber", ""));
		assertEquals("ok", Session.call("User/showMyAccount", "authorization",
				Session.prefs().getString("authorization", "")).get("end"));
		assertEquals("ok", Session.call("login", "username", phone, "password", "abc12345", "phoneId", "t").get("end"));
		Screens.tap(result.findViewById(R.id.bt_prod));
		// Only the fired intent's target is checked; MainActivity itself is not started here.
		assertEquals(MainActivity.class.getName(), Screens.nextIntent(3000).getComponent().getClassName());
	}

	@Test
	public void logInFromTheMineTabThenLogOutFromTheSafetyCenter() throws Exception {
		MainActivity home = Screens.start(MainActivity.class, null);
		Screens.tap(home.findViewById(R.id.rl_myBtn));
		// Logged out, the mine tab shows 未登录, and tapping the avatar then leads to the login
		// screen.
		assertTrue(Screens.waitFor(() -> Screens.withText(home.getWindow().getDecorView(), "未登录") != null, 10000));
		Screens.tap(home.findViewById(R.id.iv_mine_icon));
		Activity login = open(LoginActivity.class);
		type(login, R.id.et_rl_username, Session.DEMO);
		type(login, R.id.et_rl_password, Session.PASSWORD);
		Screens.tap(login.findViewById(R.id.bt_rl_login));
		// Login answers by firing an intent to MainActivity that carries islogin=login. The test
		// then starts MainActivity from that same intent.
		Intent main = Screens.nextIntent(10000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		assertEquals("login", main.getStringExtra("islogin"));
		assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
		assertEquals("ok", Session.prefs().getString("end", ""));
		assertEquals(Session.DEMO, Session.prefs().getString("phoneNumber", ""));
		assertEquals("10001", Session.prefs().getString("inviteId", ""));
		// The saved token is checked against the server before the logout below clears it.
		String token = Session.prefs().getString("authorization", "");
		assertEquals("ok", Session.call("User/showMyAccount", "authorization", token).get("end"));

		MainActivity mine = Screens.start(MainActivity.class, main);
		// The mine tab masks the phone as its first three digits, four stars and its last four
		// digits.
		assertTrue(Screens.waitFor(() -> Screens.withText(mine.getWindow().getDecorView(), "138****0000") != null, 10000));
		Screens.tap(mine.findViewById(R.id.iv_mine_icon));
		Activity center = open(PersonCenterActivity.class);
		Screens.tap(center.findViewById(R.id.bt_pc_exit));
		// Logout asks for confirmation first. The positive button confirms, and idle lets the
		// resulting work run before prefs are read.
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
		assertEquals("你已退出登录", ShadowToast.getTextOfLatestToast());
		// The default "x" tells a token cleared to the empty string apart from a key that was
		// removed.
		assertEquals("", Session.prefs().getString("authorization", "x"));
		assertEquals("noLogin", Session.prefs().getString("end", ""));
		// After logout the app fires an intent back to MainActivity, and starting it shows the
		// logged-out label again.
		Intent back = Screens.nextIntent(3000);
		assertEquals(MainActivity.class.getName(), back.getComponent().getClassName());
		MainActivity after = Screens.start(MainActivity.class, back);
		assertTrue(Screens.waitFor(() -> Screens.withText(after.getWindow().getDecorView(), "未登录") != null, 10000));
	}

	@Test
	public void resetAForgottenLoginPassword() throws Exception {
		// A registered user goes through the forgotten-password flow: phone, then SMS code, then
		// the new password twice.
		String phone = Session.newUser();
		LoginActivity login = Screens.start(LoginActivity.class, null);
		Screens.tap(login.findViewById(R.id.tv_rl_forgetpass));
		Activity find = open(FindPasswordActivity.class);
		type(find, R.id.et_forger_phone, phone);
		Screens.tap(find.findViewById(R.id.bt_forget_getcode));
		Activity next = open(NextFindPasswordActivity.class);
		type(next, R.id.et_forget_verdicateCode, Session.smsCode(phone, "2"));
		Screens.tap(next.findViewById(R.id.bt_forget_next));
		Activity set = open(SetFindPasswordActivity.class);
		type(set, R.id.et_rl_pass1, "new12345");
		type(set, R.id.et_rl_pass2, "new12345");
		Screens.tap(set.findViewById(R.id.bt_rl_confirmregister));
		// Success sends the user back to LoginActivity rather than logging in.
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		assertEquals("密码重置成功，请重新登录", ShadowToast.getTextOfLatestToast());
		// The old password must now fail and the new one succeed, which shows the server replaced
		// it.
		assertEquals("error", Session.call("login", "username", phone, "password", Session.PASSWORD, "phoneId", "t").get("end"));
		assertTrue(Session.logIn(phone, "new12345"));
	}

	@Test
	public void changeTheLoginPasswordFromTheSafetyCenter() throws Exception {
		String phone = Session.newUser();
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		// MainActivity is started from the intent the login fired, so it opens in the logged-in
		// state that intent carries.
		MainActivity home = Screens.start(MainActivity.class, Screens.nextIntent(1000));
		// Keeps the first three and the last four characters of the phone and replaces positions 3
		// to 6 with stars, matching the mine tab's display.
		String shown = phone.substring(0, 3) + "****" + phone.substring(7);
		assertTrue(Screens.waitFor(() -> Screens.withText(home.getWindow().getDecorView(), shown) != null, 10000));
		Screens.tap(home.findViewById(R.id.iv_mine_icon));
		Activity center = open(PersonCenterActivity.class);
		Screens.tap(center.findViewById(R.id.rl_pc_loginpsw));
		Activity change = open(SetUpdatePasswordActivity.class);
		type(change, R.id.et_loginpass, Session.PASSWORD);
		type(change, R.id.et_newpass1, "chg12345");
		type(change, R.id.et_newpass2, "chg12345");
		Screens.tap(change.findViewById(R.id.bt_update_confirm));
		// A successful change also sends the user to LoginActivity. The new password is then
		// confirmed directly on the server.
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals("ok", Session.call("login", "username", phone, "password", "chg12345", "phoneId", "t").get("end"));
	}

	/** Logs in from a LoginActivity opened with the given intent; returns what it opens next (null if none). */
	private static Intent logInFrom(Intent starter) {
		// Each call starts a fresh LoginActivity carrying the caller's extras. Waiting until it is
		// finishing means the routing decision has been made before nextIntent is read with the
		// short 500 limit.
		LoginActivity login = Screens.start(LoginActivity.class, starter);
		type(login, R.id.et_rl_username, Session.DEMO);
		type(login, R.id.et_rl_password, Session.PASSWORD);
		Screens.tap(login.findViewById(R.id.bt_rl_login));
		Screens.waitFor(() -> login.isFinishing(), 10000);
		return Screens.nextIntent(500);
	}

	@Test
	public void loginSendsEachCallerOnWhereItsFlagsSay() throws Exception {
		// The Product is built from JSON so it carries a title, which the details screen receives
		// as productTitle.
		Product product = new Gson().fromJson("{\"id\":\"p1002\",\"title\":\"稳盈\",\"productType\":\"0\"}",
				Product.class);
		Intent buy = new Intent().putExtra("flags", "buynow").putExtra("productId", "p1002").putExtra("product", product);
		Intent next = logInFrom(buy);
		assertEquals(ProductDetailsActivity2.class.getName(), next.getComponent().getClassName());
		assertEquals("p1002", next.getStringExtra("productId"));
		assertEquals("稳盈", next.getStringExtra("productTitle"));

		// hdNotice routes to AnnouncementActivity and renames url to noticeUrl.
		next = logInFrom(new Intent().putExtra("flags", "hdNotice").putExtra("url", "http://n.example/a")
				.putExtra("notice", "活动"));
		assertEquals(AnnouncementActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("http://n.example/a", next.getStringExtra("noticeUrl"));

		// transfer routes to FundDetailsActivity, renames productId to transferProductId and adds
		// type=transfer.
		next = logInFrom(new Intent().putExtra("flags", "transfer").putExtra("productId", "t1"));
		assertEquals(FundDetailsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("t1", next.getStringExtra("transferProductId"));
		assertEquals("transfer", next.getStringExtra("type"));

		// For tucao, the login finishes without firing another intent, so the helper returns null.
		assertNull(logInFrom(new Intent().putExtra("flags", "tucao")));
	}

	@Test
	public void loginRefusesAnEmptyFieldAWrongPasswordAndAnUnknownPhone() throws Exception {
		LoginActivity login = Screens.start(LoginActivity.class, null);
		// With both fields empty, the username message is the one shown.
		Screens.tap(login.findViewById(R.id.bt_rl_login));
		assertEquals("用户名不能为空", ShadowToast.getTextOfLatestToast());
		type(login, R.id.et_rl_username, Session.DEMO);
		type(login, R.id.et_rl_password, "654321");
		Screens.tap(login.findViewById(R.id.bt_rl_login));
		// The wrong password is answered by the server, so the toast arrives later. waitFor polls
		// for it, and the app stores "error" under end in prefs.
		Screens.waitFor(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
		assertEquals("error", Session.prefs().getString("end", ""));
		// The wrong password stays in place while the phone is swapped for an unregistered one.
		// The refusal then names the phone instead of the password.
		type(login, R.id.et_rl_username, Session.freshPhone());
		Screens.tap(login.findViewById(R.id.bt_rl_login));
		Screens.waitFor(() -> "该手机号尚未注册".equals(ShadowToast.getTextOfLatestToast()), 10000);
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
		// None of the refusals navigated anywhere.
		assertNull(Screens.nextIntent(200));
	}

	@Test
	public void registerRefusesATakenPhoneAWrongCodeAnUnknownInviteAndUnequalPasswords() throws Exception {
		Activity getCode = Screens.start(RegisterActivity.class, null);
		type(getCode, R.id.et_rl_phonenumber, Session.DEMO);
		// A phone that is already registered is refused at the get-code step.
		Screens.tap(getCode.findViewById(R.id.bu_rl_regetcode));
		assertEquals("该手机号已注册", ShadowToast.getTextOfLatestToast());
		String phone = Session.freshPhone();
		type(getCode, R.id.et_rl_phonenumber, phone);
		Screens.tap(getCode.findViewById(R.id.bu_rl_regetcode));
		String code = Session.smsCode(phone, "1");
		// Chooses a six-digit value that is certain to differ from the real code: 111111 if the
		// code is 000000, otherwise 000000.
		type(getCode, R.id.et_verdicateCode, code.equals("000000") ? "111111" : "000000");
		Screens.tap(getCode.findViewById(R.id.bu_rl_next));
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		type(getCode, R.id.et_verdicateCode, code);
		// The correct code plus an unknown invite code fails on the invite check.
		type(getCode, R.id.et_rl_invete, "99999999");
		Screens.tap(getCode.findViewById(R.id.bu_rl_next));
		assertEquals("邀请码不存在", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(200));

		// Starts the password screen directly with the extras the first screen would pass.
		// Mismatched passwords are caught on the screen. Equal ones are then refused with the
		// SMS-verification message, because the code step never passed.
		Activity setPassword = Screens.start(SetRegisterPasswordActivity.class,
				new Intent().putExtra("phoneNumber", phone).putExtra("inviteId", ""));
		type(setPassword, R.id.et_rl_pass1, "abc12345");
		type(setPassword, R.id.et_rl_pass2, "abc12346");
		Screens.tap(setPassword.findViewById(R.id.bt_rl_confirmregister));
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(setPassword, R.id.et_rl_pass2, "abc12345");
		Screens.tap(setPassword.findViewById(R.id.bt_rl_confirmregister));
		assertEquals("请先完成短信验证", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(200));
	}

	@Test
	public void resetRefusesAnUnknownPhoneAndAWrongCode() throws Exception {
		Activity find = Screens.start(FindPasswordActivity.class, null);
		type(find, R.id.et_forger_phone, Session.freshPhone());
		// An unregistered phone stops on the first screen, with no intent fired.
		Screens.tap(find.findViewById(R.id.bt_forget_getcode));
		assertEquals("该手机号尚未注册", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(200));

		String phone = Session.newUser();
		type(find, R.id.et_forger_phone, phone);
		Screens.tap(find.findViewById(R.id.bt_forget_getcode));
		Activity next = open(NextFindPasswordActivity.class);
		String code = Session.smsCode(phone, "2");
		// Uses the same certain-to-differ choice of wrong code as the registration test.
		type(next, R.id.et_forget_verdicateCode, code.equals("000000") ? "111111" : "000000");
		Screens.tap(next.findViewById(R.id.bt_forget_next));
		assertEquals("验证码错误或已过期", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(200));
		// The password screen, started directly after the code was refused, also refuses because
		// the code step never passed.
		Activity set = Screens.start(SetFindPasswordActivity.class, new Intent().putExtra("phoneNumber", phone));
		type(set, R.id.et_rl_pass1, "new12345");
		type(set, R.id.et_rl_pass2, "new12345");
		Screens.tap(set.findViewById(R.id.bt_rl_confirmregister));
		assertEquals("请先完成短信验证", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeRefusesAnEmptyOldPasswordAWrongOneAndTheSameNewOne() throws Exception {
		String phone = Session.newUser();
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		// Consumes the intent the login fired, so the later nextIntent(200) sees only what the
		// change screen does.
		assertNotNull(Screens.nextIntent(1000));
		Activity change = Screens.start(SetUpdatePasswordActivity.class, null);
		type(change, R.id.et_newpass1, "chg12345");
		type(change, R.id.et_newpass2, "chg12345");
		Screens.tap(change.findViewById(R.id.bt_update_confirm));
		// Both new-password fields are filled but the old one is empty, so only that check can
		// fail.
		assertEquals("请输入原密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_loginpass, "wrong123");
		Screens.tap(change.findViewById(R.id.bt_update_confirm));
		assertEquals("原密码错误", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_loginpass, Session.PASSWORD);
		type(change, R.id.et_newpass1, Session.PASSWORD);
		type(change, R.id.et_newpass2, Session.PASSWORD);
		Screens.tap(change.findViewById(R.id.bt_update_confirm));
		// Equal old and new passwords are refused even when the old password is right.
		assertEquals("新旧密码不能相同", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(200));
		// After all the refusals the original password still logs in, so nothing changed on the
		// server.
		assertEquals("ok", Session.call("login", "username", phone, "password", Session.PASSWORD, "phoneId", "t").get("end"));
	}
}
