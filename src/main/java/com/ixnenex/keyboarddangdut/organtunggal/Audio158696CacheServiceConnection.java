/*
 * Connects the activity to the cache service. On connect it stores the service, sets serviceReady,
 * loads the fixed cache file Audio158696_cache.dat and refreshes cache states. On disconnect it
 * clears serviceReady and pendingLoader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio158696CacheServiceConnection implements ServiceConnection {

    final Audio158696 activity;

    Audio158696CacheServiceConnection(Audio158696 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.cacheService = (AudioCacheService) ((ServiceBinder) ibinder).getService();
        activity.serviceReady = true;
        activity.cacheService.loadCache("Audio158696_cache.dat");
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        // cacheService itself is not cleared here, only the ready flag and the pending loader.
        activity.serviceReady = false;
        activity.pendingLoader = null;
    }
}
