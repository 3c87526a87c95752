/*
 * Robolectric tests that walk each purchase path through the real screens. Each test logs in,
 * opens a product or fund page and enters an amount. It then picks a coupon or payment source and
 * confirms with the trade password in a dialog. Finally it checks the toast, the next intent, and
 * the server's balance and holdings read through Session.call. Server amounts are 100 times the
 * entered yuan, so buying 1000 moves 100000.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.login.activity.NewSetTradePasswordActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.activity.InvestorHistoryActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.product.activity.BuySuccessActivity;
import com.dramelia.zfgtai.product.activity.BuyWhereActivity;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.activity.CopyOfBuyNowActivity;
import com.dramelia.zfgtai.product.activity.CopyOfPayOnlineActivity;
import com.dramelia.zfgtai.product.activity.FundCalculateActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.HongbaoActivity;
import com.dramelia.zfgtai.product.activity.LlpayBuyNowActivity;
import com.dramelia.zfgtai.product.activity.MoneyFromActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.product.activity.TransferPayOnlineActivity;
import com.google.gson.Gson;

import llpay.activity.LlpayCertificationActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Screens;

/** Buying a product, each job from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BuyJobsTest {

	/** Seed users of the stand-in (stubs/server/seed.json) kept for these tests. */
	static final String BUYER = "13500000001"; // card, trade password, 50000 yuan, a 50 yuan coupon, payType 1
	static final String QUICK = "13500000002"; // card, trade password, 10000 yuan, payType 0 (quick pay)
	static final String NO_PWD = "13500000003"; // card, no trade password, 500 yuan

	/**
	 * Runs before each test, so the Screens harness is installed before any screen is started.
	 */
	@Before
	public void install() throws Exception {
		Screens.install();
	}

	/** Logs in through the login screen and lets it hand back to the main screen. */
	static void logIn(String phone) {
		// Drains the intent the login leaves for MainActivity, so later nextIntent calls see only
		// what the purchase screens fire.
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		Screens.nextIntent(2000);
	}

	/** Opens the product's details page as the product list does, taps its buy button and opens the buy screen. */
	static LlpayBuyNowActivity buyScreen(String productId) throws Exception {
		// The details page counts as loaded once 剩余额度 is followed on the next line by a whole-yuan
		// amount. The (?s) flag lets .* cross line breaks.
		final ProductDetailsActivity2 d = Screens.start(ProductDetailsActivity2.class,
				new Intent().putExtra("productId", productId));
		assertTrue(Screens.waitFor(() -> Screens.show(d).matches("(?s).*剩余额度\n\\d+元.*"), 5000));
		Screens.tap(d.findViewById(R.id.txt_gotobuy));
		Intent next = Screens.nextIntent(5000);
		assertEquals(LlpayBuyNowActivity.class.getName(), next.getComponent().getClassName());
		// The buy screen is started from the intent the buy button fired, then settled waits for
		// its account load.
		return settled(Screens.start(LlpayBuyNowActivity.class, next));
	}

	/** Waits until the buy screen has the account from the server (it then sets the coupon row). */
	static LlpayBuyNowActivity settled(final LlpayBuyNowActivity b) {
		final View coupons = b.findViewById(R.id.rl_hide);
		final TextView count = (TextView) b.findViewById(R.id.tv_buy_couponNum);
		// Either a disabled coupon row or a non-zero coupon count is taken as the sign that the
		// account has loaded. The 5000 limit fails the test if neither happens.
		assertTrue(Screens.waitFor(() -> !coupons.isEnabled() || !"0".equals(count.getText().toString()), 5000));
		return b;
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String value) {
		((EditText) a.findViewById(id)).setText(value);
		// Lets any watchers that recompute totals run before the test reads them.
		Screens.idle(50);
	}

	/** Taps the "立即投资" button (its onClick is the screen's commit). */
	static void commit(Activity a) {
		Screens.tap(button(a.getWindow().getDecorView(), "立即投资"));
	}

	static View button(View v, String text) {
		// Searches the view tree depth-first for the first Button whose text equals text, and
		// returns null if there is none. contentEquals compares the CharSequence without
		// converting it.
		if (v instanceof android.widget.Button && text.contentEquals(((TextView) v).getText())) {
			return v;
		}
		if (v instanceof android.view.ViewGroup) {
			android.view.ViewGroup g = (android.view.ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				View b = button(g.getChildAt(k), text);
				if (b != null) {
					return b;
				}
			}
		}
		return null;
	}

	/** Enters the trade password in the dialog that is showing and confirms it. */
	static Dialog pay(String password) {
		// Always uses the most recent dialog. bt_ok is tapped even for a short password, so the
		// dialog can stay open for a second try.
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		((EditText) dialog.findViewById(R.id.et_tradepass)).setText(password);
		Screens.tap(dialog.findViewById(R.id.bt_ok));
		return dialog;
	}

	static String shown(Dialog dialog) {
		return Screens.show(dialog.getWindow().getDecorView());
	}

	static String auth() {
		return Session.prefs().getString("authorization", "");
	}

	static long balance() throws Exception {
		// Reads leftMoney from the account call in server units, which are 100 per yuan as the
		// purchase assertions show.
		return new JSONObject(Session.call("User/showMyAccount", "authorization", auth()).get("obj").toString())
				.getLong("leftMoney");
	}

	/** The user's investments held now, as the stand-in lists them. */
	static JSONArray investments() throws Exception {
		Object list = Session.call("User/loadInvestorsRecord", "authorization", auth(), "type", "0").get("list");
		// A missing list becomes an empty array, so holds simply answers false.
		return new JSONArray(list == null ? "[]" : list.toString());
	}

	static boolean holds(JSONArray investments, String productId, long inMoney) throws Exception {
		for (int k = 0; k < investments.length(); k++) {
			JSONObject i = investments.getJSONObject(k);
			// A holding matches only on both the product id and the exact amount in server units.
			if (productId.equals(i.getString("productId")) && i.getLong("inMoney") == inMoney) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void buyWithTheBalanceAndACouponFromTheDetailsPage() throws Exception {
		logIn(BUYER);
		long before = balance();
		LlpayBuyNowActivity buy = buyScreen("p1002");
		type(buy, R.id.et_pro_buy_input, "1000");
		// With no coupon chosen, the amount due equals the amount entered.
		assertEquals("1000", text(buy, R.id.tv_needpay));

		Screens.tap(buy.findViewById(R.id.rl_hide));
		Intent pick = Screens.nextIntent(2000);
		// The coupon picker is started from the intent the coupon row fired, and the test waits
		// for its single row.
		HongbaoActivity hongbao = Screens.start(HongbaoActivity.class, pick);
		final ListView rows = (ListView) hongbao.findViewById(R.id.lv_hongbao);
		assertTrue(Screens.waitFor(() -> rows.getChildCount() == 1, 5000));
		rows.performItemClick(rows.getChildAt(0), 0, 0);
		Screens.tap(hongbao.findViewById(R.id.tv_publictv));
		assertTrue(hongbao.isFinishing());
		// The picker's result code and intent are handed to the buy screen through receiveResult,
		// as onActivityResult would receive them.
		Shadows.shadowOf(buy).receiveResult(pick, Shadows.shadowOf(hongbao).getResultCode(),
				Shadows.shadowOf(hongbao).getResultIntent());
		assertEquals("50", text(buy, R.id.tv_buy_couponNum));
		// The 50 coupon lowers the 1000 due to 950.
		assertEquals("950", text(buy, R.id.tv_needpay));

		commit(buy);
		// The confirmation dialog quotes the discounted amount.
		assertTrue(shown(ShadowDialog.getLatestDialog()).contains("950元"));
		pay(Session.PASSWORD);
		Intent done = Screens.nextIntent(5000);
		assertEquals(BuySuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("购买成功", ShadowToast.getTextOfLatestToast());
		// Only 950 yuan (95000) leaves the balance, yet the holding is the full 1000 (100000), so
		// the coupon covers the difference.
		assertEquals(before - 95000, balance());
		assertTrue(holds(investments(), "p1002", 100000));

		BuySuccessActivity success = Screens.start(BuySuccessActivity.class, done);
		Screens.tap(success.findViewById(R.id.bt_buysucess_history));
		// From the success screen, the history button leads to the investment history.
		assertEquals(InvestorHistoryActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
	}

	@Test
	public void freshmanAndFundProductsBuyThroughTheirOwnPaths() throws Exception {
		logIn(BUYER);
		// p1001 goes through the same buy screen with 100 yuan. Fund p2002 is then reached from
		// FundDetailsActivity instead of the product details page.
		LlpayBuyNowActivity fresh = buyScreen("p1001");
		type(fresh, R.id.et_pro_buy_input, "100");
		commit(fresh);
		pay(Session.PASSWORD);
		assertEquals(BuySuccessActivity.class.getName(), Screens.nextIntent(5000).getComponent().getClassName());

		final FundDetailsActivity fund = Screens.start(FundDetailsActivity.class,
				new Intent().putExtra("productId", "p2002"));
		assertTrue(Screens.waitFor(() -> Screens.show(fund).contains("稳健增利基金90天"), 5000));
		Screens.tap(fund.findViewById(R.id.bt_pro_gotobuy));
		Intent next = Screens.nextIntent(5000);
		assertEquals(LlpayBuyNowActivity.class.getName(), next.getComponent().getClassName());
		LlpayBuyNowActivity buy = settled(Screens.start(LlpayBuyNowActivity.class, next));
		type(buy, R.id.et_pro_buy_input, "1000");
		commit(buy);
		pay(Session.PASSWORD);
		Intent done = Screens.nextIntent(5000);
		assertEquals(BuySuccessActivity.class.getName(), done.getComponent().getClassName());
		// Fund purchases tag the success intent with type=fund.
		assertEquals("fund", done.getStringExtra("type"));

		JSONArray held = investments();
		// 100 yuan is held as 10000 and 1000 yuan as 100000.
		assertTrue(holds(held, "p1001", 10000));
		assertTrue(holds(held, "p2002", 100000));
	}

	@Test
	public void wrongAmountsAndAWrongTradePasswordGiveTheirMessages() throws Exception {
		logIn(BUYER);
		LlpayBuyNowActivity buy = buyScreen("p1002");
		commit(buy);
		assertEquals("请输入购买金额", ShadowToast.getTextOfLatestToast());
		// 120 breaks the multiple-of-50 rule. 50 passes that rule but is under the minimum start
		// amount. 9999950 passes both but exceeds what the product has left.
		type(buy, R.id.et_pro_buy_input, "120");
		commit(buy);
		assertEquals("投资金额必须为50的整数倍", ShadowToast.getTextOfLatestToast());
		type(buy, R.id.et_pro_buy_input, "50");
		commit(buy);
		assertEquals("投资金额必须大于等于起投金额", ShadowToast.getTextOfLatestToast());
		type(buy, R.id.et_pro_buy_input, "9999950");
		commit(buy);
		assertEquals("项目余额不足", ShadowToast.getTextOfLatestToast());

		long before = balance();
		type(buy, R.id.et_pro_buy_input, "100");
		commit(buy);
		// Five characters are refused on the device and the dialog stays up. Six wrong characters
		// reach the server and are refused there.
		Dialog dialog = pay("12345");
		assertEquals("密码至少为6位", ShadowToast.getTextOfLatestToast());
		assertTrue(dialog.isShowing());
		pay("654321");
		assertTrue(Screens.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 5000));
		assertNull(Screens.nextIntent(500));
		// The failed payment left the balance unchanged.
		assertEquals(before, balance());
	}

	@Test
	public void theBuyScreenAnswersATapWhenTheAccountCouldNotBeRead() throws Exception {
		logIn(BUYER);
		final ProductDetailsActivity2 d = Screens.start(ProductDetailsActivity2.class,
				new Intent().putExtra("productId", "p1002"));
		assertTrue(Screens.waitFor(() -> Screens.show(d).matches("(?s).*剩余额度\n\\d+元.*"), 5000));
		Screens.tap(d.findViewById(R.id.txt_gotobuy));
		Intent next = Screens.nextIntent(5000);
		// The buy intent is taken while the session is still valid. The token is then replaced, so
		// the buy screen's account request fails.
		Session.prefs().edit().putString("authorization", "expired").commit();
		LlpayBuyNowActivity buy = Screens.start(LlpayBuyNowActivity.class, next);
		Screens.nextIntent(2000); // the login screen the expired session asks for
		type(buy, R.id.et_pro_buy_input, "100");
		// Clears earlier toasts, so the assertion sees only what the commit produced.
		ShadowToast.reset();
		commit(buy);
		// Even without account data, the commit still answers, with the generic server or network
		// message.
		assertEquals("服务器或网络异常", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void noCardNoTradePasswordAndTooLittleBalanceLeadToTheirScreens() throws Exception {
		// A new user has no card, so committing leads to real-name verification.
		logIn(Session.newUser());
		LlpayBuyNowActivity buy = buyScreen("p1002");
		type(buy, R.id.et_pro_buy_input, "100");
		commit(buy);
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(shown(dialog).contains("你需要进行实名认证"));
		Screens.tap(dialog.findViewById(R.id.bt_okk));
		assertEquals(LlpayCertificationActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());

		// This account holds 500 yuan. 1000 brings up the recharge prompt, and 100 reaches the
		// missing trade password, so the balance is checked before the trade password.
		logIn(NO_PWD);
		buy = buyScreen("p1002");
		type(buy, R.id.et_pro_buy_input, "1000");
		commit(buy);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(shown(dialog).contains("账户余额不足,请充值"));
		Screens.tap(dialog.findViewById(R.id.bt_okk));
		Intent recharge = Screens.nextIntent(1000);
		assertEquals(ChongzhiActivity.class.getName(), recharge.getComponent().getClassName());
		// The recharge screen receives the bank card information it needs.
		assertNotNull(recharge.getSerializableExtra("bankInfomation"));

		buy = buyScreen("p1002");
		type(buy, R.id.et_pro_buy_input, "100");
		commit(buy);
		dialog = ShadowDialog.getLatestDialog();
		assertTrue(shown(dialog).contains("请先设置交易密码"));
		Screens.tap(dialog.findViewById(R.id.bt_okk));
		assertEquals(NewSetTradePasswordActivity.class.getName(),
				Screens.nextIntent(1000).getComponent().getClassName());
	}

	@Test
	public void fundDetailsOpenTheirPages() throws Exception {
		logIn(QUICK);
		final FundDetailsActivity fund = Screens.start(FundDetailsActivity.class,
				new Intent().putExtra("productId", "p2001"));
		assertTrue(Screens.waitFor(() -> Screens.show(fund).contains("浮动收益基金180天"), 5000));
		// The fund's low and high yields are shown as whole percentages.
		assertEquals("6%", text(fund, R.id.tv_fund_low));
		assertEquals("9%", text(fund, R.id.tv_fund_high));

		Screens.tap(fund.findViewById(R.id.iv_help));
		Intent qa = Screens.nextIntent(1000);
		// Help opens CommonWebActivity with a title and a URL, and the web screen shows that
		// title.
		assertEquals(CommonWebActivity.class.getName(), qa.getComponent().getClassName());
		assertEquals("投资项目问答", qa.getStringExtra("title"));
		assertTrue(qa.getStringExtra("url").startsWith("http"));
		Activity web = Screens.start(CommonWebActivity.class, qa);
		assertEquals("投资项目问答", text(web, R.id.tv_publictitle));

		Screens.tap(fund.findViewById(R.id.rl_buyerhistory));
		// Each remaining row opens its own page, identified here by title or by class.
		assertEquals("转让规则", Screens.nextIntent(1000).getStringExtra("title"));
		Screens.tap(fund.findViewById(R.id.iv_banner));
		assertEquals("浮动说明", Screens.nextIntent(1000).getStringExtra("title"));
		Screens.tap(fund.findViewById(R.id.rl_fangxiang));
		Activity from = Screens.start(MoneyFromActivity.class, Screens.nextIntent(1000));
		assertEquals("项目详情", text(from, R.id.tv_publictitle));
		Screens.tap(fund.findViewById(R.id.rl_huankuan));
		assertEquals(BuyWhereActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());

		Screens.tap(fund.findViewById(R.id.iv_details_jsq));
		Activity calc = Screens.start(FundCalculateActivity.class, Screens.nextIntent(1000));
		// The calculator shows the annual yield and the term it was given.
		assertEquals("7.0%", text(calc, R.id.tv_cacl_nhsy));
		assertEquals("180天", text(calc, R.id.tv_cacl_tzqx));
	}

	@Test
	public void fundQuickPayBuysWithTheBalance() throws Exception {
		logIn(QUICK);
		long before = balance();
		final FundDetailsActivity fund = Screens.start(FundDetailsActivity.class,
				new Intent().putExtra("productId", "p2001"));
		assertTrue(Screens.waitFor(() -> Screens.show(fund).contains("浮动收益基金180天"), 5000));
		Screens.tap(fund.findViewById(R.id.bt_pro_gotobuy));
		Intent next = Screens.nextIntent(5000);
		// For this quick-pay account the fund buy takes two steps: the amount first, then the
		// split between balance and card.
		assertEquals(CopyOfBuyNowActivity.class.getName(), next.getComponent().getClassName());
		CopyOfBuyNowActivity step1 = Screens.start(CopyOfBuyNowActivity.class, next);
		// Gives the first step time to finish its start-up loading before the amount is typed.
		Screens.idle(1000);
		type(step1, R.id.et_pro_buy_input, "1000");
		commit(step1);
		next = Screens.nextIntent(2000);
		assertEquals(CopyOfPayOnlineActivity.class.getName(), next.getComponent().getClassName());

		CopyOfPayOnlineActivity step2 = Screens.start(CopyOfPayOnlineActivity.class, next);
		// The card share starts at the whole 1000.00. Choosing the balance and entering 1000
		// leaves 0.00 for the card.
		assertEquals("1000.00", text(step2, R.id.tv_buy_bankpay));
		Screens.tap(step2.findViewById(R.id.rl_yezf));
		type(step2, R.id.et_buy_input, "1000");
		assertEquals("0.00", text(step2, R.id.tv_buy_bankpay));
		Screens.tap(step2.findViewById(R.id.bt_probuynow));
		pay(Session.PASSWORD);
		Intent done = Screens.nextIntent(5000);
		assertEquals(BuySuccessActivity.class.getName(), done.getComponent().getClassName());
		assertEquals("fund", done.getStringExtra("type"));
		// All 1000 yuan comes off the balance.
		assertEquals(before - 100000, balance());
		assertTrue(holds(investments(), "p2001", 100000));
	}

	@Test
	public void fundQuickPayOffersARechargeForMoreThanTheBalance() throws Exception {
		logIn(QUICK);
		final FundDetailsActivity fund = Screens.start(FundDetailsActivity.class,
				new Intent().putExtra("productId", "p2001"));
		assertTrue(Screens.waitFor(() -> Screens.show(fund).contains("浮动收益基金180天"), 5000));
		Screens.tap(fund.findViewById(R.id.bt_pro_gotobuy));
		CopyOfBuyNowActivity step1 = Screens.start(CopyOfBuyNowActivity.class, Screens.nextIntent(5000));
		Screens.idle(1000);
		// Asks for 100 yuan more than the balance rounded down to whole hundreds. leftMoney
		// 1000000 gives (100 + 1) × 100 = 10100 yuan, which is more than the 10000 held.
		type(step1, R.id.et_pro_buy_input, Long.toString((balance() / 10000 + 1) * 100));
		commit(step1);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// A recharge dialog appears instead of step two opening.
		assertTrue(dialog != null && dialog.isShowing() && dialog.findViewById(R.id.bt_chongzhi) != null);
		assertNull(Screens.nextIntent(1000));
	}

	@Test
	public void transferPayOnlineBuysATransferAsTheSecondStep() throws Exception {
		// TransferJobsTest.onSale returns the id of a transfer listed by SELLER, which is read
		// back for the extras below.
		String id = TransferJobsTest.onSale(TransferJobsTest.SELLER, "稳健增利基金90天", 1000);
		JSONObject t = new JSONObject(Session.call("getTransferProductById", "transferProductId", id).get("obj")
				.toString());
		logIn(QUICK);
		long before = balance();
		// the extras FundDetailsActivity gives a transfer, with the type CopyOfBuyNowActivity reads for it
		Intent first = new Intent().putExtra("protitle", t.getString("title")).putExtra("productId", id)
				.putExtra("producActualEarnings", t.getDouble("baseEarnings")).putExtra("prolcqx", t.getLong("lcqx"))
				.putExtra("leftMoney", before).putExtra("leftCopies", t.getLong("leftCopies"))
				.putExtra("atleastMoney", t.getLong("atleastMoney")).putExtra("productType", "3")
				.putExtra("type", "transfer").putExtra("rate", t.getDouble("rate")).putExtra("payDay", t.getInt("payDay"));
		CopyOfBuyNowActivity step1 = Screens.start(CopyOfBuyNowActivity.class, first);
		Screens.idle(1000);
		type(step1, R.id.et_pro_buy_input, "1000");
		// The total is read before commit. Step two enters it in the balance field, so the card
		// pays nothing.
		String total = text(step1, R.id.tv_pro_total);
		commit(step1);
		Intent next = Screens.nextIntent(2000);
		assertEquals(TransferPayOnlineActivity.class.getName(), next.getComponent().getClassName());

		TransferPayOnlineActivity step2 = Screens.start(TransferPayOnlineActivity.class, next);
		Screens.tap(step2.findViewById(R.id.rl_yezf));
		type(step2, R.id.et_buy_input, total);
		Screens.tap(step2.findViewById(R.id.bt_probuynow));
		pay(Session.PASSWORD);
		assertEquals(TradeDetailActivity.class.getName(), Screens.nextIntent(5000).getComponent().getClassName());
		assertEquals("受让成功", ShadowToast.getTextOfLatestToast());
		// The buyer pays the principal plus the accrued interest the transfer reports, in server
		// units.
		long payable = 100000 + t.getLong("payInterest");
		assertEquals(before - payable, balance());
		// The bought transfer shows up as a holding of the underlying fund p2002 for 1000 yuan.
		assertTrue(holds(investments(), "p2002", 100000));
	}

	@Test
	public void transferPayOnlineLeavesTheCardTheExactRemainderAndTakesTheWholeFromTheBalance() throws Exception {
		logIn(QUICK);
		// Builds the step-two intent by hand from the live account: the Property object, the first
		// bank card, and one copy costing 1.13 including 0.13 accrual.
		JSONObject a = new JSONObject(Session.call("User/showMyAccount", "authorization", auth()));
		Gson gson = new Gson();
		Intent intent = new Intent()
				.putExtra("property", gson.fromJson(a.getJSONObject("obj").toString(), Property.class))
				.putExtra("bankInfomation", gson.fromJson(a.getJSONArray("list").getJSONObject(0).toString(),
						BankInfomation.class))
				.putExtra("productId", "t1").putExtra("protitle", "转让").putExtra("accrual", "0.13")
				.putExtra("copies", "1").putExtra("inputMoney", "1.13");
		TransferPayOnlineActivity pay = Screens.start(TransferPayOnlineActivity.class, intent);
		Screens.tap(pay.findViewById(R.id.rl_yezf));
		type(pay, R.id.et_buy_input, "1");
		// Taking 1 from the balance leaves exactly 0.13 for the card, and 1.13 leaves 0.00.
		assertEquals("0.13", text(pay, R.id.tv_buy_bankpay));
		type(pay, R.id.et_buy_input, "1.13");
		assertEquals("0.00", text(pay, R.id.tv_buy_bankpay));
		Screens.tap(pay.findViewById(R.id.bt_probuynow));
		Dialog dialog = ShadowDialog.getLatestDialog();
		// Paying the whole amount from the balance still quotes the full 1.13 in the confirmation
		// dialog.
		assertTrue(dialog != null && dialog.isShowing() && shown(dialog).contains("1.13元"));
	}
}
