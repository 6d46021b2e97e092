/*
 * Connects Audio158901 to the cache service. On connection it stores the service, sets
 * trackInfoLoaded, loads "Audio158901_cache.dat" and refreshes cache states. On disconnection it
 * clears trackInfoLoaded and drops pendingLoad without cancelling it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection4 implements ServiceConnection
{
    final Audio158901 audio;

    CacheServiceConnection4(Audio158901 param)
    {
        audio = param;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        audio.trackInfoLoaded = true;
        audio.audioCacheService.loadCache("Audio158901_cache.dat");
        audio.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        audio.trackInfoLoaded = false;
        audio.pendingLoad = null;
    }
}
