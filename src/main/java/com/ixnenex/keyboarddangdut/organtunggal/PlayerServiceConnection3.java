/*
 * Tracks the binding to the player service. On connect it stores the service, refreshes the seek
 * bar and starts blinking when playback is paused. It then reconciles playlists: an empty service
 * list receives the activity's playlist, and a matching one replaces the activity's copy and the
 * adapter's. Cache states are refreshed next, the list adapter is rebuilt only on the first load,
 * and the shuffle and repeat indicators are redrawn. Disconnect only clears the bound flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

// Connection to the player service: on connect, syncs the service's playlist with this
// activity's playlist and restores the list state on the initial load.
final class PlayerServiceConnection3 implements ServiceConnection {
    final Audio158900 activity;

    PlayerServiceConnection3(final Audio158900 activity) {
        this.activity = activity;
    }

    public final void onServiceConnected(final ComponentName name, final IBinder binder) {
		activity.audioService = (AudioService)((ServiceBinder) binder).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();
        if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
			activity.loadingIndicator.startBlinking();
		}
		if (activity.playlist != null && activity.audioService != null) {
			final Playlist serviceList = activity.audioService.getPlaylist();
			// A null or empty service list is seeded with the activity's playlist. A non-empty
			// list that isSamePlaylist rejects is left as it is on both sides.
			if (serviceList == null || serviceList.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.clearPending();
				activity.audioService.setPendingPlay(Audio158900.sDefaultEnabled);
			} else if (activity.playlist.isSamePlaylist(serviceList)) {
				activity.playlist = serviceList;
				activity.audioService.clearPending();
				activity.audioService.setPendingPlay(Audio158900.sDefaultEnabled);
                final PlaylistAdapter adapter =
                        (PlaylistAdapter) activity.getListAdapter();
				if (adapter != null) {
				    adapter.setPlaylist(serviceList);
				}
			}
            activity.updateCacheStates();
            if (activity.initialLoad) {
				activity.refreshListAdapter(activity.getListView());
				activity.initialLoad = false;
			}
		}
		activity.updateShuffleIndicator(activity.getShuffleMode());
		activity.updateRepeatIndicator(activity.getRepeatMode());
	}

    public final void onServiceDisconnected(final ComponentName name) {
		activity.serviceBound = false;
	}
}
