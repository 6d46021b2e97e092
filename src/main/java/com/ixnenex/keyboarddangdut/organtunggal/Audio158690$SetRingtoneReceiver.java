/*
 * Registered by the player activity for ringtone-set and ringtone-error broadcasts; onReceive is
 * empty, so both are received and dropped, and the activity reference is only stored.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158690$SetRingtoneReceiver extends BroadcastReceiver {
  final Audio158690 activity;

  public Audio158690$SetRingtoneReceiver(Audio158690 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    // Ringtone set and error broadcasts need no handling here.
  }

}
