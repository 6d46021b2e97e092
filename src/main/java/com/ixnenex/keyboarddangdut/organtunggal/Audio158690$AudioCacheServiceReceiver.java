/*
 * Its onReceive body is empty, so any broadcast delivered to this receiver has no effect, and its
 * activity field is not assigned here.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158690$AudioCacheServiceReceiver extends BroadcastReceiver {
  Audio158690 activity;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Cache service broadcasts are ignored.
  }

}
