/*
 * Receiver for the playlist manager's broadcasts to Audio158706. PLAYLIST_LOADED and
 * PLAYLIST_EXPANDED both take the manager's current playlist and apply the stored repeat and order
 * modes. Each then syncs the playlist into the service and redraws the list and indicators. The
 * playlist is handed to the service when the service had none or had the old one. LOADED also
 * saves the playlist and may restart the blinking, while EXPANDED hides the refresh indicator.
 * PLAYLIST_NOT_LOADED starts an expansion, whose result arrives later as PLAYLIST_EXPANDED.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

// Receiver for messages from the playlist manager.
public class Audio158706$PlaylistManagerReceiver extends BroadcastReceiver {
  final Audio158706 activity;

  public Audio158706$PlaylistManagerReceiver(Audio158706 activity) {
    this.activity = activity;
  }

  @Override public void onReceive(Context context, Intent intent) {
    // A null action matches none of the names, so nothing happens.
    String action = intent.getAction();
    if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_LOADED"
        .equals(action)) {
      // Computed before activity.playlist is replaced, because it compares the service's playlist
      // with the old one.
      boolean audioServiceMayNeedToBeUpdated =
          activity.audioService != null
              && (activity.audioService.getPlaylist() == null
                  || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

      // The stored modes are applied to the loaded playlist, replacing whatever it carried.
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getPlaylistMode();

      // Reads the manager's static current playlist; a null value leaves the activity's playlist
      // untouched and skips the rest of this branch.
      Playlist loadedPlaylist = Audio158706_PlaylistManager.getCurrentPlaylist();
      if (loadedPlaylist != null) {
        activity.playlist = loadedPlaylist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);

        // Synchronize main and service playlists
        Audio158706.syncServicePlaylist(activity, activity.playlist);
        // refreshList hands the adapter the new playlist and restores the scroll position saved in
        // preferences.
        Audio158706.refreshList(activity, activity.getListView());
        Audio158706.updateModeIndicators(activity);

        // The loaded playlist is saved again at once.
        activity.savePlaylist();

        // Example: the service still held the old copy of this playlist, so the flag is true and
        // the service gets the loaded one with its pending state cleared. A service on another
        // playlist keeps its own.
        if (audioServiceMayNeedToBeUpdated) {
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.clearPending();
        }
        Audio158706.isVerboseEnabled();
        // Runs after the service has the new playlist, so isPlayingPlaylist inside updateSeekBar
        // compares against it.
        activity.updateSeekBar();
        Audio158706.isDebugEnabled();

        // When the service is paused on this playlist, the time starts blinking.
        if (activity.audioService != null && activity.isPlayingPlaylist()
            && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
          Audio158706.syncPausedState(activity);
        }
        Audio158706.defaultPendingPlay();
      }
    } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
        .equals(action)) {
      // Start expanding the playlist
      activity.expandPlaylist();
    } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
        .equals(action)) {
      // Computed before activity.playlist is replaced, for the same reason as on PLAYLIST_LOADED.
      boolean audioServiceMayNeedToBeUpdated =
          activity.audioService != null
              && (activity.audioService.getPlaylist() == null
                  || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));

      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getPlaylistMode();

      Playlist expandedPlaylist = Audio158706_PlaylistManager.getCurrentPlaylist();
      if (expandedPlaylist != null) {
        // The expanded playlist replaces the current one only when the manager holds one.
        activity.playlist = expandedPlaylist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);

        // Synchronize main and service playlists
        Audio158706.syncServicePlaylist(activity, activity.playlist);
        Audio158706.refreshList(activity, activity.getListView());
        Audio158706.updateModeIndicators(activity);

        if (audioServiceMayNeedToBeUpdated) {
          // Same rule as on PLAYLIST_LOADED, but no save follows here.
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.clearPending();
        }
        Audio158706.defaultPendingPlay();
      }

      // Hide the refresh (progress) indicator
      activity.hideRefreshProgress();
    } else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.PLAYLIST_SAVED"
        .equals(action)
        && "com.ixnenex.keyboarddangdut.organtunggal.Audio158706.PlaylistManager.broadcast.ERROR".equals(action)) {
      // valueOf throws for an unknown status name; only ERROR_EXPANDING hides the progress
      // indicator, and PLAYLIST_SAVED matches no branch.
      String statusName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
      if (statusName != null) {
        PlaylistStatus status = PlaylistStatus.valueOf(statusName);
        switch (status) {
          case ERROR_EXPANDING:
            activity.hideRefreshProgress();
            break;
          default:
            break;
        }
      }
    }
  }
}
