/*
 * Binds Audio158781 to its AudioService. On connect it stores the service, marks it bound and
 * refreshes the controls. It then reconciles the activity's playlist with the service's before
 * updating cache states and the shuffle and repeat indicators. If the service holds a non-empty
 * matching playlist, the activity adopts the service's instance; if the service holds none, the
 * activity's playlist is pushed to it. On disconnect only serviceBound is cleared, so audioService
 * keeps its last value.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection8 implements ServiceConnection {
    final Audio158781 activity;

    AudioServiceConnection8(Audio158781 audio158781) {
        this.activity = audio158781;
    }

    @Override // android.content.ServiceConnection
    public final void onServiceConnected(ComponentName componentName, IBinder iBinder) {
        // The binder is cast to ServiceBinder and its service to AudioService; any other binder
        // makes these casts throw ClassCastException.
        this.activity.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        this.activity.serviceBound = true;
        this.activity.updatePlayerControls();
        // If the service is paused when connecting, the time starts blinking.
        if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            this.activity.progressIndicator.startBlinking();
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            // A null or empty service playlist takes the else branch. A non-empty one that
            // isSamePlaylist rejects is left alone, and the activity keeps its own list.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (this.activity.playlist.isSamePlaylist(servicePlaylist)) {
                    this.activity.playlist = servicePlaylist;
                    this.activity.audioService.clearPending();
                    this.activity.audioService.setPendingPlay(Audio158781.enabled);
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.clearPending();
                this.activity.audioService.setPendingPlay(Audio158781.enabled);
            }
            this.activity.updateCacheStates();
            // On first launch the list is set up again, now with the service, only when the
            // activity has a playlist.
            if (this.activity.firstLaunch) {
                this.activity.updateListView(this.activity.getListView());
                this.activity.firstLaunch = false;
            }
        }
        // The indicators are refreshed even when the activity has no playlist.
        this.activity.updateShuffleIndicator(this.activity.getShuffleMode());
        this.activity.updateRepeatIndicator(this.activity.getRepeatMode());
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        this.activity.serviceBound = false;
    }
}
