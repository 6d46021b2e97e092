/*
 * Receiver that Audio158706 registers in onStart for the ringtone service's RINGTONE_SET and ERROR
 * actions and unregisters in onStop; onReceive only compares the action with those names.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for intents from SetRingtoneService.
public class Audio158706$SetRingtoneReceiver extends BroadcastReceiver {
  /**
   * Set once by the constructor from the registering activity.
   */
  final Audio158706 activity;

  public Audio158706$SetRingtoneReceiver(Audio158706 activity) {
    this.activity = activity;
  }

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // RINGTONE_SET and ERROR are both recognised, but neither changes the activity or shows a
    // message.
    if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
      "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
    }
  }
}
