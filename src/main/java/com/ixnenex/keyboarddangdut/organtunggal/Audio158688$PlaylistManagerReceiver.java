/*
 * Applies the playlist manager's results to Audio158688. The manager publishes the playlist in its
 * static current-playlist slot, and this receiver reads it there when a LOADED or EXPANDED
 * broadcast arrives. It then installs that playlist on the activity with the persisted modes,
 * hands it to the service, and redraws the list and the indicators. A missing saved playlist
 * starts an expansion. A failed expansion, or a finished one, clears the spinner that
 * expandPlaylist showed. The activity registers the receiver in onStart and removes it in onStop.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Applies playlists delivered by the playlist manager to the activity and passes them on to the
 * service.
 */
public class Audio158688$PlaylistManagerReceiver extends BroadcastReceiver
{
    /**
     * The screen that receives the playlist. Its playlist field is replaced directly, and the
     * activity's helpers run on it.
     */
    final Audio158688 activity;
    
    public Audio158688$PlaylistManagerReceiver(final Audio158688 activity) {
        this.activity = activity;
    }
    
    /**
     * Only the five manager actions named in the activity's onStart filter reach this method.
     */
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            // Computed before the activity's playlist is replaced, so the service's playlist is
            // compared with the previous local one.
            final boolean updateService = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            // The modes come from shared preferences, not from the incoming playlist, so the
            // user's last shuffle and repeat choices survive a reload.
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlayOrder playlistMode = this.activity.getPlaylistMode();
            // A null slot means the manager published nothing. The whole update is then skipped
            // and the old playlist stays on screen.
            final Playlist loadedPlaylist = Audio158688_PlaylistManager.getCurrentPlaylist();
            if (loadedPlaylist != null) {
                // The persisted repeat and shuffle modes override those stored in the loaded
                // playlist.
                this.activity.playlist = loadedPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playlistMode);
                // The service is synced before the adapter is refreshed, so the redrawn rows
                // already match the playlist the service holds.
                this.activity.syncPlaylistToService(this.activity.playlist);
                this.activity.updateListAdapter(this.activity.getListView());
                this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                // The loaded playlist is saved again right after it is applied.
                this.activity.savePlaylist();
                // Example: if the service held no playlist, or held the previous local one, it now
                // gets the new list and its pending work is cleared. If it was playing some other
                // list, it is left alone.
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
                // The seek bar is refreshed against the new playlist, since
                // isServicePlayingPlaylist may have changed with the swap.
                this.activity.updateSeekBar();
                // A paused service on this playlist starts the blink again, because the new list
                // replaced the screen state.
                if (this.activity.audioService != null && this.activity.isServicePlayingPlaylist() && this.activity.audioService.getPlaybackState() == PlaybackState.Paused && this.activity.progressController != null) {
                    this.activity.progressController.startBlinking();
                }
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            // With no saved playlist available, the playlist is rebuilt from the bundled
            // resources.
            this.activity.expandPlaylist();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            // This comparison also runs before the swap, so it checks the service against the
            // previous local playlist.
            final boolean updateService = this.activity.audioService != null && (this.activity.audioService.getPlaylist() == null || this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist));
            final RepeatMode repeatMode2 = this.activity.getRepeatMode();
            final PlayOrder playlistMode2 = this.activity.getPlaylistMode();
            // The expanded playlist is read from the same static slot that expandPlaylist filled
            // before it started the manager.
            final Playlist expandedPlaylist = Audio158688_PlaylistManager.getCurrentPlaylist();
            if (expandedPlaylist != null) {
                this.activity.playlist = expandedPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode2);
                this.activity.playlist.setPlayOrder(playlistMode2);
                this.activity.syncPlaylistToService(this.activity.playlist);
                this.activity.updateListAdapter(this.activity.getListView());
                this.activity.updateShuffleIndicator(this.activity.getPlaylistMode());
                this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
                // Unlike the loaded case, no save or seek-bar refresh follows here.
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
            }
            // The spinner is hidden even when no expanded playlist was delivered.
            this.activity.hideRefreshProgress();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {}
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158688.PlaylistManager.broadcast.ERROR".equals(action)) {
            // A missing status extra skips the switch entirely, so valueOf is never called with
            // null.
            final String status = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
            if (status != null) {
                // The status extra must name a PlaylistStatus constant. Only ERROR_EXPANDING
                // changes the screen, by hiding the spinner.
                switch (PlaylistStatus.valueOf(status)) {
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
