/*
 * Receives the cache service for the activity, loads the cache file kept for this screen and
 * refreshes the track cache states; a disconnect clears only the ready flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltCacheServiceConnection3
    implements ServiceConnection
{
    final Audio158874 activity;

    AltCacheServiceConnection3(Audio158874 audio158874)
    {
        activity = audio158874;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.serviceReady = true;
        // The cache must be loaded before updateCacheStates runs, so that the refresh sees the
        // entries read from this file.
        activity.cacheService.loadCache("Audio158874_cache.dat");
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; cacheService is not nulled here.
        activity.serviceReady = false;
    }
}
