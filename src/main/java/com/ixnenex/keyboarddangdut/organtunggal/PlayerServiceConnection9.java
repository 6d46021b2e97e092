/*
 * Stores the bound playback service on the host activity and refreshes the seek bar and controls.
 * It then reconciles playlists: a service with an empty playlist takes the activity's playlist,
 * while a service that already holds the same playlist is adopted by the activity and its list
 * adapter. finishServiceConnect runs last, after all of this.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Completes playback-service binding for the player activity.
 */
final class PlayerServiceConnection9 implements ServiceConnection {
    PlayerServiceConnection9(Audio158867 audio20) {
        this.audio = audio20;
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder binder) {
        audio.audioService = (AudioService)((ServiceBinder)binder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio158867.refreshControls();
        if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio158867.handlePausedPlayback(audio);
        }

        if ((audio.playlist != null) && (audio.audioService != null)) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A service with no playlist or an empty one is given the activity's playlist and
            // reloaded. A service holding a different non-empty playlist is left as it is, and the
            // activity keeps its own.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.reloadPlaylist();
                audio.audioService.setPlayMode(Audio158867.getSelectedSoundType());
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                // The service's instance replaces the activity's, so both share one playlist
                // object; the adapter is then pointed at that same object.
                audio.playlist = servicePlaylist;
                audio.audioService.reloadPlaylist();
                audio.audioService.setPlayMode(Audio158867.getSelectedSoundType());
                Audio158867.getSelectedSoundType();
                PlaylistAdapter adapter = (PlaylistAdapter)audio.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }

            Audio158867.getSelectedSoundType();
            // The view refresh depends on needsViewRefresh and runs only when the activity had a
            // playlist.
            if (audio.needsViewRefresh) {
                Audio158867.refreshPlaylistView(audio);
                Audio158867.restoreTrackInfoView(audio);
            }
        }

        Audio158867.finishServiceConnect(audio);
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName) {
        // Only the flag is cleared; audioService keeps its last reference.
        audio.serviceBound = false;
    }

    /** Host activity. */
    final Audio158867 audio;
}
