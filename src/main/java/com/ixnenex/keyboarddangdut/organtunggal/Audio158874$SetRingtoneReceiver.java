/*
 * Receives the ringtone service's result broadcasts for the activity, which registers it in
 * onStart and unregisters it in onStop; the success and error actions are both matched, and
 * neither changes any state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158874$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio158874 activity;
	
	public Audio158874$SetRingtoneReceiver(Audio158874 activity) {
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
