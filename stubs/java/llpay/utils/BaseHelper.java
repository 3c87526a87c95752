// Stand-in for LianLian pay's BaseHelper: the string helpers the app calls.
package llpay.utils;

import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

import com.google.gson.Gson;
import com.google.gson.JsonElement;

public class BaseHelper {

	/** The order's non-empty fields except sign, as key=value joined by & in key order. */
	public static String sortParam(PayOrder order) {
		TreeMap<String, String> params = new TreeMap<String, String>();
		for (Map.Entry<String, JsonElement> e : new Gson().toJsonTree(order).getAsJsonObject().entrySet()) {
			String value = e.getValue().getAsString();
			if (!"sign".equals(e.getKey()) && value.length() > 0) {
				params.put(e.getKey(), value);
			}
		}
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> e : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(e.getKey()).append('=').append(e.getValue());
		}
		return sb.toString();
	}

	public static String toJSONString(Object obj) {
		return new Gson().toJson(obj);
	}

	/** Never null: an empty object when the text is not JSON. */
	public static JSONObject string2JSON(String str) {
		try {
			return new JSONObject(str);
		} catch (Exception e) {
			return new JSONObject();
		}
	}
}
