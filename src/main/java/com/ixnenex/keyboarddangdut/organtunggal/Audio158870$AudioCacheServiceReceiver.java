/*
 * Broadcast receiver that drops every intent it receives: onReceive is empty and never reads the
 * activity field, so it has no effect on the screen.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * This receiver takes no constructor argument, so its activity field stays null unless set from
 * outside.
 */
public class Audio158870$AudioCacheServiceReceiver extends BroadcastReceiver {
	  Audio158870 activity;
	  @Override
	  public void onReceive( Context context, Intent intent ) {
	    // Cache service broadcasts are ignored.
	  }
}
