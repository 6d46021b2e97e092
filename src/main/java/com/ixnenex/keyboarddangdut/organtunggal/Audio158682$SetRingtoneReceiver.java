/*
 * A receiver for the ringtone service's result actions. onReceive only compares the action strings
 * and acts on neither result, so these broadcasts leave the activity unchanged.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158682$SetRingtoneReceiver extends BroadcastReceiver {
	final Audio158682 activity;

	public Audio158682$SetRingtoneReceiver(final Audio158682 activity) {
        this.activity = activity;
    }

	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
        }
	}
}
