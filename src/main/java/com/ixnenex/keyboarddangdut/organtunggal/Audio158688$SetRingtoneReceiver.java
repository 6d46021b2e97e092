/*
 * Listens for the ringtone service's two result actions for Audio158688. The activity registers it
 * in onStart and unregisters it in onStop.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives the ringtone service's success and error broadcasts; neither one changes the activity.
 */
public class Audio158688$SetRingtoneReceiver extends BroadcastReceiver
{
    final Audio158688 activity;
    
    public Audio158688$SetRingtoneReceiver(final Audio158688 activity) {
        this.activity = activity;
    }
    
    /**
     * Only the action string is read. The context and any extras go unused.
     */
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
        }
    }
}
