/*
 * Applies the results of Audio158779_PlaylistManager to the activity. A loaded or expanded
 * playlist is taken from the manager's static current slot. It gets the stored repeat mode and
 * play order, is synced with the service and shown in the list. It is handed to the service when
 * the service had no playlist or the same one. A failed load starts an expansion, and a finished
 * expansion or an ERROR_EXPANDING error hides the progress spinner; saved notices cause no action.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158779$PlaylistManagerReceiver extends BroadcastReceiver {
   /**
    * Set once by the constructor and used for every update this receiver makes.
    */
   final Audio158779 activity;

   public Audio158779$PlaylistManagerReceiver(Audio158779 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive (Context context, Intent intent) {
      String action = intent.getAction();
      Playlist newPlaylist;
      RepeatMode repeatMode;
      PlayOrder order;
      boolean shouldPlay;
      if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158779.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // Worked out before the activity's playlist is replaced, so it compares the service's
         // playlist with the old one. A service holding no playlist also counts as a match.
         shouldPlay = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
         repeatMode = activity.getRepeatMode();
         order = activity.getPlayOrder();
         // The manager hands the playlist over through its static slot, not through the intent; a
         // null result leaves the activity unchanged.
         newPlaylist = Audio158779_PlaylistManager.getCurrentPlaylist();
         if (newPlaylist != null) {
            activity.playlist = newPlaylist;
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setPlayOrder(order);
            activity.syncPlaylistWithService(activity.playlist);
            activity.updateListAdapter(activity.getListView());
            activity.updateModeIndicators();
            // Only the load path saves here; expansion is started with SAVE_AFTER_EXPANDING set,
            // so that path does not save again.
            activity.savePlaylist();
            if (shouldPlay) {
               activity.audioService.setPlaylist(activity.playlist);
               activity.audioService.clearPending();
            }
            activity.refreshSeekBar();
            // A paused service playing this list makes the time text blink again after the reload.
            if (activity.audioService != null && activity.isCurrentPlaylistPlaying() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
               activity.startBlinking();
            }
         }
      } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158779.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // A failed load falls back to building the playlist again from the resource arrays.
         activity.expandPlaylist();
      } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158779.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         shouldPlay = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
         repeatMode = activity.getRepeatMode();
         order = activity.getPlayOrder();
         newPlaylist = Audio158779_PlaylistManager.getCurrentPlaylist();
         if (newPlaylist != null) {
            activity.playlist = newPlaylist;
            activity.playlist.setRepeatMode(repeatMode);
            activity.playlist.setPlayOrder(order);
            activity.syncPlaylistWithService(activity.playlist);
            activity.updateListAdapter(activity.getListView());
            activity.updateModeIndicators();
            if (shouldPlay) {
               activity.audioService.setPlaylist(activity.playlist);
               activity.audioService.clearPending();
            }
         }
         // Runs even when the manager returned no playlist, so the spinner never stays after an
         // expansion reply.
         activity.hideProgress();
      } else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158779.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
         if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158779.PlaylistManager.broadcast.ERROR".equals(action)) {
            String statusString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (statusString != null) {
               // valueOf throws on an unknown status name; every status other than ERROR_EXPANDING
               // is ignored.
               PlaylistStatus status = PlaylistStatus.valueOf(statusString);
               switch (status) {
                  case ERROR_EXPANDING:
                     activity.hideProgress();
                     break;
                  default:
                     break;
               }
            }
         }
      }
   }
}
