/*
 * On any broadcast this receiver calls the activity's static defaultPendingPlay, which only
 * returns false, and it reads nothing from the intent.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158775$AudioCacheServiceReceiver extends BroadcastReceiver {
    Audio158775 activity;

    @Override
    public void onReceive(Context context, Intent intent) {
        Audio158775.defaultPendingPlay();
    }
}
