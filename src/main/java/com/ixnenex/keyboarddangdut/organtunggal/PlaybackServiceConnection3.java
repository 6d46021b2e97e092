/*
 * On binding to AudioService, stores the service, updates the seek bar and starts blinking if
 * playback is paused. It then reconciles the Audio158686 playlist with the service's, refreshes
 * cache states, and on initial load refreshes the list. Mode indicators are updated last, in every
 * case.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnection3
    implements ServiceConnection {

    PlaybackServiceConnection3(Audio158686 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(ComponentName componentname, IBinder ibinder) {
        activity.audioService = (AudioService)((ServiceBinder)ibinder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused)
            Audio158686.startBlinking(activity);
        if (activity.playlist != null && activity.audioService != null)
        {
            Playlist playlist;
            // There are three cases. An absent or empty service playlist takes the activity's. A
            // matching one replaces the activity's copy and the adapter's, so both use the
            // service's instance. A different non-empty one is left in place.
            if ((playlist = activity.audioService.getPlaylist()) == null || playlist.size() == 0) 
            {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                // defaultPendingPlay() is evaluated at each connect rather than stored.
                activity.audioService.setPendingPlay(Audio158686.defaultPendingPlay());
            } else
            if (activity.playlist.isSamePlaylist(playlist))
            {
                activity.playlist = playlist;
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158686.defaultPendingPlay());
                PlaylistAdapter playlistadapter;
                if ((playlistadapter = (PlaylistAdapter)activity.getListAdapter()) != null)
                {
                    playlistadapter.setPlaylist(playlist);
                }
            }
            activity.updateCacheStates();
            if (activity.initialLoad)
            {
                Audio158686.refreshList(activity);
                // clearFirstLoad is reached only inside the initialLoad branch, after refreshList.
                Audio158686.clearFirstLoad(activity);
            }
        }
        Audio158686.updateModeIndicators(activity);
    }

    public final void onServiceDisconnected(ComponentName componentname) {
        // Only serviceBound is cleared; audioService still holds the last service reference.
        activity.serviceBound = false;
    }

    final Audio158686 activity;
}
