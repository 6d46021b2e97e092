/*
 * Broadcast receiver that holds an activity reference but has an empty onReceive, so no broadcast
 * it gets changes anything.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158781$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio158781 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}

}
