/*
 * Broadcast receiver holding a back-reference to the activity; onReceive reads that field and
 * takes no action on the intent.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158874$AudioCacheServiceReceiver extends BroadcastReceiver {
	Audio158874 activity;

	@Override
	public void onReceive(Context context, Intent intent) {
		Audio158874 context2 = this.activity;
	}
}
