/*
 * Broadcast receiver that holds a package-visible reference to the audio list activity; when a
 * broadcast arrives it reads that reference and changes no state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158770$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio158770 activity;
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final Audio158770 activity = this.activity;
    }
}
