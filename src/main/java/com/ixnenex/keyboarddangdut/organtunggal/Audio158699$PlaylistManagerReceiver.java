/*
 * Applies the playlist manager's result broadcasts to the activity. LOADED and EXPANDED both
 * install the manager's current playlist with the stored modes, reattach it to the list and, where
 * allowed, hand it to the service. NOT_LOADED falls back to expanding from the resource arrays,
 * which later answers with EXPANDED or an ERROR. needsSync is decided before activity.playlist is
 * replaced, so the service is compared against the playlist the activity showed until now.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Takes the playlist manager's results and installs the new playlist in the activity and, where
 * allowed, in the service.
 */
public class Audio158699$PlaylistManagerReceiver extends BroadcastReceiver {
  final Audio158699 activity;

  public Audio158699$PlaylistManagerReceiver(Audio158699 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    boolean needsSync = true;
    RepeatMode repeatMode;
    PlayOrder playOrder;
    Playlist loadedPlaylist;
    String action = intent.getAction();

    if("com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.PLAYLIST_LOADED"
        .equals(action)) {
      // Only hand the playlist to the service if it has none or is already playing this one
      if((activity.audioService == null)
          || ((activity.audioService.getPlaylist() != null)
            && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
        needsSync = false;
      }
      // Stored modes win over whatever the loaded playlist carries.
      repeatMode = activity.getRepeatMode();
      playOrder = activity.getShuffleMode();
      loadedPlaylist = Audio158699_PlaylistManager.getCurrentPlaylist();
      if(loadedPlaylist != null) {
        // A null current playlist from the manager leaves the activity, the list and the service
        // untouched.
        activity.playlist = loadedPlaylist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);
        // syncServicePlaylist may already hand the new playlist to the service on its own
        // conditions, before the needsSync step below.
        activity.syncServicePlaylist(activity.playlist);
        activity.restoreListState(activity.getListView());
        activity.updateModeIndicators();
        // The loaded list is saved straight back through the manager.
        activity.savePlaylist();
        if(needsSync) {
          // needsSync is true only when audioService was not null above.
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.clearPending();
        }
        // Only this branch refreshes the seek bar and restarts the pause blink; the EXPANDED
        // branch does neither.
        activity.updateSeekBar();
        if((activity.audioService != null) && activity.isPlayingThisPlaylist()
            && (activity.audioService.getPlaybackState() == PlaybackState.Paused)) {
          activity.startBlinking();
        }
      }
    } else if("com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
        .equals(action)) {
      // Nothing saved could be loaded, so the playlist is built from the resource arrays instead.
      activity.expandPlaylist();
    } else if("com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
        .equals(action)) {
      // Same rule as for PLAYLIST_LOADED.
      if((activity.audioService == null)
          || ((activity.audioService.getPlaylist() != null)
            && !activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))) {
        needsSync = false;
      }
      repeatMode = activity.getRepeatMode();
      playOrder = activity.getShuffleMode();
      loadedPlaylist = Audio158699_PlaylistManager.getCurrentPlaylist();
      if(loadedPlaylist != null) {
        // No save request is sent here, because the intent built by expandPlaylist already asks
        // the manager to save after expanding.
        activity.playlist = loadedPlaylist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);
        activity.syncServicePlaylist(activity.playlist);
        activity.restoreListState(activity.getListView());
        activity.updateModeIndicators();
        if(needsSync) {
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.clearPending();
        }
      }
      // The spinner is hidden even if no playlist came back.
      activity.hideRefreshAction();
    } else if(!"com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.PLAYLIST_SAVED"
        .equals(action)
        && "com.ixnenex.keyboarddangdut.organtunggal.Audio158699.PlaylistManager.broadcast.ERROR".equals(action)) {
      // Reached only for ERROR. A PLAYLIST_SAVED broadcast matches none of the branches and
      // changes nothing.
      String statusString = intent.getStringExtra(
        "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
      if(statusString != null) {
        // valueOf throws for an unknown status name; only ERROR_EXPANDING has an effect.
        PlaylistStatus status = PlaylistStatus.valueOf(statusString);
        switch(status) {
          case ERROR_EXPANDING:
            activity.hideRefreshAction();
            break;
          default:
            break;
        }
      }
    }
  } // onReceive()
}
