/*
 * Starts PushService whenever any broadcast reaches this receiver; the intent's action is never
 * checked, so every delivered broadcast triggers a start.
 */
package com.dramelia.zfgtai.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class BootCompletedReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		System.out.println("叨叨-------com.send.zlq.receiver");
		Intent newI = new Intent(context, PushService.class);
		newI.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startService(newI);
       
	}

}
