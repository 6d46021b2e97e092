/*
 * Links Audio158698 to the AudioCacheService. On connect it keeps the service, marks it connected,
 * loads the cache from the fixed file name Audio158698_cache.dat and refreshes cache states. On
 * disconnect it clears the flag and the activity's playlist loader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection11
    implements ServiceConnection
{

    final Audio158698 activity;

    CacheServiceConnection11(Audio158698 audio)
    {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.cacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.cacheServiceConnected = true;
        activity.cacheService.loadCache("Audio158698_cache.dat");
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.cacheServiceConnected = false;
        Audio158698.clearPlaylistLoader(activity);
    }
}
