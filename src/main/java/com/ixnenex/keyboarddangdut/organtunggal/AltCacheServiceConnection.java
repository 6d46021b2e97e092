/*
 * Handles the binding between Audio158687 and its AudioCacheService. On connect it stores the
 * service, loads the cache file and refreshes the cache states. On disconnect it clears the bound
 * flag and calls clearPlaylistLoader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Tracks the cache service binding. cacheServiceBound is true only while the service is connected.
 */
final class AltCacheServiceConnection
    implements ServiceConnection {

    AltCacheServiceConnection(Audio158687 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The binder is cast to ServiceBinder, so a binder of any other type throws
        // ClassCastException here.
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceBound = true;
        // The cache is read before updateCacheStates runs on every connect.
        activity.audioCacheService.loadCache("Audio158687_cache.dat");
        activity.updateCacheStates();
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        activity.cacheServiceBound = false;
        Audio158687.clearPlaylistLoader(activity);
    }

    final Audio158687 activity;
}
