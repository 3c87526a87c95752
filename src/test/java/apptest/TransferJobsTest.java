/*
 * Drives the investment-transfer screens from login to the server's records. A seller reaches the
 * main screen, opens MyTransferActivity and puts a holding up for sale through the password
 * dialog, and an empty or wrong trade password is refused. A transfer sold directly through the
 * server shows up in TransferHistoryActivity, and a buyer buys another from FundDetailsActivity
 * through LlpayBuyNowActivity. Each result is checked twice: on screen, and through Session.call
 * replies such as User/transferProductByUsers, with amounts in fen.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.myAccount.activity.MyTransferActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.activity.TransferHistoryActivity;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.LlpayBuyNowActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Screens;

/**
 * Transfers of an investment. The running app's tabs don't link to these screens: the host starts
 * them from an Intent, as their starters would.
 */
@RunWith(RobolectricTestRunner.class)
public class TransferJobsTest {

	/** Seed users of the stand-in kept for these tests (stubs/server/seed.json). */
	static final String SELLER = "13500000004"; // a fund investment to put up, two up for transfer already
	static final String SOLD = "13500000005"; // one to put up (never is), one up for transfer that the history test sells

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	/**
	 * Logs in by a direct server call, without any screen, and pulls the authorization token out
	 * of the obj JSON so calls can be made on that user's behalf.
	 */
	static String token(String phone) throws Exception {
		Object obj = Session.call("login", "username", phone, "password", Session.PASSWORD, "phoneId", "test").get("obj");
		return new JSONObject(obj.toString()).getString("authorization");
	}

	/** The seller's transfer of the given title and amount that is still on sale (its id), as the stand-in lists it. */
	static String onSale(String seller, String title, long copies) throws Exception {
		// Takes the first listed transfer that is still on sale (status 0) and matches both title
		// and copies; if none matches, the test fails with an AssertionError instead of getting
		// null.
		JSONArray l = new JSONArray(Session.call("User/transferProductByUsers", "authorization", token(seller))
				.get("list").toString());
		for (int k = 0; k < l.length(); k++) {
			JSONObject t = l.getJSONObject(k);
			if (t.getInt("status") == 0 && title.equals(t.getString("title")) && t.getLong("copies") == copies) {
				return t.getString("transferProductId");
			}
		}
		throw new AssertionError("no transfer of " + title + " on sale");
	}

	/** Logs in and lets the login open the main screen (its home tab stores the transfer rules' address). */
	static void logInToMain(String phone) throws Exception {
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		// Opening the screen the login asks for lets the home tab run, and the wait then polls
		// preferences for the rules address that MyTransferActivity's rules row uses.
		Activity main = Screens.next(3000);
		assertNotNull(main);
		Screens.waitFor(() -> Session.prefs().getString("zrgz_url_common", "").length() > 0, 5000);
	}

	static MyTransferActivity myTransfers() {
		final MyTransferActivity a = Screens.start(MyTransferActivity.class, null);
		final ListView rows = (ListView) a.findViewById(R.id.lv_trasfer_listview);
		// The rows load in the background, so the screen is handed back only once at least one row
		// is laid out; otherwise the assertion fails after five seconds.
		assertTrue(Screens.waitFor(() -> rows.getChildCount() > 0, 5000));
		return a;
	}

	/** The first row's button that reads the given text (the list scrolled to it), or null. */
	static View rowButton(MyTransferActivity a, String text) {
		ListView rows = (ListView) a.findViewById(R.id.lv_trasfer_listview);
		for (int k = 0; k < rows.getCount(); k++) {
			// A ListView builds views only for rows on screen, so each position is scrolled into
			// view and given 40 ms to lay out. The child index is then the position minus the
			// first visible one: position 7 with 5 first on screen is child 2.
			rows.setSelection(k);
			Screens.idle(40);
			View row = rows.getChildAt(k - rows.getFirstVisiblePosition());
			TextView b = row == null ? null : (TextView) row.findViewById(R.id.bt_transfer_change);
			// Only a shown button counts, and its text must match exactly; a hidden button with
			// the same text is skipped.
			if (b != null && b.getVisibility() == View.VISIBLE && text.contentEquals(b.getText())) {
				return b;
			}
		}
		return null;
	}

	static String shown(Dialog d) {
		return Screens.show(d.getWindow().getDecorView());
	}

	@Test
	public void putAnInvestmentUpForTransfer() throws Exception {
		logInToMain(SELLER);
		MyTransferActivity a = myTransfers();
		Screens.tap(a.findViewById(R.id.rl_transfer_rule));
		Intent rules = Screens.nextIntent(1000);
		// The rules row asks for CommonWebActivity with a title and an http URL, the address
		// logInToMain waited for.
		assertEquals(CommonWebActivity.class.getName(), rules.getComponent().getClassName());
		assertEquals("转让规则", rules.getStringExtra("title"));
		assertTrue(rules.getStringExtra("url").startsWith("http"));

		int before = new JSONArray(Session.call("User/transferProductByUsers", "authorization",
				Session.prefs().getString("authorization", "")).get("list").toString()).length();
		Screens.tap(rowButton(a, "立即转让"));
		// Tapping the sell button shows the notice dialog, and the correct trade password is typed
		// into it before confirming.
		Dialog notice = ShadowDialog.getLatestDialog();
		((EditText) notice.findViewById(R.id.et_transfer_password)).setText(Session.PASSWORD);
		Screens.tap(notice.findViewById(R.id.bt_transfer_notice_sure));
		// Success shows up as a different dialog becoming the latest one; its profit must read as
		// a number with exactly two decimals, such as 12.50.
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != notice, 5000));
		Dialog success = ShadowDialog.getLatestDialog();
		assertTrue(((TextView) success.findViewById(R.id.tv_transfer_profit)).getText().toString()
				.matches("\\d+\\.\\d\\d"));
		// The close control of the success dialog has no id here, so the first child of its
		// content view is tapped instead.
		Screens.tap(((android.view.ViewGroup) success.getWindow().getDecorView().findViewById(android.R.id.content))
				.getChildAt(0));
		// After closing, the list reloads until no row offers the sell button, since SELLER had
		// only one holding left to put up.
		assertTrue(Screens.waitFor(() -> rowButton(a, "立即转让") == null, 5000));

		JSONArray after = new JSONArray(Session.call("User/transferProductByUsers", "authorization",
				Session.prefs().getString("authorization", "")).get("list").toString());
		// Exactly one transfer is added to the server's list, and its first entry is on sale.
		assertEquals(before + 1, after.length());
		assertEquals(0, after.getJSONObject(0).getInt("status"));
	}

	@Test
	public void aTransferNeedsTheRightTradePassword() throws Exception {
		logInToMain(SOLD);
		MyTransferActivity a = myTransfers();
		Screens.tap(rowButton(a, "立即转让"));
		Dialog notice = ShadowDialog.getLatestDialog();
		// With the field empty the refusal is immediate: the toast is read right after the tap and
		// the dialog stays open.
		Screens.tap(notice.findViewById(R.id.bt_transfer_notice_sure));
		assertEquals("请输入支付密码", ShadowToast.getTextOfLatestToast());
		assertTrue(notice.isShowing());
		((EditText) notice.findViewById(R.id.et_transfer_password)).setText("654321");
		// A wrong password gets past the local check and is refused by the server, so its toast is
		// awaited rather than read at once.
		Screens.tap(notice.findViewById(R.id.bt_transfer_notice_sure));
		assertTrue(Screens.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
	}

	@Test
	public void transferRecordsShowASoldTransfer() throws Exception {
		String id = onSale(SOLD, "稳健增利基金90天", 3000);
		JSONObject t = new JSONObject(Session.call("getTransferProductById", "transferProductId", id).get("obj")
				.toString());
		// The price is in fen: copies times 100 plus payInterest, so 3000 copies with payInterest
		// 1234 cost 301234. BUYER pays it all from the account, with bankMoney 0.
		long payable = t.getLong("copies") * 100 + t.getLong("payInterest");
		assertEquals("ok", Session.call("User/transferPossession", "authorization", token(BuyJobsTest.BUYER),
				"transferProductId", id, "payPassword", Session.PASSWORD, "copies", Long.toString(t.getLong("copies")),
				"inMoney", Long.toString(payable), "bankMoney", "0").get("end"));

		logInToMain(SOLD);
		MyTransferActivity a = myTransfers();
		// Once sold, the transfer's row on MyTransferActivity must show the sold status text.
		assertTrue(Screens.show(a).contains("转让成功"));
		// The title bar's iv_onekeyshare icon opens the history screen, which is started as the
		// host would start it.
		Screens.tap(a.findViewById(R.id.iv_onekeyshare));
		final Activity history = Screens.next(1000);
		assertEquals(TransferHistoryActivity.class, history.getClass());
		assertTrue(Screens.waitFor(() -> Screens.show(history).contains("成功"), 5000));
		String shown = Screens.show(history);
		assertTrue(shown, shown.contains(Long.toString(t.getLong("copies"))));
		// The history shows the paid amount in yuan: 301234 fen moved two places left reads
		// 3012.34.
		assertTrue(shown, shown.contains(new java.math.BigDecimal(payable).movePointLeft(2).toPlainString()));
	}

	@Test
	public void buyATransferFromItsDetails() throws Exception {
		String id = onSale(SELLER, "浮动收益基金180天", 2000);
		BuyJobsTest.logIn(BuyJobsTest.BUYER);
		// The buyer's balance is noted before buying, to be compared with the balance after
		// payment.
		long before = BuyJobsTest.balance();
		final FundDetailsActivity details = Screens.start(FundDetailsActivity.class,
				new Intent().putExtra("type", "transfer").putExtra("transferProductId", id));
		// The details screen first pops up a dialog, recognised by its text. It is dismissed
		// before the countdown is read.
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& shown(ShadowDialog.getLatestDialog()).contains("计息日"), 5000));
		ShadowDialog.getLatestDialog().dismiss();
		final TextView left = (TextView) details.findViewById(R.id.tv_tran_detial_lefttime);
		// The time left must be shown in h:mm:ss form, for example 12:05:09.
		assertTrue(Screens.waitFor(() -> left.getText().toString().matches("\\d+:\\d\\d:\\d\\d"), 3000));

		Screens.tap(details.findViewById(R.id.bt_pro_gotobuy));
		// The buy button asks for LlpayBuyNowActivity with type transfer, and the host starts it
		// from that same Intent so every extra reaches it.
		Intent next = Screens.nextIntent(5000);
		assertEquals(LlpayBuyNowActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("transfer", next.getStringExtra("type"));
		LlpayBuyNowActivity buy = BuyJobsTest.settled(Screens.start(LlpayBuyNowActivity.class, next));
		// Entering 2000 copies makes the screen show the interest owed, which must have two
		// decimals.
		BuyJobsTest.type(buy, R.id.et_pro_buy_input, "2000");
		String interest = BuyJobsTest.text(buy, R.id.tv_pro_yflx);
		assertTrue(interest, interest.matches("\\d+\\.\\d\\d"));
		BuyJobsTest.commit(buy);
		BuyJobsTest.pay(Session.PASSWORD);
		assertEquals(TradeDetailActivity.class.getName(), Screens.nextIntent(5000).getComponent().getClassName());
		assertEquals("受让成功", ShadowToast.getTextOfLatestToast());

		// 2000 copies cost 200000 fen plus the shown interest in fen (5.25 gives 525, so 200525 in
		// all). The new balance may differ from before minus paid by at most 100.
		long paid = 200000 + new java.math.BigDecimal(interest).movePointRight(2).longValue();
		assertEquals(before - paid, BuyJobsTest.balance(), 100);
		// The buyer's investments then include p2001 with 200000.
		assertTrue(BuyJobsTest.holds(BuyJobsTest.investments(), "p2001", 200000));
	}
}
