/*
 * Receives cache broadcasts for the playlist screen. It has only the default constructor, so its
 * package-visible activity field stays null unless other code assigns it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * onReceive never reads the activity field, so a broadcast here changes nothing.
 */
public class Audio158787$AudioCacheServiceReceiver extends BroadcastReceiver
{
    Audio158787 activity;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Cache broadcasts need no handling in this screen.
    }
}
