/*
 * Receives SetRingtoneService outcome broadcasts for the playlist screen. onReceive reads only the
 * intent's action and uses neither the context nor the stored activity.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for RINGTONE_SET and ERROR. Every action, including any other, ends
 * without effect.
 */
public class Audio158787$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio158787 activity;

    public Audio158787$SetRingtoneReceiver(final Audio158787 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Both the success and the error broadcast are received without further action.
        final String action = intent.getAction();
        // The action constant is compared first, so an intent with a null action matches neither
        // test and simply falls through.
        if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
            return;
        }
        if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action)) {
            return;
        }
    }
}
