/*
 * Handles binding to the audio cache service: it stores the service, sets playerBound, loads the
 * cache file named for Audio158681 and then recomputes cache states.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionTwo2 implements ServiceConnection {
    final Audio158681 activity;

    CacheServiceConnectionTwo2(Audio158681 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) service).getService();
        activity.playerBound = true;
        activity.audioCacheService.loadCache("Audio158681_cache.dat");
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared on disconnect; audioCacheService keeps its last reference.
        activity.playerBound = false;
    }
}
