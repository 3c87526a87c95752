/*
 * Holds shared broker settings: the host comes from the mqtt.broker system property or a built-in
 * default, alongside a topic and login.
 */
package com.dramelia.zfgtai.service;

public class MQTTProperties {
	public static final String host = System.getProperty("mqtt.broker", "tcp://192.168.0.100:61613");

	public static final String myTopic = "baiyimao";

	public static final String userName = "admin";

	public static final String passWord = "password";

}
