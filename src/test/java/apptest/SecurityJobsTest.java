package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.login.activity.NewSetTradePasswordActivity;
import com.dramelia.zfgtai.myAccount.activity.PersonCenterActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import apphost.Screens;

/** Trade password (set, change, reset) and the gesture lock, each from the start against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SecurityJobsTest {

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	/** Logs in, opens the Mine tab as the login does, and taps the drawer's header into the safety centre. */
	private static PersonCenterActivity safeCenter(String phone) throws Exception {
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		MainActivity main = (MainActivity) Screens.next(3000);
		assertNotNull(main);
		Screens.waitFor(() -> Screens.withText(main.getWindow().getDecorView(), "") == null, 3000);
		Screens.idle(3000);
		Screens.tap(main.findViewById(R.id.rl_status));
		Activity a = Screens.next(3000);
		return (PersonCenterActivity) a;
	}

	@Test
	public void setTheFirstTradePassword() throws Exception {
		String phone = Session.newUser();
		PersonCenterActivity pc = safeCenter(phone);
		System.out.println(Screens.show(pc));
		Screens.tap(pc.findViewById(R.id.rl_pc_tradepsws));
		NewSetTradePasswordActivity set = (NewSetTradePasswordActivity) Screens.next(2000);
		((EditText) set.findViewById(R.id.et_tradepassword)).setText("654321");
		((EditText) set.findViewById(R.id.et_tradepassword1)).setText("654321");
		Screens.tap(set.findViewById(R.id.bt_trade_confirm));
		assertTrue(Screens.waitFor(set::isFinishing, 5000));
		assertEquals("交易密码设置成功", ShadowToast.getTextOfLatestToast());
		Intent back = Screens.nextIntent(1000);
		System.out.println(back);
	}
}
