/*
 * Receives the cache service for the activity, loads the cache file kept for this screen and
 * refreshes the track cache states; a disconnect clears only the bound flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection23
    implements ServiceConnection
{
    final Audio158872 activity;

    CacheServiceConnection23(Audio158872 audio158872)
    {
        activity = audio158872;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheBound = true;
        // The load must come before updateCacheStates, so that the refresh works on the entries
        // read from this file.
        activity.audioCacheService.loadCache("Audio158872_cache.dat");
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        // Only the flag is cleared; audioCacheService is not nulled here.
        activity.cacheBound = false;
    }
}
