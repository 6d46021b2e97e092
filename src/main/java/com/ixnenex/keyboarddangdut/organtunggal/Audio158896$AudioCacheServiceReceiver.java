/*
 * Handles any broadcast it receives by calling Audio158896.debugPlaylist, which returns a constant
 * false, and discards that result, so no activity or playlist state changes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158896$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio158896 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio158896.debugPlaylist();
    }
}
