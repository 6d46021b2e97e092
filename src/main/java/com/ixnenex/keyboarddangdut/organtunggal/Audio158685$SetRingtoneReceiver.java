package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in Audio158685.onStart for SetRingtoneService's RINGTONE_SET and ERROR actions and
 * unregistered in onStop. Both actions are accepted with no change to the activity.
 */
public class Audio158685$SetRingtoneReceiver
        extends BroadcastReceiver {

    //  Local variables
    final Audio158685 activity;

    public Audio158685$SetRingtoneReceiver(Audio158685 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(actionName)) {
            // Nothing to do when the ringtone is set
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(actionName)) {
            // Nothing to do on a ringtone error
        }
    }
}
