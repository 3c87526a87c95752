// Stand-in for the device that hosts the app (Robolectric): installs it, starts its screens, lets time pass, taps
// views and reads back what a screen shows. The README's start (AppHost) and the tests drive the app through it.
package apphost;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

public final class Screens {

	private static final ThreadPoolExecutor TASKS = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;

	private Screens() {
	}

	public static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	/** What installing the app gives it: the permissions its manifest asks for (granted at install, as for its
	 * target SDK), and its server within reach. */
	public static void install() throws Exception {
		StubServer.start();
		String[] asked = app().getPackageManager().getPackageInfo(app().getPackageName(),
				PackageManager.GET_PERMISSIONS).requestedPermissions;
		Shadows.shadowOf(app()).grantPermissions(asked);
	}

	/** Lets ms of the app's time pass, running what its main thread has due, while its own threads run for real. */
	public static void idle(long ms) {
		long until = SystemClock.uptimeMillis() + ms;
		long cap = System.currentTimeMillis() + ms + 10000;
		while (SystemClock.uptimeMillis() < until && System.currentTimeMillis() < cap) {
			step();
			sleep(5);
		}
	}

	/** Runs the app until the condition holds, at most ms of real time; tells whether it held. */
	public static boolean waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		do {
			step();
			if (condition.getAsBoolean()) {
				return true;
			}
			sleep(10);
		} while (System.currentTimeMillis() < end);
		return false;
	}

	/** One step of the app's time: its main thread runs what is due, and the clock moves on (frames, delays) only
	 * while none of its background tasks or threads runs, as on a device whose server answers within a frame. */
	private static void step() {
		ShadowLooper main = Shadows.shadowOf(Looper.getMainLooper());
		main.idle();
		if (TASKS.getActiveCount() == 0 && !appThreadRunning()) {
			main.idleFor(Duration.ofMillis(20));
		}
	}

	/** Whether a thread the app started is running its code (a server call, say), not sleeping or waiting. */
	private static boolean appThreadRunning() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			if (t.getKey() != Thread.currentThread() && t.getKey().getState() == Thread.State.RUNNABLE) {
				for (StackTraceElement frame : t.getValue()) {
					if (frame.getClassName().startsWith("com.dramelia.") || frame.getClassName().startsWith("llpay.")) {
						return true;
					}
				}
			}
		}
		return false;
	}

	public static <T extends Activity> T start(Class<T> screen, Intent intent) {
		Intent i = intent == null ? new Intent(app(), screen) : intent.setClass(app(), screen);
		T a = Robolectric.buildActivity(screen, i).setup().get();
		idle(100);
		return a;
	}

	/** The next screen the app asked to open within ms, or null. */
	public static Intent nextIntent(long ms) {
		Intent[] next = new Intent[1];
		waitFor(() -> (next[0] = Shadows.shadowOf(app()).getNextStartedActivity()) != null, ms);
		return next[0];
	}

	/** Opens the next screen the app asked for (within ms), as the host would. */
	@SuppressWarnings("unchecked")
	public static Activity next(long ms) throws ClassNotFoundException {
		Intent i = nextIntent(ms);
		if (i == null) {
			return null;
		}
		// Unlike a device, the screen that asked is never paused and gets no onActivityResult when
		// this one finishes.
		return start((Class<? extends Activity>) Class.forName(i.getComponent().getClassName()), i);
	}

	/** Taps the view and lets the app react. */
	public static void tap(View v) {
		// performClick bypasses touch dispatch, so gesture handlers, such as a swipe list's fling,
		// never see this tap.
		v.performClick();
		idle(100);
	}

	/** The first shown view whose text is the given one, or null. */
	public static View withText(View root, String text) {
		if (root.getVisibility() != View.VISIBLE) {
			return null;
		}
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) root;
			for (int k = 0; k < g.getChildCount(); k++) {
				View v = withText(g.getChildAt(k), text);
				if (v != null) {
					return v;
				}
			}
		}
		return null;
	}

	/** What a screen shows: the texts of its shown views, in order, one line each. */
	public static String show(Activity a) {
		// Dialogs and popup windows have windows of their own, so their texts never appear here.
		return show(a.getWindow().getDecorView());
	}

	public static String show(View root) {
		StringBuilder out = new StringBuilder();
		collect(root, out);
		return out.toString();
	}

	private static void collect(View v, StringBuilder out) {
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		if (v instanceof TextView) {
			CharSequence t = ((TextView) v).getText();
			if (t == null || t.length() == 0) {
				t = ((TextView) v).getHint();
			}
			if (t != null && t.toString().trim().length() > 0) {
				out.append(t.toString().trim().replace('\n', ' ')).append('\n');
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int k = 0; k < g.getChildCount(); k++) {
				collect(g.getChildAt(k), out);
			}
		}
	}

	private static void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
