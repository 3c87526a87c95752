/*
 * Static helpers for talking to the server and formatting money and text. The POST helper turns
 * each reply's top-level JSON into a map and converts every failure into an empty map, so callers
 * detect errors by missing keys. calcNumber does exact decimal math on amounts given as any number
 * or numeric string; the list adapters use it to turn fen into yuan. No helper keeps state between
 * calls.
 */
package com.dramelia.zfgtai.utils;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Pattern;

/**
 * 公共工具类：网络请求、参数拼装、判空、金额计算等
 */
public class CommonUtil {

	private static final String TAG = "CommonUtil";

	/** 连接与读取超时（毫秒） */
	private static final int TIME_OUT = 10000;

	/** 手机号码：1开头的11位数字 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	/**
	 * 以POST方式（application/x-www-form-urlencoded, UTF-8）访问接口，
	 * 把返回的JSON对象的第一层键值放入Map。
	 * 字符串仍为String，整数为Integer，对象和数组保留为JSONObject/JSONArray，null值为null。
	 * 任何失败（网络、非200、非JSON）都返回空Map，不抛异常。
	 * 
	 * @param url 接口地址（http或https）
	 * @param param 请求参数，每项以 value.toString() 提交
	 * @return 结果Map，不为null
	 */
	public static Map<String, Object> accessIntentByPost(String url,
			Map<String, ? extends Object> param) {
		Map<String, Object> result = new HashMap<String, Object>();
		HttpURLConnection conn = null;
		try {
			StringBuilder body = new StringBuilder();
			if (param != null) {
				for (Map.Entry<String, ? extends Object> entry : param.entrySet()) {
					// A separator goes before every pair except the first, so an empty or null
					// param sends an empty body.
					if (body.length() > 0) {
						body.append('&');
					}
					Object value = entry.getValue();
					body.append(URLEncoder.encode(entry.getKey(), "UTF-8"));
					body.append('=');
					// A null value is sent as an empty string, not as the text null.
					body.append(URLEncoder.encode(value == null ? "" : value.toString(), "UTF-8"));
				}
			}
			byte[] data = body.toString().getBytes("UTF-8");

			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod("POST");
			conn.setConnectTimeout(TIME_OUT);
			conn.setReadTimeout(TIME_OUT);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setUseCaches(false);
			conn.setRequestProperty("Content-Type",
					"application/x-www-form-urlencoded; charset=UTF-8");
			conn.setFixedLengthStreamingMode(data.length);
			OutputStream os = conn.getOutputStream();
			try {
				os.write(data);
				os.flush();
			} finally {
				os.close();
			}

			int code = conn.getResponseCode();
			// Any status other than 200, even another 2xx code, returns the empty map without
			// reading the body.
			if (code != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "HTTP " + code + " : " + url);
				return result;
			}
			InputStream is = conn.getInputStream();
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			try {
				byte[] buffer = new byte[4096];
				int len;
				while ((len = is.read(buffer)) != -1) {
					bos.write(buffer, 0, len);
				}
			} finally {
				is.close();
			}
			// A body that is a JSON array or not JSON at all throws here and ends in the catch,
			// which returns an empty map.
			JSONObject json = new JSONObject(new String(bos.toByteArray(), "UTF-8").trim());
			Iterator<String> keys = json.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				Object value = json.opt(key);
				// JSONObject.NULL is turned into a real null, so callers can test values with ==
				// null or isNullAndEmpty.
				result.put(key, (value == null || value == JSONObject.NULL) ? null : value);
			}
		} catch (Exception e) {
			Log.e(TAG, "请求失败: " + url + " " + e);
			result.clear();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
		return result;
	}

	/**
	 * 把一层的Map转成JSON字符串，每个值都写成带引号的 String.valueOf(value)
	 * 
	 * @param values 参数
	 * @return 如 {"k":"v"}
	 */
	public static String simpleMapToJsonStr(Map<String, ? extends Object> values) {
		StringBuilder sb = new StringBuilder("{");
		if (values != null) {
			for (Map.Entry<String, ? extends Object> entry : values.entrySet()) {
				if (sb.length() > 1) {
					sb.append(',');
				}
				sb.append(JSONObject.quote(entry.getKey()));
				sb.append(':');
				// Every value becomes a quoted string; for example 5 becomes "5" and null becomes
				// "null", so numbers and booleans lose their JSON type.
				sb.append(JSONObject.quote(String.valueOf(entry.getValue())));
			}
		}
		sb.append('}');
		return sb.toString();
	}

	/**
	 * 判空：null、空字符串、空集合、空Map 返回true
	 */
	public static boolean isNullAndEmpty(Object o) {
		if (o == null) {
			return true;
		}
		if (o instanceof CharSequence) {
			// An all-space string counts as non-empty here; isNullAndEmpty2 trims first.
			return ((CharSequence) o).length() == 0;
		}
		if (o instanceof Collection) {
			return ((Collection<?>) o).isEmpty();
		}
		if (o instanceof Map) {
			return ((Map<?, ?>) o).isEmpty();
		}
		return false;
	}

	/**
	 * 字符串判空：null、空白字符串、"null" 返回true
	 */
	public static boolean isNullAndEmpty2(String s) {
		// For example " null " trims to "null" and returns true.
		return s == null || s.trim().length() == 0 || "null".equals(s.trim());
	}

	/**
	 * 金额计算：new BigDecimal(a.toString()) op new BigDecimal(b.toString())
	 * 除法保留4位小数（ROUND_DOWN）；加、减、乘的结果至少保留2位小数，
	 * 以便调用者按小数点截取（如 "12.5000" 取 "12.50"）。
	 * 
	 * @param a 数字（long、double、String、BigDecimal等）
	 * @param b 数字
	 * @param op "+" "-" "*" "/"
	 * @return 计算结果
	 * @throws Exception 参数为null、不是数字、除数为0或运算符不支持
	 */
	public static BigDecimal calcNumber(Object a, Object b, String op)
			throws Exception {
		// Going through toString keeps the decimal text, so the double 0.01 becomes exactly 0.01
		// rather than its binary approximation. A null argument throws NullPointerException.
		BigDecimal x = new BigDecimal(a.toString().trim());
		BigDecimal y = new BigDecimal(b.toString().trim());
		BigDecimal r;
		if ("/".equals(op)) {
			// Division returns before the scale step, always with four decimals cut toward zero.
			// For example 10 / 3 gives 3.3333, and a zero divisor throws ArithmeticException.
			return x.divide(y, 4, BigDecimal.ROUND_DOWN);
		} else if ("+".equals(op)) {
			r = x.add(y);
		} else if ("-".equals(op)) {
			r = x.subtract(y);
		} else if ("*".equals(op)) {
			r = x.multiply(y);
		} else {
			throw new IllegalArgumentException("不支持的运算符: " + op);
		}
		// Raising the scale never loses digits. For example 1234 * 0.01 is already 12.34 at scale
		// 2, while 5 + 5 gives 10, which becomes 10.00.
		if (r.scale() < 2) {
			r = r.setScale(2);
		}
		return r;
	}

	/**
	 * 登录后保存的授权码，未登录为""
	 */
	public static String getauthorization(Context c) {
		return c.getSharedPreferences("authorization", Context.MODE_PRIVATE)
				.getString("authorization", "");
	}

	/**
	 * 是否为11位手机号码
	 */
	public static boolean isMobileNO(String s) {
		return s != null && MOBILE.matcher(s.trim()).matches();
	}

	/**
	 * 把文字 [start,end) 部分设为指定颜色
	 */
	public static SpannableStringBuilder setFontColor(String text, int start,
			int end, int color) {
		SpannableStringBuilder spa = new SpannableStringBuilder(text);
		// start and end are clamped to the text, so out-of-range indexes never throw. For example,
		// with text of length 5, start 3 and end 9 colour [3,5), and a start past end gives an
		// empty span.
		int s = Math.max(0, Math.min(start, spa.length()));
		int e = Math.max(s, Math.min(end, spa.length()));
		spa.setSpan(new ForegroundColorSpan(color), s, e,
				Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		return spa;
	}
}
