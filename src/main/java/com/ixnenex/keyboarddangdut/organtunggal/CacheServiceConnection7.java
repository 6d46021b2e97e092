/*
 * Connects the player to the audio cache service. Once bound it keeps the service reference and
 * loads the cache file Audio158682_cache.dat into it. It then refreshes the player's per-item
 * cache states.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class CacheServiceConnection7 implements ServiceConnection {

  //@.{ Initialization

  final Audio158682 player;

  CacheServiceConnection7(final Audio158682 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onServiceConnected(
      final ComponentName name, final IBinder binder) {

    ServiceBinder serviceBinder = (ServiceBinder)binder;
    player.cacheService = (AudioCacheService)serviceBinder.getService();
    // cacheServiceBound follows the connection: true while bound, false after a disconnect.
    player.cacheServiceBound = true;
    // The load comes before updateCacheStates, so the refresh runs after the file has been read
    // into the service.
    player.cacheService.loadCache(
        "Audio158682_cache.dat");
    player.updateCacheStates();
  }

  public final void onServiceDisconnected(
      final ComponentName name) {
    player.cacheServiceBound = false;
  }
  //@.}

}
