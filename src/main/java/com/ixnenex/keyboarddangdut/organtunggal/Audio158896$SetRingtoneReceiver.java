/*
 * Receives the ringtone service's RINGTONE_SET and ERROR broadcasts, registered by the list
 * activity in onStart and removed in onStop. Its handler only compares the action with these two
 * names and changes no activity state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158896$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio158896 activity;

    public Audio158896$SetRingtoneReceiver(Audio158896 activity) {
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
