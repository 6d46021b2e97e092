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
        // The binder must be a ServiceBinder whose service is an AudioService, or these casts
        // throw ClassCastException.
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio158700.refreshPlaybackUi();

        // A service found paused is resumed as soon as the connection comes up.
        if (audio.audioService.getState() == PlaybackState.Paused) {
            Audio158700.resumePlayback(audio);
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();
            // A non-empty service playlist replaces the local one when they differ; an empty or
            // null one is replaced by the local playlist.
            if (servicePlaylist != null && servicePlaylist.size() != 0) {
                if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                    audio.playlist = servicePlaylist;
                    audio.audioService.prepare();
                    audio.audioService.setPlayMode(Audio158700.getPlayMode());
                    Audio158700.getPlayMode();
                    PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                    if (adapter != null) {
                        adapter.updatePlaylist(servicePlaylist);
                    }
                }
            } else {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.prepare();
                audio.audioService.setPlayMode(Audio158700.getPlayMode());
            }

            Audio158700.getPlayMode();
            // Saved positions are restored only when needsPlaylistSync is set.
            if (audio.needsPlaylistSync) {
                Audio158700.restorePlaylistPosition(audio);
                Audio158700.restoreListPosition(audio);
            }
        }

        Audio158700.updateUi(audio);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        audio.serviceBound = false;
    }
}
