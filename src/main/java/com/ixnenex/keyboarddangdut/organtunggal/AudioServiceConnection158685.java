/*
 * Fills in Audio158685's player fields when AudioService binds, then syncs the seek bar and the
 * blinking ticker. It then settles the playlist. An absent or empty service playlist receives the
 * activity's own list, and a matching one replaces the activity's and the adapter's. A differing
 * non-empty one leaves both sides as they are. In the first two cases the pending auto-play is
 * reset to autoPlayEnabledFlag. The mode indicators are refreshed at the end in every case.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Takes the bound player service and settles whose playlist wins: the service's if non-empty and
 * the same playlist, otherwise this activity's.
 */
final class AudioServiceConnection158685 implements ServiceConnection {

  //@.{ Initialization

  final Audio158685 player;

  AudioServiceConnection158685(final Audio158685 player) {
    this.player = player;
  }

  //@.}


  //@.{ Interface Implementation

  public final void onServiceConnected(
      final ComponentName name, final IBinder binder) {

    player.audioService = (AudioService)((ServiceBinder)binder).getService();
    player.serviceConnected = true;
    player.updateSeekBar();
    // Blinking starts only when the service is paused and the ticker exists.
    if (player.audioService.getPlaybackState() == PlaybackState.Paused
        && player.progressTicker != null) {
      player.progressTicker.startBlinking();
    }

    // With no activity playlist the sync is skipped entirely, but the indicators below still
    // update.
    if (player.playlist != null) {
      Playlist servicePlaylist = player.audioService.getPlaylist();
      // An absent or empty service playlist is seeded from the activity's own list.
      if (servicePlaylist == null || servicePlaylist.size() == 0) {
        player.audioService.setPlaylist(player.playlist);
        // Clearing and then setting leaves pending play equal to autoPlayEnabledFlag.
        player.audioService.clearPending();
        player.audioService.setPendingPlay(Audio158685.autoPlayEnabledFlag);
      } else if (player.playlist.isSamePlaylist(servicePlaylist)) {
        // The activity now shares the service's object, so later order changes show on both sides.
        player.playlist = servicePlaylist;
        player.audioService.clearPending();
        player.audioService.setPendingPlay(Audio158685.autoPlayEnabledFlag);
        PlaylistAdapter adapter = (PlaylistAdapter)player.getListAdapter();
        if (adapter != null) {
          adapter.setPlaylist(servicePlaylist);
        }
      }
      player.updateCacheStates();
      // The list is refreshed only when autoPlayPending is set; the flag is left unchanged here.
      if (player.autoPlayPending) {
        player.refreshList(player.getListView());
      }
    }
    player.updateShuffleIndicator(player.getPlaylistMode());
    player.updateRepeatIndicator(player.getRepeatMode());
  }

  public final void onServiceDisconnected(
      final ComponentName name) {
    // Only the flag is cleared; audioService keeps its last reference.
    player.serviceConnected = false;
  }
  //@.}

}
