/*
 * On connection, keeps the cache service, marks it bound, loads the "Audio158700_cache.dat" cache,
 * then recomputes cache states. On disconnect it clears the bound flag and drops pendingRequest.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// ServiceConnection: cache service lifecycle
final class CacheServiceConnection12 implements ServiceConnection {
    final Audio158700 audio;

    CacheServiceConnection12(Audio158700 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        audio.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        audio.cacheServiceBound = true;
        // The cache file is loaded before updateCacheStates, so states are computed against the
        // loaded entries.
        audio.audioCacheService.loadCache("Audio158700_cache.dat");
        audio.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // cacheServiceBound tracks the cache binding, kept apart from serviceBound for the audio
        // service.
        audio.cacheServiceBound = false;
        // Any pending request is discarded when the cache service goes away.
        audio.pendingRequest = null;
    }
}
