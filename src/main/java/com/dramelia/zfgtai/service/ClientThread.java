/*
 * Every 60 seconds, connects through MQTTUtil and subscribes to topic baiyimao at QoS 1; the first
 * exception ends the loop.
 */
package com.dramelia.zfgtai.service;

public class ClientThread extends Thread {

	@Override
	public void run() {
		try {

			while (true) {
				MQTTUtil.connect("65165165165").subscribe("baiyimao", 1);

				Thread.sleep(60000);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		super.run();
	}

}
