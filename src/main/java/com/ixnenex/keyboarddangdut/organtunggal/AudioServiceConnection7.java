/*
 * On binding, stores the audio service, marks it bound, refreshes the seek bar and starts the
 * paused blink if the service is paused. It then reconciles playlists. A non-empty service
 * playlist that matches the activity's replaces the activity's instance. An absent or empty
 * service playlist receives the activity's playlist. Disconnecting only clears serviceBound.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// ServiceConnection: audio service lifecycle
final class AudioServiceConnection7 implements ServiceConnection {
    final Audio158700 audio;

    AudioServiceConnection7(Audio158700 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The binder is cast to ServiceBinder, so a binder of any other type throws
        // ClassCastException here.
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();

        // A service found paused starts the paused blink as soon as the connection comes up.
        if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
            audio.startBlinking();
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                // A non-empty service playlist that does not match is left as it is on both sides;
                // cache states are still updated below.
                if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.clearPending();
                    // Any earlier pending request is cleared before pending play is set from the
                    // static autoPlayEnabledFlag.
                    audio.audioService.setPendingPlay(Audio158700.autoPlayEnabledFlag);
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(servicePlaylist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.clearPending();
                audio.audioService.setPendingPlay(Audio158700.autoPlayEnabledFlag);
            }

            audio.updateCacheStates();
            // The list view state is restored only when needsPlaylistSync is set, and only after
            // cache states have been updated.
            if (audio.needsPlaylistSync) {
                audio.restoreListState(audio.getListView());
            }
        }

        // Mode indicators refresh on every connection, even when the activity has no playlist.
        audio.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
