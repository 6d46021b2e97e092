/*
 * Receives the ringtone service's two result broadcasts, which the activity registers in onStart.
 * It tells success from error by the action name, but neither case changes anything.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158871$SetRingtoneReceiver extends BroadcastReceiver {
   final Audio158871 activity;

   public Audio158871$SetRingtoneReceiver(Audio158871 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      String action = intent.getAction();
      // success and error are worked out separately, so an action matching neither leaves both
      // false.
      boolean success = "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action);
      boolean error = "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
      if(success) {
         ;
      } else if(error) {
         ;
      }

   }
}
