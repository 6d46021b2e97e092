/*
 * Tracks the binding to the audio cache service. On connect it stores the service, sets
 * serviceBound, loads the cache from Audio158689_cache.dat and refreshes cache states; on
 * disconnect it clears the flag and drops pendingAdapterTask.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection10 implements ServiceConnection {

    final Audio158689 owner;

    CacheServiceConnection10(Audio158689 activity) {
        owner = activity;
    }

    public void onServiceConnected(ComponentName className, IBinder service) {
        owner.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        owner.serviceBound = true;
        // The cache file is loaded before updateCacheStates, so the refresh sees the loaded
        // entries.
        owner.audioCacheService.loadCache("Audio158689_cache.dat");
        owner.updateCacheStates();
    }

    public void onServiceDisconnected(ComponentName className) {
        owner.serviceBound = false;
        owner.pendingAdapterTask = null;
    }
}
