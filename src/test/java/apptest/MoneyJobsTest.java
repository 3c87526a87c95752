/*
 * Drives card binding, certification, recharge and withdrawal as the app reaches them, then checks
 * the server's side through Session.call with the token the login stored. account, balance and
 * records read the user's account, balance in fen, and first page of orders. Amounts are typed in
 * yuan and stored in fen, so "100" becomes 10000. Seeded users cover the two pay channels, while
 * Session.newUser gives fresh unbound accounts. Withdrawals are confirmed in the trade-password
 * dialog, and history adapters are checked directly for how they reuse rows.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.RegisterActivity;
import com.dramelia.zfgtai.login.activity.RegisterResultActivity;
import com.dramelia.zfgtai.myAccount.activity.BankNormActivity;
import com.dramelia.zfgtai.myAccount.activity.CertificationActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiHistoryActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingHistoryActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingllActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;
import com.dramelia.zfgtai.myAccount.activity.ShowCertificationActivity;
import com.dramelia.zfgtai.myAccount.adapter.ChongzhiHistoryAdapter;
import com.dramelia.zfgtai.myAccount.adapter.KitingHistoryAdapter;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.ChongzhiHistory;
import com.dramelia.zfgtai.myAccount.domain.KitingHistory;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.myAccount.fragment.MineFragment2;
import com.google.gson.Gson;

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

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import llpay.activity.LlpayCertificationActivity;
import llpay.activity.LlpaychongzhiActivity;

/** Binding a card and certifying, recharge and withdraw, each from where the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class MoneyJobsTest {

	/** Seeded users the tests take money from: Baofoo (payType 0), and LianLian (payType 1) without a branch. */
	private static final String BAOFOO = "13600000001";
	private static final String LIANLIAN = "13600000002";

	/**
	 * Runs Screens.install before every test.
	 */
	@Before
	public void install() throws Exception {
		Screens.install();
	}

	// ---- bind a card and certify ---------------------------------------------------------------

	@Test
	public void anUnboundUserRechargesThroughCertificationWhichBindsNothingWhileUnpaid() throws Exception {
		String phone = Session.newUser();
		// A new user has no card, so the recharge row opens certification instead of the recharge
		// screen.
		MainActivity main = mineTab(phone);
		Screens.tap(main.findViewById(R.id.rl_mine_chongzhi));
		Activity cert = Screens.next(5000);
		assertTrue(cert instanceof LlpayCertificationActivity);
		// The card number is typed with spaces; the order made from it is still created.
		fill(cert, R.id.name, "陈七", R.id.idcard, "110101199203030035", R.id.bankno, "6222 0212 3456 7890",
				R.id.money, "100");
		Screens.tap(cert.findViewById(R.id.jump_btn));
		// The screen reports an unfinished payment in a dialog, which is polled until it shows.
		assertTrue(Screens.waitFor(() -> "支付未完成".equals(dialogText(R.id.tv_tishi)), 10000));

		// The card stays unbound while the order is unpaid: 100 yuan is stored as 10000 fen with
		// status "0".
		assertEquals("0", account(phone).getJSONObject("obj").getString("isBindBank"));
		JSONObject order = records("findCzRecord", phone).getJSONObject(0);
		assertEquals(10000, order.getLong("money"));
		assertEquals("0", order.getString("status"));
	}

	@Test
	public void personCenterAndRegisterResultSendAnUnboundUserToCertification() throws Exception {
		String phone = Session.newUser();
		MainActivity main = mineTab(phone);
		Screens.tap(main.findViewById(R.id.iv_mine_icon));
		Activity center = Screens.next(5000);
		assertTrue(center instanceof PersonCenterActivity);
		Screens.tap(center.findViewById(R.id.rl_pc_smrz));
		// Each row gives its own toast before going to certification.
		assertEquals("充值即可完成绑定", ShadowToast.getTextOfLatestToast());
		assertEquals(LlpayCertificationActivity.class.getName(), Screens.nextIntent(2000).getComponent().getClassName());
		Screens.tap(center.findViewById(R.id.rl_pc_bankcard));
		assertEquals("您尚未实名认证，充值即可完成绑定", ShadowToast.getTextOfLatestToast());
		assertEquals(LlpayCertificationActivity.class.getName(), Screens.nextIntent(2000).getComponent().getClassName());

		RegisterResultActivity result = Screens.start(RegisterResultActivity.class, null);
		// A one-element array carries the started intent out of the lambda, which may only capture
		// effectively final locals.
		Intent[] next = new Intent[1];
		assertTrue(Screens.waitFor(() -> { // the button answers once the account has been read
			// The button is clicked again on each poll until something is started.
			result.findViewById(R.id.bt_attestation).performClick();
			return (next[0] = Shadows.shadowOf(Screens.app()).getNextStartedActivity()) != null;
		}, 10000));
		assertEquals(LlpayCertificationActivity.class.getName(), next[0].getComponent().getClassName());
	}

	@Test
	public void certificationChecksItsFieldsBeforeAnyOrder() throws Exception {
		String phone = Session.newUser();
		logIn(phone);
		LlpayCertificationActivity cert = Screens.start(LlpayCertificationActivity.class, null);
		// The 14-digit ID number is refused first, before the empty amount is looked at.
		fill(cert, R.id.name, "陈七", R.id.idcard, "11010119920303", R.id.bankno, "6222021234567890", R.id.money, "");
		Screens.tap(cert.findViewById(R.id.jump_btn));
		assertEquals("请输入正确的身份证号码", ShadowToast.getTextOfLatestToast());
		fill(cert, R.id.idcard, "110101199203030035");
		Screens.tap(cert.findViewById(R.id.jump_btn));
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		// The amount must be at least 1 yuan, so 0.5 is refused.
		fill(cert, R.id.money, "0.5");
		Screens.tap(cert.findViewById(R.id.jump_btn));
		assertEquals("充值金额1元起", ShadowToast.getTextOfLatestToast());
		Screens.idle(500);
		// A "noData" end shows that none of the refused tries created an order on the server.
		assertEquals("noData", Session.call("User/findCzRecord", "authorization", token(phone)).get("end"));
	}

	@Test
	public void certificationActivityBindsTheCardWithTheSmsCode() throws Exception {
		String phone = Session.newUser();
		logIn(phone);
		CertificationActivity cert = Screens.start(CertificationActivity.class, null);
		requestCode(cert, phone);
		// Session.smsCode supplies the code the server issued for this phone and the "bind"
		// purpose.
		fill(cert, R.id.et_smrz_sjyzm, Session.smsCode(phone, "bind"));
		Screens.tap(cert.findViewById(R.id.bt_probuynow));
		// Success is recognised by a dialog that has a recharge button.
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_chongzhi) != null, 10000));

		JSONObject account = account(phone);
		assertEquals("1", account.getJSONObject("obj").getString("isBindBank"));
		// The server records the card and names its bank.
		JSONObject card = account.getJSONArray("list").getJSONObject(0);
		assertEquals("陈七", card.getString("name"));
		assertEquals("6222021234567890", card.getString("bankAccount"));
		assertEquals("中国工商银行", card.getString("bankName"));
	}

	@Test
	public void certificationActivityRefusesAWrongOrShortCode() throws Exception {
		String phone = Session.newUser();
		logIn(phone);
		CertificationActivity cert = Screens.start(CertificationActivity.class, null);
		requestCode(cert, phone);
		String code = Session.smsCode(phone, "bind");
		// Five digits are refused on the device before anything is sent.
		fill(cert, R.id.et_smrz_sjyzm, "12345");
		Screens.tap(cert.findViewById(R.id.bt_probuynow));
		assertEquals("请输入6位数验证码", ShadowToast.getTextOfLatestToast());
		// This picks a six-digit code that is sure to differ from the real one: "111111" if the
		// real code is "000000", and "000000" otherwise.
		fill(cert, R.id.et_smrz_sjyzm, code.equals("000000") ? "111111" : "000000");
		Screens.tap(cert.findViewById(R.id.bt_probuynow));
		assertTrue(Screens.waitFor(() -> "验证码错误或已过期".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the refused code the card is still unbound.
		assertEquals("0", account(phone).getJSONObject("obj").getString("isBindBank"));
	}

	@Test
	public void certificationActivityTellsThatTheCardIsAlreadyBound() throws Exception {
		String phone = Session.newUser();
		logIn(phone);
		CertificationActivity cert = Screens.start(CertificationActivity.class, null);
		requestCode(cert, phone);
		fill(cert, R.id.et_smrz_sjyzm, Session.smsCode(phone, "bind"));
		Screens.tap(cert.findViewById(R.id.bt_probuynow));
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.bt_chongzhi) != null, 10000));
		// The success dialog is dismissed so the button can be pressed again.
		ShadowDialog.getLatestDialog().dismiss();
		Screens.tap(cert.findViewById(R.id.bt_probuynow));
		assertTrue(Screens.waitFor(() -> "您已绑定银行卡".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void theBoundCardIsShownFromThePersonCenter() throws Exception {
		MainActivity main = mineTab(Session.DEMO);
		Screens.tap(main.findViewById(R.id.iv_mine_icon));
		Activity center = Screens.next(5000);
		Screens.tap(center.findViewById(R.id.rl_pc_bankcard));
		Activity show = Screens.next(5000);
		assertTrue(show instanceof ShowCertificationActivity);
		String shown = Screens.show(show);
		// Screens.show joins the visible texts with line breaks, so the labels and values are
		// matched in sequence.
		assertTrue(shown, shown.contains("真实姓名\n张三\n身份证号\n110101199001011234\n"));
		assertTrue(shown, shown.contains("中国工商银行\n**** **** **** 3445\n"));

		Screens.tap(show.findViewById(R.id.bt_smrz_chatkf));
		// The contact button opens a dialog, whose call button starts a dial intent rather than
		// placing the call.
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_callMe));
		Intent dial = Screens.nextIntent(2000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
	}

	@Test
	public void theBankLimitsPageOpensFromRechargeAndCertification() throws Exception {
		MainActivity main = mineTab(BAOFOO);
		Screens.tap(main.findViewById(R.id.rl_mine_chongzhi));
		Activity recharge = Screens.next(5000);
		Screens.tap(recharge.findViewById(R.id.tv_tishis));
		Activity norm = Screens.next(5000);
		assertTrue(norm instanceof BankNormActivity);
		// The url comes from the "bankNorm" preference and must look like a web address.
		String url = Session.prefs().getString("bankNorm", "");
		assertTrue(url.startsWith("http"));
		assertEquals(url, Shadows.shadowOf((WebView) norm.findViewById(R.id.webView)).getLastLoadedUrl());
		// the page's script may not read the device's files
		assertFalse(((WebView) norm.findViewById(R.id.webView)).getSettings().getAllowFileAccess());

		LlpayCertificationActivity cert = Screens.start(LlpayCertificationActivity.class, null);
		// From certification, the bank-limits page loads a fixed page instead of the stored
		// preference.
		Screens.tap(cert.findViewById(R.id.rl_yinhang));
		norm = Screens.next(5000);
		assertEquals("http://wap.service.example/zfgtaiWap/Product/zfgt/mobileH5/prompt.jsp",
				Shadows.shadowOf((WebView) norm.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	// ---- recharge ------------------------------------------------------------------------------

	@Test
	public void rechargeByBaofooLeavesAnUnpaidOrder() throws Exception {
		MainActivity main = mineTab(BAOFOO);
		long before = balance(BAOFOO);
		Screens.tap(main.findViewById(R.id.rl_mine_chongzhi));
		Activity recharge = Screens.next(5000);
		assertTrue(recharge instanceof ChongzhiActivity);
		// The recharge screen shows the bound card's bank and last four digits.
		assertTrue(Screens.show(recharge).contains("中国农业银行\n尾号: 6781\n"));
		// 256.78 yuan must reach the server as 25678 fen.
		fill(recharge, R.id.et_myProperty_money, "256.78");
		Screens.tap(recharge.findViewById(R.id.bt_czljcz));
		Intent payIntent = Screens.nextIntent(10000);
		// The payment screen the app asked for is started by its class name, and its result is
		// handed back to the recharge screen as if the user had returned from it.
		Activity pay = Screens.start(Class.forName(payIntent.getComponent().getClassName()).asSubclass(Activity.class),
				payIntent);
		Shadows.shadowOf(recharge).receiveResult(payIntent, Shadows.shadowOf(pay).getResultCode(),
				Shadows.shadowOf(pay).getResultIntent());
		// Returning without paying shows a cancel toast, leaves the order unpaid and leaves the
		// balance unchanged.
		assertEquals("取消", ShadowToast.getTextOfLatestToast());

		JSONObject order = records("findCzRecord", BAOFOO).getJSONObject(0);
		assertEquals(25678, order.getLong("money"));
		assertEquals("0", order.getString("status"));
		assertEquals(before, balance(BAOFOO));
	}

	@Test
	public void rechargeRefusesAnEmptyOrTooSmallAmount() throws Exception {
		MainActivity main = mineTab(BAOFOO);
		Screens.tap(main.findViewById(R.id.rl_mine_chongzhi));
		Activity recharge = Screens.next(5000);
		Screens.tap(recharge.findViewById(R.id.bt_czljcz));
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		fill(recharge, R.id.et_myProperty_money, "0.5");
		Screens.tap(recharge.findViewById(R.id.bt_czljcz));
		assertEquals("充值金额必须1元起", ShadowToast.getTextOfLatestToast());
		// Neither refusal started anything within 500 ms.
		assertTrue(Screens.nextIntent(500) == null);
	}

	@Test
	public void rechargeOpensWhileTheRegisterCodeCountsDown() throws Exception {
		RegisterActivity register = Screens.start(RegisterActivity.class, null);
		fill(register, R.id.et_rl_phonenumber, Session.freshPhone());
		Screens.tap(register.findViewById(R.id.bu_rl_regetcode));
		// Waits until requesting a register code has set the static MyData.zcishit flag, so
		// recharge is opened while that flag is true.
		assertTrue(Screens.waitFor(() -> MyData.zcishit, 10000));
		MainActivity main = mineTab(BAOFOO);
		Screens.tap(main.findViewById(R.id.rl_mine_chongzhi));
		assertTrue(Screens.next(5000) instanceof ChongzhiActivity);
	}

	@Test
	public void rechargeHistoryListsTheOrdersNewestFirst() throws Exception {
		MainActivity main = mineTab(BAOFOO);
		// An order is made directly with txn_amt "777", which is in fen and so shows as 7.77 yuan;
		// it heads the list as the newest.
		Session.call("User/baofooRequestPay", "authorization", token(BAOFOO), "txn_amt", "777", "type", "1");
		Screens.tap(main.findViewById(R.id.rl_mine_chongzhi));
		Activity recharge = Screens.next(5000);
		Screens.tap(recharge.findViewById(R.id.tv_publictv));
		Activity history = Screens.next(5000);
		assertTrue(history instanceof ChongzhiHistoryActivity);
		ListView list = (ListView) history.findViewById(R.id.lv_czjl);
		assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 1, 10000));
		String first = Screens.show(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.contains("7.77元") && first.contains("充值失败"));
		String last = Screens.show(list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list));
		// The oldest row is a seeded, successful 2000-yuan recharge.
		assertTrue(last, last.contains("2000.00元") && last.contains("充值成功"));
	}

	@Test
	public void rechargeByLianLianChecksTheAmountAndLeavesAnUnpaidOrder() throws Exception {
		logIn(LIANLIAN);
		// Started directly with the account extras the account screens pass on.
		LlpaychongzhiActivity recharge = Screens.start(LlpaychongzhiActivity.class, accountExtras(LIANLIAN));
		assertTrue(Screens.show(recharge).contains("招商银行\n尾号: 1098\n"));
		Screens.tap(recharge.findViewById(R.id.bt_czljcz));
		assertEquals("请输入充值金额", ShadowToast.getTextOfLatestToast());
		fill(recharge, R.id.et_myProperty_money, "0.5");
		Screens.tap(recharge.findViewById(R.id.bt_czljcz));
		assertEquals("充值金额1元起", ShadowToast.getTextOfLatestToast());
		fill(recharge, R.id.et_myProperty_money, "50");
		Screens.tap(recharge.findViewById(R.id.bt_czljcz));
		// 50 yuan becomes a 5000-fen order that stays unpaid.
		assertTrue(Screens.waitFor(() -> "支付未完成".equals(dialogText(R.id.tv_tishi)), 10000));

		JSONObject order = records("findCzRecord", LIANLIAN).getJSONObject(0);
		assertEquals(5000, order.getLong("money"));
		assertEquals("0", order.getString("status"));
	}

	// ---- withdraw ------------------------------------------------------------------------------

	@Test
	public void withdrawByBaofooTakesTheMoneyFromTheBalance() throws Exception {
		MainActivity main = mineTab(BAOFOO);
		long before = balance(BAOFOO);
		Screens.tap(main.findViewById(R.id.rl_mine_tixian));
		Activity kiting = Screens.next(5000);
		assertTrue(kiting instanceof KitingActivity);
		fill(kiting, R.id.et_txinputmoney, "100");
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		// The amount is checked first; only then does the trade-password dialog appear.
		enterTradePassword("123456");
		Intent next = Screens.nextIntent(10000);
		assertEquals(KitingHistoryActivity.class.getName(), next.getComponent().getClassName());
		assertEquals("提现申请已提交", ShadowToast.getTextOfLatestToast());
		// 100 yuan is taken from the balance at once, as 10000 fen.
		assertEquals(before - 10000, balance(BAOFOO));
	}

	@Test
	public void withdrawRefusesAnEmptyAmountTooMuchAndAWrongTradePassword() throws Exception {
		MainActivity main = mineTab(BAOFOO);
		long before = balance(BAOFOO);
		Screens.tap(main.findViewById(R.id.rl_mine_tixian));
		Activity kiting = Screens.next(5000);
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		assertEquals("请输入提现金额", ShadowToast.getTextOfLatestToast());
		// One yuan more than the whole-yuan part of the balance: 123456 fen gives 1234 + 1 = 1235,
		// which is more than 1234.56 even after the division drops the fen.
		fill(kiting, R.id.et_txinputmoney, Long.toString(before / 100 + 1));
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		fill(kiting, R.id.et_txinputmoney, "10");
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		enterTradePassword("654321");
		assertTrue(Screens.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// A wrong password leaves the balance as it was.
		assertEquals(before, balance(BAOFOO));
	}

	@Test
	public void aWithdrawThatCannotReachTheServerIsNotShownAsDone() throws Exception {
		MainActivity main = mineTab(BAOFOO);
		long before = balance(BAOFOO);
		Screens.tap(main.findViewById(R.id.rl_mine_tixian));
		Activity kiting = Screens.next(5000);
		fill(kiting, R.id.et_txinputmoney, "10");
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		enterTradePassword("123456");
		// The first withdrawal of 10 yuan goes through and takes 1000 fen.
		assertEquals(KitingHistoryActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		String url = MyData.U_WITH;
		// The static url is replaced, and the finally block restores it even if an assertion
		// fails.
		MyData.U_WITH = "http://127.0.0.1:9/zfgtaiService/Product/User/baofooWithdrawals"; // nothing answers there
		try {
			fill(kiting, R.id.et_txinputmoney, "10");
			Screens.tap(kiting.findViewById(R.id.bt_tag5));
			enterTradePassword("123456");
			// When the server cannot be reached, the app does not open the history as if the
			// request had succeeded.
			assertTrue(Screens.nextIntent(3000) == null);
		} finally {
			MyData.U_WITH = url;
		}
		// Only the first withdrawal's 1000 fen has left the balance.
		assertEquals(before - 1000, balance(BAOFOO));
	}

	@Test
	public void withdrawHistoryShowsTheRequestPending() throws Exception {
		MainActivity main = mineTab(BAOFOO);
		// A direct request of 123 fen shows as 1.23 yuan, awaiting review.
		assertEquals("ok", Session.call("User/baofooWithdrawals", "authorization", token(BAOFOO), "trans_money", "123",
				"type", "1", "payPassword", "123456").get("end"));
		Screens.tap(main.findViewById(R.id.rl_mine_tixian));
		Activity kiting = Screens.next(5000);
		Screens.tap(kiting.findViewById(R.id.tv_publictv));
		Activity history = Screens.next(5000);
		assertTrue(history instanceof KitingHistoryActivity);
		ListView list = (ListView) history.findViewById(R.id.lv_myProperty);
		assertTrue(Screens.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000));
		String first = Screens.show(list.getAdapter().getView(0, null, list));
		assertTrue(first, first.contains("1.23元") && first.contains("待审核"));
	}

	@Test
	public void historyRowsWithoutAnAmountDoNotShowThePreviousRowsAmount() throws Exception {
		Gson gson = new Gson();
		// 77700 fen shows as "777.00元"; the second record has no money field.
		String paid = "{\"insertTime\":\"1457000000000\",\"money\":77700,\"status\":\"1\",\"recordNumber\":\"r1\"}";
		String none = "{\"insertTime\":\"1457000000000\",\"status\":\"0\",\"recordNumber\":\"r2\"}";
		List<ChongzhiHistory> recharges = Arrays.asList(gson.fromJson(paid, ChongzhiHistory.class),
				gson.fromJson(none, ChongzhiHistory.class));
		ChongzhiHistoryAdapter rechargeRows = new ChongzhiHistoryAdapter(Screens.app(), recharges);
		View row = rechargeRows.getView(0, null, null);
		assertEquals("777.00元", text(row, R.id.tv_cz_czmoney));
		// Passing the first row as convertView reuses it, and the missing amount must then show as
		// empty, not as the previous row's amount.
		assertEquals("", text(rechargeRows.getView(1, row, null), R.id.tv_cz_czmoney));

		List<KitingHistory> withdrawals = Arrays.asList(gson.fromJson(paid, KitingHistory.class),
				gson.fromJson(none, KitingHistory.class));
		// The withdrawal adapter gets the same two records and must behave the same way.
		KitingHistoryAdapter withdrawRows = new KitingHistoryAdapter(Screens.app(), withdrawals);
		row = withdrawRows.getView(0, null, null);
		assertEquals("777.00元", text(row, R.id.tv_tx_txje));
		assertEquals("", text(withdrawRows.getView(1, row, null), R.id.tv_tx_txje));
	}

	@Test
	public void withdrawByLianLianNamesTheBranchPickedFromTheCitySpinners() throws Exception {
		logIn(LIANLIAN);
		long before = balance(LIANLIAN);
		KitingllActivity kiting = Screens.start(KitingllActivity.class, accountExtras(LIANLIAN));
		Spinner provinces = (Spinner) kiting.findViewById(R.id.spinner1);
		Spinner cities = (Spinner) kiting.findViewById(R.id.spinner2);
		Spinner branches = (Spinner) kiting.findViewById(R.id.spinner3);
		// The province spinner starts with 12 entries.
		assertEquals(12, provinces.getAdapter().getCount());
		select(provinces, "广东省");
		// Picking a province loads its cities, and the wait ends once the city spinner holds 4.
		assertTrue(Screens.waitFor(() -> cities.getAdapter() != null && cities.getAdapter().getCount() == 4, 5000));
		select(cities, "深圳市");
		// The wait ends only when the selected branch's text contains 440300, so the branch read
		// next is loaded and selected.
		assertTrue(Screens.waitFor(() -> branches.getAdapter() != null && branches.getAdapter().getCount() > 0
				&& Screens.show(branches.getSelectedView()).contains("440300"), 10000));
		String branch = Screens.show(branches.getSelectedView()).trim();

		fill(kiting, R.id.et_txinputmoney, "20");
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		enterTradePassword("123456");
		Intent next = Screens.nextIntent(10000);
		assertEquals(KitingHistoryActivity.class.getName(), next.getComponent().getClassName());
		// 20 yuan leaves the balance as 2000 fen, and the account is then marked as having
		// complete bank info.
		assertEquals(before - 2000, balance(LIANLIAN));
		assertEquals("1", account(LIANLIAN).getJSONObject("obj").getString("completeBankInfo"));
		assertTrue(branch, branch.startsWith("招商银行"));
	}

	@Test
	public void withdrawByBaofooFromTheBranchPageChecksTheTradePassword() throws Exception {
		logIn(BAOFOO);
		long before = balance(BAOFOO);
		KitingllActivity kiting = Screens.start(KitingllActivity.class, accountExtras(BAOFOO));
		// For the BAOFOO user, the branch page hides rl_sp2.
		assertEquals(View.GONE, kiting.findViewById(R.id.rl_sp2).getVisibility());
		// As on the other withdraw screen, one yuan more than the whole-yuan part of the balance
		// is refused before any password is asked for.
		fill(kiting, R.id.et_txinputmoney, Long.toString(before / 100 + 1));
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		assertEquals("余额不足", ShadowToast.getTextOfLatestToast());
		fill(kiting, R.id.et_txinputmoney, "10");
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		enterTradePassword("654321");
		assertTrue(Screens.waitFor(() -> "交易密码错误".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(before, balance(BAOFOO));
	}

	@Test
	public void aBranchPageWithdrawThatCannotReachTheServerIsNotShownAsDone() throws Exception {
		logIn(BAOFOO);
		long before = balance(BAOFOO);
		KitingllActivity kiting = Screens.start(KitingllActivity.class, accountExtras(BAOFOO));
		fill(kiting, R.id.et_txinputmoney, "10");
		Screens.tap(kiting.findViewById(R.id.bt_tag5));
		enterTradePassword("123456");
		assertEquals(KitingHistoryActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		String url = MyData.U_REQWITHDRAW;
		// Same check as the other unreachable-server test, through the branch page's own url; the
		// finally block restores it.
		MyData.U_REQWITHDRAW = "http://127.0.0.1:9/zfgtaiService/Product/User/reqWithdraw"; // nothing answers there
		try {
			fill(kiting, R.id.et_txinputmoney, "10");
			Screens.tap(kiting.findViewById(R.id.bt_tag5));
			enterTradePassword("123456");
			assertTrue(Screens.nextIntent(3000) == null);
		} finally {
			MyData.U_REQWITHDRAW = url;
		}
		assertEquals(before - 1000, balance(BAOFOO));
	}

	// ---- helpers -------------------------------------------------------------------------------

	/** Logs in and opens the "我的" tab of MainActivity once it shows the account. */
	private static MainActivity mineTab(String phone) {
		// Unlike waiting for a masked phone, this version starts MainActivity itself and waits
		// until the fragment tagged "mine" holds the account.
		logIn(phone);
		MainActivity main = Screens.start(MainActivity.class, null);
		Screens.tap(main.findViewById(R.id.rl_myBtn));
		assertTrue(Screens.waitFor(() -> {
			MineFragment2 mine = (MineFragment2) main.getSupportFragmentManager().findFragmentByTag("mine");
			return mine != null && mine.getProperty() != null;
		}, 10000));
		return main;
	}

	/** Logs in through the login screen, leaving nothing it opened queued. */
	private static void logIn(String phone) {
		// Each queued intent is taken and dropped, so later next and nextIntent calls see only
		// what the test's own taps started.
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		while (Screens.nextIntent(0) != null) {
			// what logging in opened is not the test's
		}
	}

	/**
	 * Takes pairs of view id and text, so fill(a, R.id.money, "100") sets one field. An odd count
	 * throws ArrayIndexOutOfBoundsException, and an id that is not an EditText throws
	 * ClassCastException.
	 */
	private static void fill(Activity a, Object... idsAndTexts) {
		for (int k = 0; k < idsAndTexts.length; k += 2) {
			((EditText) a.findViewById((Integer) idsAndTexts[k])).setText((String) idsAndTexts[k + 1]);
		}
	}

	/** Fills CertificationActivity and asks for the bind code. */
	private static void requestCode(CertificationActivity cert, String phone) {
		// The same name, ID number and card are used every time, with the caller's phone, so the
		// bind code is issued for that phone.
		fill(cert, R.id.et_smrz_zsxm, "陈七", R.id.et_smrz_sfzh, "110101199203030035", R.id.et_smrz_yhkh,
				"6222021234567890", R.id.et_smrz_sjhm, phone);
		Screens.tap(cert.findViewById(R.id.bu_rl_regetcode));
		// Returns only after the success toast, so callers can then read the issued code.
		assertTrue(Screens.waitFor(() -> "短信发送成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	private static void enterTradePassword(String password) {
		// Assumes the trade-password dialog is the most recent one; with no dialog at all, this
		// throws a NullPointerException.
		Dialog d = ShadowDialog.getLatestDialog();
		((EditText) d.findViewById(R.id.et_tradepass)).setText(password);
		Screens.tap(d.findViewById(R.id.bt_ok));
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static String dialogText(int id) {
		Dialog d = ShadowDialog.getLatestDialog();
		// Gives null when there is no dialog, it is not showing, the view is missing or it is not
		// a TextView, so polling keeps waiting instead of throwing.
		View v = d == null || !d.isShowing() ? null : d.findViewById(id);
		return v instanceof TextView ? ((TextView) v).getText().toString() : null;
	}

	private static void select(Spinner spinner, String text) {
		for (int k = 0; k < spinner.getAdapter().getCount(); k++) {
			// Each entry is matched by its rendered, trimmed text rather than by position.
			if (Screens.show(spinner.getAdapter().getView(k, null, spinner)).trim().equals(text)) {
				spinner.setSelection(k);
				// The short idle lets the selection listener run, which loads the next spinner.
				Screens.idle(200);
				return;
			}
		}
		// Fails the test when no entry matches.
		throw new AssertionError(text + " not in the spinner");
	}

	private static String token(String phone) {
		// Checks that the stored token belongs to this phone before using it.
		assertEquals(phone, Session.prefs().getString("phoneNumber", ""));
		return Session.prefs().getString("authorization", "");
	}

	private static JSONObject account(String phone) throws Exception {
		// The map Session.call returns is wrapped in a JSONObject so nested fields can be read.
		return new JSONObject(Session.call("User/showMyAccount", "authorization", token(phone)));
	}

	private static long balance(String phone) throws Exception {
		// leftMoney is in fen.
		return account(phone).getJSONObject("obj").getLong("leftMoney");
	}

	private static JSONArray records(String path, String phone) throws Exception {
		// Reads only the first page of 20, with the newest order first as the tests expect.
		Map<String, Object> m = Session.call("User/" + path, "authorization", token(phone), "pageSize", "20",
				"currentPage", "1");
		return new JSONArray(m.get("list").toString());
	}

	/** The extras the account screens pass on: the property and the bound card of the user's account. */
	private static Intent accountExtras(String phone) throws Exception {
		// Needs at least one bound card, since the first entry of "list" is read.
		JSONObject a = account(phone);
		Gson gson = new Gson();
		// The account object becomes a Property and the first card a BankInfomation, under the
		// extra names the account centre uses.
		return new Intent().putExtra("property", gson.fromJson(a.getJSONObject("obj").toString(), Property.class))
				.putExtra("bankInfomation", gson.fromJson(a.getJSONArray("list").getJSONObject(0).toString(),
						BankInfomation.class));
	}
}
