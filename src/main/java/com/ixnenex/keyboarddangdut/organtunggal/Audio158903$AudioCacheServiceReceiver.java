/*
 * Holds a field for the list activity, but its onReceive takes no action on any broadcast it gets.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158903$AudioCacheServiceReceiver extends BroadcastReceiver {

		Audio158903 activity;

		@Override
		public void onReceive(Context context, Intent intent) {
			// Cache broadcasts need no handling here
		}
	}
