/*
 * Shows one web page in a WebView under a title bar with a back button, with the title and URL
 * supplied by subclasses. initView must run before initLogic and initEvent, because both use the
 * views it looks up. Links open inside the same WebView. The back key steps back through page
 * history before it closes the screen.
 */
package com.dramelia.zfgtai.common;

import android.annotation.SuppressLint;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.utils.CommonUtil;

/**
 * 基础WebView页面Activity的基类<br>
 * 
 * 
 */
public abstract class BaseWebViewActivity extends BaseActivity implements View.OnClickListener {


		private WebView webView;
		
		private TextView tv_publictitle;
		private ImageView iv_publicback;
        /**对应的URL*/
	    private String url;

		@Override
		public void initView() {
			setContentView(R.layout.hot_newnotice);
			tv_publictitle=(TextView) findViewById(R.id.tv_publictitle);
			// The subclass title is read once here, so later changes to it are not shown.
			tv_publictitle.setText(getWebTitle());
			iv_publicback=  (ImageView) findViewById(R.id.iv_publicback);
			webView=(WebView) findViewById(R.id.webView);
		}
		
		@SuppressLint("SetJavaScriptEnabled")
		@Override
		public void initLogic() {
			// 启用JavaScript
	        webView.getSettings().setJavaScriptEnabled(true);    
	        // 不允许访问文件
	        webView.getSettings().setAllowFileAccess(false);
	        // 设置出现缩放工具
	        webView.getSettings().setBuiltInZoomControls(true); 
	        //获取对应的URL
	        url=getUrl();
	        //加载URL
	        if (!CommonUtil.isNullAndEmpty(url)) {
	        	webView.loadUrl(url);
			}
	        MyWebViewClient myWebViewClient =new MyWebViewClient();
	        // Later navigations stay in this WebView rather than being handed to another app.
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
				//返回
				finish();
				break;
			default:
				break;
			}
		}

		private class MyWebViewClient extends WebViewClient {   
			@Override  
		    public boolean shouldOverrideUrlLoading(WebView view, String url) {   
		        view.loadUrl(url);    
		        // Returning true tells the WebView the request has already been handled by the
		        // loadUrl call above.
		        return true;   
		    }   
		       
		}
		
		/**获取Web标题*/
		public abstract String getWebTitle();
		/**获取对应Web的URL地址*/
		public abstract String getUrl();
		
		/**
		 * 点击返回键，关闭界面
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			boolean flag=true;
			// A back press with history goes back one page. A back press without history closes
			// the screen. Both return true to consume the event. Other keys use the default
			// handling.
			if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {  
				webView.goBack();
				flag=true;
		    } else if (keyCode == KeyEvent.KEYCODE_BACK) {
		    	flag=true;
		    	finish();
		    } else {
		    	flag=super.onKeyDown(keyCode, event);
		    }  
		    return flag;
		};
}
