/*
 * Binds Audio158694 to AudioService: on connect it stores the service, syncs the seek bar, blink
 * state and mode indicators, and reconciles the activity's playlist with the one the service
 * holds. The service's copy wins when both describe the same playlist, and an empty or missing one
 * is replaced by the activity's. Disconnect clears only the bound flag.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

final class AlternateServiceConnection implements ServiceConnection {
	final Audio158694 audio;

	AlternateServiceConnection(Audio158694 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		audio.audioService = (AudioService) ((ServiceBinder) service)
				.getService();
		// Set before updateSeekBar runs, so that call already sees the service as
		// bound.
		audio.serviceBound = true;
		audio.updateSeekBar();
		// A paused service starts the blinking at once, so the paused state shows on reconnect.
		if (audio.audioService.getPlaybackState() == PlaybackState.Paused) {
			Audio158694.startBlinking(audio);
		}
		if (audio.playlist != null && audio.audioService != null) {
			// Check for a playlist already held by the service
			Playlist p = audio.audioService.getPlaylist();
			// When the service holds a different non-empty playlist, neither side is changed here.
			if (null != p && 0 != p.size()) {
				if (audio.playlist.isSamePlaylist(p)) {
					// Update adapter
					audio.playlist = p;
					audio.audioService.clearPending();
					audio.audioService.setPendingPlay(Audio158694.defaultPendingPlay());
					PlaylistAdapter ad = (PlaylistAdapter) audio
							.getListAdapter();
					if (null != ad) {
						ad.setPlaylist(p);
					}
				}
			} else {
				audio.audioService.setPlaylist(audio.playlist);
				audio.audioService.clearPending();
				audio.audioService.setPendingPlay(Audio158694.defaultPendingPlay());
			}
			audio.updateCacheStates();
			if (audio.restoreOnConnect) {
				Audio158694.refreshList(audio);
				Audio158694.clearFirstLoad(audio);
			}
		}
		Audio158694.updateModeIndicators(audio);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		audio.serviceBound = false;
	}
}
