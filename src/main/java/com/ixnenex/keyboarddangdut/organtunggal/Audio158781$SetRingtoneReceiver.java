/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts, which the activity registers
 * it for in onStart. Both branches are empty, so neither outcome changes the screen.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158781$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio158781 activity;
	public Audio158781$SetRingtoneReceiver(
			Audio158781 audioActivity) {
		this.activity = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
		}
	}

}
