/*
 * Fills in Audio158685's cache fields when the cache service binds. It stores the service and
 * marks it bound, asks it to load "Audio158685_cache.dat", then refreshes the screen's cache
 * states.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Takes the bound cache service and loads this activity's cache file. cacheBound is true only
 * while the service is connected.
 */
final class AudioCacheServiceConnection implements ServiceConnection {

  //@.{ Initialization

  final Audio158685 player;

  AudioCacheServiceConnection(final Audio158685 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onServiceConnected(
      final ComponentName name, final IBinder binder) {

    // Assigned first, because the next lines reach the service through this field.
    player.audioCacheService = (AudioCacheService)((ServiceBinder)binder).getService();
    player.cacheBound = true;
    player.audioCacheService.loadCache("Audio158685_cache.dat");
    player.updateCacheStates();
  }

  public final void onServiceDisconnected(
      final ComponentName name) {
    // Only the flag is cleared; audioCacheService keeps its last reference.
    player.cacheBound = false;
  }
  //@.}

}
