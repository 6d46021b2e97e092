/*
 * Listens for the two SetRingtoneService results. onReceive compares the action with RINGTONE_SET
 * and then with ERROR, but neither comparison changes the activity or the screen, and the held
 * activity is never read.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for SetRingtoneService's RINGTONE_SET and ERROR results, and unregistered
 * in onStop.
 */
public class Audio158699$SetRingtoneReceiver extends BroadcastReceiver {
  final Audio158699 activity;

  public Audio158699$SetRingtoneReceiver(Audio158699 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if(!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
      "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
    }
  }
}
