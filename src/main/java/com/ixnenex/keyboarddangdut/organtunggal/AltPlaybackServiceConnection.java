/*
 * On binding to AudioService, stores the service, updates the seek bar and starts blinking when
 * playback is paused. It then reconciles the activity's playlist with the service's, refreshes
 * cache states and mode indicators. On disconnect only serviceBound is cleared.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AltPlaybackServiceConnection
    implements ServiceConnection {

    AltPlaybackServiceConnection(Audio158687 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
            Audio158687.startBlinking(activity);
        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist;
            // There are three cases. A missing or empty service playlist takes the activity's
            // playlist. A matching one replaces the activity's copy, so the activity and the
            // adapter share the service's instance. A different non-empty playlist stays in the
            // service untouched.
            if ((playlist = activity.audioService.getPlaylist()) == null || playlist.size() == 0) 
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158687.enabledByDefault);
            } else
            if (activity.playlist.isSamePlaylist(playlist))
            {
                activity.playlist = playlist;
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158687.enabledByDefault);
                PlaylistAdapter playlistadapter;
                if ((playlistadapter = (PlaylistAdapter)activity.getListAdapter()) != null)
                    playlistadapter.setPlaylist(playlist);
            }
            // Cache states are refreshed in all three cases, but only when the activity has a
            // playlist.
            activity.updateCacheStates();
            if (activity.initialLoad)
            {
                Audio158687.refreshList(activity, activity.getListView());
            }
        }
        // Mode indicators are updated even when the activity has no playlist.
        Audio158687.updateModeIndicators(activity);
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        // audioService keeps its last reference after disconnect; only the flag is cleared.
        activity.serviceBound = false;
    }

    final Audio158687 activity;
}
