/*
 * Connects the cache service to an Audio158894 activity. It stores the AudioCacheService from the
 * ServiceBinder, sets serviceReady, loads the cache file, and only then refreshes the cache
 * states. On disconnect, serviceReady becomes false and pendingOperation is dropped. cacheService
 * is not cleared, so serviceReady, not a null check, shows whether the service is connected.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection158894 implements ServiceConnection {

    final Audio158894 audio;

    CacheServiceConnection158894(Audio158894 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        audio.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        audio.serviceReady = true;
        // The persisted cache is reloaded from Audio158894_cache.dat on every connect.
        audio.cacheService.loadCache("Audio158894_cache.dat");
        audio.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // serviceReady tracks the cache service, separately from serviceBound for the audio
        // service.
        audio.serviceReady = false;
        audio.pendingOperation = null;
    }
}
