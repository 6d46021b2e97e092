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
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceBound = true;
        // The cache file is named after this activity class, so its entries stay apart from the
        // other activity's.
        activity.audioCacheService.loadCache("Audio158687_cache.dat");
        // Syncs the cache entries' states with the player once the cache is here.
        activity.loadTask = new CacheRefreshTask5();
        activity.loadTask.activity = activity;
        activity.loadTask.execute();
        Audio158687.isCacheLoggingEnabled();
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        activity.cacheServiceBound = false;
        Audio158687.clearPlaylistLoader(activity);
        Audio158687.isCacheLoggingEnabled();
    }

    final Audio158687 activity;
}
