package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * On bind, this stores the service, syncs the seek bar and paused state, then reconciles
 * playlists.
 */
final class AudioServiceConnection implements ServiceConnection {

    final Audio158895 audio;

    AudioServiceConnection(Audio158895 audio) {
        this.audio = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        audio.audioService = (AudioService) ((ServiceBinder) binder).getService();
        audio.serviceBound = true;
        audio.updateSeekBar();
        Audio158895.hideProgress();

        if (audio.audioService.getState() == PlaybackState.Paused) {
            audio.showPausedState();
        }

        if (audio.playlist != null && audio.audioService != null) {
            Playlist servicePlaylist = audio.audioService.getPlaylist();

            // An empty service adopts this screen's playlist. When isNewPlaylist reports a
            // difference, the service's playlist wins, and the field and adapter switch to it.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                audio.audioService.setPlaylist(audio.playlist);
                audio.audioService.refreshPlaylist();
                audio.audioService.setPlayOrder(Audio158895.getPlayMode());
            } else if (audio.playlist.isSamePlaylist(servicePlaylist)) {
                audio.playlist = servicePlaylist;
                audio.audioService.refreshPlaylist();
                audio.audioService.setPlayOrder(Audio158895.getPlayMode());
                Audio158895.getPlayMode();

                PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
                if (adapter != null) {
                    adapter.updatePlaylist(servicePlaylist);
                }
            }

            Audio158895.getPlayMode();

            // Resume state and scroll are restored only after the playlist has been settled above.
            if (audio.initialSyncPending) {
                audio.applyResumeFlag();
                audio.restoreScroll();
            }
        }

        audio.onAfterBind();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag is cleared; audioService keeps its last reference.
        audio.serviceBound = false;
    }
}
