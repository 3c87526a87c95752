/*
 * Shows one product's details and starts the purchase flow. initLogic reads the product id from
 * the intent and runs getProductDetailsMap, which posts the id to a product endpoint and parses
 * the reply's "obj" into product; onPostExecute then fills the views, progress bar and buy button.
 * Tapping buy starts runnablegoBuy on a new thread: it posts the authorization and id, stores the
 * reply's "infomation" and "end", and messages handler. handler runs on the main thread and opens
 * either LoginActivity or BuyNowActivity. initView must run before initEvent and onPostExecute,
 * since both use the views it looks up.
 */
package com.dramelia.zfgtai.product.activity;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.ShareSDK;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.BaseActivity;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.myAccount.activity.PropertyDetailsActivity;
import com.dramelia.zfgtai.product.domain.AllInfomation;
import com.dramelia.zfgtai.product.domain.BuyHistory;
import com.dramelia.zfgtai.product.domain.Product;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tendcloud.tenddata.TCAgent;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 产品详情页面 activity
 */
public class CopyOfProductDetailsActivity extends BaseActivity implements View.OnClickListener,Handler.Callback {
	/** 返回产品列表页 */
	private ImageView iv_publicback;
	/** 理财详情页面显示更多详情 */
	private ImageView iv_showmore;
	/** 隐藏理财详情 */
	private ImageView iv_showlittle;
	/* 理财详情布局二 */
	private RelativeLayout rl_show1, rl_show2;
	/** 计算器 */
	private ImageView iv_details_jsq;
	/** 标题 */
	private TextView tv_publictitle;
	/** 预期收益率 */
	private TextView tv_details_yqsyl;
	/** 进度百分比 */
	private TextView tv_details_jindu;
	/** 剩余金额 */
	private TextView tv_details_syje;
	/** 投资期限 */
	private TextView tv_details_tzqx;
	/** 起投金额 */
	private TextView tv_details_qtje;
	/** 投资人数 */
	private TextView tv_details_tzrs;
	/** 项目详情 */
	private TextView tv_details_xmxq;
	/** 项目详情展开+收缩 */
	private TextView tv_details_xmxq1;
	/** 分红方式 */
	private TextView tv_pro_fxfs;
	/** 计息方式 */
	private TextView tv_pro_jxfs;
	/** 项目到期 */
	private TextView tv_details_xmdq;
	/** 立马投资 */
	private Button bt_gotobuy;
	/** 项目进度条 */
	private ProgressBar progressBar;
	/** 网页分享 */
	private ImageView iv_onekeyshare;
	/** 数据加载 */
	private LayoutInflater mInflater;

	/** 跳转到查看投资记录界面 */
	private RelativeLayout rl_buyerhistory;
	/** 跳转到法律意见 */
	private RelativeLayout rl_lawInfo;
	/** 跳转到资讯披露 */
	private RelativeLayout rl_piluInfo;

	/** * 产品id */
	private String productId;
	/** The end. */
	private static String end;
	/** The producact. */
	private Product product = new Product();
	/** The map. */
	Map<String, Object> map = new HashMap<String, Object>();
	/** The map2. */
	Map<String, Object> map2 = new HashMap<String, Object>();
	/** The map3. */
	Map<String, Object> map3 = new HashMap<String, Object>();
	/**
	 * 是否更多显示
	 */
	private boolean isshowmore = true;
	/** 理财界面根布局 */
	private View jsView;

	/**
	 * 产品名称
	 */
	private String productTitle;
	/**
	 * 产品收益率
	 */
	private Double producActualEarnings;

	/** 微信分享 */
	private IWXAPI wxApi;
	/** 新手标界面 */
	private RelativeLayout rl_isxinshoushow;
	/** * 全部信息. */
	private AllInfomation infomation;

	/** * 法律意见书集合. */
	private List<String> lawImg = new ArrayList<String>();
	/** * 资讯披露集合. */
	private List<String> infoImg = new ArrayList<String>();

	/** The Constant MSG_TOAST. */
	private static final int MSG_TOAST = 1;
	/** The Constant MSG_ACTION_CCALLBACK. */
	private static final int MSG_ACTION_CCALLBACK = 2;
	/** The Constant MSG_CANCEL_NOTIFY. */
	private static final int MSG_CANCEL_NOTIFY = 3;
	/** The dialog. */
	private Dialog dialog;

	/** The handler. */
	private Handler handler = new Handler() {

		// Runs on the thread that built the activity, because the Handler takes that thread's
		// looper. Each message comes from buyNow, which puts the same "end" in the bundle and the
		// static field. So "noLogin" (or an empty value) opens login, "ok" opens the purchase
		// screen, and any other value, such as an error code, opens nothing.
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			Bundle bn = msg.getData();

			String message = bn.getString("message");
			String islogin = bn.getString("end");

			// Example: buyNow receives end "noLogin", so the first test matches and the user goes
			// to login with the product serialized in the extras. With "ok", both equals checks in
			// the else-if pass.
			if (CommonUtil.isNullAndEmpty(end)
					|| "noLogin".equals(end) || "noLogin".equals(islogin)) {
				Intent intetLogin = new Intent(context, LoginActivity.class);
				intetLogin.putExtra("flags", "buynow");
				intetLogin.putExtra("productId", productId);
				Bundle bun = new Bundle();
				bun.putSerializable("product", product);
				intetLogin.putExtras(bun);
				startActivity(intetLogin);
				// Closes this screen after handing off to login, so this instance is not left
				// behind it.
				finish();
			} else if ("ok".equals(end) && "ok".equals(islogin)) {
				// Reads infomation, which buyNow fills only from an "ok" reply that carries "obj".
				// When it is null or empty, nothing is launched.
				if (CommonUtil.isNullAndEmpty(infomation)) {
				} else {
					// 前期校验实体
					Intent buynowintent = new Intent(context,
							BuyNowActivity.class);
					// The extras mix fields of product (from the details task),
					// producActualEarnings (from the launching intent) and the remaining amounts
					// and coupon from infomation.
					buynowintent.putExtra("protitle", product.getTitle());
					buynowintent.putExtra("productId", product.getId());
					buynowintent.putExtra("producActualEarnings",
							producActualEarnings);
					buynowintent.putExtra("prolcqx", product.getTzqx());
					buynowintent.putExtra("leftMoney", infomation.getLeftMoney());
					buynowintent.putExtra("leftCopies", infomation.getLeftCopies());
					buynowintent.putExtra("coupon", infomation.getCoupon());
					buynowintent.putExtra("atleastMoney", infomation.getAtleastMoney());
					buynowintent.putExtra("productType", infomation.getProductType());
					startActivity(buynowintent);
				}
			}
			// The purchase runnable runs on its own thread and is never posted here, so this
			// removes nothing.
			handler.removeCallbacks(runnablegoBuy);

		}

	};

	/**
	 * 点击立刻投资线程 runnablegoBuy
	 */
	private Runnable runnablegoBuy = new Runnable() {
		@Override
		public synchronized void run() {
			System.out.println("立即投资进程中");
			String authorization = CommonUtil
					.getauthorization(context);
			buyNow(authorization, productId);
		}

		/**
		 * 点击立即投资
		 * 
		 * @param authorization
		 * @param productId
		 */
		public void buyNow(String authorization, String productId) {
			Map<String, Object> values = new HashMap<String, Object>();
			values.put("authorization", authorization);
			values.put("productId", productId);
			Map<String, Object> param = new HashMap<String, Object>();
			param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			try {

				// Blocking network call on the worker thread. If it throws, the catch only prints
				// the error. If the map is null or empty, no message is sent, so the screen does
				// not change either way.
				map2 = CommonUtil.accessIntentByPost(MyData.U_BEFOREBUYNOW, param);
				System.out.println(map2);
				if (map2 != null && map2.size() > 0) {
					String message = (String) map2.get("message");
					String end = (String) map2.get("end");

					// infomation is replaced only on "ok". Other replies leave any earlier value
					// in place.
					if ("ok".equals(end)) {
						Object obj = map2.get("obj");
						if (obj != null) {
							Gson gson = new Gson();
							infomation = gson
									.fromJson(obj.toString(), AllInfomation.class);
						}
					}
					 //把登陆结果放到缓存
					SharedPreferences.Editor ed1 = sp.edit();
					ed1.putString("end", end);
					ed1.commit();

					// Set before sendMessage, because handler tests the static end as well as the
					// bundle copy.
					CopyOfProductDetailsActivity.end = end;

					Bundle bundle = new Bundle();
					bundle.putString("end", end);
					bundle.putString("message", message);
					// 需要发送的消息
					Message msg = new Message();
					msg.setData(bundle);
					handler.sendMessage(msg);

					System.out.println(map);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void initView() {

		// initSDK here is paired with stopSDK in onDestroy.
		setContentView(R.layout.pro_details2);
		ShareSDK.initSDK(this);
		mInflater = LayoutInflater.from(context);

		/* 主界面元素id */
		// 返回项目界面
		iv_publicback = (ImageView) findViewById(R.id.iv_publicback);
		// 理财详情页面显示更多详情
		iv_showmore = (ImageView) findViewById(R.id.iv_showmore);
		// 隐藏理财详情
		iv_showlittle = (ImageView) findViewById(R.id.iv_showlittle);
		// 计算器
		iv_details_jsq = (ImageView) findViewById(R.id.iv_details_jsq);
		// title
		tv_publictitle = (TextView) findViewById(R.id.tv_publictitle);
		// 预期收益率
		tv_details_yqsyl = (TextView) findViewById(R.id.tv_details_yqsyl);
		// 进度百分比
		tv_details_jindu = (TextView) findViewById(R.id.tv_details_jindu);
		// 剩余金额
		tv_details_syje = (TextView) findViewById(R.id.tv_details_syje);
		// 投资期限
		tv_details_tzqx = (TextView) findViewById(R.id.tv_details_tzqx);
		// 起投金额
		tv_details_qtje = (TextView) findViewById(R.id.tv_details_qtje);
		// 投资人数
		tv_details_tzrs = (TextView) findViewById(R.id.tv_details_tzrs);
		// 项目详情
		tv_details_xmxq = (TextView) findViewById(R.id.tv_details_xmxq);
		// 项目详情展开+收缩
		tv_details_xmxq1 = (TextView) findViewById(R.id.tv_details_xmxq1);
		// 分红方式
		tv_pro_fxfs = (TextView) findViewById(R.id.tv_pro_fxfs);
		// 计息方式
		tv_pro_jxfs = (TextView) findViewById(R.id.tv_pro_jxfs);

		// 项目到期
		tv_details_xmdq = (TextView) findViewById(R.id.tv_details_xmdq);
		// 网页分享
		iv_onekeyshare = (ImageView) findViewById(R.id.iv_onekeyshare);
		// 进度条
		progressBar = (ProgressBar) findViewById(R.id.pb_details_progressBar1);

		// 查看投资记录
		rl_buyerhistory = (RelativeLayout) findViewById(R.id.rl_buyerhistory);
		// 法律意见 书
		rl_lawInfo = (RelativeLayout) findViewById(R.id.rl_lawInfo);
		// 进入项目资讯 披露界面
		rl_piluInfo = (RelativeLayout) findViewById(R.id.rl_piluInfo);
		 //立即投资按钮
		bt_gotobuy = (Button) findViewById(R.id.bt_gotobuy);

		// 收起
		rl_show1 = (RelativeLayout) findViewById(R.id.rl_show1);
		// 展开
		rl_show2 = (RelativeLayout) findViewById(R.id.rl_show2);
	}

	/**
	 * 程序入口
	 */
	@Override
	public void initLogic() {

		// Gives an empty string when no "end" was ever stored.
		end = sp.getString("end", "");
		productId = getIntent().getStringExtra("productId");
		System.out.println("产品id：" + productId);
		productTitle = getIntent().getStringExtra("productTitle");
		// Falls back to 0 when the launching intent has no earnings extra.
		producActualEarnings = getIntent().getDoubleExtra("producActualEarnings", 0);
		// 设置理财详情界面的产品名字
		tv_publictitle.setText(productTitle);
        // The task runs in the background. Until onPostExecute, clicks see the blank Product from
        // the field initializer; for example, the buy check fails because the status is not the
        // on-sale text.
        new getProductDetailsMap().execute("");

		// Creates the WeChat API object and registers the app with the same id string.
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

		// 将该app注册到微信
		wxApi.registerApp("YOUR_WECHAT_APP_ID");

	}

	@Override
	public void initEvent() {
		// 返回
		iv_publicback.setOnClickListener(this);
		// 立刻投资
		bt_gotobuy.setOnClickListener(this);
		// 显示更多理财详情
		iv_showmore.setOnClickListener(this);
		// 隐藏理财详情
		iv_showlittle.setOnClickListener(this);
		// These three rows, the calculator and share icons all share this activity's onClick.
		rl_buyerhistory.setOnClickListener(this);
		rl_lawInfo.setOnClickListener(this);
		rl_piluInfo.setOnClickListener(this);

		iv_details_jsq.setOnClickListener(this);
		// 网页分享
		iv_onekeyshare.setOnClickListener(this);

	}

	/**
	 * Opens PropertyDetailsActivity with no extras; the view argument is not used.
	 */
	public void xmxq(View v) {
		startActivity(new Intent(getApplicationContext(),
				PropertyDetailsActivity.class));
	}

	@SuppressLint("NewApi") @Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_publicback:
			finish();
			break;

		/** 查看投资记录 */
		case R.id.rl_buyerhistory:
			// 跳转到投资记录页面
			Intent buyerIntent = new Intent(context,
					BuyerHistoryActivity.class);
			// userCount is appended to "" so that it travels as a String extra.
			buyerIntent.putExtra("buyercount", product.getUserCount() + "");
			buyerIntent.putExtra("productId", productId);
			buyerIntent.putExtra("productTitle", product.getTitle());
			startActivity(buyerIntent);
			break;
		/** 法律意见书 */
		case R.id.rl_lawInfo:
			// Replaces the field with the product's list on each tap. If the list is null or
			// empty, a toast is shown instead.
			lawImg = product.getLawImg();
			
			if (!CommonUtil.isNullAndEmpty(lawImg)) {
				Intent lawIntent = new Intent(context,LawActivity.class);
				// Gson builds List fields as ArrayList, so this cast holds for a list that came
				// from the parsed product.
				lawIntent.putStringArrayListExtra("lawImg", (ArrayList<String>)lawImg);
				startActivity(lawIntent);
			}
			else{
				Toast.makeText(context, "暂无法律意见书", Toast.LENGTH_SHORT).show();
			}

			break;
			
		/** 查看资讯披露 */
		case R.id.rl_piluInfo:

			// Same pattern as the law documents, using the disclosure image list and PiluActivity.
			infoImg = product.getInfoImg();
			if (!CommonUtil.isNullAndEmpty(infoImg)) {
				Intent lawIntent = new Intent(context,PiluActivity.class);
				lawIntent.putStringArrayListExtra("infoImg", (ArrayList<String>)infoImg);
				startActivity(lawIntent);
			}
			else{
				Toast.makeText(context, "暂无信息披露", Toast.LENGTH_SHORT).show();
			}

			break;
		// 显示
		case R.id.iv_showmore:
			// 理财详情
			rl_show1.setVisibility(View.GONE);
			rl_show2.setVisibility(View.VISIBLE);
			break;
		// 隐藏
		case R.id.iv_showlittle:
			// 隐藏理财详情2
			rl_show1.setVisibility(View.VISIBLE);
			rl_show2.setVisibility(View.GONE);
			break;

		case R.id.iv_details_jsq:
			// A non-empty title is taken as the sign that the details task has loaded the product.
			// Before that, the calculator tap does nothing.
			if (!CommonUtil.isNullAndEmpty(product.getTitle())) {
				Intent calIntent = new Intent(context, CalculateActivity.class);
				Bundle bundle = new Bundle();
				calIntent.putExtra("productId", productId);
				bundle.putSerializable("product", product);
				calIntent.putExtras(bundle);
				startActivity(calIntent);
			}
			break;

		// 立即投资按钮
		case R.id.bt_gotobuy:

			// Only the on-sale status allows buying. onPostExecute also greys out and disables the
			// button for any other status.
			if (!"营销中".equals(product.getCpzt())) {
				Toast.makeText(context, "非营销中无法购买", Toast.LENGTH_SHORT)
						.show();
			} else {
				// Each tap starts a new thread for the same Runnable.
				new Thread(runnablegoBuy).start();
			}

			break;

	
		}
	}

	@Override
	public boolean handleMessage(Message msg)
    {
        // MSG_TOAST shows msg.obj as text. MSG_CANCEL_NOTIFY cancels notification id arg1 on the
        // NotificationManager passed in obj. MSG_ACTION_CCALLBACK and unknown codes do nothing.
        switch (msg.what)
        {
            case MSG_TOAST:
                String text = String.valueOf(msg.obj);
                Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
                break;
            case MSG_ACTION_CCALLBACK:
                break;
            case MSG_CANCEL_NOTIFY:
                NotificationManager nm = (NotificationManager) msg.obj;
                if (nm != null)
                {
                    nm.cancel(msg.arg1);
                }
                break;
        }
        // Returning false marks the message as not consumed, so the owning Handler's own
        // handleMessage also runs.
        return false;
    }

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with ShareSDK.initSDK in initView.
		ShareSDK.stopSDK(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume to TCAgent; onPause sends the matching pause.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * 分享结果回调
	 */
	class MyCallback implements Handler.Callback {
		@Override
		public boolean handleMessage(Message msg) {
			// Share result codes: -1 is an error, 0 is cancelled, 1 is success. Any other value
			// shows nothing.
			switch (msg.what) {
			case -1:
				Toast.makeText(getApplicationContext(), "分享出错啦！", Toast.LENGTH_LONG).show();
				break;
			case 0:
				Toast.makeText(getApplicationContext(), "分享已取消！", Toast.LENGTH_LONG).show();
				break;
			case 1:
				Toast.makeText(getApplicationContext(), "分享成功！", Toast.LENGTH_LONG).show();
				break;
			default:
				break;
			}
			return false;
		}
	}

	   class MyComparator implements Comparator<BuyHistory> {
			@Override//按支付时间降序排列
			public int compare(BuyHistory lhs, BuyHistory rhs) {
				int flag = 0;
				if (Long.parseLong(lhs.getPayTime()) < Long.parseLong(rhs.getPayTime())) {
					flag = 1;
					System.out.println("比较的结果为："+flag);
				} else if (Long.parseLong(lhs.getPayTime()) > Long.parseLong(rhs.getPayTime())) {
					flag = -1;
					System.out.println("比较的结果为："+flag);

				}
				return flag;
			}
		}
	/**
	 * 加载产品详情 异步任务
	 */
	class getProductDetailsMap extends AsyncTask<String, String, String> {

		@Override
		protected void onPreExecute() {
			System.out.println("产品详情后台加载前");
			super.onPreExecute();
		}

		@Override
		protected synchronized String doInBackground(String... params) {
			System.out.println("产品加载后台");

			Map<String, Object> values = new HashMap<String, Object>();
			Map<String, Object> param = new HashMap<String, Object>();
			if(productId!=null){
				values.put("productId", productId);
				param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
			}
			map = CommonUtil.accessIntentByPost("https://api.example/service/Product/getProductById", param);
			if (map != null && map.size() > 0) {
				Object obj = map.get("obj");
				if (obj != null) {
					Gson gson = new Gson();
					// Written on the background thread. onPostExecute reads it on the main thread
					// after this method returns.
					product = gson.fromJson(obj.toString(), Product.class);
					System.out.println(product.getInfoImg());
					System.out.println(product.getLawImg());
				}
				
			}
			return "success";
		}

		@SuppressLint({ "NewApi", "SimpleDateFormat" })
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);

			System.out.println("产品详情加载后");

			if (product != null) {
				/** 预期收益率 */
				tv_details_yqsyl.setText(product.getAnnualEarnings() + "%");
				/** 起投金额 */
				tv_details_qtje.setText(product.getAtleastMoney().longValue() * 0.01 + "");
				/** 投资人数 */
				tv_details_tzrs.setText(product.getUserCount() + "");
				/** 分红方式 */
				tv_pro_fxfs.setText(product.getFxfs());
				/** 计息方式 */
				tv_pro_jxfs.setText(product.getJxfs());
				// 项目到期
				if (!CommonUtil.isNullAndEmpty(product.getFinishTime())) {
					SimpleDateFormat fmDateTime = new SimpleDateFormat(
							"yyyy-MM-dd");
					// finishTime is a string of epoch milliseconds, since Date(long) takes
					// milliseconds. It is shown as yyyy-MM-dd.
					String time = fmDateTime.format(new Date(Long.parseLong(product.getFinishTime())));
					tv_details_xmdq.setText(time);
				}
				/** 投资期限 - 营销中显示投资期限天数，否则显示产品状态 */
				if ("1".equals(product.getProductType())
						&& "营销中".equals(product.getCpzt())) {
					tv_details_tzqx.setText(product.getTzqx() + "");
				} else if (product.getTzqx() != 0
						&& "营销中".equals(product.getCpzt())) {
					tv_details_tzqx.setText(product.getTzqx() + "");
				} else {
					tv_details_tzqx.setText(product.getCpzt());
				}
				// 营销中以外的则按钮显示灰色变为不可点击的
				if (!"营销中".equals(product.getCpzt())) {
					// A status other than on-sale disables the button and shows that status as its
					// label.
					bt_gotobuy.setEnabled(false);
					bt_gotobuy.setBackgroundColor(Color.GRAY);
					bt_gotobuy.setText(product.getCpzt());
				}
				/** 剩余份数 */
				tv_details_syje.setText(product.getLeftCopies() + "");
				/** 项目详情 */
				if (!CommonUtil.isNullAndEmpty(product.getDescription())) {
					tv_details_xmxq.setText(Html.fromHtml(product
							.getDescription()));
					tv_details_xmxq1.setText(Html.fromHtml(product
							.getDescription()));
				}
				/* 进度条的显示 */
				if (!CommonUtil.isNullAndEmpty(product.getWcjd())) {
					// wcjd is a fraction. Example: 0.456 gives jd = 45 after truncation, and on a
					// 1080-pixel screen x = 492.48. Any status other than on-sale shows 100% with
					// x at the full width.
					int jd;
					float x;
					if (!"营销中".equals(product.getCpzt())) {
						jd = 100;
						x = Float.parseFloat(screenWidth+"");
					} else {

						jd = (int) (product.getWcjd() * 100);
						x = Float.parseFloat((screenWidth*product.getWcjd().doubleValue())+"");
					}

					System.out.println("进度为：" + jd);
					System.out.println("屏幕宽度：" + screenWidth);

					tv_details_jindu.setText(jd + "%");
					progressBar.setProgress(jd);

					// 进度条位置设置
					if (!"营销中".equals(product.getCpzt()) || jd > 90) {
						tv_details_jindu.setX(Float.parseFloat(screenWidth * 0.9+""));
					} else {
						tv_details_jindu.setX(x);
					}
				}
				SimpleDateFormat fmDateTime = new SimpleDateFormat(
				"yyyy-MM-dd");
				if (!CommonUtil.isNullAndEmpty(product.getFinishTime())) {
					String time = fmDateTime.format(new Date(Long.parseLong(product.getFinishTime())));
				}
				
				if ("1".equals(product.getProductType())) {
				}

			}
		}
	}
}
