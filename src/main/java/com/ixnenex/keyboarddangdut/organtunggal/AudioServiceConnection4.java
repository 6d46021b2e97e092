/*
 * Connects the activity to the audio playback service. When the service connects, this code stores
 * the service, sets serviceConnected, refreshes the seek bar and reconciles the activity's
 * playlist with the one the service holds. If the service has no playlist or an empty one, it gets
 * the activity's playlist, and Audio158689.sTrackInfoFirstLaunch becomes its only pending play. If
 * the service already holds an equal playlist, the activity and its list adapter switch to the
 * service's instance. After that, cache states and the shuffle and repeat indicators are
 * refreshed; a disconnect only clears serviceConnected.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection4 implements ServiceConnection {

    final Audio158689 owner;

    AudioServiceConnection4(Audio158689 activity) {
        owner = activity;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        // The binder must be a ServiceBinder and its service an AudioService, or a
        // ClassCastException is thrown here.
        owner.audioService = (AudioService) ((ServiceBinder) service).getService();
        owner.serviceConnected = true;
        owner.updateSeekBar();

        // If the service is already paused when the connection is made, the progress display
        // starts blinking at once.
        if (owner.audioService.getPlaybackState() == PlaybackState.Paused) {
            owner.progressController.startBlinking();
        }

        if (owner.playlist != null && owner.audioService != null) {
            Playlist currPlaylist = owner.audioService.getPlaylist();
            if (currPlaylist == null || currPlaylist.size() == 0) {
                owner.audioService.setPlaylist(owner.playlist);
                // Pending plays are cleared before the new one is set, so the first-launch track
                // is the only one queued.
                owner.audioService.clearPending();
                owner.audioService.setPendingPlay(Audio158689.sTrackInfoFirstLaunch);
            } else {
                // Take over the playlist the service is already holding.
                if (owner.playlist.isSamePlaylist(currPlaylist)) {
                    // After this assignment the activity, the adapter and the service all refer to
                    // one Playlist object instead of two equal ones.
                    owner.playlist = currPlaylist;
                    owner.audioService.clearPending();
                    owner.audioService.setPendingPlay(Audio158689.sTrackInfoFirstLaunch);
                    PlaylistAdapter adapter =
                            (PlaylistAdapter) owner.getListAdapter();
                    if (adapter != null) {
                        adapter.setPlaylist(currPlaylist);
                    }
                }
            }

            // This runs in both branches, including when the playlists differ and nothing was
            // exchanged.
            owner.updateCacheStates();
            // This step runs only after the playlist has been settled above.
            if (owner.refreshOnStart) {
                owner.updateListAdapter(owner.getListView());
            }
        }

        // The indicators are refreshed even when the activity has no playlist.
        owner.updateShuffleIndicator(owner.getPlaylistMode());
        owner.updateRepeatIndicator(owner.getRepeatMode());

    }

    public void onServiceDisconnected(ComponentName className) {
        // Only the flag is reset; audioService keeps its last reference.
        owner.serviceConnected = false;
    }
}
