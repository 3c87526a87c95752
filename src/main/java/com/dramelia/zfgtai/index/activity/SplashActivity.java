/*
 * Runs the launch screen: it starts a push service, may upload the device ID and channel once,
 * picks and fades in a splash image, and asks the server for the current version. Worker threads
 * do the network work and report back through the handler, whose messages other than SETPICLOCAL
 * all end in loadMainUI, which opens the guide, gesture unlock or main screen and finishes this
 * activity. The splash image state lives in the "authorization" preferences and CacheUtil's
 * "splash" cache, which checkSplashTask, UpdatePic and setSplashBg all share. The version result
 * travels to the next screen as intent extras built from updateInfo and isNewVersion.
 */
package com.dramelia.zfgtai.index.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.common.MyAppalication;
import com.dramelia.zfgtai.common.MyData;
import com.dramelia.zfgtai.gesture.UnlockGesturePasswordActivity;
import com.dramelia.zfgtai.index.domain.SplashInfo;
import com.dramelia.zfgtai.index.domain.UpdateInfo;
import com.dramelia.zfgtai.utils.CacheUtil;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.Logger;
import com.dramelia.zfgtai.utils.UpdateInfoParser;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

public class SplashActivity extends InstrumentedActivity{
	protected static final String TAG = "SplashActivity";

	// 显示新版本
	private static final int SHOW_UPDATE_INFO = 2;
	// 转向主界面
	private static final int LOAD_MAIN_UI = 1;
	// 转向引导页面
	protected static final int LOAD_GUIDE_UI = 0;
	// 解析Xml错误
	private static final int XML_PARSE_ERROR = 3;
	// 服务器错误
	private static final int SERVER_ERROR = 4;
	// URL错误
	private static final int URL_ERROR = 5;
	// 网络错误
	private static final int NETWORK_ERROR = 6;
	// 设置本地splash图片
	public static final int SETPICLOCAL = 7;
	// 下载成功
	public static final int SUCCESS = 10;
	// 下载失败
	public static final int ERROR = 12;
	// 图片已存在于缓存中
	public static final int HAVE = 11;
	/**
	 * Filled by CheckVersionTask on its worker thread and read later on the main thread by
	 * loadMainUI and the update dialog; null when the request failed or the response did not
	 * parse.
	 */
	private UpdateInfo updateInfo;
	/**
	 * True unless the stored guide_activity preference says "false"; it decides both the first-run
	 * splash handling in onCreate and whether loadMainUI opens the guide.
	 */
	private boolean mFirst;
	private ImageView iv_splash;
	private CacheUtil cacheUtil;
	private TextView tv_splash_version;
	private ConnectivityManager manager;
	/**
	 * Set by the handler just before loadMainUI: true only for SHOW_UPDATE_INFO, and then passed
	 * on as the newVersion extra.
	 */
	private boolean isNewVersion;

	private String splash_imgUrl;//splash图片的路径
	/**
	 * Overwritten with the server reply by the device-info upload thread.
	 */
	private Map<String, Object> map = new HashMap<String, Object>();
	/**
	 * The "authorization" preferences, holding tags, isopenges, insertTime and
	 * splash_imgUrl_local; assigned in onCreate before any worker thread starts, because those
	 * threads read it.
	 */
	private SharedPreferences sp = null;
	/**
	 * Holds the device ID read once in onCreate; the upload runnable sends whatever value it holds
	 * at that point.
	 */
	public String IMEI = "";
	private TelephonyManager tm;

	@SuppressLint({ "HandlerLeak", "ShowToast" })
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			// The device-info upload runs on its own thread and is never posted to this handler, so
			// this removes nothing and never stops an upload.
			handler.removeCallbacks(sendChannelRunnable);//把上传手机信息的线程移除掉
			// Every case except SETPICLOCAL ends in loadMainUI, so the first such message leaves
			// this screen; the error cases only show a short toast first, so a failed version
			// check never blocks startup.
			switch (msg.what) {
			case LOAD_MAIN_UI:
				isNewVersion = false;
				loadMainUI();
				break;
			case SHOW_UPDATE_INFO:
				isNewVersion = true;
				loadMainUI();
				break;
			case XML_PARSE_ERROR:
				Toast.makeText(getApplicationContext(), "解析更新信息失败", Toast.LENGTH_SHORT).show();
				loadMainUI();
				break;
			case SERVER_ERROR:
				Toast.makeText(SplashActivity.this, "服务器内部错误", Toast.LENGTH_SHORT).show();
				loadMainUI();
				break;
			case URL_ERROR:
				Toast.makeText(SplashActivity.this, "URL路径错误", Toast.LENGTH_SHORT).show();
				loadMainUI();
				break;
			case NETWORK_ERROR:
				Toast.makeText(SplashActivity.this, "网络错误请检查网络", Toast.LENGTH_SHORT).show();
				loadMainUI();
				break;
			// Sent by checkSplashTask when the server has no newer splash image; reloads the
			// cached image here because views may only be touched on the main thread.
			case SETPICLOCAL:
				setSplashBg();
				break;
			}
		};
	};


	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);
		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		IMEI = tm.getDeviceId();
		Intent intent = new Intent(SplashActivity.this, com.dramelia.zfgtai.service.PushService.class);
		startService(intent);
		cacheUtil = CacheUtil.getInstance();
		sp = getSharedPreferences("authorization", Context.MODE_PRIVATE);
		String tags = sp.getString("tags", "");
		iv_splash = (ImageView) findViewById(R.id.iv_splash_pic);
		// Attempted only with a network and until a reply stored tags = "ok", so after one
		// accepted upload later launches skip it.
		if(checkNetworkState() && !"ok".equals(tags)){
			new Thread(sendChannelRunnable).start();//上传手机信息
		}
		tv_splash_version = (TextView) findViewById(R.id.tv_splash_version);
		tv_splash_version.setText("版本:" + getVersion());

		// 判断是否是第一次进入此应用程序
		mFirst = isFirstEnter(this, this.getClass().getName());
		// On first run the built-in image is shown and the server is still asked for a splash
		// image so it can be cached for the next launch; a network failure just ends in
		// checkSplashTask's catch blocks.
		if (mFirst) {
			iv_splash.setBackgroundResource(R.drawable.comes);
			new Thread(new checkSplashTask()).start();
		} else {
			// Later runs show the cached image at once through setSplashBg and refresh it in the
			// background only when a network is available.
			if(checkNetworkState()){
				new Thread(new checkSplashTask()).start();
				}
			setSplashBg();
		}
		// Runs on every launch; its handler message is what moves the app past this screen.
		new Thread(new CheckVersionTask()).start();

		// Fades the splash from 30% to full opacity over 3 seconds while the version check holds
		// the screen for at least 2 seconds.
		AlphaAnimation aa = new AlphaAnimation(0.3f, 1.0f);
		aa.setDuration(3000);
		iv_splash.startAnimation(aa);

		if (Build.VERSION.SDK_INT >= 19) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}
	}

	Runnable sendChannelRunnable = new Runnable() {
		@Override
		public void run() {
			sendChannel();
		}

		// Sends imei and channel as one JSON string under "parameters"; only a reply whose end
		// field is "ok" is stored as tags, so any other reply, an empty map or an exception leaves
		// the upload to be retried on the next launch.
		private void sendChannel() {
			Map<String, Object> map_imei = new HashMap<String, Object>();
			map_imei.put("imei", IMEI);
			map_imei.put("channel",MyData.CHANNEL);
			System.out.println(map_imei);
				Map<String, Object> map_channel = new HashMap<String, Object>();
				map_channel.put("parameters", CommonUtil.simpleMapToJsonStr(map_imei));
				try {
					map = CommonUtil.accessIntentByPost(MyData.U_SETCHANNEL,map_channel);
					System.out.println(map);
					if(map!=null&&map.size()>0){
						String end = (String) map.get("end");
						if("ok".equals(end)){
							SharedPreferences.Editor editor = sp.edit();
							editor.putString("tags", end);
							editor.commit();
							
						}
						
					
				}
				System.out.println(map);
			} catch (Exception e) {
				e.printStackTrace();
			}
		};
	};

	/**
	 * 获取版本号
	 * 
	 * @return 当前应用的版本号
	 */
	public String getVersion() {
		// Returns the installed versionName, or an empty string if the package lookup fails;
		// CheckVersionTask compares this with equals, so an empty result counts as a different
		// version.
		PackageManager pm = getPackageManager();
		String version = "";
		try {
			PackageInfo packInfo = pm.getPackageInfo(getPackageName(), 0);
			version = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return version;
	}

	/**
	 * 显示升级对话框
	 */
	protected void showUpdateDialog() {
		// Needs updateInfo to be non-null, since the message and the download both read it; the
		// upgrade button downloads the APK and the other button continues with loadMainUI.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle("升级提醒:");
		builder.setMessage(updateInfo.getDescription());
		builder.setPositiveButton("升级", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Logger.i(TAG, "显示下载对话框,下载文件:" + updateInfo.getApkurl());
				downLoadApk();
			}
		});
		builder.setNegativeButton("下次", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				loadMainUI();
			}
		});
		builder.show();
	}

	/**
	 * 下载最新版的Apk
	 */
	protected void downLoadApk() {
		// Shows a horizontal progress dialog while FinalHttp saves the package as temp.apk in the
		// app's private cache directory.
		final ProgressDialog pd = new ProgressDialog(this); // 进度条对话框
		pd.setTitle("正在下载");
		pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		pd.show();
		FinalHttp fh = new FinalHttp();
		fh.download(updateInfo.getApkurl(), // 下载地址
				new File(getCacheDir(), "temp.apk").getAbsolutePath(), // 文件保存到本地的路径
				new AjaxCallBack<File>() {

					@Override
					public void onSuccess(File t) {
						Logger.i(TAG, "下载成功,安装apk");
						pd.dismiss();
						// A missing file or one that fails isSignedLikeThisApp is deleted and
						// startup continues with loadMainUI instead of installing.
						if (t == null || !isSignedLikeThisApp(t)) {
							if (t != null) {
								t.delete();
							}
							Toast.makeText(SplashActivity.this, "安装包校验失败", Toast.LENGTH_SHORT).show();
							loadMainUI();
							return;
						}
						// The cache directory is private to the app, so the file is made readable
						// by everyone for the installer to open it through its file URI.
						t.setReadable(true, false);
						// 安装apk
						Intent intent = new Intent();
						intent.setAction("android.intent.action.VIEW");
						intent.addCategory(Intent.CATEGORY_DEFAULT);
						intent.setDataAndType(Uri.fromFile(t), "application/vnd.android.package-archive");
						startActivity(intent);
						finish();
						super.onSuccess(t);
					}

					@Override
					public void onLoading(long count, long current) {
						// The bar's maximum is set again from count on every callback, and both
						// values are cast from long to int.
						pd.setMax((int) count);
						pd.setProgress((int) current);
						super.onLoading(count, current);
					}

				});
	}

	private boolean isSignedLikeThisApp(File apk) {
		try {
			PackageManager pm = getPackageManager();
			// Accepts the archive only when it parses, has the same package name as this app, and
			// its signature array equals the installed one element by element and in order; a
			// failed lookup returns false.
			PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
			PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
			if (archive == null || archive.signatures == null || installed.signatures == null
					|| !getPackageName().equals(archive.packageName)) {
				return false;
			}
			return Arrays.equals(archive.signatures, installed.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * 是否是第一次进入应用程序
	 * 
	 * @param className
	 * @return
	 */
	private boolean isFirstEnter(Context context, String className) {
		// Null context or empty class name counts as not first run; otherwise a missing key reads
		// as "" and counts as first run, and only a stored "false" (any case) turns it off.
		if (context == null || className == null || "".equalsIgnoreCase(className))
			return false;
		String mResultStr = context.getSharedPreferences("authorization", Context.MODE_PRIVATE).getString(KEY_GUIDE_ACTIVITY, "");
		if (mResultStr.equalsIgnoreCase("false"))
			return false;
		else
			return true;
	}

	/**
	 * Preference key in the "authorization" file that isFirstEnter reads.
	 */
	private static final String KEY_GUIDE_ACTIVITY = "guide_activity";

	private void loadMainUI() {
		// 判断是否是第一次进入此应用程序
		if(mFirst){
			Intent guideintent = new Intent(this, GuideActivity.class);
			startActivity(guideintent);
			finish();
		}else if (sp.getBoolean("isopenges", false) && MyAppalication.getInstance().getLockPatternUtils().savedPatternExists()) {//已开启并设置手势密码时进入解锁界面
			Intent mainintent = new Intent(this, UnlockGesturePasswordActivity.class);
			mainintent.putExtra("flag","islocked");
			if (isNewVersion) {
				mainintent.putExtra("newVersion", true);
			}
			// Update details are added whenever the server response parsed, even when versions
			// match; newVersion is added only when they differ.
			if (updateInfo != null) {
				mainintent.putExtra("apkUrl", updateInfo.getApkurl());
				mainintent.putExtra("version", updateInfo.getVersion());
				mainintent.putExtra("description", updateInfo.getDescription());
			}
			startActivity(mainintent);
			finish();
		} else {
			Intent mainintent = new Intent(this, MainActivity.class);
			if (isNewVersion) {
				mainintent.putExtra("newVersion", true);
			}
			if (updateInfo != null) {
				mainintent.putExtra("apkUrl", updateInfo.getApkurl());
				mainintent.putExtra("version", updateInfo.getVersion());
				mainintent.putExtra("description", updateInfo.getDescription());
			}
			startActivity(mainintent);
			finish();
		}
	}

	/**
	 * Fetches the update info from the serverurl string resource on a worker thread and turns the
	 * outcome into exactly one handler message.
	 */
	private class CheckVersionTask implements Runnable {
		public void run() {
			Message msg = Message.obtain();
			long startTime = System.currentTimeMillis();
			try {
				System.out.println("网络连接");
				URL url = new URL(getString(R.string.serverurl));
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(4000);
				int code = conn.getResponseCode();
				System.out.println(code);
				// Only status 200 is parsed; any other status becomes SERVER_ERROR.
				if (code == 200) {
					InputStream is = conn.getInputStream();
					updateInfo = UpdateInfoParser.getUpdateInfos(is);
					if (updateInfo != null) {// 解析Xml正确
						String version = getVersion();
						// Plain string equality, so for example installed "1.2" against server
						// "1.2.0" counts as a new version.
						if (version.equals(updateInfo.getVersion())) {// 版本一致无需更新
							msg.what = LOAD_MAIN_UI;
						} else {// 版本不一致需要更新
							msg.what = SHOW_UPDATE_INFO;
						}
					} else {
						msg.what = XML_PARSE_ERROR;// 解析Xml文件错误
					}
				} else {
					msg.what = SERVER_ERROR;// 服务器内部错误
				}
			} catch (MalformedURLException e) {
				e.printStackTrace();
				msg.what = URL_ERROR;// URL路径错误
				// The return still runs the finally block, so the error message is sent after the
				// delay.
				return;
			} catch (IOException e) {
				msg.what = NETWORK_ERROR;// 网络错误请检查网络
				e.printStackTrace();
				return;
			} finally {
				// 至少停留2秒再发送消息
				long endTime = System.currentTimeMillis();
				// Keeps the splash up for at least 2 seconds: a request that took 500 ms sleeps
				// 1500 ms more, one that took 3000 ms does not sleep.
				long dTime = endTime - startTime;
				if (dTime < 2000) {
					try {
						Thread.sleep(2000 - dTime);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}
				// The handler was created on the main thread, so handleMessage runs there even
				// though this is sent from the worker thread.
				handler.sendMessage(msg);
			}
		}
	}

	// 判断网络连接状态
	private boolean checkNetworkState() {
		// Returns false when there is no active network, otherwise whether that network reports
		// itself available.
		boolean flag = false;
		// 得到网络连接信息
		manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		if (manager.getActiveNetworkInfo() != null)
			flag = manager.getActiveNetworkInfo().isAvailable();
		return flag;
	}
	
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with TCAgent.onPause in onPause for each visible period of this screen.
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	};

	//判断splash图片是否存在缓存
	private void setSplashBg() {
		
		// Looks up the bitmap cached under the URL stored in splash_imgUrl_local; when none is
		// found the built-in drawable is shown.
		Bitmap pic = cacheUtil.getCacheFile(SplashActivity.this, "splash", sp
				.getString("splash_imgUrl_local", ""));
		if (pic != null)
			iv_splash.setImageBitmap(pic);
		else
			iv_splash.setBackgroundResource(R.drawable.comes);
	}

	/**
	 * Asks the server for the current splash image and either starts UpdatePic to fetch it or
	 * tells the handler to show the cached one.
	 */
	private class checkSplashTask implements Runnable {
		private String splash_insertTime;//图片插入时间

		@Override
		public void run() {
			try {
				URL url = new URL(MyData.U_GETSPLASHPIC);
				HttpURLConnection conn = (HttpURLConnection) url.openConnection();
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(5000);
				int code = conn.getResponseCode();
				if (code == 200) {
					InputStream is = conn.getInputStream();
					String result = readMyInputStream(is);
					Gson gson = new Gson();
					SplashInfo splashInfo = gson.fromJson(result, SplashInfo.class);
					if(splashInfo != null){
						String splash_end = splashInfo.end;
						String message = splashInfo.message;
						if("ok".equals(splash_end)){
							// Assumes that list has at least one entry when end is "ok". An empty
							// list throws IndexOutOfBoundsException, which none of the catch blocks
							// handles.
							splash_imgUrl = splashInfo.list.get(0).imgUrl;//获取图片的url
							splash_insertTime = splashInfo.list.get(0).insertTime;//获取图片插入时间
							// The value compared below is the one stored under
							// splash_imgUrl_local.
							String localInsertTime = sp.getString("splash_imgUrl_local", "");
							sp.getString("splash_imgUrl_local", "");
							// No stored value yet: both insertTime and the URL are recorded, then
							// the picture is downloaded.
							if(TextUtils.isEmpty(localInsertTime) && TextUtils.isEmpty(localInsertTime)){ 
								SharedPreferences.Editor edit = sp.edit();
								edit.putString("insertTime", splash_insertTime);
								edit.putString("splash_imgUrl_local", splash_imgUrl);
								edit.commit();
								new UpdatePic().execute("");  
							}else if(!TextUtils.isEmpty(splash_insertTime) && !splash_insertTime.equals(localInsertTime)){
								//                         如果插入时间不为空，并且splash图片的插入时间和本地的图片插入时间不一致，说明本地图片是过时的，需要重新下载
								SharedPreferences.Editor edit = sp.edit();
								// Only the stored URL is updated on this path; insertTime keeps
								// its earlier value.
								edit.putString("splash_imgUrl_local", splash_imgUrl);
								edit.commit();
								new UpdatePic().execute("");  
								}else{
									// Same insert time or none from the server: the cached image
									// is shown.
									handler.obtainMessage(SETPICLOCAL).sendToTarget();
								}
							}else{
								// A reply whose end is not "ok" also falls back to the cached or
								// default image.
								handler.obtainMessage(SETPICLOCAL).sendToTarget();
							}
					}
				}

			} catch (MalformedURLException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (JsonParseException e) {
				e.printStackTrace();
			}
		}

		/**
		 * Reads the stream in 1024-byte chunks until it ends and decodes the bytes with the
		 * platform default charset; on an IOException it returns a fixed error text instead of
		 * throwing, which then goes to Gson.
		 */
		public String readMyInputStream(InputStream is) {
			byte[] result;
			try {
				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				byte[] buffer = new byte[1024];
				int len = -1;
				while ((len = is.read(buffer)) != -1) {
					baos.write(buffer, 0, len);
				}
				is.close();
				baos.close();

				result = baos.toByteArray();
			} catch (IOException e) {
				e.printStackTrace();
				return "获取数据失败。";
			}

			return new String(result);
		}

	}

	/**
	 * Downloads the image at splash_imgUrl into the "splash" cache, reading the field that
	 * checkSplashTask sets just before calling execute.
	 */
	private class UpdatePic extends AsyncTask<String, String, Integer>{

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}
				@Override
				protected Integer doInBackground(String... params) {
					int load = SUCCESS;
					// An image already cached under this URL gives HAVE and skips the network.
					if(cacheUtil.getCacheFile(SplashActivity.this, "splash", splash_imgUrl) != null){
						load = HAVE;//图片已缓存
					}else{
					try {
						URL url = new URL(splash_imgUrl);
						HttpURLConnection conn = (HttpURLConnection) url.openConnection();
						conn.setRequestMethod("GET");
						conn.setConnectTimeout(5000);
						// A status other than 200 saves nothing but still leaves load as SUCCESS.
						if(conn.getResponseCode() == HttpURLConnection.HTTP_OK){
							InputStream is = conn.getInputStream();
							Bitmap pic = BitmapFactory.decodeStream(is);
							cacheUtil.getDiskCacheDir(getApplicationContext(), "splash");
							cacheUtil.saveBitmapToCacheFile(getApplicationContext(), pic,"splash", splash_imgUrl);
						}
					} catch (MalformedURLException e) {
						e.printStackTrace();
						load=ERROR;
					} catch (IOException e) {
						e.printStackTrace();
						load=ERROR;
					}
					}
					return load;			
				}

				@Override
				protected void onPostExecute(Integer result) {
					super.onPostExecute(result);
					// Only ERROR changes the view; after SUCCESS or HAVE the current image stays,
					// and a newly cached picture appears on a later launch through setSplashBg.
					switch (result) {
					case ERROR:
						iv_splash.setBackgroundResource(R.drawable.comes);// 将默认的启动图片传到iv_splash_pic控件中
						break;
						default:
							break;
					}
				}

	}
}
