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
        // The binder is cast to ServiceBinder, so only a binding that returns one works here.
        this.activity.audioService = (AudioService) ((ServiceBinder) iBinder).getService();
        this.activity.serviceBound = true;
        this.activity.updatePlayerControls();
        this.activity.refreshPlayerState();
        // If the service is paused when connecting, playback is restored.
        if (this.activity.audioService.getState() == PlaybackState.Paused) {
            this.activity.restorePlayback();
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist servicePlaylist = this.activity.audioService.getPlaylist();
            // A non-empty service playlist that matches is adopted as the activity's instance. An
            // empty or missing one is replaced by the activity's playlist. A non-matching one is
            // left alone.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (this.activity.playlist.isSamePlaylist(servicePlaylist)) {
                    this.activity.playlist = servicePlaylist;
                    this.activity.audioService.prepare();
                    this.activity.audioService.setListOffset(this.activity.getListOffset());
                    this.activity.getListOffset();
                    PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                    if (playlistAdapter != null) {
                        playlistAdapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.prepare();
                this.activity.audioService.setListOffset(this.activity.getListOffset());
            }
            this.activity.getListOffset();
            // First-launch setup and hints run only when the activity has a playlist.
            if (this.activity.firstLaunch) {
                this.activity.setupFirstLaunch();
                this.activity.showFirstLaunchHints();
            }
        }
        // Runs on every connect, even without a playlist.
        this.activity.finishServiceConnect();
    }

    @Override // android.content.ServiceConnection
    public final void onServiceDisconnected(ComponentName componentName) {
        this.activity.serviceBound = false;
    }
}
