/*
 * Applies the playlist manager service's results to the activity. When a load or expansion
 * finishes, the manager's current playlist replaces the activity's list, gets the saved repeat and
 * order modes, and is synced with the audio service. Then the list, the mode icons and the seek
 * bar are redrawn. A failed load starts an expansion, and that expansion later answers with
 * EXPANDED or ERROR; both clear the refresh spinner. Whether the service should take the new list
 * is decided before the activity's old list is replaced.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158871$PlaylistManagerReceiver extends BroadcastReceiver {
   final Audio158871 activity;

   public Audio158871$PlaylistManagerReceiver(Audio158871 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive(Context context, Intent intent) {
      // Stays true only while the service is bound and holds either no list or the same list as
      // the activity. Only then is the service given the new list below.
      boolean playlistInUse = true;
      String action = intent.getAction();
      if("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
         // This is compared with the activity's old list, so it must run before the assignment
         // below replaces it.
         if(this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
            playlistInUse = false;
         }

         // Modes are read from preferences before the swap, so the loaded list follows the user's
         // current shuffle and repeat choice instead of whatever was stored with it.
         RepeatMode newPlayerList = this.activity.getRepeatMode();
         PlayOrder newPlaylist = this.activity.getPlaylistMode();
         // The manager publishes its result through this static. A null value leaves the
         // activity's list and views as they were.
         Playlist playerList = Audio158871_PlaylistManager.getCurrentPlaylist();
         if(playerList != null) {
            this.activity.playlist = playerList;
            this.activity.playlist.setRepeatMode(newPlayerList);
            this.activity.playlist.setPlayOrder(newPlaylist);
            // syncPlaylist also hands the list to the service whenever one is bound, after
            // carrying over its current track and playback state.
            this.activity.syncPlaylist(this.activity.playlist);
            this.activity.updateListAdapter(this.activity.getListView());
            this.activity.refreshModes();
            // A loaded list is saved again here. The expanded branch skips this because
            // expandPlaylist already asks the manager to save after expanding.
            this.activity.savePlaylist();
            if(playlistInUse) {
               // playlistInUse can only be true when audioService is non-null, so no null check is
               // needed here.
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.clearPending();
            }

            this.activity.updateSeekBar();
            // If the service is paused on this list, the time view starts blinking again after the
            // seek bar has been rebuilt.
            if(this.activity.audioService != null && this.activity.isPlaylistPlaying() && this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
               this.activity.startBlinking();
            }
         }
      } else if("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
         // There is no usable saved list, so the tracks are expanded from resources; that answer
         // comes back as PLAYLIST_EXPANDED or ERROR.
         this.activity.expandPlaylist();
      } else if("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
         if(this.activity.audioService == null || this.activity.audioService.getPlaylist() != null && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
            playlistInUse = false;
         }

         RepeatMode newRepeatMode = this.activity.getRepeatMode();
         PlayOrder newPlaylistMode = this.activity.getPlaylistMode();
         Playlist newPlaylist = Audio158871_PlaylistManager.getCurrentPlaylist();
         if(newPlaylist != null) {
            this.activity.playlist = newPlaylist;
            this.activity.playlist.setRepeatMode(newRepeatMode);
            this.activity.playlist.setPlayOrder(newPlaylistMode);
            this.activity.syncPlaylist(this.activity.playlist);
            this.activity.updateListAdapter(this.activity.getListView());
            this.activity.refreshModes();
            if(playlistInUse) {
               this.activity.audioService.setPlaylist(this.activity.playlist);
               this.activity.audioService.clearPending();
            }
         }

         // The spinner is cleared even when the manager returned no playlist, so it cannot stay on
         // after a finished expansion.
         this.activity.hideRefreshProgress();
      } else if("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
         ;
      } else if("com.ixnenex.keyboarddangdut.organtunggal.Audio158871.PlaylistManager.broadcast.ERROR".equals(action)) {
         String statusString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
         if(statusString != null) {
            // valueOf throws IllegalArgumentException for a status name it does not know. A
            // missing extra skips the lookup.
            PlaylistStatus status = PlaylistStatus.valueOf(statusString);
            switch(status) {
            // Only a failed expansion hides the spinner. Other error statuses leave the views
            // unchanged.
            case ERROR_EXPANDING:
               this.activity.hideRefreshProgress();
               break;
            default:
               break;
            }
         }
      }

   }
}
