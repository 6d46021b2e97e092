/*
 * Installs playlists that Audio158680_PlaylistManager reports through broadcasts. For loaded and
 * expanded lists it puts the new playlist on the screen with the stored repeat and shuffle modes,
 * hands it to the service when that service may take it, and refreshes the list. A failed load
 * starts an expansion, and an expansion error ends the refresh spinner. The intents carry no
 * playlist: it is read from the manager's static current playlist when the broadcast arrives.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies the playlist manager's results to the activity. It handles loaded, not loaded, expanded
 * and error broadcasts.
 */
public class Audio158680$PlaylistManagerReceiver extends BroadcastReceiver {
    /**
     * The screen whose playlist, service and views each branch updates.
     */
    final Audio158680 activity;
    public Audio158680$PlaylistManagerReceiver(final Audio158680 activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.PLAYLIST_LOADED"
                .equals(action)) {
            // Worked out before activity.playlist is replaced. A service with no playlist, or one
            // matching the old list, will be switched to the new one.
            boolean match = false;

            // Handle the actual playlist
            if (activity.audioService != null) {
                Playlist currentPlaylist =
                        activity.audioService.getPlaylist();
                // A service with no playlist yet also counts as a match, so the new list is handed
                // to it below.
                if (currentPlaylist == null || currentPlaylist.isSamePlaylist(activity.playlist)) {
                    match = true;
                }
            }
            // Both modes are read from the screen's stored preferences before activity.playlist is
            // replaced.
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder shuffleMode = activity.getShuffleMode();
            // The manager publishes its result through a static field. Null means nothing usable
            // came back, and the screen keeps its old list.
            Playlist playlist = Audio158680_PlaylistManager.getCurrentPlaylist();

            if(playlist != null) {
                // Stored preference modes override whatever the loaded file carried.
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(shuffleMode);
                // syncPlaylist may carry the service's current index and playback state onto the
                // new list, so the list redrawn next marks the right row.
                activity.syncPlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                activity.updateModeIndicators();
                // The applied modes are saved at once. The PLAYLIST_SAVED broadcast that follows
                // is ignored below.
                activity.savePlaylist();
                // match is only true when the service is bound.
                if (match) {
                    activity.audioService.setPlaylist(activity.playlist);
                    // This is the same order the play button uses: setPlaylist, then clearPending.
                    activity.audioService.clearPending();
                }
                // Only the load branch refreshes the seek bar here.
                activity.updateSeekBar();
                if (activity.audioService != null &&
                        activity.isPlayingPlaylist() &&
                        activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    // A paused service playing this list gets the blinking time label back, as a
                    // Paused state broadcast would give.
                    activity.startBlinking();
                }
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
                .equals(action)) {
            // No usable saved copy exists, so the playlist is rebuilt from resources.
            activity.expandPlaylist();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
                .equals(action)) {
            // Same handover as for a loaded playlist. There is no save here because the expansion
            // was requested with SAVE_AFTER_EXPANDING.
            boolean match = false;

            // Handle the actual playlist
            if (activity.audioService != null) {
                Playlist currentPlaylist =
                        activity.audioService.getPlaylist();
                if (currentPlaylist == null || currentPlaylist.isSamePlaylist(activity.playlist)) {
                    match = true;
                }
            }
            RepeatMode repeatMode = activity.getRepeatMode();
            PlayOrder shuffleMode = activity.getShuffleMode();
            Playlist playlist = Audio158680_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                activity.playlist = playlist;
                activity.playlist.setRepeatMode(repeatMode);
                activity.playlist.setPlayOrder(shuffleMode);
                activity.syncPlaylist(activity.playlist);
                activity.updateListView(activity.getListView());
                activity.updateModeIndicators();
                if (match) {
                    activity.audioService.setPlaylist(activity.playlist);
                    activity.audioService.clearPending();
                }
            }
            // Runs even when no playlist came back, so the spinner never outlives the request.
            activity.hideRefreshProgress();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.PLAYLIST_SAVED"
                .equals(action)) {
            // Nothing to do once the playlist is saved
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158680.PlaylistManager.broadcast.ERROR"
                .equals(action)) {
            String statusText = intent.getStringExtra(
                    "com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (statusText != null) {
                // valueOf throws for a status name that PlaylistStatus does not define. Only an
                // expansion error stops the spinner.
                PlaylistStatus status = PlaylistStatus.valueOf(statusText);
                switch(status) {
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
