/*
 * Broadcast receiver for audio-cache messages that keeps a reference to the player activity in a
 * package-visible field for its onReceive to read.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/** Handles received audio-cache messages. */
public class Audio158687$AudioCacheServiceReceiver extends BroadcastReceiver {

    Audio158687 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio158687 activity = this.activity;
        Audio158687.isCacheLoggingEnabled();
    }

}
