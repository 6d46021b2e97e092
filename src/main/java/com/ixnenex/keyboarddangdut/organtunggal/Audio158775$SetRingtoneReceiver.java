/*
 * Receives SetRingtoneService's RINGTONE_SET and ERROR broadcasts, which the activity registers
 * for in onStart. Both actions are matched, but neither branch changes any state or shows
 * anything.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158775$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio158775 activity;

    public Audio158775$SetRingtoneReceiver(Audio158775 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
        } else {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
        }
    }
}
