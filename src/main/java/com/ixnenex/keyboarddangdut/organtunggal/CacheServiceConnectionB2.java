/*
 * Wires the activity to the audio cache service: on connect it stores the service, sets ready,
 * loads the cache file and then refreshes the cache states.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionB2 implements ServiceConnection {
    
    final Audio158860 activity;
    
    CacheServiceConnectionB2(Audio158860 activity) {
        this.activity = activity;
    }
    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder whose service is an AudioCacheService; anything else
        // fails here with a ClassCastException.
        this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
        this.activity.ready = true;
        // The file is loaded before updateCacheStates so that the refresh works on the entries
        // read from it.
        this.activity.audioCacheService.loadCache("Audio158860_cache.dat");
        this.activity.updateCacheStates();
    }
    @Override
    public void onServiceDisconnected(ComponentName arg0) {
        // Only ready drops; audioCacheService itself is not cleared here.
        this.activity.ready = false;
    }
}
