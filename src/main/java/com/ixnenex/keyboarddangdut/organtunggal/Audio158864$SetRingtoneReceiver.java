/*
 * Receives the result broadcasts of SetRingtoneService for the activity, which registers it in
 * onStart with a filter for exactly these two actions and unregisters it in onStop.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives SetRingtoneService results. Both the success and the error action arrive here, and
 * neither changes the activity.
 */
public class Audio158864$SetRingtoneReceiver extends BroadcastReceiver {
    
    final Audio158864 activity;
    
    public Audio158864$SetRingtoneReceiver(Audio158864 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction may return null; the constant-first equals calls then fail quietly instead of
        // throwing, so such an intent falls through both branches.
        final String action = intent.getAction();
        
        if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
        }
    }
}
