/*
 * Connects the activity to the playback service: on bind it stores the service, updates the seek
 * bar, handles a paused state, reconciles the two playlists, refreshes cache states and list, and
 * updates the mode indicators.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlayerServiceConnection5 implements ServiceConnection {
	final Audio158688 activity;

	PlayerServiceConnection5(Audio158688 activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		activity.audioService = (AudioService) ((ServiceBinder) binder).getService();
		activity.serviceBound = true;
		activity.updateSeekBar();

		// If the service is already paused
		if (activity.audioService.getPlaybackState() == PlaybackState.Paused) {
			Audio158688.handlePausedOnBind(activity);
		}

		// If the service has no playlist or an empty one, it takes the activity's playlist; if it
		// already holds the same playlist, the activity and its adapter switch to the service's
		// instance so both share one object; a different playlist leaves both unchanged.
		if (activity.playlist != null && activity.audioService != null) {
			Playlist svcPlaylist = activity.audioService.getPlaylist();

			if (svcPlaylist == null || svcPlaylist.size() == 0) {
				activity.audioService.setPlaylist(activity.playlist);
				activity.audioService.clearPending();

				// Both branches set the pending play from the static sTrackInfoFirstLaunch.
				activity.audioService.setPendingPlay(Audio158688.sTrackInfoFirstLaunch);
			} else if (activity.playlist.isSamePlaylist(svcPlaylist)) {
				activity.playlist = svcPlaylist;
				activity.audioService.clearPending();

				activity.audioService.setPendingPlay(Audio158688.sTrackInfoFirstLaunch);

				PlaylistAdapter adapter = (PlaylistAdapter) activity.getListAdapter();

				if (adapter != null) {
					adapter.setPlaylist(svcPlaylist);
				}
			}

			activity.updateCacheStates();

			// The list adapter is rebuilt only on the first bind, after which the flag is cleared.
			if (activity.initialLoad) {
				activity.updateListAdapter(activity.getListView());
				Audio158688.clearFirstLoad(activity);
			}
		}

		// This runs even when no playlist is set.
		Audio158688.updateModeIndicators(activity);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		// Only the bound flag is cleared; the audioService reference is kept.
		activity.serviceBound = false;
	}
}
