/*
 * Tracks the playback-service binding for Audio158775. On connect it stores the service, refreshes
 * the seek bar, starts blinking if paused, then matches playlists. If the service holds a
 * non-empty playlist equal to the activity's, the activity and its adapter take the service's
 * instance. If the service has none or an empty one, the service gets the activity's playlist.
 * Both paths clear and reset the pending play. Cache states are refreshed afterwards, and the list
 * is rebuilt on first load. Disconnect only clears serviceConnected.
 */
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

    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        this.activity.audioService = (AudioService)((ServiceBinder)iBinder).getService();
        this.activity.serviceConnected = true;
        this.activity.updateSeekBar();
        Audio158775.isPositionLoggingEnabled();
        // If the service is already paused on connect, the time starts blinking.
        if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio158775.startBlinking(this.activity);
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist playlist = this.activity.audioService.getPlaylist();
            // A non-empty service playlist that is not the same playlist is left alone, and the
            // activity keeps its own.
            if (playlist != null && playlist.size() != 0) {
                if (this.activity.playlist.isSamePlaylist(playlist)) {
                    this.activity.playlist = playlist;
                    this.activity.audioService.clearPending();
                    this.activity.audioService.setPendingPlay(Audio158775.defaultPendingPlay());
                    Audio158775.defaultPendingPlay();
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter)this.activity.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(playlist);
                    }
                }
            } else {
                // An absent or empty service playlist is filled from the activity.
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.clearPending();
                this.activity.audioService.setPendingPlay(Audio158775.defaultPendingPlay());
            }
            this.activity.updateCacheStates();
            // The list is set up again, now with the service, only while firstLoad is set.
            if (this.activity.firstLoad) {
                Audio158775.updateListAdapter(this.activity, this.activity.getListView());
                Audio158775.clearFirstLoad(this.activity);
            }
        }
        Audio158775.updateModeIndicators(this.activity);
    }

    public final void onServiceDisconnected(ComponentName componentName) {
        this.activity.serviceConnected = false;
    }
}
