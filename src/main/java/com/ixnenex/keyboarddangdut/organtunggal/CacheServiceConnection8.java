/*
 * On connect, stores the AudioCacheService for Audio158686, sets serviceReady, loads the cache
 * from Audio158686_cache.dat and refreshes cache states. On disconnect, clears serviceReady and
 * calls clearPlaylistLoader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection8
    implements ServiceConnection {

    CacheServiceConnection8(Audio158686 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        // The cast throws ClassCastException if the binder is not a ServiceBinder.
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.serviceReady = true;
        activity.audioCacheService.loadCache("Audio158686_cache.dat");
        activity.updateCacheStates();
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        activity.serviceReady = false;
        Audio158686.clearPlaylistLoader(activity);
    }

    final Audio158686 activity;
}
