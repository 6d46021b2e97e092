/*
 * Broadcast receiver holding an Audio158897 reference; onReceive only copies that field into a
 * local.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158897$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio158897 audio;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio158897 activity = this.audio;
    }
}
