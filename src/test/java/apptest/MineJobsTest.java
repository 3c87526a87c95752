/*
 * Drives the app's account screens in Robolectric and checks what they show against the server's
 * own answers rather than fixed numbers. Each test either logs in through Session and reaches the
 * Mine tab, or starts a screen directly, then reads its views. The same figures are fetched with
 * call, using the token the login stored, and amounts in fen are turned into the shown yuan
 * strings by yuan. Navigation is checked by opens, which taps a view and asserts the class of the
 * next started intent; open also starts that screen so its contents can be read.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.gesture.GuideGesturePasswordActivity;
import com.dramelia.zfgtai.index.activity.GuideActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.index.activity.SplashActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.login.activity.SetUpdatePasswordActivity;
import com.dramelia.zfgtai.login.activity.SetUpdatePayPasswordActivity;
import com.dramelia.zfgtai.more.activity.AboutUsActivity;
import com.dramelia.zfgtai.more.activity.ChatUsActivity;
import com.dramelia.zfgtai.more.activity.IndexActivity;
import com.dramelia.zfgtai.more.activity.InviteFriendActivity;
import com.dramelia.zfgtai.more.activity.TucaoActivity;
import com.dramelia.zfgtai.myAccount.activity.ChongzhiActivity;
import com.dramelia.zfgtai.myAccount.activity.CouponActivity;
import com.dramelia.zfgtai.myAccount.activity.InvestorHistoryActivity;
import com.dramelia.zfgtai.myAccount.activity.KitingActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;
import com.dramelia.zfgtai.myAccount.activity.PropertyDetailsActivity;
import com.dramelia.zfgtai.myAccount.activity.SetActivity;
import com.dramelia.zfgtai.myAccount.activity.ShowCertificationActivity;
import com.dramelia.zfgtai.myAccount.activity.TradeDetailActivity;
import com.dramelia.zfgtai.myAccount.adapter.InvestorAdapter;
import com.dramelia.zfgtai.myAccount.domain.BankInfomation;
import com.dramelia.zfgtai.myAccount.domain.Investors;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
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

import java.io.File;
import java.math.BigDecimal;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The Mine tab, the account centre, the histories, the coupons and the settings, each from the start. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/**
	 * Runs before every test, so each test starts after Screens.install has run.
	 */
	@Before
	public void install() throws Exception {
		Screens.install();
	}

	/**
	 * Throws ClassCastException if the id is not a TextView, and NullPointerException if the
	 * activity has no view with that id.
	 */
	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Same lookup as the activity version, scoped to one view, such as a list row built by an
	 * adapter.
	 */
	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Turns fen into the yuan string the screens show. The long has scale 0, so movePointLeft(2)
	 * always leaves exactly two decimals: 123456 gives "1234.56", 5 gives "0.05" and 0 gives
	 * "0.00". toPlainString keeps large sums out of exponent notation.
	 */
	private static String yuan(long fen) {
		return BigDecimal.valueOf(fen).movePointLeft(2).toPlainString();
	}

	/**
	 * Prepends the stored token to the caller's key/value pairs and sends them under "User/". For
	 * example, call("findFundRecord", "currentPage", "1") sends authorization, the token,
	 * currentPage and 1. With no stored token, the value sent is the empty string.
	 */
	private static Map<String, Object> call(String path, String... kv) {
		String[] all = new String[kv.length + 2];
		all[0] = "authorization";
		all[1] = Session.prefs().getString("authorization", "");
		System.arraycopy(kv, 0, all, 2, kv.length);
		return Session.call("User/" + path, all);
	}

	/** Logs in; the login opens MainActivity on the Mine tab, which shows the account once it has it. */
	private static MainActivity mineTab(String phone) throws Exception {
		// The order matters: login must succeed first, and only then is the next started activity
		// taken as MainActivity. The cast fails if login opened something else.
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		MainActivity main = (MainActivity) Screens.next(3000);
		assertNotNull(main);
		// The status shows a masked phone once the account has loaded (for example "138****0000"),
		// so a "*" marks the end of loading. It is polled for up to 10000 ms.
		assertTrue(Screens.waitFor(() -> text(main, R.id.tv_mine_status).contains("*"), 10000));
		return main;
	}

	/** Taps the view and returns what the app asked to open, checking its class. */
	private static Intent opens(View v, Class<?> screen) {
		// The tap must come first, because nextIntent only reports what was started after it.
		Screens.tap(v);
		Intent i = Screens.nextIntent(3000);
		// getComponent is read without a null check, so an implicit intent would fail here with a
		// NullPointerException rather than an assertion.
		assertNotNull("nothing opened, expected " + screen.getSimpleName(), i);
		assertEquals(screen.getName(), i.getComponent().getClassName());
		return i;
	}

	@SuppressWarnings("unchecked")
	private static <T extends Activity> T open(View v, Class<T> screen) {
		// Starts the screen with the exact intent the app built, so it gets the extras the app
		// passed.
		return Screens.start(screen, opens(v, screen));
	}

	@Test
	public void theMineTabShowsTheAccountAndOpensItsRows() throws Exception {
		MainActivity main = mineTab(Session.DEMO);
		// The account's "obj" field comes back as a map value; it is turned into a string and
		// parsed so its fields can be read as longs.
		JSONObject p = new JSONObject(call("showMyAccount").get("obj").toString());
		assertEquals("138****0000", text(main, R.id.tv_mine_status));
		assertEquals(yuan(p.getLong("totalMoney")), text(main, R.id.tv_mine_total));
		assertEquals(yuan(p.getLong("leftMoney")), text(main, R.id.tv_mine_left));
		assertEquals(yuan(p.getLong("allProfit")), text(main, R.id.tv_mine_profit));
		assertEquals(yuan(p.getLong("wfsy")), text(main, R.id.tv_mine_wait));
		// Counts are shown as the bare number plus a unit character, not in yuan.
		assertEquals(p.getLong("couponcount") + "张", text(main, R.id.tv_mine_ticket));
		assertEquals(p.getLong("investorCount") + "项", text(main, R.id.tv_mine_ih));

		// The avatar opens the account centre with the username, the bound card and the property
		// as extras; the card's last four digits and the bind flag are checked.
		Intent center = opens(main.findViewById(R.id.iv_mine_icon), PersonCenterActivity.class);
		assertEquals(Session.DEMO, center.getStringExtra("username"));
		assertEquals("3445", ((BankInfomation) center.getSerializableExtra("bankInfomation")).getCardLast());
		assertEquals("1", ((Property) center.getSerializableExtra("property")).getIsBindBank());
		opens(main.findViewById(R.id.rl_mine_chongzhi), ChongzhiActivity.class);
		opens(main.findViewById(R.id.rl_mine_tixian), KitingActivity.class);
		opens(main.findViewById(R.id.rl_mine_trade), TradeDetailActivity.class);
		opens(main.findViewById(R.id.rl_mine_ticket), CouponActivity.class);
		opens(main.findViewById(R.id.rl_mine_ih), InvestorHistoryActivity.class);
		opens(main.findViewById(R.id.iv_mine_set), SetActivity.class);
		// Each figure on the property page is compared with the same account fetched at the start.
		PropertyDetailsActivity details = open(main.findViewById(R.id.rl_mine_property), PropertyDetailsActivity.class);
		assertEquals(yuan(p.getLong("totalMoney")), text(details, R.id.tv_myProperty_zcmx));
		assertEquals(yuan(p.getLong("coupon")), text(details, R.id.tv_tzqye));
		assertEquals(yuan(p.getLong("freezeMoney")), text(details, R.id.tv_mytzje));
		assertEquals(yuan(p.getLong("totalProfit")), text(details, R.id.tv_mytotalProfit));
	}

	@Test
	public void withoutLoginTheMineTabShowsZerosAndItsRowsAskForLogin() throws Exception {
		// No login happens here. MainActivity is started directly with only the "islogin" extra,
		// so the tab has no account to show.
		MainActivity main = Screens.start(MainActivity.class, new Intent().putExtra("islogin", "login"));
		assertTrue(Screens.waitFor(() -> "未登录".equals(text(main, R.id.tv_mine_status)), 10000));
		// Money fields fall back to "0.00" while the coupon count is left empty.
		assertEquals("0.00", text(main, R.id.tv_mine_total));
		assertEquals("0.00", text(main, R.id.tv_mine_left));
		assertEquals("", text(main, R.id.tv_mine_ticket));
		// Every row shown here sends the user to LoginActivity instead of its own screen.
		opens(main.findViewById(R.id.iv_mine_icon), LoginActivity.class);
		opens(main.findViewById(R.id.rl_mine_chongzhi), LoginActivity.class);
		opens(main.findViewById(R.id.rl_mine_ticket), LoginActivity.class);
		opens(main.findViewById(R.id.rl_mine_ih), LoginActivity.class);
	}

	@Test
	public void theAccountCentreShowsTheCardAndRoutesItsRows() throws Exception {
		MainActivity main = mineTab(Session.DEMO);
		PersonCenterActivity pc = open(main.findViewById(R.id.iv_mine_icon), PersonCenterActivity.class);
		// The certification row shows the stored ID number and the card row shows only its last
		// four digits.
		assertEquals("110101199001011234", text(pc, R.id.tv_pc_smrz_status));
		assertEquals("**** **** **** 3445", text(pc, R.id.tv_pc_bind));
		// For a logged-in account, the row meant for setting a trade password is hidden; the later
		// check with a bare intent shows the opposite.
		assertEquals(View.GONE, pc.findViewById(R.id.rl_pc_tradepsws).getVisibility());
		// Both the certification row and the bank-card row lead to the same display screen for a
		// bound user.
		opens(pc.findViewById(R.id.rl_pc_smrz), ShowCertificationActivity.class);
		opens(pc.findViewById(R.id.rl_pc_bankcard), ShowCertificationActivity.class);
		opens(pc.findViewById(R.id.rl_pc_loginpsw), SetUpdatePasswordActivity.class);
		opens(pc.findViewById(R.id.rl_pc_tradepsw), SetUpdatePayPasswordActivity.class);
		opens(pc.findViewById(R.id.rl_pc_lock), GuideGesturePasswordActivity.class);

		// opened without an account, it keeps the row that sets the trade password
		PersonCenterActivity bare = Screens.start(PersonCenterActivity.class, new Intent());
		// With no extras, the change-trade-password row is hidden and the set row shown instead.
		assertEquals(View.GONE, bare.findViewById(R.id.rl_pc_tradepsw).getVisibility());
		assertEquals(View.VISIBLE, bare.findViewById(R.id.rl_pc_tradepsws).getVisibility());
	}

	@Test
	public void tradeDetailsAreGroupedByMonth() throws Exception {
		MainActivity main = mineTab(Session.DEMO);
		TradeDetailActivity td = open(main.findViewById(R.id.rl_mine_trade), TradeDetailActivity.class);
		// The adapter is set only when the server answers, so it is waited for before reading
		// rows.
		ListView lv = (ListView) td.findViewById(R.id.lv_trade_detail);
		assertTrue(Screens.waitFor(() -> lv.getAdapter() != null, 10000));
		// The first page of 20 is fetched, assuming the screen shows exactly that page.
		JSONArray months = new JSONArray(call("findFundRecord", "currentPage", "1", "pageSize", "20").get("list").toString());
		ListAdapter rows = lv.getAdapter();
		// The adapter flattens the months: a header row holding the date, then one row per record.
		// For two months with 2 and 1 records, rows 0 and 3 are headers, 1, 2 and 4 are records,
		// and the count is 5; k follows that layout.
		int k = 0;
		for (int m = 0; m < months.length(); m++) {
			JSONObject month = months.getJSONObject(m);
			assertEquals(month.getString("date"), ((TextView) rows.getView(k++, null, lv)).getText().toString());
			JSONArray records = month.getJSONArray("list");
			for (int r = 0; r < records.length(); r++) {
				View row = rows.getView(k++, null, lv);
				assertEquals(yuan(records.getJSONObject(r).getLong("money")), text(row, R.id.tv_td_je));
				assertEquals(records.getJSONObject(r).getString("note"), text(row, R.id.tv_td_detail));
			}
		}
		// An exact count proves that no rows appear beyond the headers and records checked.
		assertEquals(k, rows.getCount());
		// The last row overall must be a recharge.
		assertEquals("充值", text(rows.getView(k - 1, null, lv), R.id.tv_td_status));
	}

	@Test
	public void aNewUserHasNoTradesAndSeesTheEmptyPage() throws Exception {
		mineTab(Session.newUser());
		// Started with no intent at all; for a user with no records, the screen answers with the
		// "no more data" toast and shows its empty layout.
		TradeDetailActivity td = Screens.start(TradeDetailActivity.class, null);
		assertTrue(Screens.waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals(View.VISIBLE, td.findViewById(R.id.ll_trade_empty).getVisibility());
	}

	@Test
	public void investmentHistoryListsHoldingsAndRepaidAndItsRowsOpenTheProductOrContract() throws Exception {
		MainActivity main = mineTab(Session.DEMO);
		InvestorHistoryActivity ih = open(main.findViewById(R.id.rl_mine_ih), InvestorHistoryActivity.class);
		ListView holding = (ListView) ih.findViewById(R.id.InvestorView);
		assertTrue(Screens.waitFor(() -> holding.getAdapter() != null, 10000));
		// Type "0" is the list shown first; type "1" is fetched for the repaid tab after the
		// switch.
		JSONArray held = new JSONArray(call("loadInvestorsRecord", "currentPage", "1", "type", "0").get("list").toString());
		assertEquals(held.length(), holding.getAdapter().getCount());
		for (int k = 0; k < held.length(); k++) {
			JSONObject i = held.getJSONObject(k);
			View row = holding.getAdapter().getView(k, null, holding);
			assertEquals(i.getString("title"), text(row, R.id.tv_investor_proname));
			assertEquals(yuan(i.getLong("shouyi")), text(row, R.id.tv_investor_profit));
			// A productType of "2" leads to FundDetailsActivity and anything else to
			// ProductDetailsActivity2; either way the productId is passed on.
			Intent detail = opens(row.findViewById(R.id.bt_investor_xmxq),
					"2".equals(i.getString("productType")) ? FundDetailsActivity.class : ProductDetailsActivity2.class);
			assertEquals(i.getString("productId"), detail.getStringExtra("productId"));
			// The contract button opens CommonWebActivity with the record's hkly value as the url
			// extra.
			Intent contract = opens(row.findViewById(R.id.bt_investor_dzht), CommonWebActivity.class);
			assertEquals(i.getString("hkly"), contract.getStringExtra("url"));
		}

		// The repaid tab fills a separate ListView, InvestorView1, which is waited for on its own.
		Screens.tap(ih.findViewById(R.id.bt_payed));
		ListView repaid = (ListView) ih.findViewById(R.id.InvestorView1);
		assertTrue(Screens.waitFor(() -> repaid.getAdapter() != null, 10000));
		JSONArray done = new JSONArray(call("loadInvestorsRecord", "currentPage", "1", "type", "1").get("list").toString());
		assertEquals(done.length(), repaid.getAdapter().getCount());
		// Only the first repaid row is compared, so the seeded user needs at least one repaid
		// record or getJSONObject(0) throws.
		assertEquals(done.getJSONObject(0).getString("title"),
				text(repaid.getAdapter().getView(0, null, repaid), R.id.tv_investor_proname));
	}

	@Test
	public void aHoldingPaidMonthlyOpensItsPayoutSchedule() throws Exception {
		mineTab("13900000000");
		InvestorHistoryActivity ih = Screens.start(InvestorHistoryActivity.class, null);
		ListView holding = (ListView) ih.findViewById(R.id.InvestorView);
		assertTrue(Screens.waitFor(() -> holding.getAdapter() != null, 10000));
		JSONArray held = new JSONArray(call("loadInvestorsRecord", "currentPage", "1", "type", "0").get("list").toString());
		int k = 0;
		// Finds the first holding whose payInterestWay is "0". If there is none, getJSONObject
		// runs past the end and throws, so this user must have one.
		while (!"0".equals(held.getJSONObject(k).getString("payInterestWay"))) {
			k++;
		}
		JSONArray payouts = held.getJSONObject(k).getJSONArray("details");
		View row = holding.getAdapter().getView(k, null, holding);
		// A payInterestWay of "0" is labelled as paid monthly.
		assertEquals("按月付息", text(row, R.id.tv_investor_fxfs));
		LinearLayout schedule = (LinearLayout) row.findViewById(R.id.ll_investor_contain);
		// The first tap fills the schedule container with one child per payout, and a second tap
		// empties it again.
		Screens.tap(row.findViewById(R.id.bt_investor_open));
		assertEquals(payouts.length(), schedule.getChildCount());
		for (int d = 0; d < payouts.length(); d++) {
			// The expected text is Double.toString of fen divided by 100.00: a shouyi of 1234
			// gives "12.34" but 1200 gives "12.0", so the row must format the same way.
			assertEquals("" + payouts.getJSONObject(d).getDouble("shouyi") / 100.00,
					text(schedule.getChildAt(d), R.id.tv_profit_item));
		}
		Screens.tap(row.findViewById(R.id.bt_investor_open));
		assertEquals(0, schedule.getChildCount());
	}

	@Test
	public void anInvestmentRowWithoutProfitOrFinishDoesNotShowThePreviousRows() throws Exception {
		Gson gson = new Gson();
		// Record A has profit and a finish time; record B has neither field, so after Gson reads
		// it those fields are left at their defaults.
		String a = "{\"title\":\"A\",\"inMoney\":100000,\"shouyi\":1234,\"status\":\"3\",\"payTime\":\"1457000000000\","
				+ "\"returnTime\":\"1459000000000\",\"finishTime\":\"1459000000000\",\"payInterestWay\":\"1\"}";
		String b = "{\"title\":\"B\",\"inMoney\":100000,\"status\":\"1\",\"payTime\":\"1457000000000\","
				+ "\"returnTime\":\"1459000000000\",\"payInterestWay\":\"1\"}";
		List<Investors> records = Arrays.asList(gson.fromJson(a, Investors.class), gson.fromJson(b, Investors.class));
		InvestorAdapter adapter = new InvestorAdapter(Screens.app(), records, "0");
		// The parent is null because the adapter is called directly, with no list.
		View row = adapter.getView(0, null, null);
		assertEquals("12.34", text(row, R.id.tv_investor_profit));
		// Passing A's row as convertView makes the adapter reuse it for B. The check is that B's
		// missing profit becomes "0.00" and its end time "", not A's "12.34" and date.
		row = adapter.getView(1, row, null);
		assertEquals("0.00", text(row, R.id.tv_investor_profit));
		assertEquals("", text(row, R.id.tv_investor_endtime));
	}

	@Test
	public void couponsAreListedUsableFirstThenUsedThenExpired() throws Exception {
		MainActivity main = mineTab(Session.DEMO);
		CouponActivity coupons = open(main.findViewById(R.id.rl_mine_ticket), CouponActivity.class);
		ListView lv = (ListView) coupons.findViewById(R.id.lv_coupon);
		assertTrue(Screens.waitFor(() -> lv.getAdapter() != null, 10000));
		JSONArray all = new JSONArray(call("findCouponByStatus", "currentPage", "1", "pageSize", "20").get("list").toString());
		assertEquals(all.length(), lv.getAdapter().getCount());
		String last = "0";
		for (int k = 0; k < lv.getAdapter().getCount(); k++) {
			View row = lv.getAdapter().getView(k, null, lv);
			String label = text(row, R.id.tv_tag3);
			// The third label tells each row's kind: "使用范围:" counts as "0", "使用时间:" as "2", and
			// anything else as "3".
			String status = "使用范围:".equals(label) ? "0" : "使用时间:".equals(label) ? "2" : "3";
			// Each status must be no smaller than the one before it, which fixes the order 0, then
			// 2, then 3.
			assertTrue(status.compareTo(last) >= 0);
			last = status;
		}
		// Ending on "3" also requires a non-empty list with at least one row of that last kind; an
		// empty list would leave "0".
		assertEquals("3", last);
		Screens.tap(coupons.findViewById(R.id.rl_coupon_hongbaoguize));
		// Tapping the rules row must show a dialog.
		Dialog rules = ShadowDialog.getLatestDialog();
		assertTrue(rules.isShowing());
	}

	/** MainActivity as SplashActivity opens it with the server's update info; then Mine, then the settings icon. */
	private static SetActivity settings(String serverVersion) throws Exception {
		// newVersion is true for any server version other than "1.0", and the version and
		// description ride along as the splash passes them.
		MainActivity main = Screens.start(MainActivity.class, new Intent().putExtra("newVersion", !"1.0".equals(serverVersion))
				.putExtra("version", serverVersion).putExtra("description", "修复若干问题")
				.putExtra("apkUrl", "http://www.api-host.example/zfgtaiService/download/app.apk"));
		// When an update is announced, MainActivity shows a dialog first, which has to be
		// cancelled before the tab bar can be tapped.
		if (!"1.0".equals(serverVersion)) {
			Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_main_cancle));
		}
		return settings(main);
	}

	private static SetActivity settings(MainActivity main) throws Exception {
		// rl_myBtn switches to the Mine tab; the short idle lets the tab appear before its
		// settings icon is looked up.
		Screens.tap(main.findViewById(R.id.rl_myBtn));
		Screens.idle(500);
		return open(main.findViewById(R.id.iv_mine_set), SetActivity.class);
	}

	@Test
	public void settingsOpenChatAndFeedbackAndTellAnUpToDateVersion() throws Exception {
		SetActivity set = settings("1.0");
		// The version field shows the version passed in the extras.
		assertEquals("1.0", text(set, R.id.tv_main_version));
		opens(set.findViewById(R.id.rl_main_chatus), ChatUsActivity.class);
		opens(set.findViewById(R.id.rl_main_sport), TucaoActivity.class);
		// With no newer version, tapping the version row only shows a toast.
		Screens.tap(set.findViewById(R.id.rl_more_version));
		assertEquals("你已经是最新版本", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void settingsTellTheVersionTheSplashLearntOnTheFirstRunAndAfterALogIn() throws Exception {
		Screens.start(SplashActivity.class, null);
		// On a first run the splash goes to the guide, not to MainActivity.
		assertEquals(GuideActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		Screens.start(MainActivity.class, null); // as the guide opens it, with no update info
		// Even though this MainActivity got no update info, the version check after logging in
		// still finds nothing newer.
		Screens.tap(settings(mineTab(Session.DEMO)).findViewById(R.id.rl_more_version));
		assertEquals("你已经是最新版本", ShadowToast.getTextOfLatestToast());

		// Lowering the installed versionName to "0.9" makes the server's version newer on the next
		// splash.
		Shadows.shadowOf(Screens.app().getPackageManager())
				.getInternalMutablePackageInfo(Screens.app().getPackageName()).versionName = "0.9";
		Screens.start(SplashActivity.class, null);
		// This time the splash's intent goes to MainActivity, carrying the update info, so its
		// update dialog must be cancelled before Mine can be reached.
		Screens.start(MainActivity.class, Screens.nextIntent(10000));
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_main_cancle));
		Screens.tap(settings(mineTab(Session.DEMO)).findViewById(R.id.rl_more_version));
		// The update dialog's version comes from what the splash passed on, not from the installed
		// package.
		assertEquals("1.0", text(ShadowDialog.getLatestDialog().findViewById(android.R.id.content), R.id.tv_new_version));
	}

	@Test
	public void settingsDownloadANewerVersionAndDoNotInstallOneNotSignedLikeTheApp() throws Exception {
		SetActivity set = settings("2.0");
		Screens.tap(set.findViewById(R.id.rl_more_version));
		Dialog remind = ShadowDialog.getLatestDialog();
		// The text is read through the dialog's content view, the window's root under
		// android.R.id.content.
		assertEquals("2.0", text(remind.findViewById(android.R.id.content), R.id.tv_new_version));
		assertEquals("修复若干问题", text(remind.findViewById(android.R.id.content), R.id.tv_new_description));
		Screens.tap(remind.findViewById(R.id.bt_main_update));
		// the server's package is not signed like the app: it is deleted, not offered to the installer
		assertTrue(Screens.waitFor(() -> "出错了".equals(ShadowToast.getTextOfLatestToast()), 15000));
		// A zero wait confirms that nothing, the installer included, was started.
		assertNull(Screens.nextIntent(0));
		// Both the cache directory and external storage are checked, so no copy of the package is
		// kept in either place.
		assertFalse(new File(set.getCacheDir(), "temp.apk").exists());
		assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.apk").exists());
		// The settings screen stays open after the failed update.
		assertFalse(set.isFinishing());
	}

	@Test
	public void aboutUsShowsTheAppAndItsVersion() throws Exception {
		AboutUsActivity about = Screens.start(AboutUsActivity.class, null);
		assertEquals("关于我们", text(about, R.id.tv_publictitle));
		// The second line joins the app's name with the version label.
		assertEquals(about.getString(R.string.app_name) + " V1.0", text(about, R.id.tv_content2));
	}

	@Test
	public void inviteFriendShowsTheInviteCodeOrAsksForLogin() throws Exception {
		assertTrue(Session.logIn(Session.DEMO, Session.PASSWORD));
		// The "end" extra decides the state: "ok" shows the invite code and hides the share
		// button.
		InviteFriendActivity invite = Screens.start(InviteFriendActivity.class, new Intent().putExtra("end", "ok"));
		assertEquals("我的邀请码：10001", text(invite, R.id.tv_share_status));
		assertEquals(View.GONE, invite.findViewById(R.id.bt_share_sure).getVisibility());

		// With "noLogin", a prompt is shown and the same button leads to LoginActivity.
		InviteFriendActivity out = Screens.start(InviteFriendActivity.class, new Intent().putExtra("end", "noLogin"));
		assertEquals("登录后即可获得您的邀请码", text(out, R.id.tv_share_status));
		opens(out.findViewById(R.id.bt_share_sure), LoginActivity.class);
	}

	@Test
	public void theTestPageShowsTheLoginState() throws Exception {
		// Screens.show returns the screen's text, and it must state the login status before and
		// after logging in.
		assertTrue(Screens.show(Screens.start(IndexActivity.class, null)).contains("登录状态: 未登录"));
		assertTrue(Session.logIn(Session.DEMO, Session.PASSWORD));
		assertTrue(Screens.show(Screens.start(IndexActivity.class, null)).contains("登录状态: 已登录"));
	}
}
