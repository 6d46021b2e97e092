/*
 * Pairs an Audio158688 field with an empty onReceive, so delivering a broadcast to this receiver
 * leaves the activity unchanged.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives audio cache broadcasts and ignores them.
 */
public class Audio158688$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio158688 audioActivity;
    
    public void onReceive(final Context context, final Intent intent) {
    }
}
