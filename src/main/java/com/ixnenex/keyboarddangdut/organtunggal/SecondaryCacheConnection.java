package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to the cache service and gives it the file name this activity's cache is
 * stored under.
 */
final class SecondaryCacheConnection implements ServiceConnection
{
   final Audio158779 activity;

   SecondaryCacheConnection(Audio158779 audio)
   {
      activity = audio;
   }

   @Override
public final void onServiceConnected(ComponentName className, IBinder service)
   {
      // The binder must be a ServiceBinder wrapping an AudioCacheService, or the cast throws.
      activity.audioCacheService = (AudioCacheService)((ServiceBinder)service).getService();
      activity.serviceBound = true;

      // Specify our cache file name.
      activity.audioCacheService.loadCache("Audio158779_cache.dat");

      activity.updateCacheStates();
   }

   @Override
public final void onServiceDisconnected(ComponentName className)
   {
      // audioCacheService is not cleared here, only the bound flag and the playlist loader.
      activity.serviceBound = false;
      activity.clearPlaylistLoader();
   }
}
