/*
 * Reacts to the outcome broadcasts of Audio158788_PlaylistManager. A loaded or expanded playlist
 * is taken from the manager's static current playlist, given the saved repeat mode and play order,
 * synced to the audio service and shown in the list. A failed load starts an expansion, whose
 * result comes back here as PLAYLIST_EXPANDED. The expanding spinner is hidden when an expansion
 * ends or fails, and a saved notice needs no work.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158788$PlaylistManagerReceiver extends BroadcastReceiver
{
    final Audio158788 activity;

    public Audio158788$PlaylistManagerReceiver(final Audio158788 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Decides whether the service is also pointed at the new playlist. It becomes false when
        // there is no service, or when the service already holds a playlist other than the
        // screen's current one, so playback of a different playlist is left alone.
        boolean updateService = true;
        final String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158788.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
                updateService = false;
            }
            // Both modes come from the saved preferences, so a loaded playlist always takes the
            // user's current choices rather than whatever it carried.
            final RepeatMode repeatMode = this.activity.getRepeatMode();
            final PlayOrder playlistMode = this.activity.getPlaylistMode();
            final Playlist currentPlaylist = Audio158788_PlaylistManager.getCurrentPlaylist();
            // A null current playlist means there is nothing to show, and this branch then does
            // nothing more.
            if (currentPlaylist != null) {
                this.activity.playlist = currentPlaylist;
                this.activity.playlist.setRepeatMode(repeatMode);
                this.activity.playlist.setPlayOrder(playlistMode);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.populateList(this.activity.getListView());
                this.activity.updateModeIndicators();
                // Only the loaded branch saves. The expanded branch skips this because
                // expandPlaylist already asks the manager to save after expanding.
                this.activity.savePlaylist();
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
                this.activity.updateSeekBar();
                // Gives a paused playlist the same blinking time that the audio receiver's Paused
                // case gives it.
                if (this.activity.audioService != null && this.activity.isPlayingPlaylist()
                        && this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
                    this.activity.startBlinking();
                }
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158788.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
            this.activity.expandPlaylist();
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158788.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
            if (this.activity.audioService == null || this.activity.audioService.getPlaylist() != null
                    && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)) {
                updateService = false;
            }
            final RepeatMode repeatMode2 = this.activity.getRepeatMode();
            final PlayOrder playlistMode2 = this.activity.getPlaylistMode();
            final Playlist currentPlaylist2 = Audio158788_PlaylistManager.getCurrentPlaylist();
            if (currentPlaylist2 != null) {
                this.activity.playlist = currentPlaylist2;
                this.activity.playlist.setRepeatMode(repeatMode2);
                this.activity.playlist.setPlayOrder(playlistMode2);
                this.activity.syncServicePlaylist(this.activity.playlist);
                this.activity.populateList(this.activity.getListView());
                this.activity.updateModeIndicators();
                if (updateService) {
                    this.activity.audioService.setPlaylist(this.activity.playlist);
                    this.activity.audioService.clearPending();
                }
            }
            // Runs even when no playlist came back, so the spinner is hidden after every expansion
            // broadcast.
            this.activity.hideExpandingProgress();
        }
        else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158788.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158788.PlaylistManager.broadcast.ERROR".equals(action)) {
                final String stringExtra = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
                if (stringExtra != null) {
                    // The STATUS extra must name a PlaylistStatus constant. Only ERROR_EXPANDING
                    // has an effect; any other status is ignored.
                    final PlaylistStatus value = PlaylistStatus.valueOf(stringExtra);
                    switch (value) {
                        case ERROR_EXPANDING: {
                            this.activity.hideExpandingProgress();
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
}
