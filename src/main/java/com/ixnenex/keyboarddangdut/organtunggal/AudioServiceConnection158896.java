/*
 * Hands the bound audio service to an Audio158896 activity and settles which playlist object both
 * sides use. If the service holds no playlist or an empty one, the activity's list is pushed into
 * it. If both describe the same playlist, the activity and its adapter switch to the service's
 * instance. If they differ, neither side is changed. Pending auto-play is handled only after this
 * step. Disconnect clears just the bound flag and leaves audioService set.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * takes the bound audio service and settles whose playlist wins: the service's if non-empty and
 * the same playlist, otherwise this activity's.
 */
final class AudioServiceConnection158896 implements ServiceConnection {
    final Audio158896 activity;

    AudioServiceConnection158896(Audio158896 activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder binder) {
        // The cast needs a binder of type ServiceBinder; any other binder throws
        // ClassCastException here.
        activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
        activity.serviceBound = true;
        activity.updateSeekBar();
        // Blinking is started only for the Paused state.
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
            Audio158896.startBlinking(activity);
        }
        if (activity.playlist != null) {
            Playlist servicePlaylist = activity.audioService.getPlaylist();
            // an absent or empty service playlist is seeded from the activity's own list.
            if (servicePlaylist == null || servicePlaylist.size() == 0) {
                activity.audioService.setPlaylist(activity.playlist);
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158896.sDebug);
            } else if (activity.playlist.isSamePlaylist(servicePlaylist)) {
                // From here the activity, the adapter and the service all hold the same Playlist
                // object.
                activity.playlist = servicePlaylist;
                activity.audioService.clearPending();
                activity.audioService.setPendingPlay(Audio158896.sDebug);
                PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.setPlaylist(servicePlaylist);
                }
            }
            // Runs in every case, including when the playlists differ and nothing was replaced.
            activity.updateCacheStates();
            if (activity.autoPlayPending) {
                Audio158896.showPlaylist(activity, activity.getListView());
                // Cleared after the list is shown, so one pending request is handled only once.
                Audio158896.clearAutoPlayPending(activity);
            }
        }
        // Runs even when the activity has no playlist.
        Audio158896.updateIndicators(activity);
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        activity.serviceBound = false;
    }
}
