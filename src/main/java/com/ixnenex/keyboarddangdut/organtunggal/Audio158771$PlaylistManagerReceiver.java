/*
 * Handles the playlist manager's results for an Audio158771 screen. A loaded or expanded playlist
 * is taken from the manager's static current slot, given the saved shuffle and repeat choices,
 * installed into the screen and its list, and handed to the audio service when the service was on
 * the screen's playlist or had none. A failed load triggers an expansion, and the end of an
 * expansion or an expansion error hides the refresh spinner. The screen registers this receiver in
 * onStart and unregisters it in onStop.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158771$PlaylistManagerReceiver extends BroadcastReceiver 
{
        final Audio158771 activity;
        
        public Audio158771$PlaylistManagerReceiver(final Audio158771 audio158771)
        {
            super();
            this.activity = audio158771;
        }
        
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
            final String action = intent.getAction();
            boolean isPlaying   = false;
            
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
                // The PlaylistManager service has loaded the main playlist.
                isPlaying = (activity.audioService != null &&
                                (activity.audioService.getPlaylist() == null ||
                                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
                // isPlaying was computed above against the old activity.playlist, before it is
                // replaced here; checking afterwards would compare against the new object instead.
                // It is also true when the service holds no playlist.
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playMode = activity.getPlaybackMode();
                // The manager hands over its result through this static slot, not through the
                // intent; a null there leaves the current list untouched.
                Playlist inputPlaylist = Audio158771_PlaylistManager.getCurrentPlaylist();
                if (inputPlaylist != null) {
                    activity.playlist = inputPlaylist;
                    // The saved preferences override whatever order and repeat mode the loaded
                    // file carried.
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playMode);
                    activity.applyPlaylist(activity.playlist);
                    activity.updateListView(activity.getListView());
                    activity.updateShuffleIcon(activity.getPlaybackMode());
                    activity.updateRepeatIcon(activity.getRepeatMode());
                    // Save the state.
                    activity.savePlaylist();
                    // The service gets the new object only if it was on this playlist or empty, so
                    // other playback is left alone; clearPending follows each hand-over.
                    if (isPlaying) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.clearPending();
                    }
                    Audio158771 host = activity;
                    activity.updateSeekBar();
                    host = activity;
                    if (activity.audioService != null && activity.isPlayingPlaylist()) {  // But not if the Service is playing something else.
                        // Restarting the blink restores the paused look after the list and seek
                        // bar were rebuilt.
                        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
							if (activity.progressIndicator != null) {
								activity.progressIndicator.startBlinking();
							}
                        }
                    }
                    host = activity;
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
                // The PlaylistManager could not load the main playlist, so expand it.
                activity.expandPlaylist();
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
                // The PlaylistManager has expanded the playlist.
                isPlaying = (activity.audioService != null &&
                                (activity.audioService.getPlaylist() == null ||
                                    activity.audioService.getPlaylist().isSamePlaylist(activity.playlist)));
                RepeatMode repeatMode = activity.getRepeatMode();
                PlayOrder playMode = activity.getPlaybackMode();
                Playlist inputPlaylist = Audio158771_PlaylistManager.getCurrentPlaylist();
                if (inputPlaylist != null) {
                    activity.playlist = inputPlaylist;
                    activity.playlist.setRepeatMode(repeatMode);
                    activity.playlist.setPlayOrder(playMode);
                    activity.applyPlaylist(activity.playlist);
                    activity.updateListView(activity.getListView());
                    activity.updateShuffleIcon(activity.getPlaybackMode());
                    activity.updateRepeatIcon(activity.getRepeatMode());
                    // Unlike the load branch this one does not save, because expandPlaylist
                    // already asked the manager to save after expanding.
                    if (isPlaying) {
                        activity.audioService.setPlaylist(activity.playlist);
                        activity.audioService.clearPending();
                    }
                    Audio158771 host = activity;
                }
                // Runs even when no playlist came back, so the spinner shown by expandPlaylist
                // stops in either case.
                activity.hideRefreshProgress();  // Stop the refresh progress indicator.
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
                // The PlaylistManager has saved the playlist.
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158771.PlaylistManager.broadcast.ERROR".equals(action)) {
                final String statusString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
                if (statusString != null) {
                    // The STATUS extra must name a PlaylistStatus constant; only ERROR_EXPANDING
                    // needs handling here, and other errors are ignored.
                    final PlaylistStatus status = PlaylistStatus.valueOf(statusString);
                    switch (status)
                    {
                        case ERROR_EXPANDING:
                            activity.hideRefreshProgress();  // Stop the refresh progress indicator.
                            break;
                        default:
                            break;
                    }
                }
            }
        }
}
