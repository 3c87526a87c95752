/*
 * Shows a web page that explains recharge error codes. The URL comes from the "bankNorm"
 * preference, or from a fixed page when the "lianlian" extra is "yes". Links open inside the same
 * WebView, and the back key steps back through page history before it leaves the screen.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.utils.CommonUtil;

public class BankNormActivity extends BaseActivity implements View.OnClickListener {
	private ImageView iv_publicback;
	private TextView tv_publictitle;
	private WebView webView;
	private String bankNorm;

	@Override
	public void initView() {
		setContentView(R.layout.hot_newnotice);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		tv_publictitle.setText("充值错误码含义");
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		webView = (WebView) findViewById(R.id.webView);
	}

	@Override
	public void initLogic() {
		String lsll=getIntent().getStringExtra("lianlian");
		bankNorm = sp.getString("bankNorm", "");
		// The extra takes priority over the stored URL whenever it equals "yes".
		if("yes".equals(lsll)){
			bankNorm="http://wap.service.example/zfgtaiWap/Product/zfgt/mobileH5/prompt.jsp";
		}
		
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setAllowFileAccess(false);
		webView.getSettings().setBuiltInZoomControls(true);
		// No page loads when CommonUtil.isNullAndEmpty reports the URL as missing, which leaves
		// the view blank.
		if (!CommonUtil.isNullAndEmpty(bankNorm))
			webView.loadUrl(bankNorm);
		MyWebViewClient myWebViewClient = new MyWebViewClient();
		webView.setWebViewClient(myWebViewClient);
	}

	private class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			view.loadUrl(url);// 当加载的网页需要重定向的时候就会回调这个函数告知我们应用程序是否需要接管控制网页加载，如果应用程序接管，则返回true,否则返回false
			return true;
		}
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
		boolean flag = false;
		// With history, back goes to the previous page and the key is consumed. Without history,
		// the default handling runs.
		if (keyCode == KeyEvent.KEYCODE_BACK && webView.canGoBack()) {
			webView.goBack();// 返回前一个页面
			flag = true;
		} else {
			flag = super.onKeyDown(keyCode, event);
		}

		return flag;
	}
}
