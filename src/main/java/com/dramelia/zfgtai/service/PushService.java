/*
 * Android service that keeps itself running and turns MQTT messages on topic baiyimao into
 * status-bar notifications. onCreate schedules an alarm that starts this service again about every
 * 30 seconds, reads the device id and initialises JPush. init builds an MqttClient keyed by that
 * device id and installs its callback, and connect must come after it because it uses the client
 * and options init creates. Each arriving message goes from messageArrived through pushMessage,
 * which URL-decodes and parses it, into pushNotification. onDestroy asks for the service to be
 * started again, both through BootCompletedReceiver and directly.
 */
package com.dramelia.zfgtai.service;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.IBinder;
import android.telephony.TelephonyManager;
import android.util.Log;

import cn.jpush.android.api.JPushInterface;

import com.dramelia.zfgtai.R;
import com.dramelia.zfgtai.index.activity.MainActivity;

import java.net.URLDecoder;
import java.util.ArrayList;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;
import org.json.JSONObject;

public class PushService extends Service {
	public static String myTopic = "baiyimao";
	/**
	 * Created by init; connect and the connection-lost callback both use it, so init has to run
	 * before either.
	 */
	private MqttClient client;
	private MqttConnectOptions options;
	public Object obj;
	private TelephonyManager tm;
	/**
	 * Device id read in onCreate; init uses it as the MQTT client id, so it must be set before
	 * init runs.
	 */
	public String IME = "";
	private String TAG = "PushServicehaha";
	private ArrayList<String> existsType = new ArrayList<String>();
	/**
	 * The mqtt.broker system property, when present, overrides the built-in broker URL.
	 */
	private String host = System.getProperty("mqtt.broker", "tcp://192.168.0.109:61613");
	private String userName = "admin";
	private String passWord = "password";
	private SharedPreferences sp = null;
	private AlarmManager mAlarmManager = null;
	/**
	 * Targets this service, so each alarm firing calls onStartCommand, or onCreate if the service
	 * had stopped.
	 */
	private PendingIntent mPendingIntent = null;

	@Override
	public void onCreate() {
		super.onCreate();
		Intent intent = new Intent(getApplicationContext(), PushService.class);
		mAlarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		mPendingIntent = PendingIntent.getService(this, 0, intent, Intent.FLAG_ACTIVITY_NEW_TASK);
		long now = System.currentTimeMillis();
		// Repeating wall-clock alarm starting now with a 1000 * 30 = 30,000 ms period; being
		// inexact, the system may shift or batch firings, and RTC does not wake a sleeping device.
		mAlarmManager.setInexactRepeating(AlarmManager.RTC, now, 1000 * 30, mPendingIntent);


 		tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		sp = getSharedPreferences("authorization", Context.MODE_PRIVATE);
		IME = tm.getDeviceId();
		System.out.println("onCreate极光推送服务已启动:" + IME);
		/**
		 * 极光推送初始化
		 */
		JPushInterface.init(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		System.out.println("onStartCommand极光群推-推送服务已启动:" + IME);
		// The result comes from Service's default, which asks the system to recreate the service
		// after it is killed.
		return super.onStartCommand(intent, START_STICKY, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		System.out.println("onBind推送服务已启动:" + IME);
		// Returning null means clients cannot bind; the service is only used in started form.
		return null;
	}

	@Override
	public void onDestroy() {
		System.out.println("服务被干掉后重开服务");
		// Explicitly addressed to BootCompletedReceiver, whose onReceive starts PushService; the
		// startService call below requests the same restart again.
		Intent intent = new Intent(this, BootCompletedReceiver.class);
		sendBroadcast(intent);

		Intent sevice = new Intent(this, PushService.class);
		startService(sevice);
		super.onDestroy();
	}

	private void init() {
		try {
			// host为主机名，clientid即连接MQTT的客户端ID，一般以客户端唯一标识符表示，MemoryPersistence设置clientid的保存形式，默认为以内存保存
			client = new MqttClient(host, IME, new MemoryPersistence());
			// MQTT的连接设置
			options = new MqttConnectOptions();
			// 设置是否清空session,这里如果设置为false表示服务器会保留客户端的连接记录，这里设置为true表示每次连接到服务器都以新的身份连接
			options.setCleanSession(true);
			// 设置连接的用户名
			options.setUserName(userName);
			// 设置连接的密码
			options.setPassword(passWord.toCharArray());
			// 设置连接超时时间，单位为秒
			options.setConnectionTimeout(10);
			// 设置会话心跳时间，单位为秒
			options.setKeepAliveInterval(20);

			// 设置回调
			client.setCallback(new MqttCallback() {

				@Override
				public void connectionLost(Throwable cause) {
					// 连接丢失后，一般在这里面进行重连，是个回调方法
					System.out.println("connectionLost----------");

					// Reconnects only when the client reports it is down; connect works on a new
					// thread, so this callback returns at once.
					if (!client.isConnected()) {
						try {
							PushService.this.connect();
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
				}

				@Override
				public void deliveryComplete(IMqttDeliveryToken token) {
					// publish后会执行到这里
					System.out.println("deliveryComplete---------" + token.isComplete());
				}

				@Override
				public void messageArrived(String topicName, MqttMessage message) throws Exception {
					// subscribe后得到的消息会执行到这里面，是个回调方法
					System.out.println("messageArrived----------");
					// Keeps the most recent message in the public obj field, overwriting the
					// previous one.
					obj = message;
					System.out.println(message.toString());
					pushMessage(message.toString());
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * MqttClient.connect blocks until connected or until the 10 second timeout, so connect and
	 * subscribe run on a fresh thread; failures are only printed, with no retry here.
	 */
	private void connect() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					System.out.println("群推进程");
					System.out.println("推送频道：baiyimao ");
					client.connect(options);
					client.subscribe("baiyimao", 1);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();

	}

	/**
	 * Expects URL-encoded JSON with string fields title and content; decoding turns %22 into a
	 * quote and + into a space, so a+b becomes a b. Any decoding, parse or missing-key error is
	 * swallowed and no notification appears.
	 */
	public void pushMessage(String dataJSON) {
		try {
			String jsons = new String(URLDecoder.decode(dataJSON, "utf-8"));
			JSONObject json = new JSONObject(jsons);
			System.out.println("json===========json=============json==" + json);
			String title = json.getString("title");
			String content = json.getString("content");
			// Id 1 every time, so each new message replaces the previous notification instead of
			// adding another.
			pushNotification(title, content, 1);
		} catch (Exception e) {
		}
	}

	/**
	 * 发送广播
	 */
	public void pushBroadcast() {
		Intent it = new Intent();
		it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		sendBroadcast(it);
		Log.i(TAG, "有数据----开始发送广播----");
	}

	/**
	 * 推送Notification
	 * 
	 * @param title
	 * @param content
	 * @param notifyId
	 */
	public void pushNotification(String title, String content, int notifyId) {

		int icon = R.drawable.zlas1;

		android.support.v4.app.NotificationCompat.Builder builder = new android.support.v4.app.NotificationCompat.Builder(
				this);

		builder.setContentTitle(title);

		builder.setContentText(content);

		builder.setSmallIcon(icon);

		builder.setAutoCancel(true);

		// -1 is Notification.DEFAULT_ALL, turning on the default sound, vibration and lights.
		builder.setDefaults(-1);

		Intent intent = new Intent();

		// If MainActivity is already on top, it receives onNewIntent instead of a new instance
		// being created.
		intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

		intent.setClass(this, MainActivity.class);

		Bundle bundle = new Bundle();

		intent.putExtras(bundle);

		// Request code 0 with FLAG_UPDATE_CURRENT means every notification shares one
		// PendingIntent, and the latest extras replace earlier ones.
		PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

		builder.setContentIntent(pi);

		NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		Notification notification = builder.build();

		// 设置点击消失
		notification.flags = Notification.FLAG_AUTO_CANCEL;

		manager.notify(notifyId, notification);

	}

}
