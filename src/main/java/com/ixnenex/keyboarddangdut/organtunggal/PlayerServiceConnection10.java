/*
 * Binding callback for the playback service. On connect it stores the service on Audio158871,
 * marks it bound, refreshes the seek bar and starts blinking if playback is paused. Then, if the
 * player has a playlist, it reconciles that playlist with the service's, refreshes cache states
 * and, when needsSync is set, the list. It refreshes modes last. Disconnect only clears the bound
 * flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection10 implements ServiceConnection {

    PlayerServiceConnection10(Audio158871 player) {
        this.player = player;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        player.audioService = (AudioService) ((ServiceBinder) service).getService();
        player.serviceBound = true;
        player.updateSeekBar();

        if (player.audioService.getPlaybackState() == PlaybackState.Paused) {
            player.startBlinking();
        }

        if (player.playlist != null && player.audioService != null) {
            Playlist servicePlaylist = player.audioService.getPlaylist();

            // A null or empty service playlist gets the player's playlist, with auto-play pending
            // as the activity's static flag says.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                player.audioService.setPlaylist(player.playlist);
                player.audioService.clearPending();
                player.audioService.setPendingPlay(Audio158871.sShowStatus);
            } else if (player.playlist.isSamePlaylist(servicePlaylist)) {
                player.playlist = servicePlaylist;
                player.audioService.clearPending();
                player.audioService.setPendingPlay(Audio158871.sShowStatus);

                PlaylistAdapter adapter = (PlaylistAdapter) player.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            player.updateCacheStates();
            
            // The list is refreshed only after the playlists are reconciled.
            if (player.needsSync) {
                player.updateListAdapter(player.getListView());
            }
        }

        // Runs even when the player has no playlist.
        player.refreshModes();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        player.serviceBound = false;
    }

    private final Audio158871 player;
}
