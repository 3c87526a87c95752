/*
 * Displays, in a WebView with a title bar and back button, the page whose address is stored under
 * "noticeUrl" in the inherited preferences, and stamps the current time under "lastTime" each time
 * it opens. initView finds the views, and initLogic, which depends on them, wires the client, back
 * button and page load, so initView must run first. Back steps through the page history before
 * closing.
 */
package com.dramelia.zfgtai.index.activity;

import android.annotation.SuppressLint;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.tendcloud.tenddata.TCAgent;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class NoticeActivity extends BaseActivity implements View.OnClickListener{
	private WebView webView;
	private ImageView iv_publicback;
	private TextView tv_publictitle;
	@Override
	public void initView() {
		setContentView(R.layout.hot_newnotice);
		webView = (WebView) findViewById(R.id.webView);
		tv_publictitle=(TextView) findViewById(R.id.tv_publictitle);
		iv_publicback=(ImageView)findViewById(R.id.iv_publicback);
	}

	@Override
	public void initEvent() {

	}

	@Override
	public void initLogic() {
		
		  webView.setWebViewClient(new WebViewClient() {
			    // Loading the link here and returning true keeps navigation inside this WebView
			    // instead of handing it to another app.
			    public boolean shouldOverrideUrlLoading(WebView view, String url) {
			       view.loadUrl(url);
			    return true;  
			    }
		    });
		iv_publicback.setOnClickListener(this);
		tv_publictitle.setText("最新动态");
		// JavaScript is switched on before the load so scripts on the first page run.
		webView.getSettings().setJavaScriptEnabled(true);
		String noticeUrl=sp.getString("noticeUrl", "");
		if(!CommonUtil.isNullAndEmpty(noticeUrl)){
			webView.loadUrl(noticeUrl);
		}
		
		MyWebViewClient myWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(myWebViewClient);
		Date date = new Date();
		// The pattern gives a fixed-width 14-digit local time, year through seconds, so stored
		// stamps compare in time order as plain strings.
		DateFormat dateFormat = new SimpleDateFormat("yyyyMMddHHmmss");
		String frontTime = dateFormat.format(date); // 获取当前日期时间
		SharedPreferences.Editor editor=sp.edit();
		editor.putString("lastTime", frontTime);
		// commit writes synchronously, so the stamp is on disk once initLogic returns.
		editor.commit();
	}
	private class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);
			return true;
		}

	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;

		default:
			break;
		}
	}
	/**
	 * Back steps through WebView history first; Back with no history finishes the activity, and
	 * any other key is passed on to the system.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
	        //如果可以后退，并且捕获的键是后退键
			webView.goBack();  //后退
	        return true;  //不再次对后退键响应
	    }else if(keyCode == KeyEvent.KEYCODE_BACK){
	        //否则，如果不可以后退
	        finish();
	        return false;
	    }
		return super.onKeyDown(keyCode, event);
	   
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause below so the session tracking follows this screen's
		// visibility.
		TCAgent.onResume(NoticeActivity.this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(NoticeActivity.this);
	}
}
