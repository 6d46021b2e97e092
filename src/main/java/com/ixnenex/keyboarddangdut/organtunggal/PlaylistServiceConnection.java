/*
 * Links the Audio158896 screen to its cache service binding. Connecting stores the service, loads
 * the cache file and refreshes cache states; disconnecting clears the list task.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * takes the bound cache service and loads this activity's cache file. isUpdating is true only
 * while the service is connected.
 */
final class PlaylistServiceConnection implements ServiceConnection {
    final Audio158896 activity;

    PlaylistServiceConnection(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast throws ClassCastException unless the service's binder is a ServiceBinder.
        activity.cacheService = (AudioCacheService) ((ServiceBinder) binder).getService();
        activity.isUpdating = true;
        // Loading comes before updateCacheStates, so the refresh runs against the stored entries.
        activity.cacheService.loadCache("Audio158896_cache.dat");
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.isUpdating = false;
        Audio158896.clearListTask(activity);
    }
}
