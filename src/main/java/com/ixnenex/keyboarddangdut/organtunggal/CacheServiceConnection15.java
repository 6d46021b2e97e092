/*
 * Tracks the cache-service binding for the Audio158775 activity. On connect it stores the service,
 * marks it bound, loads the cache from its file and refreshes the cache states. On disconnect it
 * undoes the bound state and resets the activity's playlist loading.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection15
implements ServiceConnection {
    final Audio158775 activity;

    CacheServiceConnection15(Audio158775 audio158775) {
        this.activity = audio158775;
    }

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to ServiceBinder, so the bound service must hand out that type.
        this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)iBinder).getService();
        this.activity.cacheServiceConnected = true;
        this.activity.audioCacheService.loadCache("Audio158775_cache.dat");
        this.activity.updateCacheStates();
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        // The bound flag drops before the playlist loader is cleared.
        this.activity.cacheServiceConnected = false;
        Audio158775.clearPlaylistLoader(this.activity);
        Audio158775.defaultPendingPlay();
    }
}
