/*
 * A broadcast receiver type for the Audio158698 screen. No constructor sets its activity field,
 * and onReceive reads neither the context nor the intent.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Every broadcast delivered here is ignored.
 */
public class Audio158698$AudioCacheServiceReceiver extends BroadcastReceiver {

  Audio158698 activity;

  @Override
  public void onReceive(Context context, Intent intent) {
    // Cache broadcasts need no handling here.
  }
}
