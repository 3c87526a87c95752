/*
 * Static helpers with no shared state, each usable on its own: device and network queries
 * (connectivity, IPv4 address, status bar height), view sizing and a fade-in, phone masking and
 * time formatting, a blocking HTTP status probe, product JSON parsing, and a check that a
 * downloaded APK matches this app's package and signature. The only call into other code is
 * isMobileNO, which hands its work to CommonUtil.
 */
package com.dramelia.zfgtai.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.dramelia.zfgtai.product.activity.CommonWebActivity;
import com.dramelia.zfgtai.product.domain.Product;
import com.google.gson.Gson;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

/**
 * 常用工具：网络状态、尺寸换算、IP、格式化等
 */
public class ZlqUtils {

	/**
	 * 网络是否可用
	 */
	public static boolean checkNetworkState(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService can return null, and that case is treated the same as having no
		// network.
		if (cm == null) {
			return false;
		}
		NetworkInfo info = cm.getActiveNetworkInfo();
		// No active network counts as offline, and so does one that is not available; only
		// isAvailable is tested, not isConnected.
		return info != null && info.isAvailable();
	}

	/**
	 * dp 转 px
	 */
	public static int dip2px(Context context, float dpValue) {
		float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds positive values to the nearest pixel: 5dp at
		// density 1.5 gives 7.5 + 0.5 = 8.0, so the result is 8 and not 7.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 状态栏高度（px）
	 */
	public static int getStatusBarHeight(Context context) {
		int result = 0;
		int resourceId = context.getResources().getIdentifier(
				"status_bar_height", "dimen", "android");
		// getIdentifier returns 0 when the framework dimen is not found, so the method then
		// returns 0.
		if (resourceId > 0) {
			result = context.getResources().getDimensionPixelSize(resourceId);
		}
		return result;
	}

	/**
	 * 本机IPv4地址：优先WiFi地址，否则取第一个非回环网卡地址；取不到时为""
	 */
	public static String getUserIp(Context context) {
		try {
			WifiManager wm = (WifiManager) context.getApplicationContext()
					.getSystemService(Context.WIFI_SERVICE);
			if (wm != null && wm.isWifiEnabled()) {
				WifiInfo wi = wm.getConnectionInfo();
				// A missing WifiInfo or a zero address skips to the interface scan below.
				int ip = wi == null ? 0 : wi.getIpAddress();
				if (ip != 0) {
					// The lowest byte is printed first: 0x0101A8C0 gives 192.168.1.1. The & 0xFF
					// masks also drop the sign bits that >> copies in.
					return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "."
							+ ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// A failure while reading WiFi is only logged, so the interface scan still runs.
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis != null && nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					InetAddress addr = addrs.nextElement();
					// Loopback and IPv6 addresses are skipped, and the first IPv4 address in
					// enumeration order is returned, from whatever interface it belongs to.
					if (!addr.isLoopbackAddress() && addr instanceof Inet4Address) {
						return addr.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 是否为手机号码
	 */
	public static boolean isMobileNO(String mobiles) {
		return CommonUtil.isMobileNO(mobiles);
	}

	/**
	 * 隐藏手机号中间四位，如 138****1234
	 */
	public static String secretNumber(String phone) {
		// Null and strings shorter than 11 characters come back unchanged. Longer strings keep
		// everything from index 7 onward.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		// "13812345678" becomes "138" + "****" + "5678".
		return phone.substring(0, 3) + "****" + phone.substring(7);
	}

	/**
	 * 按所有行的高度设置ListView的高度（嵌套在ScrollView中时用）
	 */
	public static void setListViewHeightBasedOnChildren(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int totalHeight = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			// Each row is inflated fresh with a null convertView, and measure(0, 0) means
			// UNSPECIFIED in both directions, so every row reports its natural height.
			View item = adapter.getView(i, null, listView);
			item.measure(0, 0);
			totalHeight += item.getMeasuredHeight();
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		if (params == null) {
			// A ListView without layout params gets new ones with match_parent width.
			params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
		}
		// n rows have n − 1 dividers. Three rows of 100 px with 2 px dividers give 304 px, and an
		// empty adapter gives 0.
		params.height = totalHeight
				+ listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1);
		listView.setLayoutParams(params);
	}

	/**
	 * 渐变显示提示文字
	 */
	public static void jianbian(Context context, TextView view) {
		AlphaAnimation anim = new AlphaAnimation(0.0f, 1.0f);
		anim.setDuration(1000);
		view.startAnimation(anim);
	}

	/**
	 * 在应用内打开银行安全保障页面
	 */
	public static void startSafeWeb(Context context, String url) {
		Intent intent = new Intent(context, CommonWebActivity.class);
		intent.putExtra("url", url);
		intent.putExtra("title", "资金安全");
		if (!(context instanceof Activity)) {
			// Starting an activity from a context that is not an Activity needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/**
	 * GET访问地址，返回HTTP状态码，出错时返回0
	 */
	public static int checkUrl(String url) {
		HttpURLConnection conn = null;
		try {
			// The request runs on the caller's thread and can block for up to 10 s connecting plus
			// 10 s reading, so Android will not allow it on the main thread.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Every status is returned as it is, including 4xx and 5xx. The value 0 comes only
			// from an exception, such as a bad URL or a timeout.
			return conn.getResponseCode();
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		} finally {
			// The finally block also runs after the return in the try block, so the connection is
			// always released.
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 把接口返回的产品数组（JSONArray或其字符串）解析后加入list
	 */
	public static void ObjectToList(Object jsonArray, List<Product> list) {
		try {
			// A JSONArray or its JSON string both work, because toString produces the same text.
			// Elements parsed before a failure stay in the list.
			JSONArray array = new JSONArray(jsonArray.toString());
			Gson gson = new Gson();
			for (int i = 0; i < array.length(); i++) {
				// Each element is written back out as JSON and then mapped onto Product by Gson.
				list.add(gson.fromJson(array.get(i).toString(), Product.class));
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RuntimeException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 毫秒数格式化为 yyyy-MM-dd HH:mm:ss
	 */
	public static String getFormatTime(long time) {
		// A new formatter is made on every call because SimpleDateFormat is not thread-safe. It
		// uses the device's default time zone.
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		return sf.format(new Date(time));
	}

	/**
	 * 下载的安装包须与当前程序包名相同且签名一致
	 */
	public static boolean isSignedLikeThisApp(Context context, File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		// The check fails for an unreadable archive, for one with no signatures, and for one with
		// a different package name.
		if (archive == null || archive.signatures == null || archive.signatures.length == 0
				|| !context.getPackageName().equals(archive.packageName)) {
			return false;
		}
		try {
			PackageInfo own = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			// Arrays.equals compares the signatures pairwise in order, so a different count or
			// order of certificates fails.
			return own.signatures != null && Arrays.equals(own.signatures, archive.signatures);
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
