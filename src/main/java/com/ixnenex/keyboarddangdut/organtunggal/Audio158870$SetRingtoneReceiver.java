/*
 * Receiver for the SetRingtoneService results, registered by Audio158870 only between onStart and
 * onStop. It keeps the activity it was built with, but neither the RINGTONE_SET action nor the
 * ERROR action changes anything on screen.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart and unregistered in onStop, so results arriving while the activity is
 * stopped are never received.
 */
public class Audio158870$SetRingtoneReceiver extends BroadcastReceiver {
	  final Audio158870 activity;
	  public Audio158870$SetRingtoneReceiver( Audio158870 activity ) {
	    this.activity = activity;
	  }
	  @Override
	  public void onReceive( Context context, Intent intent ) {
	    // Both results are received, but no feedback is shown.
	    String action = intent.getAction();
	    if ( !"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals( action )) {
	      "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals( action );
	    }
	  }
}
