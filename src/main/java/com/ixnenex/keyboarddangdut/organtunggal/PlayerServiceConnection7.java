package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection7
implements ServiceConnection {
    final Audio158775 activity;

    PlayerServiceConnection7(Audio158775 audio158775) {
        this.activity = audio158775;
    }

    /**
     * Keeps the player service and reconciles playlists. A different, non-empty service playlist
     * replaces the local one. An empty or missing one is filled from the local list.
     */
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The cast throws unless the binder is a ServiceBinder.
        this.activity.audioService = (AudioService)((ServiceBinder)iBinder).getService();
        this.activity.serviceConnected = true;
        this.activity.updateSeekBar();
        Audio158775.syncPlaybackUi();
        // If the service is already paused on connect, handlePausedState runs.
        if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio158775.handlePausedState(this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist playlist = this.activity.audioService.getPlaylist();
            if (playlist != null && playlist.size() != 0) {
                if (this.activity.playlist.isSamePlaylist(playlist)) {
                    this.activity.playlist = playlist;
                    this.activity.audioService.refreshPlaylist();
                    this.activity.audioService.setCurrentIndex(Audio158775.loadListPosition());
                    Audio158775.loadListPosition();
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.activity.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(playlist);
                    }
                }
            } else {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.refreshPlaylist();
                this.activity.audioService.setCurrentIndex(Audio158775.loadListPosition());
            }
            Audio158775.loadListPosition();
            // Seek and scroll positions are restored only while firstLoad is set.
            if (this.activity.firstLoad) {
                Audio158775.restoreSeekPosition(this.activity);
                Audio158775.restoreScrollPosition(this.activity);
            }
        }
        // Controls are updated even when there is no local playlist.
        Audio158775.updateControls(this.activity);
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        this.activity.serviceConnected = false;
    }
}
