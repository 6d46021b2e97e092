package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives messages from {@link AudioCacheService}.
 */
public class Audio158893$AudioCacheServiceReceiver extends BroadcastReceiver
{
    //
    // Private data
    //
    
    Audio158893 activity;
    
    //
    // Public methods
    //
    
    @Override
    public void onReceive(Context context, Intent intent)
    {
        // Cache progress needs no UI update here.
    }
}
