/*
 * Connects the activity to the cache service. On connect it stores the service, sets
 * cacheServiceBound, loads the cache from Audio158706_cache.dat and refreshes cache states. On
 * disconnect it clears the flag and calls clearPlaylistLoader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio158706CacheConnection implements ServiceConnection
{
    final Audio158706 audio;

    Audio158706CacheConnection(Audio158706 paramAudio)
    {
        this.audio = paramAudio;
    }

    @Override
    public final void onServiceConnected(ComponentName paramComponentName, IBinder paramIBinder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw ClassCastException.
        this.audio.cacheService = ((AudioCacheService)((ServiceBinder)paramIBinder).getService());
        this.audio.cacheServiceBound = true;
        this.audio.cacheService.loadCache("Audio158706_cache.dat");
        this.audio.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName paramComponentName)
    {
        // The flag is cleared before clearPlaylistLoader runs.
        this.audio.cacheServiceBound = false;
        Audio158706.clearPlaylistLoader(this.audio);
    }
}
