/*
 * Receives the ringtone service's result broadcasts for one activity instance: onStart constructs
 * it with the activity and registers it, and onReceive reads each intent's action and compares it
 * first with the RINGTONE_SET action and then with the ERROR action.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Receives results from the ringtone service. */
public class Audio158686$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio158686 activity;

    /**
     * Registered in onStart for RINGTONE_SET and ERROR and removed in onStop. Holds the activity
     * it was created for.
     */
    public Audio158686$SetRingtoneReceiver(Audio158686 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
        }
    }
}
