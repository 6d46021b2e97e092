/*
 * A no-op broadcast receiver: onReceive returns at once, and the activity field is never read
 * anywhere in this class.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Ignores every broadcast it receives.
 */
public class Audio158778$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio158778 activity;

   @Override
   public void onReceive (Context context, Intent intent) {
   }
}
