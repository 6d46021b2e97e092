package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to the audio cache service and loads persisted cache state.
 * Type: ServiceConnection
 */
final class CacheServiceConnection14 implements ServiceConnection {
    // Owner reference for synthetic inner class.
    final Audio158768 activity;

    CacheServiceConnection14(Audio158768 audio) {
        activity = audio;
    }

    /**
     * Stores the cache service, marks the session active and loads cache state from a file named
     * after this activity.
     */
    @Override
    public final void onServiceConnected(ComponentName inName, IBinder inService) {
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) inService).getService();
        activity.sessionActive = true;
        activity.audioCacheService.loadCache("Audio158768_cache.dat");

        activity.updateCacheStates();
    }

    /**
     * The session flag is cleared before the owner reacts to losing the cache service.
     */
    @Override
    public final void onServiceDisconnected(ComponentName inName) {
        activity.sessionActive = false;
        activity.playlistTask = null;
    }
}
