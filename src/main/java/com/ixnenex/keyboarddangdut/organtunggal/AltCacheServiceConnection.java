package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Tracks the cache service binding. serviceReady is true only while the service is connected.
 */
final class AltCacheServiceConnection
    implements ServiceConnection {

    AltCacheServiceConnection(Audio158687 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.serviceReady = true;
        // The cache file is named after this activity class, so its entries stay apart from the
        // other activity's.
        activity.audioCacheService.loadCache("Audio158687_cache.dat");
        Audio158687.access$4800();
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        activity.serviceReady = false;
        Audio158687.access$7800(activity);
        Audio158687.access$4800();
    }

    final Audio158687 activity;
}
