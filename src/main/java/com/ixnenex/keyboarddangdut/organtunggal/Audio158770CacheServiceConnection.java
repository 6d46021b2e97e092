/*
 * Binding callback for the cache service. On connect, it stores the service in the activity, sets
 * unusedFlag, loads records from Audio158770_cache.dat and then runs updateCacheStates. The
 * service field is assigned first because the later calls reach the service through that field.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio158770CacheServiceConnection implements ServiceConnection {
   final Audio158770 activity;

   Audio158770CacheServiceConnection(Audio158770 activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      this.activity.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
      this.activity.unusedFlag = true;
      this.activity.audioCacheService.loadCache("Audio158770_cache.dat");
      this.activity.updateCacheStates();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.activity.unusedFlag = false;
      // On disconnect, the flag is cleared and the pending playlist load dropped.
      this.activity.pendingPlaylistLoad = null;
   }
}
