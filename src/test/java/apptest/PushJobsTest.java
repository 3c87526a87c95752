/*
 * Checks the app's push path end to end under Robolectric. The first test covers the boot
 * broadcast, PushService's repeating alarm, and the restart broadcast PushService sends when it is
 * destroyed. The other tests log in a fresh user and start UserPushService against a real MQTT
 * broker on the loopback port. They then publish JSON to the user's phone-number topic through a
 * Publisher client. broker() starts a local broker only when none answers, and the process it
 * records is shared by all tests and stopped once at the end. Each MQTT test calls
 * publishUntilNotified first, because only a shown notification proves the service has subscribed.
 */
package apptest;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.dramelia.zfgtai.index.activity.MainActivity;
import com.dramelia.zfgtai.service.BootCompletedReceiver;
import com.dramelia.zfgtai.service.PushService;
import com.dramelia.zfgtai.service.UserPushService;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;

import apphost.Screens;

import java.io.File;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Push: the boot receiver starts PushService; UserPushService turns the user's MQTT messages into notifications. */
@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	/** Debian's mosquitto on this machine; started here with a throwaway config when none answers. */
	static final String BROKER = "tcp://127.0.0.1:61613";
	/**
	 * Set only when broker() launched the process itself; a broker that was already answering is
	 * never stopped here.
	 */
	private static Process mosquitto;

	@Before
	public void install() throws Exception {
		Screens.install();
	}

	@AfterClass
	public static void stopBroker() {
		if (mosquitto != null) {
			mosquitto.destroy();
			mosquitto = null;
		}
	}

	@Test
	public void bootStartsPushServiceWhichKeepsItselfRunning() throws Exception {
		Screens.app().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Screens.idle(100);
		// The receiver's only visible effect is a started-service intent, which is reused below so
		// the service gets exactly what the receiver sent.
		Intent started = Shadows.shadowOf(Screens.app()).getNextStartedService();
		assertEquals(PushService.class.getName(), started.getComponent().getClassName());

		// create then startCommand, with flags 0 and start id 1, drive the service through a
		// normal start.
		ServiceController<PushService> push = Robolectric.buildService(PushService.class, started).create()
				.startCommand(0, 1);
		AlarmManager alarms = (AlarmManager) Screens.app().getSystemService(Context.ALARM_SERVICE);
		// The service must schedule a repeating alarm every 30 000 ms whose pending intent targets
		// PushService again, so it is started again on a timer.
		ShadowAlarmManager.ScheduledAlarm every = Shadows.shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(30 * 1000, every.interval);
		assertEquals(PushService.class.getName(),
				Shadows.shadowOf(every.operation).getSavedIntent().getComponent().getClassName());

		// Destroying the service must send an explicit broadcast to BootCompletedReceiver, and
		// that receiver in turn starts PushService again.
		push.destroy();
		Screens.idle(100);
		boolean told = false;
		for (Intent i : Shadows.shadowOf(Screens.app()).getBroadcastIntents()) {
			// ORed over every broadcast, since others may have been sent first; intents without a
			// component are skipped.
			told |= i.getComponent() != null && BootCompletedReceiver.class.getName().equals(i.getComponent().getClassName());
		}
		assertTrue(told);
		assertEquals(PushService.class.getName(),
				Shadows.shadowOf(Screens.app()).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void aMessageToTheUsersTopicShowsAsANotificationThatOpensMain() throws Exception {
		String phone = userPushServiceListening();
		Notification n = publishUntilNotified(phone, "{\"title\":\"到期提醒\",\"content\":\"您投资的产品今日到期\"}");
		assertEquals("到期提醒", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
		assertEquals("您投资的产品今日到期", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());
		// Firing the notification's pending intent must start MainActivity.
		n.contentIntent.send();
		Intent opened = Screens.nextIntent(1000);
		assertEquals(MainActivity.class.getName(), opened.getComponent().getClassName());
	}

	@Test
	public void aMessageThatIsNotTheExpectedJsonIsDropped() throws Exception {
		String phone = userPushServiceListening();
		// This message only proves the subscription is live; it is then cleared so the counts
		// below start from zero.
		publishUntilNotified(phone, "{\"title\":\"t\",\"content\":\"ready\"}");
		notifications().cancelAll();
		try (Publisher p = new Publisher()) {
			// Neither a body that is not JSON nor JSON without a content field may produce a
			// notification during the one-second wait.
			p.send(phone, "这不是JSON");
			p.send(phone, "{\"title\":\"只有标题\"}");
			Screens.idle(1000);
			assertEquals(0, Shadows.shadowOf(notifications()).size());
			// A valid message sent after the bad ones must still show, so bad input does not stop
			// the listener.
			p.send(phone, "{\"title\":\"还在\",\"content\":\"之后的消息照常显示\"}");
		}
		assertTrue(Screens.waitFor(() -> Shadows.shadowOf(notifications()).size() == 1, 10000));
		assertEquals("还在", Shadows.shadowOf(notifications()).getAllNotifications().get(0).extras
				.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	@Test
	public void afterTheBrokerDropsTheConnectionTheUsersMessagesStillArrive() throws Exception {
		String phone = userPushServiceListening();
		publishUntilNotified(phone, "{\"title\":\"t\",\"content\":\"ready\"}");
		// a second client with the service's id makes the broker drop the service's connection
		MqttClient same = new MqttClient(BROKER, "imei" + phone + "_user", new MemoryPersistence());
		same.connect();
		same.disconnect();
		same.close();
		// Gives the service time to see the dropped connection; the retrying publish below
		// succeeds only once it has reconnected and subscribed again.
		Screens.idle(1000);
		notifications().cancelAll();
		Notification n = publishUntilNotified(phone, "{\"title\":\"重连后\",\"content\":\"照常收到\"}");
		assertEquals("重连后", n.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
	}

	// ---- helpers --------------------------------------------------------------------------------

	/** A fresh user logged in on a device of its own, whose UserPushService is running; gives the phone (its topic). */
	private static String userPushServiceListening() throws Exception {
		broker();
		// Set before the service is built, so it is in place when the service starts.
		System.setProperty("mqtt.broker", BROKER);
		String phone = Session.newUser();
		assertTrue(Session.logIn(phone, Session.PASSWORD));
		TelephonyManager tm = (TelephonyManager) Screens.app().getSystemService(Context.TELEPHONY_SERVICE);
		// The device id "imei" plus phone is the base of the client id that the reconnect test
		// copies, with "_user" appended.
		Shadows.shadowOf(tm).setDeviceId("imei" + phone);
		// Drops activities the login started, so a later check after tapping a notification sees
		// only what the tap opened.
		Shadows.shadowOf(Screens.app()).clearNextStartedActivities();
		Robolectric.buildService(UserPushService.class).create().startCommand(0, 1);
		return phone;
	}

	/** Publishes the message until the service, once subscribed, shows a notification for it. */
	private static Notification publishUntilNotified(String topic, String message) throws Exception {
		try (Publisher p = new Publisher()) {
			// Up to 40 sends, each followed by a wait of up to 250 ms, roughly 10 s in all.
			// Messages are not retained, so any sent before the service subscribes are lost, and
			// the message is resent until one shows.
			for (int k = 0; k < 40 && Shadows.shadowOf(notifications()).size() == 0; k++) {
				p.send(topic, message);
				Screens.waitFor(() -> Shadows.shadowOf(notifications()).size() > 0, 250);
			}
		}
		// Fails if nothing arrived within the tries, or if more than one notification is showing.
		assertEquals(1, Shadows.shadowOf(notifications()).size());
		return Shadows.shadowOf(notifications()).getAllNotifications().get(0);
	}

	private static NotificationManager notifications() {
		return (NotificationManager) Screens.app().getSystemService(Context.NOTIFICATION_SERVICE);
	}

	private static final class Publisher implements AutoCloseable {
		private final MqttClient client;

		Publisher() throws Exception {
			// nanoTime keeps the id unique, so a publisher never takes over another client's
			// connection; a shared id would do that, as the reconnect test shows.
			client = new MqttClient(BROKER, "test-publisher-" + System.nanoTime(), new MemoryPersistence());
			client.connect();
		}

		void send(String topic, String text) throws Exception {
			// QoS 1, not retained.
			client.publish(topic, text.getBytes(StandardCharsets.UTF_8), 1, false);
		}

		@Override
		public void close() throws Exception {
			client.disconnect();
			client.close();
		}
	}

	/** Starts Debian's mosquitto on 127.0.0.1:61613 with a throwaway config unless a broker answers there. */
	private static synchronized void broker() throws Exception {
		// Reuses any listener already on the port, whether started earlier in this run or outside
		// the tests.
		if (answers()) {
			return;
		}
		File conf = File.createTempFile("mosquitto", ".conf");
		conf.deleteOnExit();
		// Loopback only, anonymous clients, and no persistence, so no broker state survives
		// between runs.
		Files.write(conf.toPath(), "listener 61613 127.0.0.1\nallow_anonymous true\npersistence false\n"
				.getBytes(StandardCharsets.UTF_8));
		// Readable by every user, not only the owner.
		conf.setReadable(true, false);
		File log = new File(conf.getPath() + ".log");
		log.deleteOnExit();
		// Output and errors both go to a log file named after the config.
		mosquitto = new ProcessBuilder("/usr/sbin/mosquitto", "-c", conf.getPath()).redirectErrorStream(true)
				.redirectOutput(log).start();
		// Polls up to 100 times at 100 ms, about 10 s, for the port to open.
		for (int k = 0; k < 100 && !answers(); k++) {
			Thread.sleep(100);
		}
		assertTrue("mosquitto did not start on 127.0.0.1:61613", answers());
	}

	private static boolean answers() {
		// Any connection accepted within 500 ms counts; a refusal, timeout or any other exception
		// means no broker.
		try (Socket s = new Socket()) {
			s.connect(new InetSocketAddress("127.0.0.1", 61613), 500);
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
