/*
 * Broadcast receiver paired with Audio158706 for cache service broadcasts; onReceive calls only
 * the static defaultPendingPlay and changes no state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for messages from AudioCacheService.
public class Audio158706$AudioCacheServiceReceiver extends BroadcastReceiver {
  Audio158706 activity;

  @Override public void onReceive(Context context, Intent intent) {
    // The intent is not read; defaultPendingPlay only returns false.
    Audio158706.defaultPendingPlay();
  }
}
