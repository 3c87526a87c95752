package apptest;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.login.activity.LoginActivity;
import com.dramelia.zfgtai.utils.CommonUtil;

import apphost.Screens;

import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** A user for the tests: the demo user of the server stand-in's seed, or a fresh one, logged in through LoginActivity. */
public final class Session {

	public static final String DEMO = "13800000000";
	public static final String PASSWORD = "123456";
	private static final String API = "http://www.api-host.example/zfgtaiService/Product/";
	/**
	 * Seeded from the clock so that runs started at different times start from different phone
	 * numbers.
	 */
	private static long next = System.currentTimeMillis() % 100000000L;

	private Session() {
	}

	/** Logs in through the app's login screen; true once the app holds the session. */
	public static boolean logIn(String phone, String password) {
		LoginActivity login = Screens.start(LoginActivity.class, null);
		((EditText) login.findViewById(R.id.et_rl_username)).setText(phone);
		((EditText) login.findViewById(R.id.et_rl_password)).setText(password);
		Screens.tap(login.findViewById(R.id.bt_rl_login));
		// Login counts as done only once the app stores "ok" under "end"; false if that has not
		// happened within 10 s.
		return Screens.waitFor(() -> "ok".equals(prefs().getString("end", "")), 10000);
	}

	public static SharedPreferences prefs() {
		return Screens.app().getSharedPreferences("authorization", Context.MODE_PRIVATE);
	}

	/** The latest SMS code the server stand-in sent to the phone for the given purpose. */
	public static String smsCode(String phone, String type) throws Exception {
		// Each line reads "phone type code". Lines are scanned from the end so the latest code
		// wins. Lines without exactly three fields are skipped. A missing file throws, and null
		// means no code for that phone and type.
		List<String> lines = Files.readAllLines(Paths.get(System.getProperty("stub.sms.file", "target/stub-sms.txt")));
		for (int k = lines.size() - 1; k >= 0; k--) {
			String[] f = lines.get(k).trim().split("\\s+");
			if (f.length == 3 && f[0].equals(phone) && f[1].equals(type)) {
				return f[2];
			}
		}
		return null;
	}

	/** A phone number no user has yet. */
	public static synchronized String freshPhone() {
		// Synchronized so parallel callers get distinct numbers. The remainder keeps eight digits,
		// and %08d pads them: next = 42 gives "13700000042".
		return String.format("137%08d", next++ % 100000000L);
	}

	/** Registers a fresh user with the server (as the register screens would) and returns its phone. */
	public static String newUser() throws Exception {
		String phone = freshPhone();
		// The order is the one the server wants: send the code, confirm it, then register. smsCode
		// reads the code that the first call logged.
		call("findPwdSendYzm", "phoneId", "test", "username", phone, "type", "1");
		call("findPwdYzmIsRight", "phoneId", "test", "username", phone, "type", "1", "yzm", smsCode(phone, "1"));
		call("phoneRegisterUser", "username", phone, "password", PASSWORD, "pwd", PASSWORD, "type", "0",
				"registPlatform", "1", "phoneId", "test", "channel", "0");
		return phone;
	}

	/** Calls the app's server as the app does, with the given keys and values. */
	public static Map<String, Object> call(String path, String... keysAndValues) {
		Map<String, Object> values = new HashMap<String, Object>();
		// Keys and values must come in pairs; an odd count throws at k + 1. A repeated key keeps
		// its last value.
		for (int k = 0; k < keysAndValues.length; k += 2) {
			values.put(keysAndValues[k], keysAndValues[k + 1]);
		}
		Map<String, Object> param = new HashMap<String, Object>();
		// All values travel as one JSON string under "parameters".
		param.put("parameters", CommonUtil.simpleMapToJsonStr(values));
		return CommonUtil.accessIntentByPost(API + path, param);
	}
}
