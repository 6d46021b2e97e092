/*
 * Stores the bound audio service on the activity, updates the seek bar and blinking, and
 * reconciles playlists: an empty service playlist receives the local one, and an equal one
 * replaces the local playlist and the adapter's. Cache states and mode indicators are then
 * refreshed, and the list adapter is updated when a sync is needed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class SecondaryServiceConnection implements ServiceConnection
{
   final Audio158779 activity;

   SecondaryServiceConnection(Audio158779 audio)
   {
      activity = audio;
   }

   @Override
public final void onServiceConnected(ComponentName className, IBinder service)
   {
      activity.audioService = (AudioService)((ServiceBinder)service).getService();
      activity.bound = true;

      activity.refreshSeekBar();

      // A service already paused at bind time starts the blink immediately.
      if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
      {
      	activity.startBlinking();
      }

      if (activity.playlist != null && activity.audioService != null)
      {
         Playlist servicePlaylist = activity.audioService.getPlaylist();

         // A null or zero-size service playlist counts as empty.
         if (servicePlaylist == null || servicePlaylist.size() == 0)
         {
            // The service has no playlist yet, so hand it the local one.
            activity.audioService.setPlaylist(activity.playlist);
            activity.audioService.clearPending();
            // The pending-play value comes from the static autoPlayEnabledFlag, read at each bind.
            activity.audioService.setPendingPlay(Audio158779.autoPlayEnabledFlag);
         }
         else if (activity.playlist.isSamePlaylist(servicePlaylist))
         {
            // Adopt the playlist the service already holds.
            activity.playlist = servicePlaylist;
            activity.audioService.clearPending();
            activity.audioService.setPendingPlay(Audio158779.autoPlayEnabledFlag);

            // The adapter must be a PlaylistAdapter or this cast throws.
            PlaylistAdapter listAdapter = (PlaylistAdapter)activity.getListAdapter();

            if (listAdapter != null)
            {
               listAdapter.setPlaylist(servicePlaylist);
            }
         }

         // Runs after either branch, and also when the playlists differ and neither is replaced.
         activity.updateCacheStates();

         // needsPlaybackSync is cleared only after the adapter update, and only on a bind with a
         // local playlist.
         if (activity.needsPlaybackSync)
         {
         	activity.updateListAdapter(activity.getListView());
         	activity.clearNeedsSync();
         }
      }

      // Runs even when the activity has no playlist.
      activity.updateModeIndicators();
   }

   @Override
public final void onServiceDisconnected(ComponentName className)
   {
      // audioService keeps its last value, so null checks on it still pass after disconnect.
      activity.bound = false;
   }
}
