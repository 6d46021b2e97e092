/*
 * Registered in the activity's onStart for the two SetRingtoneService outcome actions and
 * unregistered in onStop. Both branches are empty, so setRingtone's results produce no feedback on
 * this screen.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Recognises the ringtone service's success and error broadcasts but takes no action on either.
 */
public class Audio158778$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio158778 activity;

   public Audio158778$SetRingtoneReceiver(Audio158778 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive (Context context, Intent intent) {
      String action = intent.getAction();
      if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
         ;
      } else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
         ;
      }
   }
}
