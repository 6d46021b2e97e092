/*
 * Connects Audio158771 to the playback service and reconciles the two playlists. On connect it
 * stores the service, refreshes the seek bar and starts the progress indicator blinking if
 * playback is paused. It then either gives the screen's playlist to a service that has none, or
 * adopts the service's copy when both hold the same playlist; a different non-empty playlist is
 * left in place. Afterwards it refreshes the cache states, rebuilds the list view on the initial
 * load, and updates the shuffle and repeat icons.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionA implements ServiceConnection {

	final Audio158771 audio;

	PlaybackServiceConnectionA(Audio158771 audio) {

		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName className,
			IBinder service) {
		// The binder must be a ServiceBinder wrapping an AudioService, or these casts throw.
		audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		audio.serviceConnected = true;
		audio.updateSeekBar();

		if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
			audio.progressIndicator.startBlinking();
		}

		if (audio.playlist != null && audio.audioService != null) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();

			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				// Add tracks to service
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.clearPending();
				audio.audioService.setPendingPlay(Audio158771.initialFlag);
			} else {
				if (audio.playlist.isSamePlaylist(servicePlaylist)) {
					// Load list
					audio.playlist = servicePlaylist;
					audio.audioService.clearPending();
					audio.audioService.setPendingPlay(Audio158771.initialFlag);

					// Notify list
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
			}

			audio.updateCacheStates();

			// On the initial load the list is set up again, now with the service.
			if (audio.initialLoad) {
				audio.updateListView(audio.getListView());
				audio.initialLoad = false;
			}
		}

		audio.updateShuffleIcon(audio.getPlaybackMode());
		audio.updateRepeatIcon(audio.getRepeatMode());
	}

	public final void onServiceDisconnected(ComponentName className) {
		audio.serviceConnected = false;
	}
}
