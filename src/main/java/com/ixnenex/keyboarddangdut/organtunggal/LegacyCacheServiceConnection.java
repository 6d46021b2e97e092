/*
 * Binding callback for the cache service. On connect, it stores the service, marks it ready, asks
 * it to load the cache file "Audio158789_cache.dat" and refreshes the activity's cache states. On
 * disconnect, it clears the ready flag and drops refreshTask.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class LegacyCacheServiceConnection implements ServiceConnection {
    final Audio158789 activity;

    LegacyCacheServiceConnection(Audio158789 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        this.activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        this.activity.serviceReady = true;
        this.activity.cacheService.loadCache("Audio158789_cache.dat");
        this.activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        this.activity.serviceReady = false;
        // Clearing refreshTask means the activity holds no task reference once the service is
        // gone.
        this.activity.refreshTask = null;
    }
}
