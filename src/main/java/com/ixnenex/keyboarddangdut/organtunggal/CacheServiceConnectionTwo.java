/*
 * Connects Audio158902 to the cache service. On connection it stores the service, sets
 * cacheServiceBound, loads "Audio158902_cache.dat" and refreshes cache states. On disconnection it
 * clears cacheServiceBound and drops expandTask without cancelling it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionTwo implements ServiceConnection
{
    final Audio158902 audio;

    CacheServiceConnectionTwo(Audio158902 param)
    {
        audio = param;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.cacheServiceBound = true;
        audio.audioCacheService.loadCache("Audio158902_cache.dat");
        audio.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.cacheServiceBound = false;
        audio.expandTask = null;
    }
}
