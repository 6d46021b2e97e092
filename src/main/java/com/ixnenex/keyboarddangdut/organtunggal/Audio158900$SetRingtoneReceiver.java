/*
 * Receives the RINGTONE_SET and ERROR broadcasts of SetRingtoneService, which setAsRingtone
 * starts, for one Audio158900 that registers it in onStart.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} for broadcasts from the {@link SetRingtoneService}.
 */
public class Audio158900$SetRingtoneReceiver extends BroadcastReceiver {
	
	/** The activity that needs to receive setRingtone broadcasts. */
	final Audio158900 activity;
	
	/**
	 * Created and registered in onStart, then unregistered and dropped in onStop, so each started
	 * period uses one instance.
	 */
	public Audio158900$SetRingtoneReceiver(Audio158900 audioActivity) {
		// Held only while registered, between the activity's onStart and onStop.
		activity = audioActivity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Actions are matched by exact string against the two actions in the activity's filter.
		String action = intent.getAction();
		if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
		}
	}
}
