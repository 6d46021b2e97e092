/*
 * Gives the Audio158788 activity its cache service. On connect it stores the AudioCacheService
 * from the ServiceBinder, sets cacheServiceBound, loads that activity's cache file, and then
 * refreshes the cache states from the loaded entries. On disconnect it lowers the bound flag and
 * drops the backgroundTask reference.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection24 implements ServiceConnection {
    final Audio158788 activity;

    CacheServiceConnection24(Audio158788 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        this.activity.audioCacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.activity.cacheServiceBound = true;
        // Each activity class loads its own cache file, so Audio158788 and Audio158789 keep
        // separate cache state.
        this.activity.audioCacheService.loadCache("Audio158788_cache.dat");
        this.activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        // Only cacheServiceBound marks the loss; audioCacheService keeps its old reference.
        this.activity.cacheServiceBound = false;
        // Only the reference is cleared. The task itself is not cancelled here.
        this.activity.backgroundTask = null;
    }
}
