/*
 * Binds the activity to the playback service. On connect it stores the service and marks it bound,
 * syncs the seek bar and paused blinking, reconciles the activity's playlist with the service's,
 * then refreshes cache states, the list view and the shuffle and repeat indicators. Disconnect
 * only clears serviceBound, and audioService keeps its last reference.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class Audio158696AudioServiceConnection implements ServiceConnection {

    final Audio158696 activity;

    Audio158696AudioServiceConnection(Audio158696 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName componentname,
            IBinder ibinder) {
        // The binder must be a ServiceBinder whose service is an AudioService, otherwise the casts
        // throw ClassCastException.
        activity.audioService = (AudioService) ((ServiceBinder) ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        // Only the Paused state starts blinking here; other states leave the timer as it is.
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
            activity.progressTimer.startBlinking();

        if (activity.playlist != null && activity.audioService != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // A missing or empty service playlist is replaced by the activity's own. A matching
            // playlist is adopted from the service, so both then share one object. A different
            // non-empty playlist is left alone, and no pending play is set.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                // autoPlayEnabledFlag is static, so every activity instance passes the same
                // auto-play setting.
                activity.audioService.setPendingPlay(Audio158696.autoPlayEnabledFlag);
            } else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                activity.playlist = servicePlaylist;
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158696.autoPlayEnabledFlag);
                // The adapter is pointed at the service's playlist object so the rows read the
                // shared list; a null adapter is skipped.
                PlaylistAdapter playlistadapter = (PlaylistAdapter) activity.getListAdapter();
                if (playlistadapter != null)
                    playlistadapter.setPlaylist(servicePlaylist);
            }
            // Cache states are refreshed in all three playlist cases, but only when the activity
            // has a playlist.
            activity.updateCacheStates();
            // The list view is refreshed only when pendingPlayerSync was set earlier; the flag is
            // not cleared here.
            if (activity.pendingPlayerSync) {
                activity.updateListView(activity.getListView());
            }
        }
        // The indicators are updated even when the activity has no playlist.
        activity.updateShuffleIndicator(activity.getShuffleMode());
        activity.updateRepeatIndicator(activity.getRepeatMode());
    }

    @Override
    public final void onServiceDisconnected(ComponentName componentname) {
        activity.serviceBound = false;
    }
}
