/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts for the activity; it reads the
 * action and changes nothing in the activity for either one.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158683$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio158683 owner;
	
	public Audio158683$SetRingtoneReceiver(Audio158683 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
		}
	}
}
