/*
 * Android binding callback that stores the cache service on the activity, marks it bound, loads
 * that activity's cache file and then refreshes its cache states; disconnection clears the flag
 * and the activity's background task.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Takes the bound cache service and loads this activity's cache file. cacheServiceBound is true
 * only while the service is connected.
 */
final class AudioCacheConnection158893 implements ServiceConnection
{
    final Audio158893 activity;

    AudioCacheConnection158893(Audio158893 activity)
    {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder)
    {
        // The binder must be a ServiceBinder whose service is an AudioCacheService, or the casts
        // throw.
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
        activity.cacheServiceBound = true;
        activity.audioCacheService.loadCache("Audio158893_cache.dat");
        // Runs after loadCache so the refreshed states reflect the loaded file.
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name)
    {
        activity.cacheServiceBound = false;
        activity.backgroundTask = null;
    }
}
