/*
 * Receives cache broadcasts without acting on them; onReceive only copies the activity field into
 * a local that nothing reads.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for cache broadcasts. It keeps an activity reference but takes no action on them.
 */
public class Audio158894$AudioCacheServiceReceiver extends BroadcastReceiver {

    /**
     * Package-visible and never assigned in this class, so it holds whatever outside code sets, or
     * null.
     */
    Audio158894 activity;

    @Override
    public void onReceive(final Context context, final Intent intent) {

        // Cache broadcasts need no handling here.
        final Audio158894 currentActivity = activity;

    }

}
