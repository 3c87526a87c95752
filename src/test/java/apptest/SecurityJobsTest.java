/*
 * Drives the trade-password and gesture-lock screens as a user would, against the app's server,
 * with each test starting from a fresh registered user. Helpers build the state step by step.
 * loggedIn logs in through the login screen and waits for the Mine tab, and safeCenter opens the
 * safety centre from the drawer header. userWithTradePassword sets a password by calling the
 * server directly, and createPattern saves PATTERN through the guide and create screens. draw
 * turns cell numbers into touch events, so the pattern screens see real gestures. Results are read
 * from toasts, tip text, the next started intent and the shared preferences.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.MyAppalication;
import com.dramelia.zfgtai.gesture.CreateGesturePasswordActivity;
import com.dramelia.zfgtai.gesture.GuideGesturePasswordActivity;
import com.dramelia.zfgtai.gesture.UnlockGesturePasswordActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.index.activity.SplashActivity;
import com.dramelia.zfgtai.login.activity.ForgetTradePasswordActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.login.activity.NewSetTradePasswordActivity;
import com.dramelia.zfgtai.login.activity.SetTradePasswordActivity;
import com.dramelia.zfgtai.login.activity.SetUpdatePayPasswordActivity;
import com.dramelia.zfgtai.login.activity.TradePasswordActivity;
import com.dramelia.zfgtai.more.activity.LockgesActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.dramelia.zfgtai.view.LockPatternView;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Screens;

/** Trade password (set, change, reset) and the gesture lock, each from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

	/** An L: top row left to right, then down the right column. */
	private static final int[] PATTERN = { 0, 1, 2, 5, 8 };
	/**
	 * Left column top to bottom, then the bottom row: also five cells from 0 to 8, but a different
	 * path from PATTERN, so it serves as the wrong pattern.
	 */
	private static final int[] OTHER = { 0, 3, 6, 7, 8 };

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	/** A fresh user logged in through the app, on the Mine tab where the login leaves it. */
	private static MainActivity loggedIn(String phone) throws Exception {
		// Session.logIn returns true only once the app's preferences hold end "ok".
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		// The login is expected to start MainActivity within 3 s; the cast fails otherwise.
		MainActivity main = (MainActivity) Screens.next(3000);
		// the Mine tab has the account once it shows the masked phone
		assertTrue(Screens.waitFor(() -> Screens.withText(main.getWindow().getDecorView(),
				ZlqUtils.secretNumber(phone)) != null, 10000));
		// Lets posted UI work finish before callers tap anything.
		Screens.idle(100);
		return main;
	}

	/** The drawer's header opens the safety centre with the account the Mine tab loaded. */
	private static PersonCenterActivity safeCenter(String phone) throws Exception {
		MainActivity main = loggedIn(phone);
		// rl_status is the drawer header, which needs the account the Mine tab has loaded.
		Screens.tap(main.findViewById(R.id.rl_status));
		return (PersonCenterActivity) Screens.next(3000);
	}

	/** A fresh user whose trade password 123456 is set, as the set-trade-password screen does. */
	private static String userWithTradePassword() throws Exception {
		String phone = Session.newUser();
		// Logs in at the server directly, not through the app, only to get the authorization token
		// that the update call needs.
		String token = (String) new org.json.JSONObject(Session.call("login", "username", phone, "password",
				Session.PASSWORD, "phoneId", "test").get("obj").toString()).get("authorization");
		// The new password is sent twice, as password and as pwd; end "ok" means the server stored
		// it.
		assertEquals("ok", Session.call("User/updatePayPwd", "authorization", token, "username", phone,
				"password", "123456", "pwd", "123456").get("end"));
		return phone;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** Draws the cells (row * 3 + column) on the pattern view with a finger, as the screen gets it. */
	private static void draw(Activity a, int id, int... cells) {
		// A zero width means the view was never laid out, and every touch would land at 0,0.
		LockPatternView v = (LockPatternView) a.findViewById(id);
		assertTrue(v.getWidth() > 0);
		long down = SystemClock.uptimeMillis();
		// One event more than there are cells: k runs up to cells.length so the last cell gets
		// both a MOVE and the UP, and Math.min keeps the index in range. For 0,1,2,5,8 that is
		// DOWN at 0, MOVE at 1, 2, 5 and 8, then UP at 8.
		for (int k = 0; k <= cells.length; k++) {
			int cell = cells[Math.min(k, cells.length - 1)];
			// Centre of a cell in a 3 by 3 grid: cell 5 is column 2 and row 1, so x is width times
			// 5/6 and y is height times 3/6.
			float x = v.getWidth() * (cell % 3 * 2 + 1) / 6f;
			float y = v.getHeight() * (cell / 3 * 2 + 1) / 6f;
			int action = k == 0 ? MotionEvent.ACTION_DOWN
					: k == cells.length ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
			// Every event shares the same down time and steps by 20 ms, so together they form one
			// gesture.
			MotionEvent e = MotionEvent.obtain(down, down + 20 * k, action, x, y, 0);
			v.dispatchTouchEvent(e);
			e.recycle();
		}
		Screens.idle(100);
	}

	/** The safety centre's gesture switch, the guide, and a pattern drawn twice on the create screen. */
	private static void createPattern(PersonCenterActivity pc) throws Exception {
		createPattern(pc.findViewById(R.id.rl_pc_lock));
	}

	/** A gesture switch with no pattern saved yet leads through the guide to the create screen. */
	private static void createPattern(View gestureSwitch) throws Exception {
		// With no pattern saved, the switch must open the guide, and the guide's button opens the
		// create screen.
		Screens.tap(gestureSwitch);
		GuideGesturePasswordActivity guide = (GuideGesturePasswordActivity) Screens.next(2000);
		Screens.tap(guide.findViewById(R.id.gesturepwd_guide_btn));
		CreateGesturePasswordActivity create = (CreateGesturePasswordActivity) Screens.next(2000);
		draw(create, R.id.gesturepwd_create_lockview, PATTERN);
		// A first valid drawing only asks for a second one; a matching second drawing saves, shows
		// the success toast and finishes the screen.
		assertEquals("请再次绘制解锁图案", text(create, R.id.gesturepwd_create_text));
		draw(create, R.id.gesturepwd_create_lockview, PATTERN);
		assertEquals("手势密码设置成功", ShadowToast.getTextOfLatestToast());
		assertTrue(create.isFinishing());
	}

	// ---- trade password -------------------------------------------------------------------------

	@Test
	public void setTheFirstTradePassword() throws Exception {
		PersonCenterActivity pc = safeCenter(Session.newUser());
		// For a user without a trade password only the set row shows; the change row is gone.
		assertEquals(View.GONE, pc.findViewById(R.id.rl_pc_tradepsw).getVisibility());
		Screens.tap(pc.findViewById(R.id.rl_pc_tradepsws));
		NewSetTradePasswordActivity set = (NewSetTradePasswordActivity) Screens.next(2000);
		type(set, R.id.et_tradepassword, "654321");
		type(set, R.id.et_tradepassword1, "654321");
		Screens.tap(set.findViewById(R.id.bt_trade_confirm));
		assertTrue(Screens.waitFor(set::isFinishing, 5000));
		assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
		// After a successful set the screen finishes and opens MainActivity.
		assertEquals(MainActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
	}

	@Test
	public void setTradePasswordChecksItsFieldsAndTheServerRefusesASecondOne() throws Exception {
		String phone = userWithTradePassword();
		loggedIn(phone);
		NewSetTradePasswordActivity set = Screens.start(NewSetTradePasswordActivity.class, null);
		View confirm = set.findViewById(R.id.bt_trade_confirm);
		type(set, R.id.et_tradepassword, "654321");
		// Confirm stays disabled until both fields hold text.
		assertFalse(confirm.isEnabled());
		type(set, R.id.et_tradepassword1, "654322");
		assertTrue(confirm.isEnabled());
		Screens.tap(confirm);
		// Local checks run before any server call: the two fields must match, then be at least 6
		// digits. The matching 4-digit pair below therefore gets the length message.
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_tradepassword, "6543");
		type(set, R.id.et_tradepassword1, "6543");
		Screens.tap(confirm);
		assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
		type(set, R.id.et_tradepassword, "654321");
		type(set, R.id.et_tradepassword1, "654321");
		Screens.tap(confirm);
		// the server refuses ("error"), which this screen shows as a network fault
		assertTrue(Screens.waitFor(() -> "网络或服务器异常".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A refused set leaves the screen open.
		assertFalse(set.isFinishing());
	}

	@Test
	public void changeTheTradePassword() throws Exception {
		PersonCenterActivity pc = safeCenter(userWithTradePassword());
		// Once a password exists the set row is hidden, and the change row opens the change
		// screen.
		assertEquals(View.GONE, pc.findViewById(R.id.rl_pc_tradepsws).getVisibility());
		Screens.tap(pc.findViewById(R.id.rl_pc_tradepsw));
		SetUpdatePayPasswordActivity change = (SetUpdatePayPasswordActivity) Screens.next(2000);
		type(change, R.id.et_loginpass, "123456");
		type(change, R.id.et_newpass1, "654321");
		type(change, R.id.et_newpass2, "654321");
		Screens.tap(change.findViewById(R.id.bt_update_confirm));
		assertTrue(Screens.waitFor(change::isFinishing, 5000));
		assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void changeTradePasswordChecksItsFieldsAndTheOldPassword() throws Exception {
		loggedIn(userWithTradePassword());
		SetUpdatePayPasswordActivity change = Screens.start(SetUpdatePayPasswordActivity.class, null);
		View confirm = change.findViewById(R.id.bt_update_confirm);
		// Local checks run in this order: the old password is present, the new one differs from
		// it, and both new fields match. Only then does the server judge the old password.
		Screens.tap(confirm);
		assertEquals("请输入原交易密码", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_loginpass, "123456");
		type(change, R.id.et_newpass1, "123456");
		// This check fires while the second new field is still empty, so it comes before the match
		// check.
		Screens.tap(confirm);
		assertEquals("新旧密码不能相同", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_newpass1, "654321");
		type(change, R.id.et_newpass2, "654322");
		Screens.tap(confirm);
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());
		type(change, R.id.et_loginpass, "111111");
		type(change, R.id.et_newpass2, "654321");
		Screens.tap(confirm);
		// A wrong old password is found only by the server, so the toast follows an asynchronous
		// reply and the screen stays open.
		assertTrue(Screens.waitFor(() -> "原交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertFalse(change.isFinishing());
	}

	@Test
	public void changeTheTradePasswordOnItsOwnScreen() throws Exception {
		loggedIn(userWithTradePassword());
		// A second change screen with its own field ids, making the same change.
		SetTradePasswordActivity change = Screens.start(SetTradePasswordActivity.class, null);
		type(change, R.id.et_tradepass, "123456");
		type(change, R.id.et_newtradepass1, "654321");
		type(change, R.id.et_newtradepass2, "654321");
		Screens.tap(change.findViewById(R.id.bt_trade_confirm));
		assertTrue(Screens.waitFor(change::isFinishing, 5000));
		assertEquals("交易密码修改成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resetAForgottenTradePassword() throws Exception {
		String phone = userWithTradePassword();
		PersonCenterActivity pc = safeCenter(phone);
		Screens.tap(pc.findViewById(R.id.rl_pc_tradepsw));
		Activity change = Screens.next(2000);
		// The forget link on the change screen opens the reset flow, with the phone field filled
		// in from the session.
		Screens.tap(change.findViewById(R.id.tv_rl_forgetpass));
		ForgetTradePasswordActivity forget = (ForgetTradePasswordActivity) Screens.next(2000);
		assertEquals(phone, text(forget, R.id.et_trade_phone));
		Screens.tap(forget.findViewById(R.id.bt_trade_getcode));
		assertTrue(Screens.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// The get-code tap made the server log a code for this phone under purpose "3". Typing
		// that code lets confirm open the reset screen, which carries the username extra.
		type(forget, R.id.et_trade_code, Session.smsCode(phone, "3"));
		Screens.tap(forget.findViewById(R.id.bt_forget_confirm));
		TradePasswordActivity reset = (TradePasswordActivity) Screens.next(5000);
		assertEquals(phone, reset.getIntent().getStringExtra("username"));
		type(reset, R.id.et_tradepassword, "654321");
		type(reset, R.id.et_tradepassword1, "654321");
		Screens.tap(reset.findViewById(R.id.bt_trade_confirm));
		assertTrue(Screens.waitFor(reset::isFinishing, 5000));
		assertEquals("交易密码重置成功", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void forgetTradePasswordWantsTheRightCode() throws Exception {
		String phone = userWithTradePassword();
		loggedIn(phone);
		ForgetTradePasswordActivity forget = Screens.start(ForgetTradePasswordActivity.class, null);
		// Confirm with an empty code is refused locally.
		Screens.tap(forget.findViewById(R.id.bt_forget_confirm));
		assertEquals("请输入验证码", ShadowToast.getTextOfLatestToast());
		Screens.tap(forget.findViewById(R.id.bt_trade_getcode));
		assertTrue(Screens.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
		String code = Session.smsCode(phone, "3");
		// Picks a six-digit code that surely differs from the real one.
		type(forget, R.id.et_trade_code, code.equals("000000") ? "111111" : "000000");
		Screens.tap(forget.findViewById(R.id.bt_forget_confirm));
		assertTrue(Screens.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 5000));
		// A wrong code starts no further screen.
		assertNull(Screens.nextIntent(200));
	}

	// ---- gesture lock ---------------------------------------------------------------------------

	@Test
	public void turnTheGestureLockOnAndOff() throws Exception {
		PersonCenterActivity pc = safeCenter(Session.newUser());
		// The modify row shows only while a pattern is saved and the lock is on.
		View modify = pc.findViewById(R.id.rl_pc_modify);
		assertEquals(View.GONE, modify.getVisibility());
		createPattern(pc);
		// The safety centre refreshes this row only when it comes to the front again.
		returnTo(pc);
		assertEquals(View.VISIBLE, modify.getVisibility());
		assertTrue(Session.prefs().getBoolean("isopenges", false));
		// With a pattern saved, the switch toggles in place: it stores isopenges in the
		// preferences and shows or hides the modify row, with no further screen.
		Screens.tap(pc.findViewById(R.id.rl_pc_lock));
		assertEquals(View.GONE, modify.getVisibility());
		assertFalse(Session.prefs().getBoolean("isopenges", true));
		Screens.tap(pc.findViewById(R.id.rl_pc_lock));
		assertEquals(View.VISIBLE, modify.getVisibility());
		assertTrue(Session.prefs().getBoolean("isopenges", false));
	}

	@Test
	public void theNextStartAsksForThePattern() throws Exception {
		createPattern(safeCenter(Session.newUser()));
		// With the lock on, a new start leads from the splash to the unlock screen.
		Screens.start(SplashActivity.class, null);
		UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) Screens.next(10000);
		draw(unlock, R.id.gesturepwd_unlock_lockview, PATTERN);
		// The correct pattern finishes the unlock screen and opens MainActivity.
		assertTrue(unlock.isFinishing());
		assertEquals(MainActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
	}

	@Test
	public void createWantsTheSamePatternTwiceOfFourPointsOrMore() throws Exception {
		loggedIn(Session.newUser());
		CreateGesturePasswordActivity create = Screens.start(CreateGesturePasswordActivity.class, null);
		// Three cells are below the four-point minimum, and the screen stays at the first step.
		draw(create, R.id.gesturepwd_create_lockview, 0, 1, 2);
		assertEquals("至少连接4个点，请重新绘制", text(create, R.id.gesturepwd_create_text));
		draw(create, R.id.gesturepwd_create_lockview, PATTERN);
		draw(create, R.id.gesturepwd_create_lockview, OTHER);
		// The second drawing differs from the first, so the screen shows the mismatch tip and
		// starts over.
		assertEquals("与上次绘制不一致，请重新设置", text(create, R.id.gesturepwd_create_text));
		// back at the first step: the next pattern is a first one again
		draw(create, R.id.gesturepwd_create_lockview, OTHER);
		assertEquals("请再次绘制解锁图案", text(create, R.id.gesturepwd_create_text));
		assertFalse(create.isFinishing());
		// No pattern is saved after all of this, and the screen stays open.
		assertFalse(MyAppalication.getInstance().getLockPatternUtils().savedPatternExists());
	}

	@Test
	public void wrongPatternsAreCountedUntilTheLockIsDropped() throws Exception {
		createPattern(safeCenter(Session.newUser()));
		Screens.start(SplashActivity.class, null);
		UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) Screens.next(10000);
		// A two-point drawing only shows the too-few tip; the wrong-attempt count shown next still
		// starts at four.
		draw(unlock, R.id.gesturepwd_unlock_lockview, 0, 1);
		assertEquals("至少连接4个点，请重新绘制", text(unlock, R.id.gesturepwd_unlock_failtip));
		for (int left = 4; left > 0; left--) {
			draw(unlock, R.id.gesturepwd_unlock_lockview, OTHER);
			assertEquals("密码错误，还可以再输入" + left + "次", text(unlock, R.id.gesturepwd_unlock_failtip));
		}
		// Four wrong patterns keep the user on the unlock screen.
		assertNull(Screens.nextIntent(100));
		// The next wrong pattern drops the lock: the saved pattern is removed, end becomes
		// noLogin, and LoginActivity starts.
		draw(unlock, R.id.gesturepwd_unlock_lockview, OTHER);
		assertEquals("手势密码已失效，请重新登录", ShadowToast.getTextOfLatestToast());
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
		assertFalse(MyAppalication.getInstance().getLockPatternUtils().savedPatternExists());
		assertEquals("noLogin", Session.prefs().getString("end", ""));
	}

	@Test
	public void forgotThePatternGoesToLoginAndTheNextStartIsUnlocked() throws Exception {
		createPattern(safeCenter(Session.newUser()));
		Screens.start(SplashActivity.class, null);
		UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) Screens.next(10000);
		// Forgetting the pattern sends the user to login with the flags extra "setges".
		Screens.tap(unlock.findViewById(R.id.gesturepwd_unlock_forget));
		Intent login = Screens.nextIntent(1000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("setges", login.getStringExtra("flags"));
		// The next start then goes from the splash straight to MainActivity, with no unlock
		// screen.
		Screens.start(SplashActivity.class, null);
		assertEquals(MainActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
	}

	@Test
	public void lockgesTurnsTheLockOnAndOffAndChangesThePattern() throws Exception {
		loggedIn(Session.newUser());
		LockgesActivity more = Screens.start(LockgesActivity.class, null);
		// This screen has its own switch and change row, which follow the same rules as the safety
		// centre.
		assertEquals(View.GONE, more.findViewById(R.id.rl_xiugaiges).getVisibility());
		createPattern(more.findViewById(R.id.iv_lockoropen));
		// Creating a pattern from here also finishes this screen, so a new instance is started to
		// check the change row.
		assertTrue(more.isFinishing());
		more = Screens.start(LockgesActivity.class, null);
		View change = more.findViewById(R.id.rl_xiugaiges);
		assertEquals(View.VISIBLE, change.getVisibility());
		Screens.tap(more.findViewById(R.id.iv_lockoropen));
		assertEquals(View.GONE, change.getVisibility());
		assertFalse(Session.prefs().getBoolean("isopenges", true));
		Screens.tap(more.findViewById(R.id.iv_lockoropen));
		assertEquals(View.VISIBLE, change.getVisibility());
		assertTrue(Session.prefs().getBoolean("isopenges", false));
		// changing it asks for the old pattern first, then creates a new one
		Screens.tap(change);
		UnlockGesturePasswordActivity unlock = (UnlockGesturePasswordActivity) Screens.next(1000);
		// The ismore extra marks an unlock done in order to change the pattern; here the correct
		// pattern then opens the create screen.
		assertTrue(unlock.getIntent().getBooleanExtra("ismore", false));
		draw(unlock, R.id.gesturepwd_unlock_lockview, PATTERN);
		assertEquals(CreateGesturePasswordActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
	}

	/** The screen comes to the front again once the one it started has finished. */
	private static void returnTo(Activity a) {
		// Pausing then resuming runs the activity's resume code, as happens when a screen it
		// started finishes and it comes back.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(a);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(a);
		Screens.idle(100);
	}
}
