package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/*
 * Receives broadcasts from SetRingtoneService.
 */
public class Audio158893$SetRingtoneReceiver extends BroadcastReceiver
{
    //
    // Private data
    //

    final Audio158893 activity;

    //
    // Public methods
    //

    public Audio158893$SetRingtoneReceiver(Audio158893 activity)
    {
        // Holds the activity. onReceive ignores both ringtone actions, so onStart registers this
        // only to pair with onStop.
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Neither RINGTONE_SET nor ERROR needs a UI update here.
    }
}
