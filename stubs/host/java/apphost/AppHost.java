// Stand-in for the device that runs the app (the README's start): under Robolectric it installs the app, starts the
// server stand-in, opens the manifest's launcher (SplashActivity) and follows the app into MainActivity, its four tabs
// and its side drawer, printing what each screen shows.
package apphost;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.view.DragLayout;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppHost {

	public static void main(String[] args) {
		Result r = JUnitCore.runClasses(AppHost.class);
		for (Failure f : r.getFailures()) {
			System.out.println(f.getTrace());
		}
		System.exit(r.wasSuccessful() ? 0 : 1);
	}

	@Test
	public void run() throws Exception {
		Screens.install();
		Intent launcher = Screens.app().getPackageManager().getLaunchIntentForPackage(Screens.app().getPackageName());
		Activity screen = Screens.start(Screens.app().getClassLoader().loadClass(launcher.getComponent().getClassName())
				.asSubclass(Activity.class), launcher);
		print(screen);
		while (!(screen instanceof MainActivity) && (screen = next(screen)) != null) {
			print(screen);
		}
		if (screen == null) {
			throw new AssertionError("the app did not reach MainActivity");
		}
		int[] tabs = { R.id.rl_hotBtn, R.id.rl_productBtn, R.id.rl_findBtn, R.id.rl_myBtn };
		for (int tab : tabs) {
			Screens.tap(screen.findViewById(tab));
			Screens.idle(3000);
			System.out.println("---- tab " + screen.getResources().getResourceEntryName(tab));
			System.out.print(Screens.show(screen.findViewById(R.id.fragment_content)));
		}
		DragLayout drawer = (DragLayout) screen.findViewById(R.id.dl);
		drawer.toggle();
		Screens.idle(500);
		System.out.println("---- side drawer");
		System.out.print(Screens.show(drawer.getChildAt(0)));
	}

	/** The screen the app goes on to: the one it opens by itself, or, on a screen that waits for the user (the
	 * guide), the one its way on leads to: its pages turned to the last, and the button there. */
	private static Activity next(Activity screen) throws Exception {
		Activity next = Screens.next(8000);
		ViewPager pages = (ViewPager) screen.findViewById(R.id.viewpager);
		if (next == null && pages != null) {
			pages.setCurrentItem(pages.getAdapter().getCount() - 1);
			Screens.idle(300);
			View on = Screens.withText(screen.getWindow().getDecorView(), "立即体验");
			if (on != null) {
				Screens.tap(on);
				next = Screens.next(3000);
			}
		}
		return next;
	}

	private static void print(Activity screen) {
		System.out.println("==== " + screen.getClass().getSimpleName());
		System.out.print(Screens.show(screen));
	}
}
