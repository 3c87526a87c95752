/*
 * Robolectric tests for the mall: the shop list, banners and daily sign-in, a good's web page and
 * its JavaScript bridge, exchanging coins for goods, addresses, and the exchange and coin history
 * screens. Each test logs in a new user through Session, drives the screens with the Screens
 * helpers (start, tap, waitFor, nextIntent, next), and checks both the UI and the server state
 * read back through Session.call. Because Robolectric records started intents without launching
 * them, helpers capture the intent and start the next screen themselves.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.MallAddaddressActivity;
import com.dramelia.zfgtai.myAccount.activity.MallAddressActivity;
import com.dramelia.zfgtai.myAccount.activity.MallChangeNowActivity;
import com.dramelia.zfgtai.myAccount.activity.MallMyMiaoBActivity;
import com.dramelia.zfgtai.myAccount.activity.MallMychangeActivity;
import com.dramelia.zfgtai.myAccount.activity.MallProDetailActivity;
import com.dramelia.zfgtai.myAccount.activity.MallSettingActivity;
import com.dramelia.zfgtai.myAccount.activity.MallShopActivity;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.dramelia.zfgtai.utils.JavaScriptinterface;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import apphost.Screens;

/** The mall: the shop and its daily sign-in, a good's page, exchange, addresses, my exchanges and my coins. */
@RunWith(RobolectricTestRunner.class)
public class MallJobsTest {

	@Before
	public void install() throws Exception {
		// This runs before every test, so each test starts from the same Screens setup.
		Screens.install();
	}

	// ---- the shop -------------------------------------------------------------------------------

	@Test
	public void theShopListsGoodsAndSignsInOnceADay() throws Exception {
		// Each test has a new user, so the coin balance starts at "0" as asserted below.
		loggedInUser();
		MallShopActivity shop = shop();
		String shown = Screens.show(shop);
		assertTrue(shown, shown.contains("定制书签") && shown.contains("蓝牙音箱"));
		assertEquals("0", text(shop, R.id.mall_mymiaobi));
		// The view group has two children, matching the two banners.
		assertEquals(2, ((ViewGroup) shop.findViewById(R.id.mall_viewGroup)).getChildCount());
		// two banners: each page the pager keeps beside the shown one has its own picture
		ViewPager banners = (ViewPager) shop.findViewById(R.id.news_group_vp);
		// The test jumps to page 1 without animation, then idles so the pager can lay out the
		// pages beside it.
		banners.setCurrentItem(1, false);
		Screens.idle(200);
		int from = Math.max(0, banners.getCurrentItem() - 1);
		// The range is clamped to 0 and count − 1. With a finite count of 2 and the current page
		// 1, pages 0 and 1 are checked.
		int to = Math.min(banners.getAdapter().getCount() - 1, banners.getCurrentItem() + 1);
		for (int page = from; page <= to; page++) {
			boolean laidOut = false;
			for (int k = 0; k < banners.getChildCount(); k++) {
				// ViewPager puts page p at left = p × (width + margin). A single ImageView cannot
				// sit at two offsets, so every page in the range must have its own view.
				laidOut |= banners.getChildAt(k).getLeft() == page * (banners.getWidth() + banners.getPageMargin());
			}
			assertTrue("page " + page, laidOut);
		}
		Screens.tap(shop.findViewById(R.id.mall_iv_coupon));
		// After the tap the goods list must reach two rows within 5 s, and the first row must be
		// product m1.
		assertTrue(Screens.waitFor(() -> ((ListView) shop.findViewById(R.id.mall_allistview)).getCount() == 2, 5000));
		assertEquals("m1", ((MallProduct) ((ListView) shop.findViewById(R.id.mall_allistview)).getItemAtPosition(0))
				.getProductId());

		Screens.tap(shop.findViewById(R.id.tv_publictv));
		// A sign-in gives 5 coins, and the message can take up to 10 s to appear.
		assertTrue(Screens.waitFor(() -> "签到成功，获得5秒币".equals(text(shop, R.id.mall_tv_signtishi)), 10000));
		assertEquals("5", text(shop, R.id.mall_mymiaobi));

		// A second shop screen shows the balance of 5, so the balance is loaded again rather than
		// kept on the first screen.
		MallShopActivity again = shop();
		assertEquals("5", text(again, R.id.mall_mymiaobi));
		Screens.tap(again.findViewById(R.id.tv_publictv));
		// The already-signed-in message is asserted right away, with no wait.
		assertEquals("您今日已完成签到", text(again, R.id.mall_tv_signtishi));
	}

	@Test
	public void aLoggedOutShopAsksToLogIn() throws Exception {
		MallShopActivity shop = Screens.start(MallShopActivity.class, null);
		assertTrue(Screens.waitFor(() -> shop.findViewById(R.id.mall_tv_nologin).getVisibility() == View.VISIBLE,
				10000));
		Screens.tap(shop.findViewById(R.id.tv_publictv));
		// Without a login, the sign-in tap only shows a toast, and the no-login view leads to
		// LoginActivity.
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
		Screens.tap(shop.findViewById(R.id.mall_tv_nologin));
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
	}

	// ---- a good's page and its JavaScript bridge ------------------------------------------------

	@Test
	public void aGoodsPageHandsItsGoodToTheExchangeThroughTheBridge() throws Exception {
		loggedInUser();
		MallShopActivity shop = shop();
		JavaScriptinterface js = page(shop, "10元话费充值卡");
		// The bridge's getContent returns the id of the good whose page is open.
		assertEquals("m1", js.getContent());
		js.showToast("m1", "1");
		// A showToast call with an allowed good starts MallChangeNowActivity and carries the
		// productId extra.
		Intent exchange = Screens.nextIntent(10000);
		assertEquals(MallChangeNowActivity.class.getName(), exchange.getComponent().getClassName());
		assertEquals("m1", exchange.getStringExtra("productId"));
	}

	@Test
	public void theBridgeTurnsBackSoldOutTooHighAndLoggedOut() throws Exception {
		loggedInUser();
		MallShopActivity shop = shop();
		// For the sold-out good the bridge sends the user back to the shop with a stock toast, not
		// to the exchange screen.
		page(shop, "限量纪念U盘").showToast("m5", "1");
		assertEquals(MallShopActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		assertEquals("库存不足,无法兑换", ShadowToast.getTextOfLatestToast());

		page(shop, "品牌保温杯").showToast("m3", "2");
		assertEquals(MallShopActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		assertEquals("您的VIP等级不够,无法兑换", ShadowToast.getTextOfLatestToast());

		// The good is fetched directly and its page is opened with end = noLogin, so the bridge
		// sees a logged-out state.
		MallProduct good = new Gson().fromJson(Session.call("findMProduct", "productId", "m1").get("obj").toString(),
				MallProduct.class);
		MallProDetailActivity page = Screens.start(MallProDetailActivity.class,
				new Intent().putExtra("mallProduct", good).putExtra("end", "noLogin"));
		bridge(page).showToast("m1", "1");
		assertEquals(MallShopActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		assertEquals("请先登录", ShadowToast.getTextOfLatestToast());
	}

	// ---- exchange -------------------------------------------------------------------------------

	@Test
	public void aGoodIsExchangedForCoinsAndSentToTheFirstAddress() throws Exception {
		loggedInUser();
		// One sign-in gives 5 coins. The totalPoint of 0 at the end shows this good costs all 5.
		signIn();
		// The address is saved on the server before the exchange page opens, and the page fills in
		// the first address.
		addAddress("张三", "13811112222", "北京市 朝阳区", "示例路2号");
		MallChangeNowActivity exchange = exchangePage(shop(), "定制书签");
		assertTrue(Screens.waitFor(() -> "收货人：张三".equals(text(exchange, R.id.mall_tv_shr)), 10000));
		assertEquals("定制书签", text(exchange, R.id.tv_goodname));

		Screens.tap(exchange.findViewById(R.id.mall_bt_submit));
		// The wait is for a dialog that has mall_tishi1, because a different dialog could be the
		// latest one before it.
		assertTrue(Screens.waitFor(() -> ShadowDialog.getLatestDialog() != null
				&& ShadowDialog.getLatestDialog().findViewById(R.id.mall_tishi1) != null, 10000));
		Dialog done = ShadowDialog.getLatestDialog();
		assertTrue(done.isShowing());
		assertEquals("示例平台将在7个工作日内为您寄出商品", text(done.findViewById(R.id.mall_tishi1)));
		// After the confirmation the app moves on to the my-exchanges screen.
		Intent next = Screens.nextIntent(5000);
		assertEquals(MallMychangeActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(Session.call("User/findMCoinPayList", "authorization", token()).toString().contains("定制书签"));
		assertEquals(0, Session.call("findMProductList", "authorization", token()).get("totalPoint"));
	}

	@Test
	public void anExchangeIsRefusedForStockLevelCoinsAndAddress() throws Exception {
		loggedInUser();
		MallShopActivity shop = shop();
		tapExchange(shop, "限量纪念U盘");
		// The sold-out good opens no screen within 500 ms.
		assertNull(Screens.nextIntent(500));
		tapExchange(shop, "品牌保温杯");
		assertEquals("您的VIP等级尚不足以兑换该商品", ShadowToast.getTextOfLatestToast());
		assertNull(Screens.nextIntent(500));

		// The page opens for the phone card, but submitting fails because the new user has no
		// coins.
		MallChangeNowActivity poor = exchangePage(shop, "10元话费充值卡");
		assertTrue(Screens.waitFor(() -> "10元话费充值卡".equals(text(poor, R.id.tv_goodname)), 10000));
		Screens.tap(poor.findViewById(R.id.mall_bt_submit));
		assertEquals("您的喵币不足", ShadowToast.getTextOfLatestToast());

		signIn();
		MallChangeNowActivity nowhere = exchangePage(shop(), "定制书签");
		assertTrue(Screens.waitFor(() -> "定制书签".equals(text(nowhere, R.id.tv_goodname)), 10000));
		// The test idles so the page's loads finish before submit is tapped.
		Screens.idle(500);
		Screens.tap(nowhere.findViewById(R.id.mall_bt_submit));
		// With enough coins but no address, the exchange stops at the address check, and the
		// server then has no exchange record.
		assertEquals("请填写收货地址", ShadowToast.getTextOfLatestToast());
		assertEquals("noData", Session.call("User/findMCoinPayList", "authorization", token()).get("end"));
	}

	// ---- addresses ------------------------------------------------------------------------------

	@Test
	public void anAddressIsAddedAndEditedFromTheAddressList() throws Exception {
		loggedInUser();
		MallSettingActivity setting = Screens.start(MallSettingActivity.class, null);
		Screens.tap(setting.findViewById(R.id.mall_rl_setAddress));
		// The address list is built from the captured intent with a controller the test keeps, so
		// it can pause and resume the list later.
		ActivityController<MallAddressActivity> list = Robolectric.buildActivity(MallAddressActivity.class,
				Screens.nextIntent(1000)).setup();
		MallAddressActivity addresses = list.get();
		assertTrue(Screens.waitFor(() -> addresses.findViewById(R.id.mall_iv_noaddress).getVisibility() == View.VISIBLE,
				10000));

		Screens.tap(addresses.findViewById(R.id.mall_rl_xzdz));
		// next returns the activity started by the tap's intent.
		MallAddaddressActivity add = (MallAddaddressActivity) Screens.next(1000);
		assertEquals("新增收货地址", text(add, R.id.tv_publictitle));
		fill(add, "王五", "13822223333", "上海市 浦东新区", "示例路3号");
		Screens.tap(add.findViewById(R.id.btn_confirm));
		assertTrue(Screens.waitFor(add::isFinishing, 10000));
		assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
		// The new row is expected only after a pause and resume of the list.
		list.pause().resume();
		ListView rows = (ListView) addresses.findViewById(R.id.mall_lv_address);
		assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
		View row = rows.getAdapter().getView(0, null, rows);
		// A user's only address is shown as the default, with the area and the detail joined.
		assertEquals("[默认]收货地址:上海市 浦东新区示例路3号", text(row.findViewById(R.id.mall_tv_address)));

		// The edit icon opens the same add screen in edit mode with the saved name filled in. Only
		// the name is changed.
		Screens.tap(row.findViewById(R.id.mall_iv_bianji));
		MallAddaddressActivity edit = (MallAddaddressActivity) Screens.next(1000);
		assertEquals("编辑收货地址", text(edit, R.id.tv_publictitle));
		assertEquals("王五", text(edit, R.id.mall_et_name));
		((EditText) edit.findViewById(R.id.mall_et_name)).setText("赵六");
		Screens.tap(edit.findViewById(R.id.btn_confirm));
		assertTrue(Screens.waitFor(edit::isFinishing, 10000));
		list.pause().resume();
		assertTrue(Screens.waitFor(() -> rows.getAdapter().getCount() == 1
				&& "赵六".equals(text(rows.getAdapter().getView(0, null, rows).findViewById(R.id.mall_tv_contract))),
				10000));
	}

	@Test
	public void aSwipeDeletesAnAddress() throws Exception {
		loggedInUser();
		addAddress("张三", "13811112222", "北京市 朝阳区", "示例路2号");
		addAddress("李四", "13811113333", "北京市 海淀区", "示例路4号");
		MallAddressActivity addresses = Screens.start(MallAddressActivity.class, null);
		ListView rows = (ListView) addresses.findViewById(R.id.mall_lv_address);
		// Two addresses are saved, and the list shows the one added second first.
		assertTrue(Screens.waitFor(() -> rows.getChildCount() == 2, 10000));
		assertEquals("李四", text(rows.getChildAt(0).findViewById(R.id.mall_tv_contract)));

		// The swipe opens a popup whose first child is tapped as the delete action.
		swipeLeft(rows, rows.getChildAt(0));
		PopupWindow menu = Shadows.shadowOf(Screens.app()).getLatestPopupWindow();
		assertNotNull(menu);
		Screens.tap(((ViewGroup) menu.getContentView()).getChildAt(0));
		assertTrue(Screens.waitFor(() -> "删除成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// The test idles so the list can rebind after the deletion.
		Screens.idle(200);
		assertEquals(1, rows.getAdapter().getCount());
		assertEquals("张三", text(rows.getChildAt(0).findViewById(R.id.mall_tv_contract)));
		// The server keeps the address added first and no longer has the deleted one.
		assertTrue(Session.call("User/findMUsersAddressList", "authorization", token()).toString().contains("张三"));
		assertTrue(!Session.call("User/findMUsersAddressList", "authorization", token()).toString().contains("李四"));
	}

	@Test
	public void anAddressNeedsEveryFieldAndARealPhone() throws Exception {
		loggedInUser();
		MallAddaddressActivity add = Screens.start(MallAddaddressActivity.class, null);
		View save = add.findViewById(R.id.btn_confirm);
		// Each tap shows the next missing-field toast in order. fill sets all four fields every
		// time, so earlier values are replaced.
		Screens.tap(save);
		assertEquals("请输入收货人姓名", ShadowToast.getTextOfLatestToast());
		fill(add, "王五", "", "", "");
		Screens.tap(save);
		assertEquals("请输入手机号码", ShadowToast.getTextOfLatestToast());
		// "1234" has too few digits to count as a phone number.
		fill(add, "王五", "1234", "", "");
		Screens.tap(save);
		assertEquals("请输入正确的手机号码", ShadowToast.getTextOfLatestToast());
		fill(add, "王五", "13822223333", "", "");
		Screens.tap(save);
		assertEquals("请输入所在地区", ShadowToast.getTextOfLatestToast());
		fill(add, "王五", "13822223333", "上海市", "");
		Screens.tap(save);
		assertEquals("请输入详细地址", ShadowToast.getTextOfLatestToast());
		assertTrue(!add.isFinishing());
		// A failed validation leaves the screen open and saves nothing.
		assertEquals("noData", Session.call("User/findMUsersAddressList", "authorization", token()).get("end"));
	}

	// ---- my exchanges, my coins -----------------------------------------------------------------

	@Test
	public void myExchangesListWhatIExchangedAndLeadToTheSettings() throws Exception {
		loggedInUser();
		MallMychangeActivity empty = (MallMychangeActivity) open(shop(), R.id.mall_iv_wddh);
		assertTrue(Screens.waitFor(() -> empty.findViewById(R.id.mall_iv_nodata).getVisibility() == View.VISIBLE,
				10000));
		// With no exchanges the screen shows the no-data image and a toast.
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

		signIn();
		addAddress("张三", "13811112222", "北京市 朝阳区", "示例路2号");
		String id = Session.call("User/findMUsersAddressList", "authorization", token()).get("list").toString()
				.replaceAll("^.*?\"id\":(\\d+).*$", "$1");
		// The exchange is made directly on the server, skipping the UI.
		assertEquals("ok", Session.call("User/SaveMCoinPay", "authorization", token(), "productId", "m6",
				"copies", "1", "mUsersAddressId", id).get("end"));
		MallMychangeActivity mine = (MallMychangeActivity) open(shop(), R.id.mall_iv_wddh);
		ListView rows = (ListView) mine.findViewById(R.id.mall_lv_wddh);
		assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("定制书签", text(row.findViewById(R.id.tv_goodname)));
		// The row shows the quantity as X1 and the price as 5.
		assertEquals("X1", text(row.findViewById(R.id.mall_tv_dhsl)));
		assertEquals("5", text(row.findViewById(R.id.mall_tv_jine)));

		// The share icon on this screen opens the mall settings.
		Screens.tap(mine.findViewById(R.id.iv_onekeyshare));
		assertEquals(MallSettingActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());
	}

	@Test
	public void myCoinsListWhatIEarnedAndSpent() throws Exception {
		loggedInUser();
		MallShopActivity shop = shop();
		MallMyMiaoBActivity empty = (MallMyMiaoBActivity) open(shop, R.id.mall_rl_mymiaobi);
		assertTrue(Screens.waitFor(() -> empty.findViewById(R.id.mall_iv_nodata).getVisibility() == View.VISIBLE,
				10000));
		assertEquals("无更多数据", ShadowToast.getTextOfLatestToast());

		// A sign-in through the UI then shows up as a single +5 daily sign-in row.
		Screens.tap(shop.findViewById(R.id.tv_publictv));
		assertTrue(Screens.waitFor(() -> "5".equals(text(shop, R.id.mall_mymiaobi)), 10000));
		MallMyMiaoBActivity mine = (MallMyMiaoBActivity) open(shop, R.id.mall_rl_mymiaobi);
		ListView rows = (ListView) mine.findViewById(R.id.mall_lv_wdmb);
		assertTrue(Screens.waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 1, 10000));
		View row = rows.getAdapter().getView(0, null, rows);
		assertEquals("每日签到", text(row.findViewById(R.id.mall_tv_reason)));
		assertEquals("+5", text(row.findViewById(R.id.mall_tv_account)));
	}

	// ---- helpers --------------------------------------------------------------------------------

	private static void loggedInUser() throws Exception {
		assertTrue(Session.logIn(Session.newUser(), Session.PASSWORD));
		// Clearing the recorded intents means later nextIntent calls do not return intents from
		// the login.
		Shadows.shadowOf(Screens.app()).clearNextStartedActivities();
	}

	private static String token() {
		// This is the authorization token that the login saved in preferences.
		return Session.prefs().getString("authorization", "");
	}

	private static void signIn() {
		assertEquals("ok", Session.call("User/saveMSignIn", "authorization", token()).get("end"));
	}

	private static void addAddress(String name, String phone, String area, String detail) {
		assertEquals("ok", Session.call("User/saveMUsersAddress", "authorization", token(), "contractName", name,
				"phone", phone, "address", area, "addressDetail", detail).get("end"));
	}

	private static MallShopActivity shop() {
		MallShopActivity shop = Screens.start(MallShopActivity.class, null);
		// The wait ends once the goods list has an adapter and at least one row.
		assertTrue(Screens.waitFor(() -> {
			ListView goods = (ListView) shop.findViewById(R.id.mall_allistview);
			return goods != null && goods.getAdapter() != null && goods.getCount() > 0;
		}, 10000));
		return shop;
	}

	private static int position(MallShopActivity shop, String title) {
		ListView goods = (ListView) shop.findViewById(R.id.mall_allistview);
		for (int k = 0; k < goods.getCount(); k++) {
			if (title.equals(((MallProduct) goods.getItemAtPosition(k)).getTitle())) {
				return k;
			}
		}
		// A missing title fails the test rather than returning −1.
		throw new AssertionError("no good " + title);
	}

	/** Taps the good's row, as a person opens its page, and gives the page's JavaScript bridge. */
	private static JavaScriptinterface page(MallShopActivity shop, String title) throws Exception {
		ListView goods = (ListView) shop.findViewById(R.id.mall_allistview);
		int k = position(shop, title);
		// The position is also passed as the row id.
		goods.performItemClick(goods.getAdapter().getView(k, null, goods), k, k);
		Intent i = Screens.nextIntent(1000);
		assertEquals(MallProDetailActivity.class.getName(), i.getComponent().getClassName());
		// Robolectric only records the intent, so the detail screen is started here with it.
		return bridge(Screens.start(MallProDetailActivity.class, i));
	}

	private static JavaScriptinterface bridge(MallProDetailActivity page) {
		WebView web = (WebView) page.findViewById(R.id.mall_webview);
		// The page's bridge is the object registered on the WebView under the name "android".
		return (JavaScriptinterface) Shadows.shadowOf(web).getJavascriptInterface("android");
	}

	private static void tapExchange(MallShopActivity shop, String title) {
		ListView goods = (ListView) shop.findViewById(R.id.mall_allistview);
		// A fresh row view is built and its exchange icon is tapped. This works only if the
		// adapter sets the click listener in getView.
		Screens.tap(goods.getAdapter().getView(position(shop, title), null, goods).findViewById(R.id.iv_ljdh));
	}

	private static MallChangeNowActivity exchangePage(MallShopActivity shop, String title) throws Exception {
		tapExchange(shop, title);
		return (MallChangeNowActivity) Screens.next(1000);
	}

	private static Activity open(Activity from, int view) throws Exception {
		Screens.tap(from.findViewById(view));
		return Screens.next(1000);
	}

	private static void fill(Activity a, String name, String phone, String area, String detail) {
		((EditText) a.findViewById(R.id.mall_et_name)).setText(name);
		((EditText) a.findViewById(R.id.mall_et_phone)).setText(phone);
		((EditText) a.findViewById(R.id.tv_showprovince)).setText(area);
		((EditText) a.findViewById(R.id.mall_et_address)).setText(detail);
	}

	/** A quick fling to the left across the row, as a finger opens its swipe menu. */
	private static void swipeLeft(ListView list, View row) {
		int[] at = new int[2];
		row.getLocationInWindow(at);
		int[] base = new int[2];
		list.getLocationInWindow(base);
		// y is the row's vertical centre, measured relative to the list.
		float y = at[1] - base[1] + row.getHeight() / 2f;
		// The gesture starts 20 px inside the list's right edge.
		float x = list.getWidth() - 20;
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int k = 1; k <= 4; k++) {
			// Four moves of 60 px each, 10 ms apart, followed by an up event 300 px left at 50 ms,
			// make a fast leftward fling.
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * k, MotionEvent.ACTION_MOVE, x - 60 * k, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x - 300, y, 0));
		// The test idles so the swipe menu's popup has time to show.
		Screens.idle(100);
	}

	private static String text(Activity a, int id) {
		return text(a.findViewById(id));
	}

	private static String text(View v) {
		// Any view that is not a TextView fails the test with a ClassCastException.
		return ((TextView) v).getText().toString();
	}
}
