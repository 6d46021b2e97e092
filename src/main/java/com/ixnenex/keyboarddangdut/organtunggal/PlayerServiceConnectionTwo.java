/*
 * Handles binding to the audio service: it stores the service, refreshes the seek bar, starts the
 * blink if paused, and then reconciles the activity's playlist with the service's. An empty
 * service playlist takes the activity's. A matching one becomes the activity's and the adapter's.
 * A different non-empty one is left alone. Pending play is taken from the static
 * autoPlayEnabledFlag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnectionTwo implements ServiceConnection {
    final Audio158681 activity;

    PlayerServiceConnectionTwo(Audio158681 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        activity.audioService = (AudioService) ((ServiceBinder) service).getService();
        activity.serviceConnected = true;
        activity.updateSeekBar();
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            activity.startBlinking();
        }
        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A missing or empty service playlist is filled from the activity, and pending play is
            // reset.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                AudioService boundService = activity.audioService;
                boundService.setPendingPlay(Audio158681.autoPlayEnabledFlag);
            } else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.clearPending();
                AudioService boundService = activity.audioService;
                boundService.setPendingPlay(Audio158681.autoPlayEnabledFlag);
                PlaylistAdapter playlistAdapter = (PlaylistAdapter) activity.getListAdapter();
                if (playlistAdapter != null) {
                    playlistAdapter.setPlaylist(servicePlaylist);
                }
            }
            activity.updateCacheStates();
            // List sync is considered only when the activity has a playlist, and updateListView
            // receives the activity's own list view.
            if (activity.needsListSync) {
                activity.updateListView(activity.getListView());
            }
        }
        // Mode indicators are refreshed even when the activity has no playlist.
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // Only the flag changes; audioService still holds the old reference.
        activity.serviceConnected = false;
    }
}
