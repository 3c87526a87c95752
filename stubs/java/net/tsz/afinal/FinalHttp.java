// Stand-in for afinal's FinalHttp: download() fetches the URL for real on a background thread and
// reports progress and the finished file on the main thread. On failure it only logs (no callback).
package net.tsz.afinal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import net.tsz.afinal.http.AjaxCallBack;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public class FinalHttp {

	private static final String TAG = "FinalHttp";
	private static final long RATE = 1000; // ms between progress reports

	/**
	 * afinal's FinalHttp returns an HttpHandler from download, through which the caller can stop
	 * it, and calls the callback's onStart before loading. Here nothing is returned, so the
	 * download cannot be stopped, and only onLoading and onSuccess are ever called.
	 */
	public void download(final String url, final String target, final AjaxCallBack<File> callBack) {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				OutputStream out = null;
				try {
					conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15000);
					conn.setReadTimeout(30000);
					int code = conn.getResponseCode();
					if (code != HttpURLConnection.HTTP_OK) {
						throw new IOException("HTTP " + code + " for " + url);
					}
					final long total = conn.getContentLength();
					final File file = onDevice(target);
					in = conn.getInputStream();
					out = new FileOutputStream(file);
					byte[] buf = new byte[8192];
					long current = 0;
					long last = System.currentTimeMillis();
					int n;
					while ((n = in.read(buf)) != -1) {
						out.write(buf, 0, n);
						current += n;
						long now = System.currentTimeMillis();
						if (now - last >= RATE) {
							last = now;
							postLoading(handler, callBack, total, current);
						}
					}
					out.close();
					out = null;
					postLoading(handler, callBack, total, current);
					handler.post(new Runnable() {
						public void run() {
							callBack.onSuccess(file);
						}
					});
				} catch (Exception e) {
					Log.w(TAG, "download failed: " + url, e);
				} finally {
					close(in);
					close(out);
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}, TAG).start();
	}

	/** On a device /sdcard is a link to the shared storage; here that is Environment's external storage. */
	private static File onDevice(String path) {
		if (path.startsWith("/sdcard/")) {
			return new File(Environment.getExternalStorageDirectory(), path.substring("/sdcard/".length()));
		}
		return new File(path);
	}

	private static void postLoading(Handler handler, final AjaxCallBack<File> callBack,
			long total, final long current) {
		final long count = total > 0 ? total : current;
		handler.post(new Runnable() {
			public void run() {
				callBack.onLoading(count, current);
			}
		});
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
			}
		}
	}
}
