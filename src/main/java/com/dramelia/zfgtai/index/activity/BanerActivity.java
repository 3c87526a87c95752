/*
 * Shows, under the fixed title 最新动态, a web page whose address comes in the "banerUrl" intent
 * extra. initView inflates the layout, reads the extra and binds the views, and initLogic relies
 * on those fields to set up the WebView and load the page. The WebView runs with JavaScript on and
 * file access off. The back key steps through the WebView's history before leaving, and resume and
 * pause are reported to TCAgent.
 */
package com.dramelia.zfgtai.index.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.tendcloud.tenddata.TCAgent;

@SuppressLint("SimpleDateFormat")
public class BanerActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_publictitle ;
	private ImageView iv_publicback;
	private WebView webView ; 
	private String banerUrl ;
	

	@Override
	public void initView() {
		setContentView(R.layout.hot_newnotice);
		banerUrl = getIntent().getStringExtra("banerUrl");
		webView = (WebView) findViewById(R.id.webView);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		tv_publictitle.setText("最新动态");
		
	}

	@Override
	public void initLogic() {		
		iv_publicback.setOnClickListener(this);
		//启动webview的javaScript支持
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(true); 
		webView.loadUrl(banerUrl);
		WebChromeClient myWebViewClient=new WebChromeClient(); 
		webView.setWebChromeClient(myWebViewClient); 
	}

	@Override
	public void initEvent() {
	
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
	//重写back键
	 @Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is used up while the page has history. For example, after following two links it
		// takes two presses to return to the first page and a third to close the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK )&& webView.canGoBack()) {
			webView.goBack(); //goBack()表示返回webView的上一页面
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
			}
	 	
	}
	 
		  // Web视图
		  private class MyWebViewClient extends WebChromeClient {
			
		   public boolean shouldOverrideUrlLoading(WebView view, String url) {
		    view.loadUrl(url);
		    return true;
		   }
		  }
	 
	//统计功能
		@Override
		protected void onResume() {
			super.onResume();
			// Each resume report is matched by the onPause report below, so the statistics calls
			// stay paired.
			TCAgent.onResume(this);			
		}
		@Override
		protected void onPause() {
			super.onPause();
			TCAgent.onPause(this);
		}

}
