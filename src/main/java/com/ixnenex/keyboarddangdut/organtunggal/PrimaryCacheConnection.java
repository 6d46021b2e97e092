/*
 * Stores the bound cache service on the activity, loads its cache file and refreshes cache states.
 * On disconnect it drops the bound flag and clears the playlist loader.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PrimaryCacheConnection implements ServiceConnection
{
   final Audio158778 activity;

   PrimaryCacheConnection(Audio158778 audio)
   {
      activity = audio;
   }

   @Override
public final void onServiceConnected(ComponentName className, IBinder service)
   {
      activity.cacheService = (AudioCacheService)((ServiceBinder)service).getService();
      activity.cacheServiceBound = true;

      // Specify our cache file name.
      activity.cacheService.loadCache("Audio158778_cache.dat");

      // Runs only after cacheService is set and its cache file is loaded, so the refresh works
      // against a usable service.
      activity.updateCacheStates();
   }

   @Override
public final void onServiceDisconnected(ComponentName className)
   {
      // cacheService itself stays set; only the bound flag and the playlist loader change.
      activity.cacheServiceBound = false;
      Audio158778.clearPlaylistLoader(activity);
   }
}
