/*
 * Broadcast receiver with a package-visible Audio158898 reference that no constructor sets.
 * onReceive reads that field into a local and does not read the intent.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Broadcast receiver holding a reference to the Audio158898 activity in audio.
 */
public class Audio158898$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio158898 audio;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio158898 activity = this.audio;
    }
}
