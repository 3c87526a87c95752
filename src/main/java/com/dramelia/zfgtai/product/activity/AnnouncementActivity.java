/*
 * Shows an activity announcement in a WebView and lets a logged-in user share it to WeChat Moments
 * or QZone for a reward. The page URL and notice text come from the launching Intent and feed the
 * page load, the share parameters, the login hand-off and the reward request. A completed share
 * starts getResultTask, which posts the notice URL to the server in the background. On an "ok"
 * reply it opens a success dialog showing the server message. The task's end and message fields
 * carry the reply from the background thread to the UI thread.
 */
package com.dramelia.zfgtai.product.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.MallMyMiaoBActivity;
import com.dramelia.zfgtai.utils.AnimDialogUtils;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;

import java.util.HashMap;
import java.util.Map;

public class AnnouncementActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_publicback;
	private TextView tv_publictitle;
	private WebView webView;
	/**
	 * URL of the announcement. It is read from the "noticeUrl" extra and also sent as the reward
	 * request's flag.
	 */
	private String noticeUrl;
	/**
	 * Notice text. It is read from the "notice" extra and used as the share text and the Moments
	 * title.
	 */
	private String notice;
	private ImageView iv_share;
	/**
	 * Parsed reply of the reward request. The background task replaces it on each run.
	 */
	public Map<String, Object> resultMap = new HashMap<String, Object>();
	private TextView tv_mb;
	private Button bt_mymb;

	@Override
	public void initView() {
		setContentView(R.layout.hot_newnotice);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		tv_publictitle.setText("活动公告");
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		iv_share = (ImageView) findViewById(R.id.iv_onekeyshare);
		iv_share.setImageResource(R.drawable.common_share);
		iv_share.setVisibility(View.VISIBLE);
		webView = (WebView) findViewById(R.id.webView);

	}

	@Override
	public void initLogic() {
		// Either extra may be absent. A null or empty URL skips the page load, leaving the view
		// blank.
		noticeUrl = getIntent().getStringExtra("noticeUrl");
		notice = getIntent().getStringExtra("notice");
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		 webView.getSettings().setBuiltInZoomControls(true);
		if(!CommonUtil.isNullAndEmpty(noticeUrl)){
		webView.loadUrl(noticeUrl);}
		WebViewClient wvc = new MyWebViewClient();
		webView.setWebViewClient(wvc);
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		iv_share.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		case R.id.iv_onekeyshare:
			// 登录后才能分享领取喵币，未登录先提示去登录
			String login = sp.getString("end", "");
			if (CommonUtil.isNullAndEmpty(login) || "noLogin".equals(login)) {
				showNoLoginDialog();
			} else {
				showShareDialog();
			}
			break;
		default:
			break;
		}
	}

	private void showShareDialog() {
		View view = View.inflate(context, R.layout.hd_share_dialog, null);
		final AnimDialogUtils dailog = new AnimDialogUtils(context);
		dailog.showDialog(view, 0,
				4,
				R.style.dialogWindowAnim);
		ImageView iv_pyq = (ImageView) view.findViewById(R.id.iv_share_hdpyq);
		ImageView iv_qzone = (ImageView) view.findViewById(R.id.iv_share_hdqzone);
		Button bt_cancle = (Button) view.findViewById(R.id.bt_share_hdcancle);
		iv_pyq.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				avoidQuickClick();
				// Without a network, only a toast is shown and the share dialog stays open. It is
				// dismissed only after a share has been started.
				if (!ZlqUtils.checkNetworkState(context)) {
					MyToast.showToast(context, "网络异常，请检查网络");
				} else {
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setShareType(4);
					sp.setText(notice);
					sp.setTitle(notice);
					sp.setImageUrl("http://f1.sharesdk.cn/imgs/2014/02/26/owWpLZo_638x960.jpg");
					sp.setUrl(noticeUrl);
					share(WechatMoments.NAME, sp);
					dailog.dismiss();
				}

			}
			
		});
		iv_qzone.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				avoidQuickClick();
				if (!ZlqUtils.checkNetworkState(context)) {
					MyToast.showToast(context, "网络异常，请检查网络");
				} else {
					// The QZone share links back to the notice through titleUrl. It carries a
					// fixed site name, site URL and logo instead of the Moments image.
					Platform.ShareParams sp = new Platform.ShareParams();
					sp.setTitle("示例理财理财");
					sp.setTitleUrl(noticeUrl);
					sp.setText(notice);
					sp.setImageUrl("http://m.partner.example/wap/product/images/logo.png");
					sp.setSite("示例理财理财");
					sp.setSiteUrl("http://m.partner.example/partnerWap/Product/wapIndex!loadProduct.action");
					share(QZone.NAME, sp);
					dailog.dismiss();
				}

			}
			
		});
		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dailog.dismiss();
			}
		});
	}

	private void showNoLoginDialog() {
		View view = View.inflate(context, R.layout.share_notice, null);
		final AnimDialogUtils dailog = new AnimDialogUtils(context);
		dailog.showDialog(view, 1,
				3, R.style.dialogWindowAnim);
		Button bt_cancle = (Button) view.findViewById(R.id.bt_share_cancle);
		Button bt_login = (Button) view.findViewById(R.id.bt_share_sure);

		bt_cancle.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dailog.dismiss();

			}
		});
		bt_login.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The login screen gets the flag "hdNotice" plus this notice's URL and text. This
				// activity then finishes, so it is not left behind the login screen.
				Intent intent = new Intent(AnnouncementActivity.this,
						LoginActivity.class);
				intent.putExtra("flags", "hdNotice");
				intent.putExtra("url", noticeUrl);
				intent.putExtra("notice", notice);
				startActivity(intent);
				finish();
				dailog.dismiss();
			}
		});
	}

	// 分享成功弹出加秒宝的提示框
	private void showSuccessDialog() {
		View view = View.inflate(context, R.layout.hd_share_dialog_success,
				null);
		final AnimDialogUtils dailog = new AnimDialogUtils(context);
		dailog.showDialog(view, 1,
				2, R.style.dialogShareAnim);
		// Both views are kept in fields because onPostExecute writes the server message into tv_mb
		// right after this dialog is shown.
		tv_mb = (TextView) view.findViewById(R.id.tv_share_mb);
		bt_mymb = (Button) view.findViewById(R.id.bt_share_mymb);
		// A tap anywhere on the dialog's root view closes it.
		view.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dailog.dissmiss();
			}
		});
		// This leads to the account screen where the reward balance can be checked.
		bt_mymb.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				dailog.dismiss();
				Intent myMb = new Intent(AnnouncementActivity.this,
						MallMyMiaoBActivity.class);
				startActivity(myMb);

			}
		});

	}

	/**
	 * Each clicked link loads in this same WebView, and returning true stops it from opening
	 * elsewhere. This builds the history that onKeyDown steps back through.
	 */
	private class MyWebViewClient extends WebViewClient {
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) { // 点击返回上一页（而不是退出app）
		// Back steps through the WebView history first. When no history remains the activity
		// finishes and the event is reported as unhandled; other keys are passed on.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();
			return true;
		} else if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}
	// 调用sharesdk分享的第三方分享

		private void share(String name, Platform.ShareParams sp) {
			// The listener is attached before share is called, so every outcome reaches one of its
			// callbacks.
			Platform pl = ShareSDK.getPlatform(name);
			pl.setPlatformActionListener(new PlatformActionListener() {

				@Override
				public void onError(Platform arg0, int arg1, Throwable arg2) {
					MyToast.showToast(context, "分享失败");
				}

				@Override
				public void onComplete(Platform arg0, int arg1,
						HashMap<String, Object> arg2) {
					// A reward is requested only after a completed share and a network check
					// passes. Errors and cancels only show a toast.
					if(ZlqUtils.checkNetworkState(context)){
						// The empty argument is ignored, since doInBackground reads only fields.
						new getResultTask().execute("");
					}else{
						MyToast.showToast(context, "服务器或网络异常");
					}
				}

				@Override
				public void onCancel(Platform arg0, int arg1) {
					MyToast.showToast(context, "已取消分享");
				}
			});
			pl.share(sp);
		}
		/**
		 * Written in doInBackground and read in onPostExecute, which is how the server reply
		 * reaches the UI thread.
		 */
		private String message;
		private String end;
		private class getResultTask extends AsyncTask<String, String, String> {
			protected synchronized void onPreExecute() {
				super.onPreExecute();
			};

			protected synchronized String doInBackground(String... params) {
				
				// The body has one entry, "parameters". It holds a JSON string of the
				// authorization token and the notice URL under "flag".
				Map<String, Object> mapPrams = new HashMap<String, Object>();
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("authorization", CommonUtil.getauthorization(context));
				map.put("flag", noticeUrl);
				mapPrams
						.put("parameters", CommonUtil.simpleMapToJsonStr(map));
				try {
					// If the post throws, the exception is only printed, and end and message keep
					// their previous values. Both start null.
					resultMap = CommonUtil.accessIntentByPost("https://www.service.example/zfgtaiService/Product/User/saveMShare", mapPrams);
					end = (String) resultMap.get("end");
					message = (String) resultMap.get("message");
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The return value is constant. onPostExecute decides from end, not from result.
				return "success";
			}

			protected synchronized void onPostExecute(String result) {
				super.onPostExecute(result);
				// Only "ok" counts as success. Any other value, including null, shows the error
				// toast. showSuccessDialog must run first because it assigns tv_mb.
				if ("ok".equals(end)) {
					showSuccessDialog();
					tv_mb.setText(message);
				} else {
					MyToast.showToast(context, "服务器或网络异常");
				}
			}

		}
	

}
