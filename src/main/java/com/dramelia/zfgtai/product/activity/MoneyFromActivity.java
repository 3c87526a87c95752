/*
 * Shows the page at the "huankuanUrl" intent extra in a WebView, titled "项目详情" when the "flag"
 * extra is "0" and "还款来源" otherwise. Links open inside the same WebView, and the back key steps
 * through its history before closing the screen.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.utils.CommonUtil;

/**
 * 项目详情 / 还款来源
 */
public class MoneyFromActivity extends BaseActivity implements View.OnClickListener{

	private TextView tv_publictitle;
	private ImageView iv_publicback;
	private WebView webView;
	private String huankuanUrl;
	
	@Override
	public void initView() {
		setContentView(R.layout.hot_newnotice);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		webView = (WebView) findViewById(R.id.webView);
	}

	@SuppressLint("SetJavaScriptEnabled")
	@Override
	public void initLogic() {
		// A null or empty URL leaves the WebView blank.
		huankuanUrl = getIntent().getStringExtra("huankuanUrl");
		String type = getIntent().getStringExtra("flag");
		if("0".equals(type)){  //项目详情
			tv_publictitle.setText("项目详情");
		}else{
			tv_publictitle.setText("还款来源");
		}
		
		// JavaScript and zoom controls are on; file access is off.
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(true);
		if(!CommonUtil.isNullAndEmpty(huankuanUrl)){
				webView.loadUrl(huankuanUrl);			
		}
		// The client is attached after the first loadUrl; it governs the navigations that follow,
		// such as tapped links.
		final MyWebViewClient myWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(myWebViewClient);
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back first walks the WebView history; only with no history left does it close the
		// activity.
		if(keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()){
			webView.goBack();
			return true;
		}
		if(keyCode == KeyEvent.KEYCODE_BACK){
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private class MyWebViewClient extends WebViewClient {
		
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			//设置跳转,接管跳转过程
			view.loadUrl(url);
			// Returning true after loading the URL in the same view keeps navigation inside this
			// WebView instead of passing it to another app.
			return true;
		}
	}
}
