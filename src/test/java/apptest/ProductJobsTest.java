/*
 * Tests the product screens under Robolectric. Tests start a screen through Screens, tap views or
 * hand it an intent, and poll background loads with Screens.waitFor. They then check views,
 * toasts, dialogs and the next intent a screen fires against what Session.call returns for the
 * same query. The helpers at the end open the product tab, a detail screen, a sort list or a
 * calculator, and wait until their data has arrived before returning. Login state lives in
 * Session.prefs(), so some tests clear it first. Reflection reaches private list and screen fields
 * that have no public hook.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.MallMyMiaoBActivity;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.product.activity.AnnouncementActivity;
import com.dramelia.zfgtai.product.activity.BaseProductSortActivity;
import com.dramelia.zfgtai.product.activity.BuyerHistoryActivity;
import com.dramelia.zfgtai.product.activity.CalculateActivity;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.activity.FloatIncomeActivity;
import com.dramelia.zfgtai.product.activity.FundCalculateActivity;
import com.dramelia.zfgtai.product.activity.FundDetailsActivity;
import com.dramelia.zfgtai.product.activity.LawActivity;
import com.dramelia.zfgtai.product.activity.LlpayBuyNowActivity;
import com.dramelia.zfgtai.product.activity.PayOnlineActivity;
import com.dramelia.zfgtai.product.activity.PiluActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.view.DragLayout_ProDtls;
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

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Map;

/** The product jobs: the list, the details with their tabs and the buy check, calculators, announcements and share. */
@RunWith(RobolectricTestRunner.class)
public class ProductJobsTest {

	@Before
	public void install() throws Exception {
		// Runs before every test, so each test begins from whatever setup Screens.install provides
		// rather than from an earlier test's leftovers.
		Screens.install();
	}

	// ---- the product list ----------------------------------------------------------------------

	@Test
	public void theProductTabListsTheProductsAndATapOpensTheDetails() throws Exception {
		// The demo login comes first because the detail intent asserted below must carry the
		// account Property that the tab loads for a logged-in user.
		assertTrue(Session.logIn(Session.DEMO, Session.PASSWORD));
		MainActivity main = productTab();
		ListView lv = (ListView) main.findViewById(R.id.lv_pre_listview);
		String shown = Screens.show(main);
		assertTrue(shown, shown.contains("稳盈宝30天") && shown.contains("8.5") && shown.contains("30天"));
		// Only rowText is used for this cell, which builds the row fresh from the adapter rather
		// than reading a row that is actually on screen.
		assertEquals("已售罄", rowText(lv, position(lv, "稳盈宝第一期（已售罄）"), R.id.tv_cplb_tzqx));

		int at = position(lv, "稳盈宝30天");
		// Passing the position as both position and id mirrors a real tap. A title that is missing
		// gives -1 from position, and the click then fails the test.
		lv.performItemClick(null, at, at);
		Intent detail = Screens.nextIntent(3000);
		assertEquals(ProductDetailsActivity2.class.getName(), detail.getComponent().getClassName());
		assertEquals("p1002", detail.getStringExtra("productId"));
		assertEquals("营销中", detail.getStringExtra("productCpZt"));
		// the tab hands on the account it loaded
		assertNotNull(((Property) detail.getSerializableExtra("property")).getLeftMoney());
	}

	@Test
	public void offlineTheListShowsTheRetryImageAndATapOnlineLoadsIt() throws Exception {
		// The real active network is kept so it can be put back later; setting it to null makes
		// the screen treat the device as offline.
		ConnectivityManager cm = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		MainActivity main = Screens.start(MainActivity.class, null);
		Screens.tap(main.findViewById(R.id.rl_productBtn));
		View retry = main.findViewById(R.id.iv_pre_failload);
		assertEquals(View.VISIBLE, retry.getVisibility());
		// While offline, the retry image replaces the content container, so the list area must be
		// gone.
		assertEquals(View.GONE, main.findViewById(R.id.ll_contain).getVisibility());

		// The network has to be restored before the tap; otherwise the retry would find the device
		// still offline and keep the image showing.
		Shadows.shadowOf(cm).setActiveNetworkInfo(online);
		Screens.tap(retry);
		final ListView lv = (ListView) main.findViewById(R.id.lv_pre_listview);
		// The list fills in the background, so the test polls for up to 10 s instead of checking
		// right away.
		assertTrue(Screens.waitFor(() -> lv.getCount() > 0, 10000));
		assertEquals(View.GONE, retry.getVisibility());
	}

	@Test
	public void theSortListsShowOneTypeAndSayWhenNoPageIsLeft() throws Exception {
		// The "pt" flag opens the list of one product type. The loop checks that every loaded item
		// has productType "0", so no other type slips in.
		BaseProductSortActivity pt = sortList("pt");
		ListView lv = (ListView) pt.findViewById(R.id.lv_pro_refreshlistview4);
		assertEquals("常规产品", ((TextView) pt.findViewById(R.id.tv_publictitle)).getText().toString());
		for (int k = 0; k < lv.getCount(); k++) {
			assertEquals("0", ((Product) lv.getItemAtPosition(k)).getProductType());
		}
		int at = position(lv, "稳盈宝30天");
		lv.performItemClick(null, at, at);
		Intent older = Screens.nextIntent(3000);
		// The sort list opens the older ProductDetailsActivity, while the product tab opens
		// ProductDetailsActivity2.
		assertEquals(ProductDetailsActivity.class.getName(), older.getComponent().getClassName());
		assertEquals("p1002", older.getStringExtra("productId"));

		BaseProductSortActivity fund = sortList("fund");
		ListView funds = (ListView) fund.findViewById(R.id.lv_pro_refreshlistview4);
		at = position(funds, "浮动收益基金180天");
		// For funds, the rate cell shows the top of the range ("9") under a different label,
		// instead of a single rate.
		assertEquals("9", rowText(funds, at, R.id.tv_cplb_nhsy));
		assertEquals("预期最高", rowText(funds, at, R.id.tv_pro_nhsy));

		// the user rests at the bottom twice: the next page is asked for, and there is none
		ShadowToast.reset();
		scrollToRest(funds);
		scrollToRest(funds);
		assertTrue(Screens.waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// Fetches all type-2 products in one page of 20, so the list count after paging ends
		// should equal this total. This holds only while the server has at most 20 of them.
		Map<String, Object> all = Session.call("loadProductByType", "type", "2", "currentPage", "1", "pageSize", "20");
		assertEquals(new JSONArray(all.get("list").toString()).length(), funds.getCount());
	}

	@Test
	public void aSortPageThatFailedIsAskedForAgain() throws Exception {
		BaseProductSortActivity pt = sortList("pt");
		ListView lv = (ListView) pt.findViewById(R.id.lv_pro_refreshlistview4);
		// The real URL is kept so the finally block can restore it; MyData.U_MOREPRODUCT is
		// static, and a leftover bad URL would break later tests.
		String url = MyData.U_MOREPRODUCT;
		MyData.U_MOREPRODUCT = MyData.HTTP + "/Product/gone"; // the stand-in answers end "error"
		try {
			ShadowToast.reset();
			scrollToRest(lv);
			scrollToRest(lv);
			assertTrue(Screens.waitFor(() -> "网络或服务器异常".equals(ShadowToast.getTextOfLatestToast()), 10000));
		} finally {
			MyData.U_MOREPRODUCT = url;
		}
		// index is private, so reflection is needed to read which page the screen will request
		// next.
		Field index = BaseProductSortActivity.class.getDeclaredField("index");
		index.setAccessible(true);
		assertEquals(1, index.getInt(pt)); // the failed page 2 is asked for again next time
	}

	// ---- product details -------------------------------------------------------------------------

	@Test
	public void theDetailsShowTheProductAndItsSecondPageHasThreeTabs() throws Exception {
		ProductDetailsActivity2 d = details("季季盈90天");
		Product p = product("p1003");
		// Expected base rate, bonus and term for the "季季盈90天" product: 9.0, +1.0% and 90 days.
		assertEquals("9.0", text(d, R.id.tv_details_yqsyl));
		assertEquals("+1.0%", text(d, R.id.tv_yqsylj));
		assertEquals("90", text(d, R.id.tv_details_yqsyl2));
		// The minimum amount and the total are shown divided by 100, while leftCopies is shown as
		// stored. The expected strings follow each field's own rule.
		assertEquals(p.getAtleastMoney() / 100 + "元", text(d, R.id.tv_details_qtje));
		assertEquals(p.getLeftCopies() + "元", text(d, R.id.tv_details_syje));
		assertEquals(p.getFinancingAmount() / 100 + "元", text(d, R.id.tv_details_xmze));
		assertEquals("活动期间加息1%", text(d, R.id.text_gg));

		// at the bottom of the first page, a drag up turns to the second
		DragLayout_ProDtls drag = (DragLayout_ProDtls) d.findViewById(R.id.draglayout);
		((android.widget.ScrollView) d.findViewById(R.id.scrollview_dtls)).fullScroll(View.FOCUS_DOWN);
		Screens.idle(300);
		dragUp(drag);
		// Once the page has turned, the layout is scrolled by exactly its own height, so the
		// second page fills the view.
		assertEquals(drag.getHeight(), drag.getScrollY());

		View second = d.findViewById(R.id.second);
		assertTrue(Screens.show(second).contains("90天期，按月付息。"));
		// The source-of-funds list carries exactly one footer view.
		assertEquals(1, ((ListView) d.findViewById(R.id.lv_moneyfrom)).getFooterViewsCount());
		Screens.tap(d.findViewById(R.id.txt_repay_source));
		String repay = Screens.show(second);
		assertTrue(repay, repay.contains("第三方担保机构全额担保。") && repay.contains("借款人经营收入。"));

		// Reads the same first buyers page the tab will load, so the list length and the
		// sold-copies count can be compared with it.
		Map<String, Object> page = Session.call("loadInvestorsByProductId", "productId", "p1003", "pageSize", "20",
				"currentPage", "1");
		final int rows = new JSONArray(page.get("list").toString()).length();
		Screens.tap(d.findViewById(R.id.txt_investment_history));
		final ListView buyers = (ListView) d.findViewById(R.id.lv_probuyers);
		// Buyers load after the tab is tapped, so the test polls until the row count matches the
		// server's page.
		assertTrue(Screens.waitFor(() -> buyers.getCount() == rows, 10000));
		assertEquals(new JSONObject(page.get("obj").toString()).getString("hasCopies"), text(d, R.id.tv_probuyerNum));
		// Buyer phone numbers are shown masked in the middle.
		assertTrue(Screens.show(second).contains("139****0000"));
	}

	@Test
	public void theBuyersTabSaysWhenThereAreNoneOrNoMorePages() throws Exception {
		ProductDetailsActivity2 d = details("年年丰365天");
		ShadowToast.reset();
		Screens.tap(d.findViewById(R.id.txt_investment_history));
		// The buyers toast is asked for before tv_probuyerNum is checked, because the count is
		// only set once that load has finished.
		assertTrue(Screens.waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000));
		assertEquals("0", ((TextView) d.findViewById(R.id.tv_probuyerNum)).getText().toString());

		ProductDetailsActivity2 fund = details("浮动收益基金180天");
		Screens.tap(fund.findViewById(R.id.txt_investment_history));
		final ListView buyers = (ListView) fund.findViewById(R.id.lv_probuyers);
		assertTrue(Screens.waitFor(() -> buyers.getCount() > 0, 10000));
		// The toast is reset after the first page shows, so the toast awaited below can only come
		// from the paging attempt.
		ShadowToast.reset();
		scrollToRest(buyers);
		scrollToRest(buyers);
		assertTrue(Screens.waitFor(() -> "无更多数据".equals(ShadowToast.getTextOfLatestToast()), 10000));
	}

	@Test
	public void buyingFirstAsksForALoginThenOpensTheBuyStepAndAProductNotOnSaleShowsItsState() throws Exception {
		// Clearing the saved preferences logs the user out, which sends the buy tap to the login
		// screen.
		Session.prefs().edit().clear().commit();
		ProductDetailsActivity2 d = details("稳盈宝30天");
		Screens.tap(d.findViewById(R.id.txt_gotobuy));
		Intent login = Screens.nextIntent(10000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		// The flag and productId tell the login screen where to send the user back, and the detail
		// screen finishes so it is not left under the login.
		assertEquals("buynow", login.getStringExtra("flags"));
		assertEquals("p1002", login.getStringExtra("productId"));
		assertTrue(d.isFinishing());

		// logged in there, the user is back on the product and goes on to buy it
		Intent back = logInOn(login, Session.newUser());
		assertEquals(ProductDetailsActivity2.class.getName(), back.getComponent().getClassName());
		d = loaded(Screens.start(ProductDetailsActivity2.class, back));
		Screens.tap(d.findViewById(R.id.txt_gotobuy));
		Intent buy = Screens.nextIntent(10000);
		assertEquals(LlpayBuyNowActivity.class.getName(), buy.getComponent().getClassName());
		assertEquals("p1002", buy.getStringExtra("productId"));
		assertEquals("0", buy.getStringExtra("productType"));
		// leftCopies goes into the intent untyped, so it is compared through getExtras().get
		// against the server's value.
		assertEquals(product("p1002").getLeftCopies(), buy.getExtras().get("leftCopies"));

		ProductDetailsActivity2 soldOut = details("稳盈宝第一期（已售罄）");
		TextView button = (TextView) soldOut.findViewById(R.id.txt_gotobuy);
		// A product that is sold out shows its state on the buy button, and both that button and
		// the calculator icon are disabled.
		assertEquals("已售罄", button.getText().toString());
		assertFalse(button.isEnabled());
		assertFalse(soldOut.findViewById(R.id.img_jisuanqi).isEnabled());

		// a product the server no longer has opens with buying off
		ProductDetailsActivity2 gone = Screens.start(ProductDetailsActivity2.class,
				new Intent().putExtra("productId", "p9999"));
		// p9999 is not on the server; after a short idle the load has failed and buying stays off.
		Screens.idle(500);
		assertFalse(gone.findViewById(R.id.txt_gotobuy).isEnabled());

		// the new-user product is for one purchase only
		assertTrue(Session.logIn("13300000001", Session.PASSWORD));
		// Drains the intent the login fires, so the later assertNull only sees what the buy tap
		// opens.
		Screens.nextIntent(3000);
		ProductDetailsActivity2 fresh = details("新手专享7天标");
		Screens.tap(fresh.findViewById(R.id.txt_gotobuy));
		// This account has already bought the new-user product, so the tap only shows a toast and
		// opens no screen, which the null next intent confirms.
		assertEquals("亲  ！你已经购买", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(1000));
	}

	@Test
	public void theHelpOfAFundThatDidNotLoadSaysThereIsNone() throws Exception {
		FundDetailsActivity d = Screens.start(FundDetailsActivity.class, new Intent().putExtra("productId", "p9999"));
		// The fund detail is given time to fail its load before the help tap, so the help sees no
		// Q&A data.
		Screens.idle(1500);
		ShadowToast.reset();
		Screens.tap(d.findViewById(R.id.iv_help));
		assertEquals("当前没有基金问答信息", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(500));
	}

	// ---- calculators -----------------------------------------------------------------------------

	@Test
	public void theCalculatorOfTheDetailsGivesTheExpectedIncome() throws Exception {
		ProductDetailsActivity2 d = details("稳盈宝30天");
		Screens.tap(d.findViewById(R.id.img_jisuanqi));
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		// Typing updates the income live. The expected values equal amount × rate × days ÷ 365,
		// for example 10000 × 0.085 × 30 ÷ 365 = 69.863, shown as 69.86.
		EditText input = (EditText) dialog.findViewById(R.id.et_cacl_input);
		input.setText("10000");
		assertEquals("69.86", ((TextView) dialog.findViewById(R.id.tv_cacl_jssy)).getText().toString());
		// Input with a leading zero is rejected and the field ends up empty.
		input.setText("05");
		assertEquals("", input.getText().toString());
		Screens.tap(dialog.findViewById(R.id.iv_cancle));
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theFundCalculatorComputesWithTheRateShownOrPicked() throws Exception {
		BaseProductSortActivity funds = sortList("fund");
		ListView lv = (ListView) funds.findViewById(R.id.lv_pro_refreshlistview4);
		int at = position(lv, "浮动收益基金180天");
		lv.performItemClick(null, at, at);
		Activity details = Screens.next(3000);
		Screens.tap(details.findViewById(R.id.iv_details_jsq));
		FundCalculateActivity c = (FundCalculateActivity) Screens.next(3000);
		assertEquals("180天", text(c, R.id.tv_cacl_tzqx));
		// The calculator opens with the fund's shown rate of 7.0% over 180 days.
		assertEquals("7.0%", text(c, R.id.tv_cacl_nhsy));

		ShadowToast.reset();
		Screens.tap(c.findViewById(R.id.tv_cacl_js));
		// Calculating with an empty amount gives a toast instead of a result.
		assertEquals("请输入金额", ShadowToast.getTextOfLatestToast());

		((EditText) c.findViewById(R.id.et_cacl_input)).setText("10000");
		Screens.tap(c.findViewById(R.id.tv_cacl_js));
		// 10000 × 0.07 × 180 ÷ 365 = 345.205, rounded to 345.21.
		assertEquals("345.21", text(c, R.id.tv_cacl_jssy));

		Screens.tap(c.findViewById(R.id.rl_pro_calc));
		// The rate picker is a PopupWindow, so its content is reached through the application
		// shadow's latest popup rather than through the activity.
		View pop = Shadows.shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
		Screens.tap(pop.findViewById(R.id.tv_cacl_tv4));
		Screens.tap(pop.findViewById(R.id.tv_cacl_yes));
		assertEquals("9%", text(c, R.id.tv_cacl_nhsy));
		Screens.tap(c.findViewById(R.id.tv_cacl_js));
		// With 9% picked: 10000 × 0.09 × 180 ÷ 365 = 443.835, shown as 443.84.
		assertEquals("443.84", text(c, R.id.tv_cacl_jssy));
	}

	@Test
	public void theFundCalculatorKeepsRunningWhenARateTagWithoutARateIsPicked() throws Exception {
		// Starts the calculator with extras alone, so no server load is involved: a 180-day term,
		// a 7.0 rate and a range string of "6,8".
		FundCalculateActivity c = Screens.start(FundCalculateActivity.class, new Intent().putExtra("productType", "2")
				.putExtra("tzqx", 180).putExtra("nhsy", 7.0).putExtra("fdsyqj", "6,8"));
		((EditText) c.findViewById(R.id.et_cacl_input)).setText("10000");
		Screens.tap(c.findViewById(R.id.rl_pro_calc));
		View pop = Shadows.shadowOf(Screens.app()).getLatestPopupWindow().getContentView();
		Screens.tap(pop.findViewById(R.id.tv_cacl_tv1));
		Screens.tap(pop.findViewById(R.id.tv_cacl_yes));
		Screens.tap(c.findViewById(R.id.tv_cacl_js));
		// The first tag yields an income of 0.00, and the screen keeps running instead of
		// finishing.
		assertEquals("0.00", text(c, R.id.tv_cacl_jssy));
		assertFalse(c.isFinishing());
	}

	@Test
	public void theOlderCalculatorChecksTheAmountBeforeItGoesOn() throws Exception {
		CalculateActivity c = calculator("p1002");
		EditText input = (EditText) c.findViewById(R.id.et_jsq_input);
		// The hint gives the minimum amount from the product passed in the bundle.
		assertEquals("100元起", input.getHint().toString());
		input.setText("20000");
		// 20000 × 0.085 × 30 ÷ 365 = 139.726, shown as 139.73.
		assertEquals("139.73", text(c, R.id.tv_jsq_jssy));

		// Each pair is an input and the toast it must cause: an empty field, less than the minimum
		// of 100, not a multiple of 100, and more than the amount left. The input is also the
		// assertion message.
		String[][] cases = { { "", "请输入购买金额" }, { "50", "投资金额必须大于等于起投金额" },
				{ "150", "投资金额必须为100的整数倍" }, { "700000", "项目余额不足" } };
		for (String[] k : cases) {
			input.setText(k[0]);
			Screens.tap(c.findViewById(R.id.bt_jisuan));
			assertEquals(k[0], k[1], ShadowToast.getTextOfLatestToast());
		}
		input.setText("1000");
		Screens.tap(c.findViewById(R.id.bt_jisuan));
		// A valid amount while logged out sends the user to login with the "calculate" flag.
		Intent login = Screens.nextIntent(3000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("calculate", login.getStringExtra("flags"));

		assertTrue(Session.logIn(Session.DEMO, Session.PASSWORD));
		// Drains the intent the login fires before the calculator is opened again.
		Screens.nextIntent(3000);
		c = calculator("p1002");
		((EditText) c.findViewById(R.id.et_jsq_input)).setText("1000");
		Screens.tap(c.findViewById(R.id.bt_jisuan));
		Intent pay = Screens.nextIntent(3000);
		assertEquals(PayOnlineActivity.class.getName(), pay.getComponent().getClassName());
		// Once logged in, the same amount goes on to the payment screen unchanged, as a string.
		assertEquals("1000", pay.getStringExtra("inputMoney"));
	}

	// ---- announcements and share -------------------------------------------------------------------

	@Test
	public void aSharedAnnouncementAsksForALoginThenEarnsMiaoBShownInMyMiaoB() throws Exception {
		// The preferences are cleared so the first share needs a login.
		Session.prefs().edit().clear().commit();
		AnnouncementActivity a = announcement("季季盈90天");
		String url = a.getIntent().getStringExtra("noticeUrl");
		assertTrue(url, url.endsWith("/activity/rate-up.html"));
		// The announcement's web view loads exactly the URL that came in the intent.
		assertEquals(url, Shadows.shadowOf((android.webkit.WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
		Screens.tap(a.findViewById(R.id.iv_onekeyshare));
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_share_sure));
		Intent login = Screens.nextIntent(3000);
		assertEquals("hdNotice", login.getStringExtra("flags"));
		// The announcement finishes once the login opens, and the login hands the URL back so the
		// page can be reopened.
		assertTrue(a.isFinishing());

		Intent back = logInOn(login, Session.newUser());
		assertEquals(url, back.getStringExtra("noticeUrl"));
		a = Screens.start(AnnouncementActivity.class, back);
		Screens.tap(a.findViewById(R.id.iv_onekeyshare));
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_hdpyq));
		// Platform.takeWaiting returns the share the dialog started. complete() then reports it as
		// done, which sets off the reward.
		Platform share = Platform.takeWaiting();
		assertEquals(WechatMoments.NAME, share.getName());
		assertEquals(url, share.sharedUrl());
		share.complete();
		// The reward text arrives after a server round trip, so the test polls the latest dialog.
		// text(Dialog, ...) returns "" while the view is missing.
		assertTrue(Screens.waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.tv_share_mb).contains("获得10秒币"), 10000));

		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.bt_share_mymb));
		Activity mine = Screens.next(3000);
		assertTrue(mine instanceof MallMyMiaoBActivity);
		// The coin screen loads its records in the background, and the share reward must show up
		// among them.
		assertTrue(Screens.waitFor(() -> Screens.show(mine).contains("分享活动奖励"), 10000));
	}

	@Test
	public void aCancelledShareEarnsNothingAndAPageIsRewardedOnce() throws Exception {
		assertTrue(Session.logIn(Session.newUser(), Session.PASSWORD));
		Screens.nextIntent(3000);
		AnnouncementActivity a = announcement("季季盈90天");
		Screens.tap(a.findViewById(R.id.iv_onekeyshare));
		Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_hdpyq));
		// A cancelled share shows a toast and the server records no coins, reported as "noData".
		Platform.takeWaiting().cancel();
		assertEquals("已取消分享", ShadowToast.getTextOfLatestToast());
		assertEquals("noData", coinRecords().get("end"));

		// The same page is shared twice: the first time earns coins, the second is told it was
		// already shared. The one coin record checked below confirms it.
		for (String said : new String[] { "获得10秒币", "已分享过" }) {
			Screens.tap(a.findViewById(R.id.iv_onekeyshare));
			Screens.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_share_hdqzone));
			Platform.takeWaiting().complete();
			assertTrue(said, Screens.waitFor(() -> text(ShadowDialog.getLatestDialog(), R.id.tv_share_mb).contains(said), 10000));
		}
		assertEquals(1, new JSONArray(coinRecords().get("list").toString()).length());
	}

	// ---- the older detail screens' own pages ---------------------------------------------------------

	@Test
	public void theOlderBuyerHistoryListsTheBuyersOfAProduct() throws Exception {
		Product p = product("p2001");
		Intent i = new Intent();
		// buyercount is passed as a string, so the count is appended to "".
		i.putExtra("buyercount", p.getUserCount() + "");
		i.putExtra("productId", "p2001");
		i.putExtra("productTitle", p.getTitle());
		final BuyerHistoryActivity h = Screens.start(BuyerHistoryActivity.class, i);
		Map<String, Object> page = Session.call("loadInvestorsByProductId", "productId", "p2001", "pageSize", "20",
				"currentPage", "1");
		JSONArray rows = new JSONArray(page.get("list").toString());
		final ListView lv = (ListView) h.findViewById(R.id.lv_probuyers);
		// Rows arrive in the background; the test waits until the count matches the first page of
		// 20 from the server.
		assertTrue(Screens.waitFor(() -> lv.getCount() == rows.length(), 10000));
		assertEquals("浮动收益基金180天", text(h, R.id.tv_publictitle));
		assertEquals(p.getUserCount() + "", text(h, R.id.pro_gmrs));
		assertEquals(new JSONObject(page.get("obj").toString()).getString("hasCopies"), text(h, R.id.tv_probuyerNum));
		JSONObject first = rows.getJSONObject(0);
		assertEquals(first.getString("username"), rowText(lv, 0, R.id.tv_probuyerphone));
		// Each row shows the username as the server returns it, and copies followed by "元".
		assertEquals(first.getLong("copies") + "元", rowText(lv, 0, R.id.tv_probuyermoney));

		// a product without buyers: its empty list comes to rest and the screen stays
		Intent none = new Intent().putExtra("buyercount", "0").putExtra("productId", "p1004")
				.putExtra("productTitle", product("p1004").getTitle());
		BuyerHistoryActivity empty = Screens.start(BuyerHistoryActivity.class, none);
		ListView nobody = (ListView) empty.findViewById(R.id.lv_probuyers);
		assertEquals(0, nobody.getCount());
		// With zero rows, reaching the bottom must not finish the screen or throw.
		scrollToRest(nobody);
		assertFalse(empty.isFinishing());
	}

	@Test
	public void theOlderDetailsOpenTheAnnouncementFromItsRow() throws Exception {
		Product p = product("p1003");
		ProductDetailsActivity d = Screens.start(ProductDetailsActivity.class,
				new Intent().putExtra("productId", "p1003").putExtra("productTitle", p.getTitle()));
		// The older detail screen loads the product before its notice row has a URL to hand on,
		// hence the idle before the tap.
		Screens.idle(500);
		Screens.tap(d.findViewById(R.id.rl_gonggao));
		Intent notice = Screens.nextIntent(3000);
		assertEquals(AnnouncementActivity.class.getName(), notice.getComponent().getClassName());
		assertEquals(p.getHdlj(), notice.getStringExtra("noticeUrl"));
		assertEquals("活动期间加息1%", notice.getStringExtra("notice"));
	}

	@Test
	public void theLawAndDisclosurePagesShowTheProductImages() throws Exception {
		Product p = product("p1001");
		Intent law = new Intent();
		law.putStringArrayListExtra("lawImg", (ArrayList<String>) p.getLawImg());
		LawActivity l = Screens.start(LawActivity.class, law);
		final ListView laws = (ListView) l.findViewById(R.id.lv_lawinfo);
		// Images load in the background; the test waits for one law image and, below, for two
		// disclosure images. These counts come from product p1001's data.
		assertTrue(Screens.waitFor(() -> laws.getCount() == 1 && laws.getItemAtPosition(0) != null, 10000));
		assertEquals("法律意见书", text(l, R.id.tv_publictitle));

		Intent info = new Intent();
		info.putStringArrayListExtra("infoImg", (ArrayList<String>) p.getInfoImg());
		PiluActivity pilu = Screens.start(PiluActivity.class, info);
		final ListView infos = (ListView) pilu.findViewById(R.id.lv_lawinfo);
		assertTrue(Screens.waitFor(() -> infos.getCount() == 2 && infos.getItemAtPosition(1) != null, 10000));
		assertEquals("信息披露", text(pilu, R.id.tv_publictitle));
	}

	@Test
	public void theWebPagesLoadTheirPageUnderTheirTitle() throws Exception {
		Product fund = product("p2001");
		Intent i = new Intent();
		// CommonWebActivity takes its title and URL from the intent, while FloatIncomeActivity
		// below has a fixed title and takes only the URL.
		i.putExtra("url", fund.getFundQuestions());
		i.putExtra("title", "投资项目问答");
		CommonWebActivity web = Screens.start(CommonWebActivity.class, i);
		assertEquals("投资项目问答", text(web, R.id.tv_publictitle));
		assertEquals(fund.getFundQuestions(),
				Shadows.shadowOf((android.webkit.WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());

		FloatIncomeActivity f = Screens.start(FloatIncomeActivity.class, new Intent().putExtra("url", fund.getFdsysmUrl()));
		assertEquals("浮动说明", text(f, R.id.tv_publictitle));
		assertEquals(fund.getFdsysmUrl(),
				Shadows.shadowOf((android.webkit.WebView) f.findViewById(R.id.webView)).getLastLoadedUrl());
	}

	// ---- helpers ---------------------------------------------------------------------------------

	private static MainActivity productTab() {
		// Opens the main screen, switches to the product tab and waits up to 10 s for its list to
		// fill.
		MainActivity main = Screens.start(MainActivity.class, null);
		Screens.tap(main.findViewById(R.id.rl_productBtn));
		final ListView lv = (ListView) main.findViewById(R.id.lv_pre_listview);
		assertTrue(Screens.waitFor(() -> lv.getCount() > 0, 10000));
		return main;
	}

	/** The details of the product with this title, opened from the product tab. */
	private static ProductDetailsActivity2 details(String title) throws Exception {
		MainActivity main = productTab();
		ListView lv = (ListView) main.findViewById(R.id.lv_pre_listview);
		int at = position(lv, title);
		lv.performItemClick(null, at, at);
		// The tap fires an intent; Screens.next starts the screen it names, and loaded waits for
		// its data.
		return loaded((ProductDetailsActivity2) Screens.next(3000));
	}

	private static ProductDetailsActivity2 loaded(final ProductDetailsActivity2 d) {
		// Ready means the history tab view exists and the term no longer reads "0", which shows
		// the product data has been bound.
		assertTrue(Screens.waitFor(() -> d.findViewById(R.id.txt_investment_history) != null
				&& !"0".equals(((TextView) d.findViewById(R.id.tv_details_yqsyl2)).getText().toString()), 10000));
		return d;
	}

	/** Logs in on the login screen the app opened; the screen the app goes back to. */
	private static Intent logInOn(Intent login, String phone) {
		// Fills in the phone and the shared password and submits. What returns is the intent the
		// login screen fires afterwards, which is where the user goes back to.
		LoginActivity l = Screens.start(LoginActivity.class, login);
		((EditText) l.findViewById(R.id.et_rl_username)).setText(phone);
		((EditText) l.findViewById(R.id.et_rl_password)).setText(Session.PASSWORD);
		Screens.tap(l.findViewById(R.id.bt_rl_login));
		return Screens.nextIntent(10000);
	}

	private static Map<String, Object> coinRecords() {
		// Asks for the first page of coin records for the logged-in account, using the
		// authorization saved in the preferences.
		return Session.call("User/findMCoinRecordList", "authorization", Session.prefs().getString("authorization", ""),
				"pageSize", "20", "currentPage", "1");
	}

	private static AnnouncementActivity announcement(String title) throws Exception {
		ProductDetailsActivity2 d = details(title);
		// Opens the notice row on the details screen; the next screen is the announcement.
		Screens.tap(d.findViewById(R.id.rlayout_gg));
		return (AnnouncementActivity) Screens.next(3000);
	}

	private static BaseProductSortActivity sortList(String flag) {
		// The flag picks which product type the list shows. The helper waits until at least one
		// item has loaded.
		final BaseProductSortActivity a = Screens.start(BaseProductSortActivity.class, new Intent().putExtra("flag", flag));
		final ListView lv = (ListView) a.findViewById(R.id.lv_pro_refreshlistview4);
		assertTrue(Screens.waitFor(() -> lv.getCount() > 0, 10000));
		return a;
	}

	/** The older calculator, as the older detail page opens it. */
	private static CalculateActivity calculator(String productId) {
		Bundle b = new Bundle();
		// The product goes in a bundle as a Serializable, as the older detail page passes it,
		// together with its id as a plain extra.
		b.putSerializable("product", product(productId));
		CalculateActivity c = Screens.start(CalculateActivity.class,
				new Intent().putExtra("productId", productId).putExtras(b));
		// Gives the calculator time to finish any startup load before it is used.
		Screens.idle(1500);
		return c;
	}

	private static Product product(String id) {
		Map<String, Object> r = Session.call("getProductById", "productId", id);
		// Parses the "obj" part of the getProductById answer into a Product with Gson.
		return new Gson().fromJson(r.get("obj").toString(), Product.class);
	}

	private static int position(ListView lv, String title) {
		for (int k = 0; k < lv.getCount(); k++) {
			Object o = lv.getItemAtPosition(k);
			// Items that are not Products, such as header or footer entries, are skipped.
			if (o instanceof Product && title.equals(((Product) o).getTitle())) {
				return k;
			}
		}
		// -1 means no item has this title; the callers do not check for it.
		return -1;
	}

	/** A view's text in the row the list's own adapter makes for that position. */
	private static String rowText(ListView lv, int position, int id) {
		ListAdapter a = lv.getAdapter();
		// A null convertView makes the adapter inflate a new row, so the text can be read without
		// the row being laid out.
		View row = a.getView(position, null, lv);
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String text(Dialog d, int id) {
		View v = d.findViewById(id);
		// Returns "" instead of throwing when the dialog lacks the view, so polling loops can keep
		// trying.
		return v == null ? "" : ((TextView) v).getText().toString();
	}

	/** The list comes to rest at its bottom, as after the user's swipe. */
	private static void scrollToRest(ListView lv) throws Exception {
		// Selects the last item so the list sits at its end, then idles so the layout catches up.
		lv.setSelection(lv.getCount() - 1);
		Screens.idle(100);
		Field f = AbsListView.class.getDeclaredField("mOnScrollListener");
		f.setAccessible(true);
		((AbsListView.OnScrollListener) f.get(lv)).onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		Screens.idle(100);
	}

	/** A finger drags the page up by half the screen. */
	private static void dragUp(View v) {
		long t = android.os.SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f;
		// The drag goes from 80% to 30% of the height. With a height of 1000, that is 800 down to
		// 300 in ten moves of 50, 10 ms apart, then an up at 120 ms.
		float from = v.getHeight() * 0.8f;
		float to = v.getHeight() * 0.3f;
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, from, 0));
		for (int k = 1; k <= 10; k++) {
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + k * 10, android.view.MotionEvent.ACTION_MOVE, x,
					from + (to - from) * k / 10, 0));
		}
		v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 120, android.view.MotionEvent.ACTION_UP, x, to, 0));
		// Gives the page-turn animation time to settle before scrollY is read.
		Screens.idle(600);
	}
}
