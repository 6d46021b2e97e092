package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Cache broadcast receiver; onReceive leaves the activity and the intent untouched.
 */
public class Audio158685$AudioCacheServiceReceiver
extends BroadcastReceiver {

    //  Local variables
    Audio158685 activity;

    //  BroadcastReceiver methods
    @Override
    public void onReceive(Context context, Intent intent) {
        // Cache broadcasts need no handling here
    }
}
