/*
 * Listens for the ringtone service's success and error broadcasts on behalf of Audio158789; each
 * branch matches its action, but neither branch does anything with it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver class for broadcasts from SetRingtoneService instances.
 */
public class Audio158789$SetRingtoneReceiver extends BroadcastReceiver {

	final Audio158789 activity;

	public Audio158789$SetRingtoneReceiver(Audio158789 activity) {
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
