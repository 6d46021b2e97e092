/*
 * On connect, the binder is cast to ServiceBinder, the AudioCacheService is stored on the
 * Audio158683 player, and the flag is set. Then the persisted file is loaded and the states are
 * refreshed. On disconnect, audioCacheService keeps its old reference.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Takes the bound cache service and loads this activity's cache file. bound is true only while
 * the service is connected.
 */
final class CacheConnection implements ServiceConnection {

  //@.{ Initialization

  final Audio158683 player;

  CacheConnection(final Audio158683 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onServiceConnected(
      final ComponentName name, final IBinder binder) {

    player.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
    player.bound = true;
    player.audioCacheService.loadCache("Audio158683_cache.dat");
    // Called after loadCache so that the refresh works on the entries just loaded.
    player.updateCacheStates();
  }

  public final void onServiceDisconnected(
      final ComponentName name) {
    player.bound = false;
  }
  //@.}

}
