/*
 * Shows a web page in a WebView; its address comes from the "fangxiangUrl" intent extra and the
 * title from the "flag" extra. Link navigation stays inside the view, and the Back key steps
 * through the page history before it closes the screen.
 */
package com.dramelia.zfgtai.product.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.utils.CommonUtil;

public class BuyWhereActivity extends BaseActivity implements View.OnClickListener{
	private ImageView iv_publicback;
    private TextView tv_publictitle;
    private WebView webView;
    private String fangxiangUrl;
	@Override
	public void initView() {
		setContentView(R.layout.hot_newnotice);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		
	}

	@Override
	public void initLogic() {
		fangxiangUrl = getIntent().getStringExtra("fangxiangUrl");
		String type = getIntent().getStringExtra("flag");
		// Only the exact string "0" gives the first title; any other value, including a missing
		// extra, gives the second.
		if ("0".equals(type)) {
			tv_publictitle.setText("标的信息");
		}else {
			tv_publictitle.setText("投资方向");
		}
		webView = (WebView) findViewById(R.id.webView);
		iv_publicback.setOnClickListener(this);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(true);
		// Nothing loads when CommonUtil.isNullAndEmpty reports true for the extra, so the WebView
		// stays blank.
		if (!CommonUtil.isNullAndEmpty(fangxiangUrl)) {
			webView.loadUrl(fangxiangUrl);
		}
		// This client is set after loadUrl has started, so it handles later link clicks and
		// redirects.
		webView.setWebViewClient(new MyWebViewClient());
	}

	@Override
	public void initEvent() {

	}

	/**
	 * Reloads each requested URL in the same view and returns true, so links never open an
	 * external browser.
	 */
	private class MyWebViewClient extends WebViewClient{  
	    @Override  
	    public boolean shouldOverrideUrlLoading(WebView view, String url)  {  
	        //不使用缺省的浏览器    
	        view.loadUrl(url);  
	        //该函数返回true，表示由应用去处理url请求，否则让webview去处理url请求  
	        return  true;  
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
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// While the WebView has history, Back only steps back a page; once it has none, the next
		// check closes the screen.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) { // 表示按返回键 时的操作  
	     webView.goBack();   // 后退  
	     return true;    // 已处理  
    } 
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	
}
