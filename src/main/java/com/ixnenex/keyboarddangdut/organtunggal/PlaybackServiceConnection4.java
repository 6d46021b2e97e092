/*
 * On bind, this connection stores the playback service, refreshes controls and starts the time
 * blink when paused. If the activity has a playlist, an empty service playlist is replaced by it,
 * while an equal one becomes the activity's instance and the adapter's list. Cache states are then
 * updated, the list view is rebound if needed, and mode indicators are always refreshed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Handles media playback service binding and session restoration/sync.
 * Type: ServiceConnection
 */
final class PlaybackServiceConnection4 implements ServiceConnection {
    // Owner reference for synthetic inner class.
    final Audio158768 activity;

    PlaybackServiceConnection4(Audio158768 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName inName, IBinder inService) {
        // Bind and initialize
        activity.audioService = (AudioService) ((ServiceBinder) inService).getService();
        // Set before updatePlaybackControls so the controls can see the bound state.
        activity.serviceBound = true;
        activity.updatePlaybackControls();

        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            activity.startTimeBlink();
        }

        if (activity.playlist != null && activity.audioService != null) {
            Playlist existingList = activity.audioService.getPlaylist();

            // Example: a fresh service with a zero-size playlist receives the activity's playlist
            // and has initialFlag set as its only pending play.
            if (existingList == null || existingList.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158768.initialFlag);
            } else if (activity.playlist.isSamePlaylist(existingList)) {
                // From here on, the activity and the service share one playlist object, and the
                // adapter is switched to it below.
                activity.playlist = existingList;
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158768.initialFlag);

                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(existingList);
                }
            }

            // Also runs when the playlists differ; in that case the service keeps its own playlist
            // untouched.
            activity.updateCacheStates();

            // The list is set up again only when a playlist exists, since this block is skipped
            // otherwise.
            if (activity.needsScrollRestore) {
                activity.bindListView(activity.getListView());
            }
        }

        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName inName) {
        // The service reference stays in the activity; only the bound flag is cleared.
        activity.serviceBound = false;
    }
}
