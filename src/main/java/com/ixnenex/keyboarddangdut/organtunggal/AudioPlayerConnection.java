/*
 * Binding callback that, once the playback service connects, stores the service in the activity,
 * refreshes the seek bar and mode indicators, and reconciles the activity's playlist with the one
 * the service holds. If the service has no playlist or an empty one, it is given the activity's
 * playlist. If both describe the same playlist, the activity adopts the service's instance and
 * points its list adapter at it. In both cases pending playback is cleared and re-armed from the
 * static trackInfoEnabled flag. Disconnection only clears the bound flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioPlayerConnection implements ServiceConnection {
    final Audio158788 activity;

    AudioPlayerConnection(Audio158788 audio) {
        this.activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName component, IBinder binder) {
        // The binder must be a ServiceBinder; any other binder type makes this cast throw
        // ClassCastException.
        this.activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        this.activity.serviceBound = true;
        this.activity.updateSeekBar();
        // Only a Paused state at connect time starts the blink; every other state leaves the
        // display alone.
        if (this.activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            this.activity.startBlinking();
        }
        if (this.activity.playlist != null && this.activity.audioService != null) {
            Playlist playlist = this.activity.audioService.getPlaylist();
            if (playlist == null || playlist.size() == 0) {
                // the service has no playlist yet, hand it ours
                this.activity.audioService.setPlaylist(this.activity.playlist);
                this.activity.audioService.clearPending();
                AudioService service = this.activity.audioService;
                boolean mode = Audio158788.trackInfoEnabled;
                service.setPendingPlay(mode);
            } else if (this.activity.playlist.isSamePlaylist(playlist)) {
                this.activity.playlist = playlist;
                this.activity.audioService.clearPending();
                AudioService service = this.activity.audioService;
                boolean mode = Audio158788.trackInfoEnabled;
                service.setPendingPlay(mode);
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) this.activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(playlist);
                }
            }
            this.activity.updateCacheStates();
            // The flag is cleared after populating, so the list is rebuilt only on the first
            // connect that finds it set.
            if (this.activity.needsPlaylistSync) {
                this.activity.populateList(this.activity.getListView());
                this.activity.needsPlaylistSync = false;
            }
        }
        this.activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName component) {
        this.activity.serviceBound = false;
    }
}
