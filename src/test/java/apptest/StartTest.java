/*
 * Follows a first launch from the launcher intent. The splash leads to the guide, the guide's last
 * page leads to MainActivity, each tab button swaps the fragment in the content area, and the
 * drawer opens to a logged-out menu. Each screen is started by hand from the intent the previous
 * one produced, so every step checks the target class before going on.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.find.fragment.FindFragment;
import com.dramelia.zfgtai.index.activity.GuideActivity;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.index.activity.SplashActivity;
import com.dramelia.zfgtai.index.fragment.HotFragment3;
import com.dramelia.zfgtai.myAccount.fragment.MineFragment2;
import com.dramelia.zfgtai.product.fragment.ProductFragment_new;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Screens;

/** The start: the launcher, on the first run the guide, then MainActivity with its four tabs and its drawer. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	@Test
	public void firstStartGoesFromTheSplashThroughTheGuideToMainItsTabsAndDrawer() throws Exception {
		Intent launcher = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
		// The launcher entry must be SplashActivity.
		assertEquals(SplashActivity.class.getName(), launcher.getComponent().getClassName());
		Screens.start(SplashActivity.class, launcher);

		// On a first run the splash must send the user to the guide within 10 s.
		Intent toGuide = Screens.nextIntent(10000);
		assertEquals(GuideActivity.class.getName(), toGuide.getComponent().getClassName());
		Activity guide = Screens.start(GuideActivity.class, toGuide);
		// The enter button does not exist until the last page is reached.
		assertNull(Screens.withText(guide.getWindow().getDecorView(), "立即体验"));
		ViewPager pages = (ViewPager) guide.findViewById(R.id.viewpager);
		pages.setCurrentItem(pages.getAdapter().getCount() - 1);
		Screens.idle(200);
		Screens.tap(Screens.withText(guide.getWindow().getDecorView(), "立即体验"));

		Intent toMain = Screens.nextIntent(3000);
		assertEquals(MainActivity.class.getName(), toMain.getComponent().getClassName());
		FragmentActivity main = Screens.start(MainActivity.class, toMain);
		// Reaching Main records guide_activity as "false" in the preferences.
		assertEquals("false", Session.prefs().getString("guide_activity", ""));
		assertTrue(shown(main) instanceof HotFragment3);
		// Tabs are tapped in this order so the fragment shown at start comes last; each tap must
		// show the fragment at the same index.
		int[] tabs = { R.id.rl_productBtn, R.id.rl_findBtn, R.id.rl_myBtn, R.id.rl_hotBtn };
		Class<?>[] fragments = { ProductFragment_new.class, FindFragment.class, MineFragment2.class, HotFragment3.class };
		for (int k = 0; k < tabs.length; k++) {
			Screens.tap(main.findViewById(tabs[k]));
			assertTrue(fragments[k].getSimpleName(), fragments[k].isInstance(shown(main)));
		}
		final TextView featured = (TextView) main.findViewById(R.id.index_xinshouName);
		// The featured product name is loaded from the server, so the test waits up to 10 s for
		// it.
		assertTrue(Screens.waitFor(() -> "新手专享7天标".equals(featured.getText().toString()), 10000));

		// The drawer's first child is the menu, hidden until the drawer opens.
		View menu = ((ViewGroup) main.findViewById(R.id.dl)).getChildAt(0);
		assertEquals(View.INVISIBLE, menu.getVisibility());
		((com.dramelia.zfgtai.view.DragLayout) main.findViewById(R.id.dl)).open();
		// Lets the opening animation finish before the menu's visibility is read.
		Screens.idle(500);
		assertEquals(View.VISIBLE, menu.getVisibility());
		assertNotNull(Screens.withText(menu, "未登录,请登录"));
		assertNotNull(Screens.withText(menu, "联系我们"));
		assertNotNull(Screens.withText(menu, "吐槽我们"));
	}

	/**
	 * The fragment currently filling the content area.
	 */
	private static Fragment shown(FragmentActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
	}
}
