/*
 * Handles binding to the audio service: it stores the service, refreshes the seek bar, starts the
 * blink if paused, and then reconciles the activity's playlist with the service's. A missing or
 * empty service playlist is replaced by the activity's. A matching one replaces the activity's own
 * and is pushed into the list adapter, so all three share one instance. A different non-empty one
 * is left alone. Cache states and mode indicators are refreshed afterward.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection4 implements ServiceConnection {
    final Audio158680 activity;

    PlayerServiceConnection4(Audio158680 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        // Only a paused service starts the blink here; other states do not touch it.
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio158680.startBlinking(activity);
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                AudioService boundService = activity.audioService;
                boundService.setPendingPlay(Audio158680.defaultPendingPlay());
            } else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.clearPending();
                AudioService boundService = activity.audioService;
                boundService.setPendingPlay(Audio158680.defaultPendingPlay());
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            activity.updateCacheStates();
            // firstLoad is only looked at when the activity has a playlist.
            if (activity.firstLoad) {
                Audio158680.refreshList(activity);
                Audio158680.clearFirstLoad(activity);
            }
        }
        // This runs even when the activity has no playlist.
        Audio158680.updateModeIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag changes; audioService still holds the old reference.
        activity.serviceBound = false;
    }
}
