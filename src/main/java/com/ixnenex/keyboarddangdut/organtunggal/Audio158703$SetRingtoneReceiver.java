/*
 * Receiver for the ringtone service's set and error broadcasts; it compares the action with both
 * names but takes no further action on either.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158703$SetRingtoneReceiver extends BroadcastReceiver
{
	final Audio158703 activity;

	public Audio158703$SetRingtoneReceiver(Audio158703 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
			"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
		}
	}
}
