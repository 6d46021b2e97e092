/*
 * A no-op receiver: onReceive discards every intent, and no code in this class assigns or reads
 * the activity field.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives audio cache broadcasts and ignores every intent.
 */
public class Audio158864$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio158864 activity;
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here.
    }

}
