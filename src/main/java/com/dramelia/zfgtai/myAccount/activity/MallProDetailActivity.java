/*
 * Shows a product detail page in a WebView. initLogic reads the product, point total, end and
 * level extras, loads the product's detail URL or a fixed default, and exposes a
 * JavaScriptinterface built from those values to page scripts under the name android.
 * MyWebViewClient keeps links on the page's own host inside the WebView and hands links to other
 * hosts to an external app.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.MallProduct;
import com.dramelia.zfgtai.utils.JavaScriptinterface;

/**
 * 商品详情
 */
public class MallProDetailActivity extends BaseActivity implements View.OnClickListener {
	private WebView webview;
	private TextView tv_publictitle;
	private ImageView iv_publicback;
	private MallProduct mallProduct;
	private Integer totalPoint;
	private Button   mall_bt_duihuan;//立即兑换
	public static MallProDetailActivity instance;
	private String end;
	private String level;
	private String pageHost;
	@Override
	public void initView() {
		setContentView(R.layout.mall_spxq);
		instance=this;
		webview = (WebView) findViewById(R.id.mall_webview);
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		mall_bt_duihuan=(Button) findViewById(R.id.mall_bt_duihuan);
		tv_publictitle.setText("商品详情");
	}

	@Override
	public void initLogic() {
		//接收上个页面传的参数值
		  end=getIntent().getStringExtra("end");
		  level=getIntent().getStringExtra("level");
		// Defaults to 0 when the extra is missing.
		totalPoint= getIntent().getIntExtra("totalPoint",0);
		mallProduct=(MallProduct) getIntent().getSerializableExtra("mallProduct");
		
		String mallProductUrl;
		
			mallProductUrl= "http://www.shop-portal.example/wgtz/mshop/index.html";
			// The default URL stays in use when no product was passed or the product has no detail
			// URL.
			if(mallProduct!=null)
			{
				if(mallProduct.getDetailURL()!=null){
					mallProductUrl=mallProduct.getDetailURL();
				}
			}
		
		
	    
		
		webview.getSettings().setJavaScriptEnabled(true);
		webview.getSettings().setAllowFileAccess(false);
		webview.getSettings().setBuiltInZoomControls(true);//显示缩放按钮
		
		//注册供 javascript 调用的接口
		webview.addJavascriptInterface(new JavaScriptinterface(this,mallProduct,totalPoint,end,level), "android");
		
		// Stored for MyWebViewClient, which compares each link's host with it.
		pageHost = Uri.parse(mallProductUrl).getHost();
		webview.loadUrl(mallProductUrl);
		
		
	MyWebViewClient myWebViewClient = new MyWebViewClient();
	webview.setWebViewClient(myWebViewClient);
	}
	
	private class MyWebViewClient extends WebViewClient {

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
	String host = Uri.parse(url).getHost();
	// A link with no host or a different host goes to the external view intent; if the detail URL
	// itself has no host, pageHost is null and every link goes external.
	if (host != null && host.equalsIgnoreCase(pageHost)) {
		view.loadUrl(url);
	} else {
		try {
			startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (ActivityNotFoundException e) {
			e.printStackTrace();
		}
	}
	// Returning true means the WebView never loads the link itself, even when no app could open
	// it.
	return true;
	}
	}

	@Override
	public void initEvent() {
		iv_publicback.setOnClickListener(this);
		mall_bt_duihuan.setOnClickListener(this);
	}
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;
		}
		
	}

}
