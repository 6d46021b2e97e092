/*
 * Receives audio-cache broadcasts, but onReceive only copies the activity field and calls
 * Audio158686.isCacheLoggingEnabled, ignoring both the intent and the result.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Handles received audio-cache messages. */
public class Audio158686$AudioCacheServiceReceiver extends BroadcastReceiver {

    /**
     * Assigned by no constructor in this class.
     */
    Audio158686 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio158686 activity = this.activity;
        Audio158686.isCacheLoggingEnabled();
    }

}
