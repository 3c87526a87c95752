/*
 * Displays a fixed help page in a WebView, with the title taken from the "sss" intent extra.
 * initView binds the views and sets the title. The WebView setup and page load happen in
 * initEvent, since initLogic is empty. Links stay inside this WebView, the back key walks its
 * history, and resume and pause are reported to TCAgent.
 */
package com.dramelia.zfgtai.index.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.tendcloud.tenddata.TCAgent;

@SuppressLint("SimpleDateFormat")
public class HelpCenterActivity extends BaseActivity implements View.OnClickListener{
	
	private TextView tv_publictitle ;
	private ImageView iv_publicback;
	private WebView webView ; 
	private String help;

	@Override
	public void initView() {
		setContentView(R.layout.hot_newnotice);
		help = "http://wap.bank.example/wap/Product/more/help.jsp";
 		webView = (WebView) findViewById(R.id.webView);
 		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
 		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
 		
 		// 接收跳转页面传递过来的Intent
 		Intent intent = getIntent();
 		String sss = intent.getStringExtra("sss");
 		tv_publictitle.setText(sss);
		
	}

	@Override
	public void initLogic() {		
		
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		//启动webview的javaScript支持
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(true); 
		webView.loadUrl(help);
		//链接在本WebView内打开
		MyWebViewClient myWebViewClient=new MyWebViewClient(); 
		// shouldOverrideUrlLoading loads the new address into this same view and returns true, so
		// tapping a link never leaves this screen.
		webView.setWebViewClient(myWebViewClient); 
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
		// Back with history goes back one page. Back with no history finishes the activity and
		// returns false without calling super. Any other key falls through to the default
		// handling.
		if ((keyCode == KeyEvent.KEYCODE_BACK )&& webView.canGoBack()) {
			webView.goBack(); //goBack()表示返回webView的上一页面
			return true;
		}else if (keyCode == KeyEvent.KEYCODE_BACK){
			finish(); 
			return false;
			}
		return super.onKeyDown(keyCode, event);
	 	
	}
	
	  // Web视图
	  private class MyWebViewClient extends WebViewClient {
	   @Override
	   public boolean shouldOverrideUrlLoading(WebView view, String url) {
	    view.loadUrl(url);
	    return true;
	   }
	  }

		//统计功能
		@Override
		protected void onResume() {
			super.onResume();
			TCAgent.onResume(this);			
		}
		@Override
		protected void onPause() {
			super.onPause();
			TCAgent.onPause(this);
		}

}
