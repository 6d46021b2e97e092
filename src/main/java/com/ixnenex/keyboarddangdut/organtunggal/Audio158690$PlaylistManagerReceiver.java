/*
 * Applies playlist-manager results to the player activity. PLAYLIST_LOADED and PLAYLIST_EXPANDED
 * both take the manager's current playlist, re-apply the activity's stored repeat mode and play
 * order, sync it with the audio service, and refresh the list and mode icons. The playlist is
 * handed to the service only when the service had none or was playing the activity's previous
 * list. LOADED also saves the playlist and restores the seek bar and pause blink; EXPANDED instead
 * stops the refresh spinner. NOT_LOADED falls back to expanding from resources, and an ERROR
 * carrying ERROR_EXPANDING stops the spinner.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158690$PlaylistManagerReceiver extends BroadcastReceiver {
  final Audio158690 activity;

  public Audio158690$PlaylistManagerReceiver(Audio158690 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
      Playlist playlist = null;
      boolean changeService = false;
      // changeService is worked out before activity.playlist is replaced below, because it
      // compares the service's list with the old list.
      if (activity.audioService != null) {
        if ((activity.audioService.getPlaylist() == null)
            || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
          changeService = true;
      }

      // The modes come from the activity's preferences, so the loaded playlist takes the user's
      // current settings rather than the ones stored with it.
      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getPlayOrder();
      playlist = Audio158690_PlaylistManager.getCurrentPlaylist();
      if (playlist != null) {
        activity.playlist = playlist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);

        // syncPlaylist returns without touching the service when the service plays an unrelated
        // playlist; otherwise it copies the current index and playback state into this list and
        // installs it in the service.
        activity.syncPlaylist(activity.playlist);

        activity.updateList(activity.getListView());
        activity.refreshModeIcons();

        // Save the updated playlist:
        activity.savePlaylist();

        // changeService can only be true when audioService was non-null above.
        if (changeService) {
          // Audio service has no list or uses the activity's list -
          // sync service to activity playlist
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.clearPending();
        }

        // This runs after the service switch, so isPlaylistActive inside it sees the new list.
        activity.refreshSeekBar();

        if (activity.audioService != null) {
          if (activity.isPlaylistActive()) {
            if (activity.audioService.getPlaybackState()
                == PlaybackState.Paused)
              activity.startBlinking();
          }
        }
      }
    }

    else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
      // The saved playlist could not be used, so the playlist is rebuilt from resources; the
      // result arrives later as PLAYLIST_EXPANDED.
      activity.expandPlaylist();
    }

    else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
      Playlist playlist = null;
      boolean changeService = false;
      if (activity.audioService != null) {
        if ((activity.audioService.getPlaylist() == null)
            || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist))
          changeService = true;
      }

      RepeatMode repeatMode = activity.getRepeatMode();
      PlayOrder playOrder = activity.getPlayOrder();
      playlist = Audio158690_PlaylistManager.getCurrentPlaylist();
      if (playlist != null) {
        activity.playlist = playlist;
        activity.playlist.setRepeatMode(repeatMode);
        activity.playlist.setPlayOrder(playOrder);

        activity.syncPlaylist(activity.playlist);

        activity.updateList(activity.getListView());
        activity.refreshModeIcons();

        if (changeService) {
          // Update audio service's list if either:
          //   - audio service has no list
          //   - or its list was originally from activity
          activity.audioService.setPlaylist(activity.playlist);
          activity.audioService.clearPending();
        }
      }

      // This runs whether or not a playlist came back, so the spinner is removed once expansion
      // ends.
      activity.hideExpandingProgress();
    }

    else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158690.PlaylistManager.broadcast.ERROR".equals(action)) {
      String extra = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
      if (extra != null) {
        // Only expansion errors change the UI; other statuses are ignored.
        PlaylistStatus status = PlaylistStatus.valueOf(extra);
        switch (status) {
          case ERROR_EXPANDING:
            activity.hideExpandingProgress();
            break;

          default:
            break;
        }
      }
    }
  }

}
