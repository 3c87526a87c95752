/*
 * Drives the wallet screens against the server and checks each screen against the server's own
 * figures. It covers MyWallet's summary and record page, moving money in through InMoneyActivity
 * and out through OutMoneyActivity, and switching the automatic move-in on and off. It also covers
 * the refusal of empty, too small or too large amounts, the earnings and money-record lists, the
 * help screen, and the screen with no one logged in. Amounts are compared in fen with the
 * myCoinPause reply, read through purse() before and after each action and turned into yuan text
 * by yuan(). Every test but the last logs in first, because call() sends the token the login
 * stores in preferences.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.activity.AutoInMoneyActivity;
import com.dramelia.zfgtai.myAccount.activity.InMoneyActivity;
import com.dramelia.zfgtai.myAccount.activity.IncomeDetail;
import com.dramelia.zfgtai.myAccount.activity.MoneyDetail;
import com.dramelia.zfgtai.myAccount.activity.MyWallet;
import com.dramelia.zfgtai.myAccount.activity.MyWalletHelpCenterActicity;
import com.dramelia.zfgtai.myAccount.activity.OutMoneyActivity;
import com.dramelia.zfgtai.myAccount.domain.Wallet;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowToast;

import apphost.Screens;

import java.math.BigDecimal;
import java.util.Map;

/**
 * The wallet (零钱包), which the running app's tabs don't link to: the host starts MyWallet, and InMoneyActivity with
 * the wallet its record holds. The seed's wallet user (13655550000) has had money in the wallet for three days and
 * keeps a balance to move in; the tests that move money check the change they make.
 */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {

	private static final String WALLET_USER = "13655550000";

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Turns fen into the yuan text the screens show, with the two decimals movePointLeft gives:
	 * 10050 gives 100.50, 5 gives 0.05 and -1234 gives -12.34.
	 */
	private static String yuan(long fen) {
		return BigDecimal.valueOf(fen).movePointLeft(2).toPlainString();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static Map<String, Object> call(String path, String... kv) {
		// Puts the stored authorization pair in front of the caller's key-value pairs and calls
		// the path under User/, so call("myCoinPause") sends only the token.
		String[] all = new String[kv.length + 2];
		all[0] = "authorization";
		all[1] = Session.prefs().getString("authorization", "");
		System.arraycopy(kv, 0, all, 2, kv.length);
		return Session.call("User/" + path, all);
	}

	/** The wallet as the server has it now (what myCoinPause answers). */
	private static JSONObject purse() throws Exception {
		// obj comes back as JSON text and is parsed again, and each call asks the server afresh,
		// so the result reflects the latest action.
		return new JSONObject(call("myCoinPause").get("obj").toString());
	}

	/** Logs in through the login screen (which then asks for MainActivity; the host opens MyWallet instead). */
	private static void logIn(String phone) throws Exception {
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		// Only the request for the next screen is awaited; it is never opened, so the test chooses
		// which screen to start.
		assertNotNull(Screens.nextIntent(1000));
	}

	private static MyWallet wallet(String phone) throws Exception {
		logIn(phone);
		MyWallet w = Screens.start(MyWallet.class, null);
		// The introduction fills in only after the wallet reply arrives, so a non-empty
		// introduction marks the screen as loaded, with ten seconds allowed.
		assertTrue(Screens.waitFor(() -> !"".equals(text(w, R.id.tv_mywallet_introduct)), 10000));
		return w;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(View v, Class<T> screen) {
		// Waits up to five seconds for a screen request after the tap, checks that it names the
		// expected class, and starts that class from the same Intent so its extras arrive; a
		// missing or different request fails the test.
		Screens.tap(v);
		Intent i = Screens.nextIntent(5000);
		assertNotNull("nothing opened, expected " + screen.getSimpleName(), i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return Screens.start(screen, i);
	}

	/** InMoneyActivity as the host starts it: with the wallet that myCoinPause gives. */
	private static InMoneyActivity moveIn() throws Exception {
		// Maps the server's wallet JSON through Gson onto Wallet, the object passed in the wallet
		// extra.
		Wallet w = new Gson().fromJson(purse().toString(), Wallet.class);
		return Screens.start(InMoneyActivity.class, new Intent().putExtra("wallet", w));
	}

	@Test
	public void thePurseShowsItsMoneyEarningsAndRecordPage() throws Exception {
		MyWallet w = wallet(WALLET_USER);
		JSONObject p = purse();
		// The rate field is compared with a fixed value, while the balance and earnings must equal
		// the reply's fen amounts in yuan.
		assertEquals("7.8", text(w, R.id.tv_mywallet_nhsy));
		assertEquals(yuan(p.getLong("inMoney")), text(w, R.id.tv_mywallet_money));
		assertEquals(yuan(p.getLong("payInterest")), text(w, R.id.tv_mywallet_ljsy));
		assertEquals(p.getString("explanation"), text(w, R.id.tv_mywallet_introduct));
		WebView record = (WebView) w.findViewById(R.id.wb_mywallet_qxt);
		assertTrue(Screens.waitFor(() -> record.getVisibility() == View.VISIBLE, 10000));
		// The record page is a WebView that turns visible once it loads the reply's functionReocrd
		// URL (the key as the reply spells it), and the error image stays hidden.
		assertEquals(p.getString("functionReocrd"), Shadows.shadowOf(record).getLastLoadedUrl());
		assertEquals(View.GONE, w.findViewById(R.id.ib_mywallet_error).getVisibility());
	}

	@Test
	public void moveMoneyInFromTheAccount() throws Exception {
		logIn(WALLET_USER);
		JSONObject before = purse();
		InMoneyActivity in = moveIn();
		assertEquals(yuan(before.getLong("accountLeftMoney")), text(in, R.id.tv_zhyes));
		// 100.5 yuan is 10050 fen, which moves from accountLeftMoney into inMoney.
		type(in, R.id.et_mywallet_in, "100.5");
		// A successful move-in opens MoneyDetail, whose first row must show the new record with a
		// plus sign and two decimals.
		MoneyDetail records = open(in.findViewById(R.id.rl_mywallet_in), MoneyDetail.class);
		assertEquals("转入成功", ShadowToast.getTextOfLatestToast());
		JSONObject after = purse();
		assertEquals(before.getLong("accountLeftMoney") - 10050, after.getLong("accountLeftMoney"));
		assertEquals(before.getLong("inMoney") + 10050, after.getLong("inMoney"));
		ListView lv = (ListView) records.findViewById(R.id.lv_moneydetail);
		assertTrue(Screens.waitFor(() -> lv.getAdapter() != null, 10000));
		assertEquals("+100.50", text(lv.getAdapter().getView(0, null, lv), R.id.tv_mywallet_money_money));
	}

	@Test
	public void theAutomaticMoveInIsSwitchedOnWithAKeptAmountAndOff() throws Exception {
		// A fresh user from Session.newUser starts with the automatic move-in off, so the
		// kept-amount row is hidden.
		logIn(Session.newUser());
		InMoneyActivity in = moveIn();
		AutoInMoneyActivity auto = open(in.findViewById(R.id.tv_publictv), AutoInMoneyActivity.class);
		assertEquals(View.GONE, auto.findViewById(R.id.rl_mywallet_tag1).getVisibility());
		Screens.tap(auto.findViewById(R.id.iv_mywallet_open));
		// The switch shows the amount row at once, checked without any waiting.
		assertEquals(View.VISIBLE, auto.findViewById(R.id.rl_mywallet_tag1).getVisibility());
		type(auto, R.id.et_mywallet_leftmoney, "777.55");
		Screens.tap(auto.findViewById(R.id.rl_mywallet_in));
		// Saving finishes the screen. The server then reports type 0 and a leftMoney of 77755 fen,
		// which is 777.55.
		assertTrue(Screens.waitFor(auto::isFinishing, 10000));
		assertEquals("已开启自动转入", ShadowToast.getTextOfLatestToast());
		assertEquals("0", purse().getString("type"));
		assertEquals(77755, purse().getLong("leftMoney"));

		// A new screen started with the saved wallet shows the kept amount as 777.55. Tapping the
		// switch again turns the feature off on the server, which reports type 1, and the row is
		// hidden again.
		AutoInMoneyActivity again = Screens.start(AutoInMoneyActivity.class,
				new Intent().putExtra("wallet", new Gson().fromJson(purse().toString(), Wallet.class)));
		assertEquals("777.55", text(again, R.id.et_mywallet_leftmoney));
		Screens.tap(again.findViewById(R.id.iv_mywallet_open));
		assertTrue(Screens.waitFor(() -> "已关闭自动转入".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.GONE, again.findViewById(R.id.rl_mywallet_tag1).getVisibility());
		assertEquals("1", purse().getString("type"));
	}

	@Test
	public void moveMoneyOutOfThePurse() throws Exception {
		MyWallet w = wallet(WALLET_USER);
		JSONObject before = purse();
		// Moving out works from the wallet balance, not the account: 12.34 yuan is 1234 fen, taken
		// from inMoney and added to accountLeftMoney.
		OutMoneyActivity out = open(w.findViewById(R.id.rl_mywallet_out), OutMoneyActivity.class);
		assertEquals(yuan(before.getLong("inMoney")), text(out, R.id.tv_zhye));
		type(out, R.id.et_pro_input, "12.34");
		MoneyDetail records = open(out.findViewById(R.id.rl_mywallet_realout), MoneyDetail.class);
		assertEquals("转出成功", ShadowToast.getTextOfLatestToast());
		JSONObject after = purse();
		assertEquals(before.getLong("inMoney") - 1234, after.getLong("inMoney"));
		assertEquals(before.getLong("accountLeftMoney") + 1234, after.getLong("accountLeftMoney"));
		ListView lv = (ListView) records.findViewById(R.id.lv_moneydetail);
		assertTrue(Screens.waitFor(() -> lv.getAdapter() != null, 10000));
		assertEquals("-12.34", text(lv.getAdapter().getView(0, null, lv), R.id.tv_mywallet_money_money));
	}

	@Test
	public void amountsOverWhatIsThereOrEmptyAreRefused() throws Exception {
		logIn(WALLET_USER);
		JSONObject before = purse();
		InMoneyActivity in = moveIn();
		// Each refusal is a toast read straight after the tap, in this order: empty, more than the
		// account holds, then under 1 yuan.
		Screens.tap(in.findViewById(R.id.rl_mywallet_in));
		assertEquals("转入金额不能为空", ShadowToast.getTextOfLatestToast());
		// One fen over the account balance, so a balance of 5000000 fen is typed as 50000.01.
		type(in, R.id.et_mywallet_in, yuan(before.getLong("accountLeftMoney") + 1));
		Screens.tap(in.findViewById(R.id.rl_mywallet_in));
		assertEquals("中泰理财余额不足，请重新输入", ShadowToast.getTextOfLatestToast());
		type(in, R.id.et_mywallet_in, "0.5");
		Screens.tap(in.findViewById(R.id.rl_mywallet_in));
		assertEquals("转入金额1元起", ShadowToast.getTextOfLatestToast());

		// OutMoneyActivity is started directly with the earlier wallet, whose inMoney is the
		// limit, so one fen over it must be refused.
		OutMoneyActivity out = Screens.start(OutMoneyActivity.class,
				new Intent().putExtra("wallet", new Gson().fromJson(before.toString(), Wallet.class)));
		Screens.tap(out.findViewById(R.id.rl_mywallet_realout));
		assertEquals("转出金额不可为空", ShadowToast.getTextOfLatestToast());
		type(out, R.id.et_pro_input, yuan(before.getLong("inMoney") + 1));
		Screens.tap(out.findViewById(R.id.rl_mywallet_realout));
		assertEquals("可转出余额不足", ShadowToast.getTextOfLatestToast());
		// No screen request follows and inMoney is unchanged, so none of the refused amounts
		// reached the server.
		assertNull(Screens.nextIntent(500));
		assertEquals(before.getLong("inMoney"), purse().getLong("inMoney"));
	}

	@Test
	public void earningsListTheDailyInterest() throws Exception {
		MyWallet w = wallet(WALLET_USER);
		IncomeDetail income = open(w.findViewById(R.id.rl_mywallet_ljsy_detail), IncomeDetail.class);
		assertEquals(yuan(purse().getLong("payInterest")), text(income, R.id.tv_wallet_ljsy));
		ListView lv = (ListView) income.findViewById(R.id.lv_mywallet_income);
		assertTrue(Screens.waitFor(() -> lv.getAdapter() != null, 10000));
		// Fetches the first page of 20 days directly. The screen must show as many rows, at least
		// three, and each row must show that day's payInterest with a plus sign.
		JSONArray days = new JSONArray(call("myCoinPauseShouyi", "currentPage", "1", "pageSize", "20").get("list").toString());
		assertTrue(days.length() >= 3);
		assertEquals(days.length(), lv.getAdapter().getCount());
		for (int k = 0; k < days.length(); k++) {
			assertEquals("+" + yuan(days.getJSONObject(k).getLong("payInterest")),
					text(lv.getAdapter().getView(k, null, lv), R.id.tv_mywallet_income_money));
		}
	}

	@Test
	public void moneyRecordsAreShownAllInAndOut() throws Exception {
		MyWallet w = wallet(WALLET_USER);
		MoneyDetail records = open(w.findViewById(R.id.rl_mywallet_money_detail), MoneyDetail.class);
		// Each tab pairs the record type sent to the server with the sign its rows must start
		// with. The all tab, type 0, mixes both, so its sign is not checked.
		String[][] tabs = {{"0", null}, {"to", "+"}, {"out", "-"}};
		int[] tab = {R.id.rl_moneydetail_all, R.id.rl_moneydetail_in, R.id.rl_moneydetail_out};
		// Records a move-out of 100 through the server before any tab is read, so the out records
		// include one made during this test.
		call("saveRollOut", "outMoney", "100");
		for (int t = 0; t < tabs.length; t++) {
			Screens.tap(records.findViewById(tab[t]));
			ListView lv = (ListView) records.findViewById(R.id.lv_moneydetail);
			assertTrue(Screens.waitFor(() -> lv.getAdapter() != null, 10000));
			JSONArray rows = new JSONArray(call("myCoinPauseFunRecord", "currentPage", "1", "pageSize", "10", "type",
					tabs[t][0]).get("list").toString());
			// After each tab tap, the list must hold as many rows as the server's first page of 10
			// for that type, and each amount must end with that record's money in yuan.
			assertEquals(rows.length(), lv.getAdapter().getCount());
			for (int k = 0; k < rows.length(); k++) {
				String money = text(lv.getAdapter().getView(k, null, lv), R.id.tv_mywallet_money_money);
				assertTrue(money.endsWith(yuan(rows.getJSONObject(k).getLong("money"))));
				if (tabs[t][1] != null) {
					assertTrue(money.startsWith(tabs[t][1]));
				}
			}
		}
	}

	@Test
	public void theHelpCentreExplainsThePurse() throws Exception {
		MyWallet w = wallet(WALLET_USER);
		MyWalletHelpCenterActicity help = open(w.findViewById(R.id.iv_onekeyshare), MyWalletHelpCenterActicity.class);
		// The help screen is checked by its title text and by the drawable resource its image was
		// created from.
		assertEquals("关于零钱包", text(help, R.id.tv_publictitle));
		assertEquals(R.drawable.mywallethelp,
				Shadows.shadowOf(((android.widget.ImageView) help.findViewById(R.id.iv_answer)).getDrawable())
						.getCreatedFromResId());
	}

	@Test
	public void withoutLoginThePurseShowsNothingAndItsRowsAskForLogin() throws Exception {
		// Started with no login, the amounts settle at 0.00. The move-out row only shows a login
		// toast, and the records row opens nothing within 300 ms.
		MyWallet w = Screens.start(MyWallet.class, null);
		assertTrue(Screens.waitFor(() -> "0.00".equals(text(w, R.id.tv_mywallet_money)), 10000));
		assertEquals("0.00", text(w, R.id.tv_mywallet_ljsy));
		Screens.tap(w.findViewById(R.id.rl_mywallet_out));
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Screens.tap(w.findViewById(R.id.rl_mywallet_money_detail));
		assertNull(Screens.nextIntent(300));
	}
}
