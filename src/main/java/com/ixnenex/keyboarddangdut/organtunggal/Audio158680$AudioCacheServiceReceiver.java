/*
 * Placeholder receiver for cache service broadcasts. Its activity field is never set or read here,
 * and onReceive does nothing with any intent.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache broadcasts. onReceive ignores every intent it gets.
 */
public class Audio158680$AudioCacheServiceReceiver extends BroadcastReceiver
{
	Audio158680 activity;

	@Override
	public void onReceive(final Context context, final Intent intent)
	{
		// Cache broadcasts need no handling in the list
	}
}
