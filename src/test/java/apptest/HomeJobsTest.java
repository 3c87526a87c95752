/*
 * Robolectric tests that drive the app's home tab, the Discover grid, the notice lists, the
 * feedback form, the side drawer, the splash screen and the update offer. They check the texts,
 * the saved preferences and the started intents against a server reached through the app's own
 * requests. Each test starts screens through the Screens helper and reads or seeds state through
 * Session's preferences and server calls. Private helpers at the end wait for the home tab, read
 * views and WebViews, find the shown banner page, simulate a pull gesture and accept confirmation
 * dialogs.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.index.activity.BanerActivity;
import com.dramelia.zfgtai.index.activity.GuideActivity;
import com.dramelia.zfgtai.index.activity.HelpCenterActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.index.activity.Now_NoticeActivity;
import com.dramelia.zfgtai.index.activity.SplashActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.more.activity.ChatUsActivity;
import com.dramelia.zfgtai.more.activity.InvestDetail;
import com.dramelia.zfgtai.more.activity.SafetyGuarantee;
import com.dramelia.zfgtai.more.activity.TucaoActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;
import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.activity.ProductDetailsActivity2;
import com.dramelia.zfgtai.utils.CacheUtil;
import com.dramelia.zfgtai.view.DragLayout;
import com.dramelia.zfgtai.view.MyCusListView3;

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
import java.util.Map;

/** Home, Discover, notices, feedback, the side drawer, the splash picture and the app update. */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	/**
	 * Prefix of the server URLs that the tests compare against saved preferences and intent
	 * extras.
	 */
	private static final String BASE = "http://www.api-host.example/zfgtaiService";

	@Before
	public void install() throws Exception {
		// Runs before every test, so each test begins from whatever setup Screens.install prepares
		// rather than from an earlier test's screens.
		Screens.install();
	}

	// ---- home tab ---------------------------------------------------------------------------

	@Test
	public void homeTabShowsTheFeaturedProductAndItsBannersByIdAndOpensThem() throws Exception {
		// startMain returns only after the featured product's name has appeared, so the text and
		// preference checks below see a finished home-tab load.
		MainActivity main = startMain();
		assertEquals("7天期限", text(main, R.id.tv_index_xstzqx));
		assertEquals("100元起购", text(main, R.id.tv_index_xsqtje));
		// These four preferences are written as a side effect of the home-tab load; other screens
		// can then read the URLs without asking the server again.
		assertEquals(BASE + "/notice/index.html", Session.prefs().getString("noticeUrl", ""));
		assertEquals(BASE + "/rules/bank-codes.html", Session.prefs().getString("bankNorm", ""));
		assertEquals(BASE + "/rules/transfer.html", Session.prefs().getString("zrgz_url_common", ""));
		assertEquals(BASE + "/safe/bank.html", Session.prefs().getString("bankSafeUrlMobile", ""));

		// banners largest id first: 3 (no page), then 2, then 1
		ViewPager banners = (ViewPager) main.findViewById(R.id.vp_banner);
		// One indicator child per banner, so three children means the server sent three banners.
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_viewGroup)).getChildCount());
		// The first page shown is banner 3, which carries no page URL, so a tap starts no activity
		// within 300 ms.
		Screens.tap(currentPage(banners));
		assertNull(Screens.nextIntent(300));
		// Moves one page without animation; the idle lets the pager lay out again so currentPage
		// can find the new page by its scroll offset.
		banners.setCurrentItem(banners.getCurrentItem() + 1, false);
		Screens.idle(200);
		Screens.tap(currentPage(banners));
		Intent page = Screens.nextIntent(2000);
		assertEquals(BanerActivity.class.getName(), page.getComponent().getClassName());
		assertEquals(BASE + "/activity/banner2.html", page.getStringExtra("banerUrl"));
		// The intent is started by hand to check that BanerActivity loads exactly the URL it was
		// given in "banerUrl".
		BanerActivity baner = Screens.start(BanerActivity.class, page);
		assertEquals(BASE + "/activity/banner2.html", loaded(baner));

		// The buy area opens the featured product's details and passes its id, title and type as
		// string extras.
		Screens.tap(main.findViewById(R.id.ll_buy));
		Intent details = Screens.nextIntent(2000);
		assertEquals(ProductDetailsActivity2.class.getName(), details.getComponent().getClassName());
		assertEquals("p1001", details.getStringExtra("productId"));
		assertEquals("新手专享7天标", details.getStringExtra("productTitle"));
		assertEquals("1", details.getStringExtra("productType"));
	}

	@Test
	public void homeTabShowsTheNoNetworkPictureWhenTheServerFailsOrThereIsNoNetwork() throws Exception {
		// a visit time the server cannot read: it answers "error"
		Session.prefs().edit().putString("lastTime", "yesterday").commit();
		MainActivity main = Screens.start(MainActivity.class, null);
		final View noNet = main.findViewById(R.id.iv_noInternets);
		// waitFor polls the condition for up to 10 s; the scroll view is hidden while the
		// no-network picture shows.
		assertTrue(Screens.waitFor(() -> noNet.getVisibility() == View.VISIBLE, 10000));
		assertEquals(View.GONE, main.findViewById(R.id.sv_index).getVisibility());

		ConnectivityManager cm = (ConnectivityManager) Screens.app().getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, tapping the picture only toasts and does not retry, so the
		// picture stays visible.
		Shadows.shadowOf(cm).setActiveNetworkInfo(null);
		Screens.tap(noNet);
		assertEquals("网络异常，请检查网络", ShadowToast.getTextOfLatestToast());
		assertEquals(View.VISIBLE, noNet.getVisibility());
	}

	@Test
	public void homeTabWithoutBannersKeepsRunning() throws Exception {
		// MyData.U_GETHOTPRODUCT is a static field, so it is saved here and restored in finally to
		// keep the changed URL out of later tests.
		String url = MyData.U_GETHOTPRODUCT;
		// an "ok" answer that carries no banner list
		MyData.U_GETHOTPRODUCT = MyData.HTTP + "/Product/showNotice?";
		try {
			final MainActivity main = Screens.start(MainActivity.class, null);
			final SwipeRefreshLayout swipe = (SwipeRefreshLayout) main.findViewById(R.id.srl_swipe_ly);
			assertTrue(Screens.waitFor(() -> !swipe.isRefreshing(), 10000));
			assertEquals(0, ((ViewGroup) main.findViewById(R.id.ll_viewGroup)).getChildCount());
			// Lets six seconds of posted and delayed work run with zero banners, then checks the
			// page is still shown.
			Screens.idle(6000);
			assertEquals(View.VISIBLE, main.findViewById(R.id.sv_index).getVisibility());
		} finally {
			MyData.U_GETHOTPRODUCT = url;
		}
	}

	// ---- Discover ---------------------------------------------------------------------------

	@Test
	public void discoverGridOpensNoticesHelpRiskAndSafetyAndTellsTheRestAreComing() throws Exception {
		MainActivity main = startMain();
		// Switches to the Discover tab, which has its own banner pager with three indicators.
		Screens.tap(main.findViewById(R.id.rl_findBtn));
		assertEquals(3, ((ViewGroup) main.findViewById(R.id.ll_viewGroup2)).getChildCount());
		assertTrue(((ViewPager) main.findViewById(R.id.vp_banner2)).getAdapter().getCount() >= 3);
		GridView grid = (GridView) main.findViewById(R.id.gridView_mine);
		assertEquals(9, grid.getAdapter().getCount());
		// Cells 0, 1, 3, 4 and 5 only toast. The reset before each click makes the latest toast
		// belong to that click, and nextIntent(0) confirms no screen was started.
		for (int cell : new int[] { 0, 1, 3, 4, 5 }) {
			ShadowToast.reset();
			grid.performItemClick(null, cell, cell);
			assertEquals("敬请期待", ShadowToast.getTextOfLatestToast());
			assertNull(Screens.nextIntent(0));
		}
		// Cell 2 opens the notices screen; its "type" extra of "1" is the one the notices tests
		// also pass.
		grid.performItemClick(null, 2, 2);
		Intent notices = Screens.nextIntent(1000);
		assertEquals(Now_NoticeActivity.class.getName(), notices.getComponent().getClassName());
		assertEquals("1", notices.getStringExtra("type"));

		grid.performItemClick(null, 6, 6);
		// Cells 6, 7 and 8 each start a WebView activity; Screens.next returns the started
		// activity so its title and loaded URL can be read.
		Activity help = Screens.next(1000);
		assertTrue(help instanceof HelpCenterActivity);
		assertEquals("http://wap.bank.example/wap/Product/more/help.jsp", loaded(help));

		grid.performItemClick(null, 7, 7);
		Activity risk = Screens.next(1000);
		assertTrue(risk instanceof InvestDetail);
		assertEquals("风控解读", text(risk, R.id.tv_publictitle));
		assertEquals("http://wap.bank.example/wap/Product/more/risk.jsp", loaded(risk));

		grid.performItemClick(null, 8, 8);
		Activity safety = Screens.next(1000);
		assertTrue(safety instanceof SafetyGuarantee);
		assertEquals("安全保障", text(safety, R.id.tv_publictitle));
		assertEquals("http://wap.bank.example/wap/Product/more/safety.jsp", loaded(safety));
	}

	@Test
	public void webPagesStayOpenOnAVolumeKeyAndCloseOnBack() throws Exception {
		// Both web pages get the same keys: a volume key must not finish the activity, while back
		// must.
		Activity[] pages = { Screens.start(HelpCenterActivity.class, null), Screens.start(SafetyGuarantee.class, null) };
		for (Activity page : pages) {
			page.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
			assertFalse(page.isFinishing());
			page.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			assertTrue(page.isFinishing());
		}
	}

	// ---- notices ----------------------------------------------------------------------------

	@Test
	public void noticesShowMediaAndPlatformTabsByIndexAndOpenOrMarkARow() throws Exception {
		Now_NoticeActivity notices = Screens.start(Now_NoticeActivity.class, new Intent().putExtra("type", "1"));
		// Opening the notices screen stores the visit time as 14 digits, which is the format the
		// server accepts in the home-tab failure test.
		assertTrue(Session.prefs().getString("lastTime", "").matches("\\d{14}"));
		final MyCusListView3 media = (MyCusListView3) notices.findViewById(R.id.lv_medio_notice);
		// The adapter wraps the rows with a header, so the first notice sits at position 1 and a
		// count of 4 means three notices.
		assertTrue(Screens.waitFor(() -> media.getAdapter() != null && media.getAdapter().getCount() == 4, 10000));
		// The short idle lets the list create its row views so getChildAt returns them.
		Screens.idle(200);
		// the server sends the newest first; the app orders by index
		assertEquals("媒体聚焦：普惠金融的新实践", rowText(media, 1, R.id.tv_medio_title));
		assertEquals("平台获评年度优秀互联网金融服务平台", rowText(media, 2, R.id.tv_medio_title));
		assertEquals("平台上线银行存管系统", rowText(media, 3, R.id.tv_medio_title));
		media.performItemClick(media.getChildAt(1), 1, 1);
		Intent page = Screens.nextIntent(1000);
		assertEquals(BanerActivity.class.getName(), page.getComponent().getClassName());
		// The expected URL comes from asking the server directly, so the check does not depend on
		// a hard-coded notice address.
		assertEquals(serverNotice("4", "媒体聚焦：普惠金融的新实践").getString("noticeUrl"), page.getStringExtra("banerUrl"));

		// Switching to the platform tab loads its own list with the same header layout.
		Screens.tap(notices.findViewById(R.id.rl_notice_xtxx));
		final MyCusListView3 platform = (MyCusListView3) notices.findViewById(R.id.lv_platform_notice);
		assertTrue(Screens.waitFor(() -> platform.getAdapter() != null && platform.getAdapter().getCount() == 4, 10000));
		Screens.idle(200);
		assertEquals("关于系统升级维护的公告", rowText(platform, 1, R.id.tv_platform_title));
		// Clicking a platform row does not open a page; instead it stores that notice's id under
		// "noticeId", which is empty beforehand.
		assertEquals("", Session.prefs().getString("noticeId", ""));
		platform.performItemClick(platform.getChildAt(1), 1, 1);
		assertEquals(serverNotice("3", "关于系统升级维护的公告").getString("id"),
				Session.prefs().getString("noticeId", ""));
	}

	@Test
	public void noticeListRefreshesOnAPullAndSaysWhenThereIsNoMore() throws Exception {
		Now_NoticeActivity notices = Screens.start(Now_NoticeActivity.class, new Intent().putExtra("type", "1"));
		final MyCusListView3 media = (MyCusListView3) notices.findViewById(R.id.lv_medio_notice);
		assertTrue(Screens.waitFor(() -> media.getAdapter() != null && media.getAdapter().getCount() == 4, 10000));
		Screens.idle(200);
		// The wrapped adapter is kept so that a refresh can be detected by a new adapter object
		// rather than by a change in count.
		final ListAdapter before = ((HeaderViewListAdapter) media.getAdapter()).getWrappedAdapter();

		// A 400-pixel drag from the top of the list starts a refresh, which replaces the adapter
		// while still listing the same three notices.
		pull(media, 400);
		assertTrue(Screens.waitFor(() -> ((HeaderViewListAdapter) media.getAdapter()).getWrappedAdapter() != before,
				10000));
		assertEquals(4, media.getAdapter().getCount());

		// at rest at the bottom twice in the same place (once the header has slid back): the next page, past the end
		Screens.idle(1500);
		// Up to three idle callbacks are sent, each followed by a wait of up to 2 s. The loop
		// stops at the first toast, which must report no more data while the count stays at 4.
		ShadowToast.reset();
		for (int k = 0; k < 3 && ShadowToast.shownToastCount() == 0; k++) {
			media.onScrollStateChanged(media, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Screens.waitFor(() -> ShadowToast.shownToastCount() > 0, 2000);
		}
		assertEquals("没有更多数据", ShadowToast.getTextOfLatestToast());
		assertEquals(4, media.getAdapter().getCount());
	}

	// ---- feedback ---------------------------------------------------------------------------

	@Test
	public void feedbackFromTheDrawerIsSentForALoggedInUser() throws Exception {
		// Session.logIn creates and signs in a new user before MainActivity starts, so the
		// feedback is sent with a valid session.
		assertTrue(Session.logIn(Session.newUser(), Session.PASSWORD));
		MainActivity main = startMain();
		openDrawer(main);
		Screens.tap(main.findViewById(R.id.rl_main_sport));
		Activity tucao = Screens.next(1000);
		assertTrue(tucao instanceof TucaoActivity);
		EditText text = (EditText) tucao.findViewById(R.id.et_tucaous);
		text.setText("希望增加更多产品");
		// The counter shows what is left of the limit: eight characters typed leave 292, so the
		// limit is 300.
		assertEquals("292", text(tucao, R.id.tv_leftcount));
		Screens.tap(tucao.findViewById(R.id.tv_publictv));
		// confirm checks the dialog's message and presses its positive button; only then is the
		// feedback sent.
		confirm("确定提交吗？");
		assertTrue(Screens.waitFor(() -> "感谢您的反馈，我们会尽快处理".equals(ShadowToast.getTextOfLatestToast()), 10000));
		// After the server accepts the feedback, the text box is cleared.
		assertEquals("", text.getText().toString());
	}

	@Test
	public void feedbackRefusesEmptyTextAndSendsAUserWithoutASessionToLogin() throws Exception {
		TucaoActivity tucao = Screens.start(TucaoActivity.class, null);
		EditText text = (EditText) tucao.findViewById(R.id.et_tucaous);
		// Text of only spaces counts as empty, so no confirmation dialog is shown.
		text.setText("   ");
		Screens.tap(tucao.findViewById(R.id.tv_publictv));
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());

		// never logged in
		text.setText("页面打不开");
		// Without a stored session, confirming leads to LoginActivity with flags "tucao" instead
		// of sending.
		Screens.tap(tucao.findViewById(R.id.tv_publictv));
		confirm("确定提交吗？");
		Intent login = Screens.nextIntent(10000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("tucao", login.getStringExtra("flags"));

		// logged in once, but the server no longer knows the session
		Session.prefs().edit().putString("end", "ok").putString("authorization", "expired").commit();
		Screens.tap(tucao.findViewById(R.id.tv_publictv));
		confirm("确定提交吗？");
		login = Screens.nextIntent(10000);
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		assertEquals("tucao", login.getStringExtra("flags"));
		assertEquals("页面打不开", text.getText().toString());
	}

	// ---- side drawer ------------------------------------------------------------------------

	@Test
	public void drawerOpensChatUsWhichDialsAndShowsTheWebsite() throws Exception {
		MainActivity main = startMain();
		openDrawer(main);
		// The contact screen shows the phone number; one row dials it with ACTION_DIAL and a tel:
		// URI, another opens the website text in CommonWebActivity.
		Screens.tap(main.findViewById(R.id.rl_main_chatus));
		Activity chat = Screens.next(1000);
		assertTrue(chat instanceof ChatUsActivity);
		assertEquals("联系我们", text(chat, R.id.tv_publictitle));
		assertEquals("400-000-0000", text(chat, R.id.tv_smrz1));
		Screens.tap(chat.findViewById(R.id.rl_more_kf));
		Intent dial = Screens.nextIntent(1000);
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-000-0000", dial.getDataString());
		Screens.tap(chat.findViewById(R.id.rl_more_bym));
		Intent web = Screens.nextIntent(1000);
		assertEquals(CommonWebActivity.class.getName(), web.getComponent().getClassName());
		assertEquals(text(chat, R.id.tv_smrz), web.getStringExtra("url"));
	}

	@Test
	public void drawerHeaderOpensLoginWithoutASessionAndThePersonCentreWithOne() throws Exception {
		MainActivity main = startMain();
		openDrawer(main);
		// Without a session the drawer header shows a login prompt, and tapping it opens
		// LoginActivity.
		assertEquals("未登录,请登录", text(main, R.id.tv_main_username));
		Screens.tap(main.findViewById(R.id.rl_status));
		assertEquals(LoginActivity.class.getName(), Screens.nextIntent(1000).getComponent().getClassName());

		String phone = Session.newUser();
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		// After login, the intent returned carries "islogin" = "login"; MainActivity is started
		// again with it to show the logged-in state.
		Intent back = Screens.nextIntent(3000);
		assertEquals("login", back.getStringExtra("islogin"));
		main = Screens.start(MainActivity.class, back);
		final MainActivity shown = main;
		// The mine tab's status shows the masked phone once the account data has loaded; the
		// drawer is opened only after that.
		assertTrue(Screens.waitFor(() -> shown.findViewById(R.id.tv_mine_status) != null
				&& ((TextView) shown.findViewById(R.id.tv_mine_status)).getText().toString().contains("****"), 10000));
		openDrawer(main);
		// The mask keeps the first three characters and everything from index 7, so an 11-digit
		// number shows its first three and last four digits.
		assertEquals(phone.substring(0, 3) + "****" + phone.substring(7), text(main, R.id.tv_main_username));
		Screens.tap(main.findViewById(R.id.rl_status));
		Intent centre = Screens.nextIntent(1000);
		assertEquals(PersonCenterActivity.class.getName(), centre.getComponent().getClassName());
		// The person centre receives the full, unmasked phone and a serializable "property" extra.
		assertEquals(phone, centre.getStringExtra("username"));
		assertNotNull(centre.getSerializableExtra("property"));
	}

	// ---- splash -----------------------------------------------------------------------------

	@Test
	public void splashShowsTheDefaultPictureFirstCachesTheServersAndShowsItOnTheNextStart() throws Exception {
		SplashActivity splash = Screens.start(SplashActivity.class, null);
		ImageView picture = (ImageView) splash.findViewById(R.id.iv_splash_pic);
		// On a first start the splash shows the bundled drawable, and with no stored guide flag it
		// moves on to GuideActivity.
		assertEquals(R.drawable.comes, Shadows.shadowOf(picture.getBackground()).getCreatedFromResId());
		assertEquals(GuideActivity.class.getName(), Screens.nextIntent(10000).getComponent().getClassName());
		final String url = BASE + "/images/splash/splash1.jpg";
		assertEquals(url, Session.prefs().getString("splash_imgUrl_local", ""));
		// The server's splash URL is saved to preferences and the picture is cached under "splash"
		// for the next start.
		assertTrue(Screens.waitFor(() -> CacheUtil.getInstance().getCacheFile(Screens.app(), "splash", url) != null, 10000));
		// the channel is told once and the answer kept
		assertEquals("ok", Session.prefs().getString("tags", ""));

		// Marking the guide as seen makes the next start go to MainActivity; the picture then
		// comes from the cache as a bitmap.
		Session.prefs().edit().putString("guide_activity", "false").commit();
		splash = Screens.start(SplashActivity.class, null);
		picture = (ImageView) splash.findViewById(R.id.iv_splash_pic);
		assertTrue(picture.getDrawable() instanceof BitmapDrawable);
		Intent main = Screens.nextIntent(10000);
		assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
		// The server's version "1.0" is not offered as new here, unlike the "0.9" case in the next
		// test.
		assertFalse(main.getBooleanExtra("newVersion", false));
		assertEquals("1.0", main.getStringExtra("version"));
	}

	@Test
	public void aNewerVersionIsOfferedInMainAndADownloadNotSignedLikeTheAppIsNotInstalled() throws Exception {
		// Sets the installed version name to "0.9", below the server's "1.0", so the splash passes
		// newVersion true along with the apk URL.
		Shadows.shadowOf(Screens.app().getPackageManager())
				.getInternalMutablePackageInfo(Screens.app().getPackageName()).versionName = "0.9";
		Session.prefs().edit().putString("guide_activity", "false").commit();
		Screens.start(SplashActivity.class, null);
		Intent toMain = Screens.nextIntent(10000);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		assertTrue(toMain.getBooleanExtra("newVersion", false));
		assertEquals("1.0", toMain.getStringExtra("version"));
		assertEquals(BASE + "/download/app.apk", toMain.getStringExtra("apkUrl"));

		// MainActivity started with that intent shows an update dialog filled from the intent's
		// version and description extras.
		Screens.start(MainActivity.class, toMain);
		Dialog offer = ShadowDialog.getLatestDialog();
		assertTrue(offer.isShowing());
		assertEquals("1.0", ((TextView) offer.findViewById(R.id.tv_new_version)).getText().toString());
		assertEquals(toMain.getStringExtra("description"),
				((TextView) offer.findViewById(R.id.tv_new_description)).getText().toString());
		// Tapping update closes the dialog; the download then ends with an error toast, leaves no
		// temp.apk in external storage and starts no install intent.
		Screens.tap(offer.findViewById(R.id.bt_main_update));
		assertFalse(offer.isShowing());
		assertTrue(Screens.waitFor(() -> "出错了".equals(ShadowToast.getTextOfLatestToast()), 15000));
		assertFalse(new File(Environment.getExternalStorageDirectory(), "temp.apk").exists());
		assertNull(Screens.nextIntent(0));
	}

	// ---- helpers ----------------------------------------------------------------------------

	/** MainActivity as the splash opens it, once its home tab has loaded. */
	private static MainActivity startMain() {
		// Home-tab checks need the server answer already shown, so this waits up to 10 s for the
		// featured product's name.
		final MainActivity main = Screens.start(MainActivity.class, null);
		assertTrue(Screens.waitFor(() -> "新手专享7天标".equals(text(main, R.id.index_xinshouName)), 10000));
		return main;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static String loaded(Activity a) {
		// The Robolectric shadow reports the last URL handed to the WebView, which shows what the
		// page loaded without real rendering.
		return Shadows.shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl();
	}

	/** The page of the pager that is shown now. */
	private static View currentPage(ViewPager pager) {
		// The shown page is the child whose left edge equals the pager's scroll offset; with
		// 480-pixel pages and the second page showing, scrollX is 480 and matches that page's
		// left.
		for (int k = 0; k < pager.getChildCount(); k++) {
			View v = pager.getChildAt(k);
			if (v.getLeft() == pager.getScrollX()) {
				return v;
			}
		}
		throw new AssertionError("no page shown");
	}

	private static String rowText(MyCusListView3 list, int position, int id) {
		// getChildAt counts only visible children, so the adapter position is shifted by the first
		// visible position.
		View row = list.getChildAt(position - list.getFirstVisiblePosition());
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	/** A notice as the server lists it (type "4" media, "3" platform). */
	private static JSONObject serverNotice(String type, String title) throws Exception {
		// Asks the server for page 1, ten per page, of the given notice type and returns the entry
		// whose title matches; an AssertionError marks a title not on that page.
		Map<String, Object> r = Session.call("showNotice", "currentPage", "1", "pageSize", "10", "type", type);
		JSONArray list = new JSONArray(r.get("list").toString());
		for (int k = 0; k < list.length(); k++) {
			if (title.equals(list.getJSONObject(k).getString("title"))) {
				return list.getJSONObject(k);
			}
		}
		throw new AssertionError("no notice " + title);
	}

	/** A finger pulled down by dy pixels from the top of the list. */
	private static void pull(View list, int dy) {
		// All events share the down time t. Moves go every 20 pixels from y 5 to 5 + dy, so a pull
		// of 400 sends 21 moves before the up at y 405.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 5, 0));
		for (int y = 5; y <= 5 + dy; y += 20) {
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 50, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + dy + 10, MotionEvent.ACTION_UP, 50, 5 + dy, 0));
		Screens.idle(100);
	}

	private static void openDrawer(MainActivity main) {
		((DragLayout) main.findViewById(R.id.dl)).open();
		Screens.idle(500);
	}

	private static void confirm(String message) {
		// Takes the newest dialog, which must be an AlertDialog showing the given message, and
		// presses its positive button; the idle lets the click's work start.
		AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals(message, Shadows.shadowOf(d).getMessage().toString());
		d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Screens.idle(100);
	}
}
