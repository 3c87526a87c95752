// Stand-in for ShareSDK's Platform: no share is ever sent. A share waits, as while the user is in the sharing app,
// until the host answers it as that user would (complete or cancel); it never reports success by itself.
package cn.sharesdk.framework;

import android.util.Log;

import java.util.HashMap;

public class Platform {

	private static final int ACTION_SHARE = 9;
	private static Platform waiting;

	private final String name;
	private PlatformActionListener listener;
	private ShareParams params;

	public Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		this.params = params;
		Log.i("ShareSDK", name + ": nothing is sent; the share of " + sharedUrl() + " waits for the host's answer");
		synchronized (Platform.class) {
			// A newer share replaces one still waiting; the replaced one never hears back, whereas
			// the SDK answers every share itself.
			waiting = this;
		}
	}

	/** The share handed over last that nobody has answered yet (taken off), or null. */
	public static synchronized Platform takeWaiting() {
		Platform p = waiting;
		waiting = null;
		return p;
	}

	public String getName() {
		return name;
	}

	/** The page the share points to (the web page, or QZone's title link). */
	public String sharedUrl() {
		return params.url != null ? params.url : params.titleUrl;
	}

	/** The user finished the share in the sharing app. */
	public void complete() {
		if (listener != null) {
			listener.onComplete(this, ACTION_SHARE, new HashMap<String, Object>());
		}
	}

	/** The user came back without sharing. */
	public void cancel() {
		if (listener != null) {
			listener.onCancel(this, ACTION_SHARE);
		}
	}

	public static class ShareParams {
		private int shareType;
		private String text;
		private String title;
		private String titleUrl;
		private String imageUrl;
		private String url;
		private String site;
		private String siteUrl;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setImageUrl(String imageUrl) {
			this.imageUrl = imageUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSite(String site) {
			this.site = site;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}
	}
}
