/*
 * On bind, this connection stores the playback service, refreshes controls and starts the time
 * blink if playback is paused. It then reconciles playlists: an empty or missing service playlist
 * takes the activity's, and an equal one replaces the activity's copy. Cache states and the list
 * view follow, and mode indicators are updated last.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Handles media playback service binding and session restoration/sync.
 */
final class AltPlaybackServiceConnection2 implements ServiceConnection {
    // Owner reference for synthetic inner class.
    final Audio158769 activity;

    AltPlaybackServiceConnection2(Audio158769 audio) {
        activity = audio;
    }

    @Override
    public final void onServiceConnected(ComponentName inName, IBinder inService) {
        // Bind and initialize
        activity.audioService = (AudioService) ((ServiceBinder) inService).getService();
        activity.serviceBound = true;
        activity.updatePlaybackControls();

        // A paused session starts blinking the time display right away.
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            activity.startTimeBlink();
        }

        if (activity.playlist != null && activity.audioService != null) {
            Playlist existingList = activity.audioService.getPlaylist();

            // A null or zero-size playlist in the service counts as no session, so the activity's
            // playlist is pushed into it.
            if (existingList == null || existingList.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                // Pending work is cleared before initialFlag is set, so only that flag is left
                // pending.
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158769.initialFlag);
            } else if (activity.playlist.isSamePlaylist(existingList)) {
                // The activity adopts the service's instance, so both hold the same object and the
                // adapter below is pointed at it too.
                activity.playlist = existingList;
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158769.initialFlag);

                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(existingList);
                }
            }

            // Runs when the playlists differ as well; in that case neither branch above changes
            // the service's playlist.
            activity.updateCacheStates();

            if (activity.needsScrollRestore) {
                activity.bindListView(activity.getListView());
                Audio158769.restoreListFocus(activity);
            }
        }

        // Runs whether or not a playlist exists.
        activity.updateModeIndicators();
    }

    @Override
    public final void onServiceDisconnected(ComponentName inName) {
        // Only the flag is cleared; the audioService reference is kept.
        activity.serviceBound = false;
    }
}
