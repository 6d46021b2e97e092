/*
 * Broadcast receiver holding an activity field; its onReceive ignores every intent it is given.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158867$AudioCacheServiceReceiver extends BroadcastReceiver {

	Audio158867 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
	}
}
