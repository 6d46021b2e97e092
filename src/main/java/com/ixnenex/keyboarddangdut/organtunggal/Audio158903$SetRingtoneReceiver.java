/*
 * Receives the ringtone service's result broadcasts for the list activity and tells the set and
 * error actions apart by name; neither branch takes any action.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158903$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio158903 activity;

	public Audio158903$SetRingtoneReceiver(Audio158903 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction(); 

		if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {

		} else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {

		}
	}
}
