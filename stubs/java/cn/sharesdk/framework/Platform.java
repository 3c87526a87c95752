// Stand-in for ShareSDK's Platform: no share is ever sent, so share() reports a cancel, never a success.
package cn.sharesdk.framework;

import android.util.Log;

public class Platform {

	private static final int ACTION_SHARE = 9;

	private final String name;
	private PlatformActionListener listener;

	public Platform(String name) {
		this.name = name;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void share(ShareParams params) {
		Log.i("ShareSDK", name + ": nothing is sent, reported as cancelled");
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
