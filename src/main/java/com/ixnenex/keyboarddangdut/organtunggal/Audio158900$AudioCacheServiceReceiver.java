/*
 * Receives broadcasts and only copies the package-visible activity field into a local; neither the
 * context nor the intent is read.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} for broadcasts from the audio cache service.
 */
public class Audio158900$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio158900 activity;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		Audio158900 currentActivity = activity;
	}
}
