/*
 * Listens for the ringtone service's set and error broadcasts on behalf of the activity. It keeps
 * the activity passed to its constructor, and onReceive compares the action against both names
 * without changing the activity or its views.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered in onStart for the ringtone-set and ringtone-error actions and removed in onStop. It
 * only reads the action.
 */
public class Audio158894$SetRingtoneReceiver extends BroadcastReceiver {

    final Audio158894 activity;

    public Audio158894$SetRingtoneReceiver(final Audio158894 audio) {
        super();
        this.activity = audio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();

        if (!"com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.RINGTONE_SET".equals(action)) {
            "com.ixnenex.keyboarddangdut.organtunggal.SetRingtoneService.ERROR".equals(action);
        }

    }

}
