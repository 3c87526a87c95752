/*
 * Shows a wallet screen. initLogic, onResume and the retry button each check the network and start
 * getMyWalletMap, which posts the stored authorization in the background, keeps the response's
 * "end" and "message", and on "ok" parses "obj" into a Wallet with Gson. onPostExecute fills the
 * rate, income and balance text views and calls checkUrl, which checks the wallet's
 * function-record URL on a separate thread. checkUrl then posts SUCCESS or ERROR to the Handler,
 * which loads that URL into the WebView or shows a retry button. The shared field end gates the
 * click handlers: after a "noLogin" response, the detail and transfer rows show a toast instead of
 * opening a screen.
 */
package com.dramelia.zfgtai.myAccount.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.myAccount.domain.Property;
import com.dramelia.zfgtai.myAccount.domain.Wallet;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.MyToast;
import com.dramelia.zfgtai.utils.ZlqUtils;
import com.google.gson.Gson;

import java.util.HashMap;
import java.util.Map;

/** 我的零钱包 */
public class MyWallet extends BaseActivity implements View.OnClickListener {

    /**
     * Message codes for the handler. Worker threads post them so that all WebView and retry-button
     * visibility changes happen on the main thread.
     */
    protected static final int SUCCESS = 0;
    protected static final int ERROR = 1;
    private ImageView iv_back;
    private TextView tv_tittle;
    private ImageView iv_help;
    private LinearLayout ll_help;
    private TextView tv_nhsy;
    private TextView tv_money;
    private TextView tv_introduct;
    private TextView tv_income;
    private WebView wb_qxt;
    private RelativeLayout rl_outMoney;
    private RelativeLayout rl_more;
    private RelativeLayout rl_moneyDetail;
    private RelativeLayout rl_incomeDetail;
    private ImageView iv_switch;
    private LinearLayout ll_contain;
    /**
     * True while ll_help is shown and ll_contain is hidden. Only the "more" row flips it, and it
     * starts false.
     */
    private boolean isOpen;
    private ImageButton bt_error;
    /**
     * Starts as an empty Wallet, so the transfer and income rows have an object to put in their
     * intent before any response arrives. It is replaced only when an "ok" response carries a
     * non-null "obj".
     */
    private Wallet wallet = new Wallet();
    private Property property;
    private TranslateAnimation ta_visblie;
    private TranslateAnimation ta_invisblie;
    /**
     * Holds the response's "end" value. The background task writes it, and onPostExecute and
     * onClick read it. It stays null until a response with that key arrives, so the login guards
     * in onClick do not block clicks before then.
     */
    private String end;
    private String message;
    /**
     * Holds the raw map from the latest fetch. Each run of getMyWalletMap overwrites it.
     */
    private Map<String, Object> map = new HashMap<String, Object>();
    private TranslateAnimation ta_close;
    private Animation ta_open;
    @Override
    public void initView() {
        setContentView(R.layout.myproperty_mywallet);
        tv_tittle = (TextView) findViewById(R.id.tv_publictitle);
        iv_help = (ImageView) findViewById(R.id.iv_onekeyshare);
        ll_help = (LinearLayout) findViewById(R.id.ll_mywallet_help);
        tv_nhsy = (TextView) findViewById(R.id.tv_mywallet_nhsy);
        tv_money = (TextView) findViewById(R.id.tv_mywallet_money);
        tv_introduct = (TextView) findViewById(R.id.tv_mywallet_introduct);
        tv_income = (TextView) findViewById(R.id.tv_mywallet_ljsy);
        wb_qxt = (WebView) findViewById(R.id.wb_mywallet_qxt);
        rl_outMoney = (RelativeLayout) findViewById(R.id.rl_mywallet_out);
        rl_more = (RelativeLayout) findViewById(R.id.rl_mywallet_more);
        rl_moneyDetail = (RelativeLayout) findViewById(R.id.rl_mywallet_money_detail);
        rl_incomeDetail = (RelativeLayout) findViewById(R.id.rl_mywallet_ljsy_detail);
        iv_back = (ImageView) findViewById(R.id.iv_publicback);
        iv_switch = (ImageView) findViewById(R.id.iv_mywallet_switch);
        ll_contain = (LinearLayout) findViewById(R.id.ll_mywallet_contain);
        bt_error = (ImageButton) findViewById(R.id.ib_mywallet_error);
        

        tv_tittle.setText("零钱包");
        // The title bar's share-icon slot is reused as a help icon, and onClick sends its id to
        // the help center.
        iv_help.setVisibility(View.VISIBLE);
        iv_help.setBackgroundResource(R.drawable.help2x);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void initLogic() {
        // JavaScript is enabled for the remote page loaded later, while access to the local file
        // system is turned off.
        wb_qxt.getSettings().setJavaScriptEnabled(true);
        wb_qxt.getSettings().setAllowFileAccess(false);
        wb_qxt.getSettings().setBuiltInZoomControls(true);
        initAnimation();

        // Without a network, shows a toast and posts ERROR, so the retry button appears instead of
        // the WebView.
        if (ZlqUtils.checkNetworkState(context)) {
            new getMyWalletMap().execute("");
        } else {
            MyToast.showToast(context, "网络异常");
            handler.obtainMessage(ERROR).sendToTarget();
        }
    }

	@Override
    public void initEvent() {
        rl_outMoney.setOnClickListener(this);
        rl_more.setOnClickListener(this);
        ll_help.setOnClickListener(this);
        rl_moneyDetail.setOnClickListener(this);
        rl_incomeDetail.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        iv_help.setOnClickListener(this);
        bt_error.setOnClickListener(this);
    }

    /**
     * Both are 400 ms entrance slides. ta_open starts one own height below (Y 1f) and settles at
     * rest, for ll_help. ta_close starts one height above (-1f), for ll_contain.
     */
    private void initAnimation() {
        ta_open = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 1f, Animation.RELATIVE_TO_SELF, 0f);
        ta_open.setDuration(400);

        ta_close = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_SELF, 0f);
        ta_close.setDuration(400);

    }
    /**
     * The status check does network I/O, so it runs on a new thread. Any of these posts ERROR: no
     * network, an empty or null URL, or any status other than 200 (for example 404 or 500).
     */
    private void checkUrl() {
    	if (ZlqUtils.checkNetworkState(context)) {
    		new Thread() {
	    		public void run() {
			if (!CommonUtil.isNullAndEmpty(wallet.getFunctionReocrd())) {
				int code = ZlqUtils.checkUrl(wallet.getFunctionReocrd());
				if (code == 200) {
					handler.obtainMessage(SUCCESS).sendToTarget();
				} else {
					handler.obtainMessage(ERROR).sendToTarget();
				}
			} else {
				handler.obtainMessage(ERROR).sendToTarget();
			}
    		}
    		}.start();
		} else {
			handler.obtainMessage(ERROR).sendToTarget();
		}
    }

    /**
     * Refetches on every resume, including the return from screens opened in onClick, so the
     * displayed values are reloaded each time.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (ZlqUtils.checkNetworkState(context)) {
            new getMyWalletMap().execute("");
        } else {
            MyToast.showToast(context, "网络异常");
            handler.obtainMessage(ERROR).sendToTarget();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_publicback:
                finish();
                break;
            case R.id.iv_onekeyshare: // 去帮助中心
                Intent helpCenter = new Intent(this, MyWalletHelpCenterActicity.class);
                startActivity(helpCenter);
                break;
            case R.id.rl_mywallet_ljsy_detail: // 累计收益
            	
                // This guard depends on end from the most recent completed fetch.
                if ("noLogin".equals(end) ) {
                    MyToast.showToast(context, "请先登录");
                    return;
                }
                
                Intent incomeDetail = new Intent(this, IncomeDetail.class);
                Bundle bund = new Bundle();
                // putSerializable requires Wallet to be Serializable. The receiving screen gets
                // the wallet last parsed here.
                bund.putSerializable("wallet", wallet);
                incomeDetail.putExtras(bund);
                startActivity(incomeDetail);
                break;
            case R.id.rl_mywallet_money_detail: // 资金明细
            	
                if ("noLogin".equals(end) ) {
                    MyToast.showToast(context, "请先登录");
                    return;
                }
                
                Intent moneyDetail = new Intent(this, MoneyDetail.class);
                startActivity(moneyDetail);
                break;
            // The retry button repeats the same fetch path as onResume.
            case R.id.ib_mywallet_error:
			if (ZlqUtils.checkNetworkState(context)) {
				new getMyWalletMap().execute("");
			} else {
				MyToast.showToast(context, "网络异常");
				handler.obtainMessage(ERROR).sendToTarget();
			}
            	break;
            case R.id.rl_mywallet_more: // 更多
                // Each branch starts its animation on the panel it is about to show and hides the
                // other one. Closing slides ll_contain in from above. Opening slides ll_help in
                // from below.
                if (isOpen) {
                    isOpen = false;
                    iv_switch.setImageResource(R.drawable.icon_down2x);
                    ll_contain.startAnimation(ta_close);
                    ll_contain.setVisibility(View.VISIBLE);
                    ll_help.setVisibility(View.GONE);
                } else {
                    isOpen = true;
                    iv_switch.setImageResource(R.drawable.lqb_xsan);
                    ll_help.startAnimation(ta_open);
                    ll_contain.setVisibility(View.GONE);
                    ll_help.setVisibility(View.VISIBLE);
                }
                break;

            case R.id.rl_mywallet_out: // 转出
                if ("noLogin".equals(end)) {
                    MyToast.showToast(context, "请先登录");
                    return;
                } else {
                    Intent out = new Intent(this, OutMoneyActivity.class);
                    Bundle bun = new Bundle();
                    bun.putSerializable("wallet", wallet);
                    out.putExtras(bun);
                    startActivity(out);
                }
                break;
        }
    }

    /**
     * Returning true after view.loadUrl keeps every link navigation inside this WebView instead of
     * handing it to another app.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            view.loadUrl(url);
            return true;
        }
    }

    class getMyWalletMap extends AsyncTask<String, String, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... params) {
            // The authorization goes into map1, which is serialized to a JSON string and sent
            // under the single POST key "parameters".
            Map<String, Object> map1 = new HashMap<String, Object>();
            Map<String, Object> param = new HashMap<String, Object>();
            map1.put("authorization", CommonUtil.getauthorization(context));
            param.put("parameters", CommonUtil.simpleMapToJsonStr(map1));
            try {
                map = CommonUtil.accessIntentByPost("https://api.service.example/appService/Product/User/myCoinPause",
                        param);
                System.out.println(map);
                    // A null or empty response leaves end, message and wallet as they were from
                    // the previous fetch. The task still returns "success".
                    if (map != null && map.size() > 0) {
                        end = (String) map.get("end");
                        message = (String) map.get("message");
                        if ("noLogin".equals(end)) {
                            return "noLogin";
                        } else if ("ok".equals(end)) {
                            // Gson parses obj's toString() form. A null obj keeps the previous
                            // wallet even when end is "ok".
                            Object obj = map.get("obj");
                            Gson gson = new Gson();
                            if (obj != null) {
                                wallet = gson.fromJson(obj.toString(),
                                        Wallet.class);
                            }
                        }
                    
                }
            } catch (Exception e) {
                // Any failure during the request or parsing is only printed, and the task falls
                // through to return "success".
                e.printStackTrace();
            }

            // onPostExecute ignores this return value and branches on the shared field end
            // instead.
            return "success";
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // A "noLogin" response shows fixed display values. An end other than "noLogin" or "ok"
            // leaves the views unchanged.
            if ("noLogin".equals(end)) {
                tv_nhsy.setText("7.8");
                tv_income.setText("0.00");
                tv_money.setText("0.00");
            } else if ("ok".equals(end) && wallet != null) {
                // checkUrl runs before the views are filled, but its result comes back later
                // through the handler. The WebView therefore updates after these texts.
                checkUrl();
                    tv_nhsy.setText(String.valueOf(wallet.getEarnings()));
                    try {
						// Income and balance each pass through CommonUtil.calcNumber with 0.01 and
						// "*". An exception here skips every later setText in this block,
						// including the explanation.
						String payInterest = CommonUtil.calcNumber(wallet.getPayInterest(),0.01,"*")
						        .toString();
						tv_income.setText(payInterest);
						String inMoney = CommonUtil.calcNumber(wallet.getInMoney(),0.01,"*")
						        .toString();
						tv_money.setText(inMoney);
						tv_introduct.setText(wallet.getExplanation());
					} catch (Exception e) {
						e.printStackTrace();
					}
                    
            }
        }

    }

    /**
     * The Handler is created with the activity instance, which is on the main thread, so
     * handleMessage runs on the UI thread even for messages posted from checkUrl's worker thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SUCCESS:
                    wb_qxt.setVisibility(View.VISIBLE);
                    bt_error.setVisibility(View.GONE);
                    // The URL is loaded before the client is attached. Each SUCCESS creates a new
                    // MyWebViewClient that replaces the previous one.
                    wb_qxt.loadUrl(wallet.getFunctionReocrd());
                    MyWebViewClient myWebViewClient = new MyWebViewClient();
                    wb_qxt.setWebViewClient(myWebViewClient);
                    break;

                case ERROR:
                    // Hiding the WebView also covers the case where an earlier SUCCESS had shown
                    // it, so a later failure restores the retry button.
                    wb_qxt.setVisibility(View.GONE);
                    bt_error.setVisibility(View.VISIBLE);
                    break;
            }
        }
    };
}
