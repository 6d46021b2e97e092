/*
 * Connects the cache service to an Audio158877 activity. On connect it stores the
 * AudioCacheService taken from the ServiceBinder, sets cacheServiceBound, loads the file, and then
 * refreshes the cache states. On disconnect it sets cacheServiceBound to false and drops
 * pendingLoader. cacheService keeps its old reference.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On connect it loads cache state from "Audio158877_cache.dat". On disconnect it clears the bound
 * flag and the activity's cache state.
 */
final class CacheServiceConnection158877 implements ServiceConnection {
    private final Audio158877 activity;

    CacheServiceConnection158877(Audio158877 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        this.activity.cacheServiceBound = true;
        this.activity.cacheService.loadCache("Audio158877_cache.dat");
        // Must come after loadCache so that the refresh reads the entries just loaded.
        this.activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        this.activity.cacheServiceBound = false;
        this.activity.pendingLoader = null;
    }
}
