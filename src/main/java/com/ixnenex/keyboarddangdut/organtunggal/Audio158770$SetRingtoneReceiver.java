/*
 * Broadcast receiver for the ringtone service's RINGTONE_SET and ERROR actions. It compares the
 * incoming action against both names but changes no state for either, so the result of setting a
 * ringtone shows nothing on this screen.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158770$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio158770 activity;
    
    public Audio158770$SetRingtoneReceiver(final Audio158770 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {}
        else {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
        }
    }
}
