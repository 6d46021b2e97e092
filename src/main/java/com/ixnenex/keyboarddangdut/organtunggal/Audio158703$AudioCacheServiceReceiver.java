/*
 * Broadcast receiver holding a reference to the activity; on receipt it only queries the static
 * cache-update flag and changes no state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158703$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio158703 activity;

	@Override
	public void onReceive(Context context, Intent intent)
	{
		Audio158703 activity = this.activity;
		Audio158703.isCacheUpdateEnabled();
	}
}
