/*
 * Opens a blocking MQTT connection using the host and credentials from MQTTProperties and returns
 * the connected client.
 */
package com.dramelia.zfgtai.service;

import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttConnectOptions;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

/**
 * 按 MQTTProperties 的设置连接推送服务器
 */
public class MQTTUtil {

	/**
	 * 连接MQTT服务器
	 * 
	 * @param clientId 客户端ID
	 * @return 已连接的客户端
	 * @throws MqttException 连接失败
	 */
	public static MqttClient connect(String clientId) throws MqttException {
		// MemoryPersistence keeps in-flight message state only in memory, so nothing survives a
		// process restart.
		MqttClient client = new MqttClient(MQTTProperties.host, clientId,
				new MemoryPersistence());
		MqttConnectOptions options = new MqttConnectOptions();
		// 每次以新的身份连接
		options.setCleanSession(true);
		options.setUserName(MQTTProperties.userName);
		// passWord must not be null, since toCharArray is called on it.
		options.setPassword(MQTTProperties.passWord.toCharArray());
		// 连接超时时间与心跳间隔，单位为秒
		options.setConnectionTimeout(10);
		options.setKeepAliveInterval(20);
		client.connect(options);
		return client;
	}
}
