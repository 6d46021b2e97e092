package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Takes the bound player service and settles whose playlist wins: the service's if non-empty and
 * compatible, otherwise this activity's.
 */
final class AudioServiceConnection5 implements ServiceConnection {
	final Audio158690 audio;

	AudioServiceConnection5(Audio158690 audio) {
		this.audio = audio;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		this.audio.audioService = (AudioService) ((ServiceBinder) service)
				.getService();
		// Set before onPlayerServiceConnected runs, so that call already sees the service as
		// bound.
		this.audio.serviceBound = true;
		this.audio.onPlayerServiceConnected();
		Audio158690.access$4000();
		if (this.audio.audioService.getPlaybackState() == PlaybackState.Paused) {
			Audio158690.access$6800(this.audio);
		}
		if (this.audio.playlist != null && this.audio.audioService != null) {
			// Check for a playlist already held by the service
			Playlist p = this.audio.audioService.getPlaylist();
			if (null != p && 0 != p.size()) {
				// An incompatible non-empty service playlist is left untouched, and this activity
				// keeps its own list.
				if (this.audio.playlist.isSamePlaylist(p)) {
					// Update adapter
					this.audio.playlist = p;
					this.audio.audioService.reload();
					this.audio.audioService.setClientName(Audio158690.access$4800());
					Audio158690.access$4800();
					PlaylistAdapter ad = (PlaylistAdapter) this.audio
							.getListAdapter();
					if (null != ad) {
						ad.setPlaylist(p);
					}
				}
			} else {
				// Null or empty service playlist: hand ours to the service.
				this.audio.audioService.setPlaylist(this.audio.playlist);
				this.audio.audioService.reload();
				this.audio.audioService.setClientName(Audio158690.access$4800());
			}
			Audio158690.access$4800();
			// Only checked when this activity has a playlist.
			if (this.audio.restoreOnConnect) {
				Audio158690.access$7600(this.audio);
				Audio158690.access$7700(this.audio);
			}
		}
		Audio158690.access$7100(this.audio);
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		this.audio.serviceBound = false;
	}
}
