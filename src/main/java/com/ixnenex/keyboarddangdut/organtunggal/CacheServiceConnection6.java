/*
 * Handles binding to the audio cache service: it stores the service, sets playerActive, loads the
 * cache file named for Audio158680 and then recomputes cache states.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection6 implements ServiceConnection {
    final Audio158680 activity;

    CacheServiceConnection6(Audio158680 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.playerActive = true;
        activity.audioCacheService.loadCache("Audio158680_cache.dat");
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared on disconnect; audioCacheService keeps its last reference.
        activity.playerActive = false;
    }
}
