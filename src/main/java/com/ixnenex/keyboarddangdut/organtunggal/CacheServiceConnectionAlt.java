/*
 * Links Audio158699 to the AudioCacheService. On connect it keeps the service, sets serviceBound,
 * loads the cache from the fixed file name Audio158699_cache.dat and refreshes cache states. On
 * disconnect it clears serviceBound and the activity's playlist loader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnectionAlt
    implements ServiceConnection
{

    final Audio158699 activity;

    CacheServiceConnectionAlt(Audio158699 audio)
    {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname, IBinder ibinder)
    {
        activity.audioCacheService = (AudioCacheService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.audioCacheService.loadCache("Audio158699_cache.dat");
        activity.updateCacheStates();
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname)
    {
        activity.serviceBound = false;
        Audio158699.clearPlaylistLoader(activity);
    }
}
