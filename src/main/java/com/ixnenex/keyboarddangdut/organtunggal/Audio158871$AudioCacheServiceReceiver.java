/*
 * Broadcast receiver that keeps a reference to the activity and takes no action on any intent it
 * receives.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158871$AudioCacheServiceReceiver extends BroadcastReceiver {
   Audio158871 activity;

   @Override
   public void onReceive(Context context, Intent intent) {
   }
}
