/*
 * Receiver kept registered between onStart and onStop for the ringtone service's results.
 * onReceive compares the action with the two ringtone broadcast names, and neither comparison
 * changes the screen or shows a message.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for SetRingtoneService's ringtone-set and error broadcasts, and
 * unregistered in onStop.
 */
public class Audio158680$SetRingtoneReceiver extends BroadcastReceiver {
    final Audio158680 activity;
    public Audio158680$SetRingtoneReceiver(final Audio158680 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();

        if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
        }
    }
}
