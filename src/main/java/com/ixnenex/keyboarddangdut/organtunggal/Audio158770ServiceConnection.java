/*
 * Binding callback for the audio service that syncs the activity with playback already running
 * there. On connect, it stores the service, sets serviceConnected and updates the seek bar, and it
 * starts the position blink when playback is paused. It then reconciles playlists, refreshes cache
 * states and, on a first load, binds the list view. On disconnect only serviceConnected is
 * cleared, and audioService keeps its last value.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio158770ServiceConnection implements ServiceConnection {
   final Audio158770 activity;

   Audio158770ServiceConnection(Audio158770 activity) {
      this.activity = activity;
   }

   @Override
   public final void onServiceConnected(ComponentName name, IBinder binder) {
      this.activity.audioService = (AudioService)((ServiceBinder)binder).getService();
      this.activity.serviceConnected = true;
      this.activity.updateSeekBar();
      if(this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
         this.activity.startPositionBlink();
      }

      // With no activity playlist, only the seek bar, the blink and the mode indicators are
      // updated.
      if(this.activity.playlist != null && this.activity.audioService != null) {
         Playlist servicePlaylist = this.activity.audioService.getPlaylist();
         // A service with a null or empty playlist is given this activity's playlist.
         if(servicePlaylist != null && servicePlaylist.size() != 0) {
            // adopt the service's playlist when it matches the one shown here
            if(this.activity.playlist.isSamePlaylist(servicePlaylist)) {
               // The activity switches to the service's own instance so that it and the adapter
               // read the object the service plays from. A playlist that does not match is left
               // alone: the activity keeps its own and the service keeps playing its own.
               this.activity.playlist = servicePlaylist;
               this.activity.audioService.clearPending();
               AudioService service = this.activity.audioService;
               // Both branches clear pending work before setting the pending play from the static
               // sFirstRun flag.
               service.setPendingPlay(Audio158770.sFirstRun);
               PlaylistAdapter adapter = (PlaylistAdapter)this.activity.getListAdapter();
               if(adapter != null) {
                  adapter.setPlaylist(servicePlaylist);
               }
            }
         } else {
            this.activity.audioService.setPlaylist(this.activity.playlist);
            this.activity.audioService.clearPending();
            AudioService service = this.activity.audioService;
            service.setPendingPlay(Audio158770.sFirstRun);
         }

         // Cache states are reconciled after the playlist choice, so the refresh sees the playlist
         // the activity now holds.
         this.activity.updateCacheStates();
         if(this.activity.firstLoad) {
            this.activity.bindListView(this.activity.getListView());
         }
      }

      // The mode indicators are refreshed even without a playlist.
      this.activity.updateModeIndicators();
   }

   @Override
   public final void onServiceDisconnected(ComponentName name) {
      this.activity.serviceConnected = false;
   }
}
