/*
 * Tracks the binding to the cache service. On connect it stores the service, marks it bound, loads
 * this activity's cache file and refreshes the cache states. On disconnect it clears the bound
 * flag and the pending load.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Connection to the cache service; loads this activity's cache file on connect.
final class CacheServiceConnection3 implements ServiceConnection {
    final Audio158900 activity;

    CacheServiceConnection3(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		// The cast expects a ServiceBinder whose service is an AudioCacheService; any other binder
		// throws ClassCastException here.
		activity.audioCacheService = (AudioCacheService)((ServiceBinder) binder).getService();
		activity.audioCacheBound = true;
		activity.audioCacheService.loadCache("Audio158900_cache.dat");
		activity.updateCacheStates();
	}

    public final void onServiceDisconnected(final ComponentName name) {
		activity.audioCacheBound = false;
		activity.pendingLoad = null;
	}
}
