/*
 * Once the cache service is bound, this connection hands the service to the activity, marks the
 * session active, loads the persisted cache file and refreshes cache states. On disconnect it
 * clears the flag and passes the activity to the static lost-service handler.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Connects to the audio cache service and loads persisted cache state.
 */
final class AltCacheServiceConnection2 implements ServiceConnection {
    // Owner reference for synthetic inner class.
    final Audio158769 activity;

    AltCacheServiceConnection2(Audio158769 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName inName, IBinder inService) {
        // The binder must be a ServiceBinder or the cast throws ClassCastException.
        activity.audioCacheService = (AudioCacheService) ((ServiceBinder) inService).getService();
        activity.sessionActive = true;
        // The cache file is loaded before updateCacheStates runs, so states are worked out against
        // the restored entries.
        activity.audioCacheService.loadCache("Audio158769_cache.dat");

        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName inName) {
        activity.sessionActive = false;
        Audio158769.onCacheServiceLost(activity);
    }
}
