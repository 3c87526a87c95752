/*
 * Checks the app's helper classes on their own, before the screen tests depend on them. It covers
 * the scale CommonUtil.calcNumber gives each operator and the map a server reply is turned into.
 * It also checks the empty map returned when no server answers, and UpdateInfoParser reading
 * update XML or giving null for broken XML. Each test first runs Screens.install so the server and
 * the manifest's permissions are in place.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dramelia.zfgtai.index.domain.UpdateInfo;
import com.dramelia.zfgtai.utils.CommonUtil;
import com.dramelia.zfgtai.utils.UpdateInfoParser;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import apphost.Screens;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;

/** The rules the jobs rest on, in the app's own support classes. */
@RunWith(RobolectricTestRunner.class)
public class SupportRulesTest {

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	@Test
	public void calcNumberKeepsTheDecimalsItsCallersCut() throws Exception {
		// Division keeps four decimals: 10/3 gives 3.3333, and even the exact 1250/100 prints as
		// 12.5000.
		assertEquals("3.3333", CommonUtil.calcNumber("10", 3, "/").toString());
		assertEquals("12.5000", CommonUtil.calcNumber(1250L, 100, "/").toString());
		// Multiplying keeps the two decimals of 10120.00, and subtracting the string 0.2 from the
		// double 0.3 gives 0.10.
		assertEquals("1012000.00", CommonUtil.calcNumber("10120.00", 100, "*").toString());
		assertEquals("0.10", CommonUtil.calcNumber(0.3, "0.2", "-").toString());
	}

	@Test
	public void aReplyBecomesAMapOfItsTopLevelKeys() throws Exception {
		Map<String, Object> map = Session.call("login", "username", Session.DEMO, "password", Session.PASSWORD,
				"phoneId", "test");
		assertEquals("ok", map.get("end"));
		// Top-level values keep their JSON types: inviteId comes back as an Integer, while obj is
		// a nested object that has to be parsed again from its text.
		assertTrue(map.get("inviteId") instanceof Integer);
		assertTrue(new JSONObject(map.get("obj").toString()).getString("authorization").length() > 0);
	}

	@Test
	public void aServerThatCannotBeReachedGivesAnEmptyMap() {
		Map<String, Object> param = new HashMap<String, Object>();
		param.put("parameters", "{}");
		// Port 1 on loopback has no listener here, so the post fails and the caller gets an empty
		// map, neither null nor an exception.
		assertTrue(CommonUtil.accessIntentByPost("http://127.0.0.1:1/Product/login", param).isEmpty());
	}

	@Test
	public void updateInfoIsReadFromXmlAndBadXmlGivesNull() throws Exception {
		UpdateInfo info = UpdateInfoParser.getUpdateInfos(new ByteArrayInputStream(
				"<info><version>2.0</version><description>新版</description><apkurl>http://h/a.apk</apkurl></info>"
						.getBytes("UTF-8")));
		assertEquals("2.0", info.getVersion());
		assertEquals("http://h/a.apk", info.getApkurl());
		// XML cut off after the opening version tag makes the parser return null rather than
		// throw.
		assertNull(UpdateInfoParser.getUpdateInfos(new ByteArrayInputStream("<info><version>".getBytes("UTF-8"))));
	}
}
