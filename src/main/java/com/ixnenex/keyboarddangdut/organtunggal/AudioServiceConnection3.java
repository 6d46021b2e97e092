/*
 * Ties the player screen to the audio service. On connect it stores the service, marks it bound,
 * refreshes the seek bar, and starts blinking when playback is paused. Then it reconciles
 * playlists. A service with no playlist receives the player's list. A service holding an
 * equivalent list has that instance adopted by the player and its list adapter. On disconnect only
 * the bound flag is cleared.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection3 implements ServiceConnection {

  //@.{ Initialization

  final Audio158682 player;

  AudioServiceConnection3(final Audio158682 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onServiceConnected(
      final ComponentName name, final IBinder binder) {

    // Assumes the binder is a ServiceBinder; any other binder type throws ClassCastException here.
    ServiceBinder serviceBinder = (ServiceBinder)binder;
    player.audioService = (AudioService)serviceBinder.getService();
    player.serviceBound = true;
    player.updateSeekBar();
    if (player.audioService.getPlaybackState() == PlaybackState.Paused) {
      player.startBlinking();
    }

    if (player.playlist != null && player.audioService != null) {
      Playlist activePlaylist = player.audioService.getPlaylist();
      // A null or empty service playlist both count as the service having nothing to play.
      boolean serviceActive = activePlaylist != null
          && activePlaylist.size() != 0;

      // ensure audio service has current playlist data
      if (!serviceActive) {
        // send playlist to service
        player.audioService.setPlaylist(player.playlist);
        player.audioService.clearPending();
        player.audioService.setPendingPlay(Audio158682.sFirstRun);
      } else if (player.playlist.isSamePlaylist(activePlaylist)) {
        // use the service's playlist
        player.playlist = activePlaylist;
        player.audioService.clearPending();
        player.audioService.setPendingPlay(Audio158682.sFirstRun);
        
        PlaylistAdapter adapter = (PlaylistAdapter)player.getListAdapter();
        if (adapter != null) {
          adapter.setPlaylist(activePlaylist);
        }
      }

      // Also reached when the service holds a different non-empty playlist; that case changes
      // nothing above and the player keeps its own list.
      player.updateCacheStates();

      // The list adapter is rebound only when initialSync is set.
      if (player.initialSync) {
        player.bindListAdapter(player.getListView());
      }

    }

    player.updateIndicators();
  }

  public final void onServiceDisconnected(
      final ComponentName name) {
    player.serviceBound = false;
  }
  //@.}

}
