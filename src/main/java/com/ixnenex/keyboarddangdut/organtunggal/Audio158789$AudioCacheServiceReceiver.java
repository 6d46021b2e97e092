/*
 * Receives broadcasts on behalf of Audio158789; onReceive copies the activity field into a local
 * variable and takes no further action.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver class for broadcasts from AudioCacheService.
 */
public class Audio158789$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio158789 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio158789 activity = this.activity;
	}

}
