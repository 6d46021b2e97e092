/*
 * Binds Audio158690 to AudioService: on connect it stores the service, refreshes the seek bar,
 * starts blinking when paused, reconciles playlists and refreshes the mode icons. A non-empty
 * service playlist that matches the activity's replaces it and the adapter's copy; an empty or
 * missing one is replaced by the activity's. Both paths reset pending items and set pending play
 * from Audio158690.enabled.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AudioServiceConnection5 implements ServiceConnection {
	final Audio158690 audio;

	AudioServiceConnection5(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.audio.audioService = (AudioService) ((ServiceBinder) service)
				.getService();
		// Set before refreshSeekBar runs, so that call already sees the service as bound.
		this.audio.serviceBound = true;
		this.audio.refreshSeekBar();
		if (this.audio.audioService.getPlaybackState() == PlaybackState.Paused) {
			this.audio.startBlinking();
		}
		if (this.audio.playlist != null && this.audio.audioService != null) {
			// Check for a playlist already held by the service
			Playlist p = this.audio.audioService.getPlaylist();
			// A different non-empty service playlist is left alone on both sides.
			if (null != p && 0 != p.size()) {
				if (this.audio.playlist.isSamePlaylist(p)) {
					// Update adapter
					this.audio.playlist = p;
					this.audio.audioService.clearPending();
					this.audio.audioService.setPendingPlay(Audio158690.enabled);
					PlaylistAdapter ad = (PlaylistAdapter) this.audio
							.getListAdapter();
					if (null != ad) {
						ad.setPlaylist(p);
					}
				}
			} else {
				this.audio.audioService.setPlaylist(this.audio.playlist);
				this.audio.audioService.clearPending();
				this.audio.audioService.setPendingPlay(Audio158690.enabled);
			}
			this.audio.updateCacheStates();
			// syncPending is cleared after updateList, so one request refreshes the list once.
			if (this.audio.syncPending) {
				this.audio.updateList(this.audio.getListView());
				this.audio.syncPending = false;
			}
		}
		this.audio.refreshModeIcons();
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.audio.serviceBound = false;
	}
}
