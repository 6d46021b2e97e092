/*
 * Keeps the host activity's cache-service reference and ready flag in step with the binding. On
 * connection it stores the service and loads the saved cache file; on disconnection it lowers the
 * flag and clears the host's cache state.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the player activity to the background cache service.
 */
final class CacheServiceConnection20 implements ServiceConnection {
    CacheServiceConnection20(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        audio.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        audio.serviceReady = true;
        // The flag is raised before loadCache runs, so it does not show whether loading finished.
        audio.audioCacheService.loadCache("Audio158867_cache.dat");
        Audio158867.getSelectedSoundType();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        audio.serviceReady = false;
        Audio158867.clearCacheState(audio);
        Audio158867.getSelectedSoundType();
    }

    /** Host activity. */
    final Audio158867 audio;
}
