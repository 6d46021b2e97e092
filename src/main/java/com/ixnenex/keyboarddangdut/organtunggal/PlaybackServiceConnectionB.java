/*
 * Connects Audio158773 to the playback service and reconciles the two playlists. On connect it
 * stores the service, refreshes the seek bar and starts the loading indicator blinking if playback
 * is paused. It then either gives the screen's playlist to a service that has none, or adopts the
 * service's copy when both hold the same playlist; a different non-empty playlist is left in
 * place. Afterwards it refreshes the cache states, rebuilds the list on the first load, and
 * updates the shuffle and repeat indicators.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class PlaybackServiceConnectionB implements ServiceConnection {

	final Audio158773 audio;

	PlaybackServiceConnectionB(Audio158773 audio) {

		this.audio = audio;
	}

	public final void onServiceConnected(ComponentName className,
			IBinder service) {

		// Initialize service
		audio.audioService = (AudioService) ((ServiceBinder) service).getService();
		// The binder must be a ServiceBinder wrapping an AudioService; the cast above throws
		// otherwise.
		audio.serviceBound = true;
		audio.updateSeekBar();

		if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
			audio.loadingIndicator.startBlinking();
		}

		if (audio.playlist != null && audio.audioService != null) {
			Playlist servicePlaylist = audio.audioService.getPlaylist();

			if (servicePlaylist == null || servicePlaylist.size() == 0) {
				// Add tracks to service
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.clearPending();
				audio.audioService.setPendingPlay(Audio158773.sEnabled);
			} else {
				// Compare playlists to determine which to use
				if (audio.playlist.isSamePlaylist(servicePlaylist)) {
					// Adopting the service's Playlist instance, and handing it to the adapter,
					// puts the screen, the adapter and the service on the same object.
					audio.playlist = servicePlaylist;
					audio.audioService.clearPending();
					audio.audioService.setPendingPlay(Audio158773.sEnabled);

					// Notify list
					PlaylistAdapter adapter = (PlaylistAdapter) audio.getListAdapter();
					if (adapter != null) {
						adapter.setPlaylist(servicePlaylist);
					}
				}
			}

			audio.updateCacheStates();

			// On the first load the list is set up again, now with the service.
			if (audio.firstLoad) {
				audio.setupList(audio.getListView());
				audio.firstLoad = false;
			}
		}

		audio.updateShuffleIndicator(audio.getShuffleMode());
		audio.updateRepeatIndicator(audio.getRepeatMode());
	}

	public final void onServiceDisconnected(ComponentName className) {
		audio.serviceBound = false;
	}

}
