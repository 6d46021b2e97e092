package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver with no handling; owner is never assigned in this class.
 */
public class Audio158683$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio158683 owner;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Cache broadcasts need no handling in this activity
	}
	
}
