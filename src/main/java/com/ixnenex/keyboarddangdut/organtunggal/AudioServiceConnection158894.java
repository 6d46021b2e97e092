/*
 * Fills in Audio158894's audioService and serviceBound when the player service binds, syncs the
 * seek bar and starts blinking if paused. It then settles the playlist: an empty or absent service
 * playlist receives the screen's list. A service playlist that isSamePlaylist accepts replaces the
 * screen's field and adapter, and one it rejects leaves both unchanged. Pending play is reset to
 * sFirstLaunch in the first two cases, and a pending initial refresh runs once.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, this stores the service, syncs the seek bar and paused state, then reconciles
 * playlists.
 */
final class AudioServiceConnection158894 implements ServiceConnection {

    final Audio158894 audio;

    AudioServiceConnection158894(Audio158894 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceBound = true;
        // Runs before the playlist check, so the seek bar follows the service even when the screen
        // has no playlist.
        audio.updateSeekBar();

        if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
            audio.startBlinking();
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();

            // An empty service adopts this screen's playlist. When isNewPlaylist reports a
            // difference, the service's playlist wins, and the field and adapter switch to it.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.clearPending();
                // Clearing and then setting leaves pending play equal to sFirstLaunch.
                audio.audioService.setPendingPlay(Audio158894.sFirstLaunch);
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                // Taken only when isSamePlaylist returns true; a differing non-empty service
                // playlist keeps both sides as they were.
                audio.playlist = servicePlaylist;
                audio.audioService.clearPending();
                audio.audioService.setPendingPlay(Audio158894.sFirstLaunch);

                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            audio.updateCacheStates();

            // The list is refreshed only after the playlist has been settled above.
            if (audio.initialSyncPending) {
                audio.refreshList(audio.getListView());
                // Cleared so that reconnections skip the refresh.
                audio.initialSyncPending = false;
            }
        }

        // Runs whether or not the screen has a playlist.
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        audio.serviceBound = false;
    }
}
