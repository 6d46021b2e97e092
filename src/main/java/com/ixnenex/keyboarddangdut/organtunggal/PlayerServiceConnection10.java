package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection10 implements ServiceConnection {

    PlayerServiceConnection10(Audio158871 player) {
        this.player = player;
    }

    /**
     * Stores the bound service and refreshes the UI, then reconciles the two playlists.
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioService = (AudioService) ((ServiceBinder) service).getService();
        player.serviceBound = true;
        player.updateSeekBar();
        Audio158871.refreshPlaybackUi();

        // A paused service has its paused state restored before any playlist change.
        if (player.audioService.getPlayerState() == PlaybackState.Paused) {
            player.restorePausedState();
        }

        if (player.playlist != null && player.audioService != null) {
            Playlist servicePlaylist = player.audioService.getPlaylist();

            // A null or empty service playlist gets the player's playlist, and playback starts at
            // the saved index.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.refresh();
                player.audioService.playTrack(Audio158871.getSavedTrackIndex());
            } else if (player.playlist.isSamePlaylist(servicePlaylist)) {
                player.playlist = servicePlaylist;
                player.audioService.refresh();
                player.audioService.playTrack(Audio158871.getSavedTrackIndex());
                Audio158871.getSavedTrackIndex();

                PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                if (adapter != null) {
                    adapter.updatePlaylist(servicePlaylist);
                }
            }

            Audio158871.getSavedTrackIndex();
            
            // Saved track and position are restored only after the playlists are reconciled.
            if (player.needsSync) {
                player.restoreSavedTrack();
                player.restoreSavedPosition();
            }
        }

        player.notifyServiceReady();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.serviceBound = false;
    }

    private final Audio158871 player;
}
