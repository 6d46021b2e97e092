package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for messages from AudioCacheService.
public class Audio158705$AudioCacheServiceReceiver extends BroadcastReceiver {
  Audio158705 activity;

  @Override public void onReceive(Context context, Intent intent) {
    // The intent is not read; defaultPendingPlay only returns false.
    Audio158705.defaultPendingPlay();
  }
}
