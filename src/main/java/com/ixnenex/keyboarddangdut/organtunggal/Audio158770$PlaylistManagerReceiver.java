/*
 * Applies the playlist manager service's results to the list activity. For a loaded or expanded
 * playlist, the manager's static current playlist is read, given the saved repeat mode and play
 * order, and passed to the activity and its list. It is then pushed to the audio service when that
 * is allowed. When nothing could be loaded, an expansion is started instead, and the end of an
 * expansion or an expansion error hides the refresh spinner.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158770$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio158770 activity;
    
    public Audio158770$PlaylistManagerReceiver(final Audio158770 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Starts true and turns false when no service is bound, or when the service already holds
        // a playlist that is not the same as the activity's. Example: the service plays list A and
        // list B loads, so B is shown while the service keeps A.
        boolean applyToService = true;
        final String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
                applyToService = false;
            }
            // The modes come from the saved preferences, so a freshly loaded list keeps the user's
            // shuffle and repeat choice.
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlayOrder playOrder = this.activity.getPlaylistMode();
            // The manager leaves its result in a static field. Null means there is nothing to
            // apply, and the screen stays as it is.
            final Playlist playlist = Audio158770_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.applyPlaylist(this.activity.playlist);
                this.activity.bindListView(this.activity.getListView());
                this.activity.updateModeIndicators();
                // Writes back the list that now carries the modes and the current index just
                // applied.
                this.activity.savePlaylist();
                // When true, audioService is non-null, because a null service set the flag false
                // above.
                if (applyToService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
                this.activity.updateSeekBar();
                // updateSeekBar does not start the blink, so a service that is paused on this list
                // gets it started here.
                if (this.activity.audioService != null && this.activity.isPlayingPlaylist()
                        && this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    this.activity.startPositionBlink();
                }
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no saved list to load, the list is rebuilt from the resource arrays by an
            // expansion, which this receiver later handles as PLAYLIST_EXPANDED.
            this.activity.expandPlaylist();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // Same rule as for a load: the service's playlist is replaced only when it holds none
            // or the same list.
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
                applyToService = false;
            }
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlayOrder playOrder = this.activity.getPlaylistMode();
            final Playlist playlist = Audio158770_PlaylistManager.getCurrentPlaylist();
            if (playlist != null) {
                this.activity.playlist = playlist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playOrder);
                this.activity.applyPlaylist(this.activity.playlist);
                this.activity.bindListView(this.activity.getListView());
                this.activity.updateModeIndicators();
                if (applyToService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
            }
            // Runs whether or not a playlist came back, so the spinner stops at the end of every
            // expansion.
            this.activity.hideRefreshProgress();
        }
        else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
                && "com.ixnenex.keyboarddangdut.organtunggal.Audio158770.PlaylistManager.broadcast.ERROR".equals(action)) {
            final String statusName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (statusName != null) {
                // valueOf throws on an unknown status name. Only ERROR_EXPANDING changes the
                // screen; other error statuses are ignored here.
                final PlaylistStatus status = PlaylistStatus.valueOf(statusName);
                switch (status) {
                    case ERROR_EXPANDING: {
                        this.activity.hideRefreshProgress();
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
        }
    }
}
