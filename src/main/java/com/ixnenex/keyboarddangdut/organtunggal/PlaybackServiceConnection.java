package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Binds the activity to AudioService, then syncs state and playlists once connected.
 */
final class PlaybackServiceConnection implements ServiceConnection {
    private final Audio158891 activity;

    PlaybackServiceConnection(Audio158891 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        this.activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        this.activity.audioServiceBound = true;
        this.activity.updatePlayerControls();
        Audio158891.refreshPlaybackUi();
        // A service that is already paused when bound gets the paused UI at once.
        if (this.activity.audioService.getState() == PlayerState.Paused) {
            Audio158891.onPlaybackPaused(this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist current = this.activity.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by the activity's playlist.
            if (current == null || current.size() == 0) {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.preparePlaylist();
                this.activity.audioService.setPlaybackMode(Audio158891.getPlaybackMode());
            } else if (this.activity.playlist.isSamePlaylist(current)) {
                this.activity.playlist = current;
                this.activity.audioService.preparePlaylist();
                this.activity.audioService.setPlaybackMode(Audio158891.getPlaybackMode());
                Audio158891.getPlaybackMode();
                PlaylistAdapter adapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(current);
                }
            }
            Audio158891.getPlaybackMode();
            // Caching and the scroll position are resumed only when resumePending is set.
            if (this.activity.resumePending) {
                Audio158891.resumeCaching(this.activity);
                Audio158891.restoreScrollPosition(this.activity);
            }
        }
        Audio158891.updatePlaylistView(this.activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // Only the flag is cleared; audioService still holds its old reference.
        this.activity.audioServiceBound = false;
    }
}
