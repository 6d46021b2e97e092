/*
 * Applies PlaylistManager results to Audio158789. A loaded or expanded playlist is taken from the
 * manager's shared current-playlist slot. It is given the repeat and shuffle modes the user saved,
 * synced into the audio service, bound to the list and reflected in the mode icons. A not-loaded
 * result falls back to expanding the playlist. Both expansion completion and an expansion error
 * hide the refresh spinner.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver class for broadcasts from PlaylistManager instances.
 */
public class Audio158789$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio158789 activity;

	public Audio158789$PlaylistManagerReceiver(Audio158789 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		boolean updatePlaylist = true;
		String action = intent.getAction();
		if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_LOADED"
		        .equals(action)) {
			// updatePlaylist turns false when no service is attached or when the service already
			// holds a different playlist. The receiver then does not take over that other
			// playlist's playback, and the later setPlaylist call on a null service is skipped.
			if ((this.activity.audioService == null) || ((this.activity.audioService.getPlaylist() != null)
			        && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
				updatePlaylist = false;
			}
			// The loaded playlist carries whatever modes it was saved with; the modes read from
			// preferences replace them so the user's current choice wins.
			final RepeatMode prevRepeat = this.activity.getRepeatMode();
			final PlayOrder prevMode = this.activity.getShuffleMode();
			Playlist playlist = Audio158789_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				this.activity.playlist = playlist;
				this.activity.playlist.setRepeatMode(prevRepeat);
				this.activity.playlist.setPlayOrder(prevMode);
				this.activity.syncServicePlaylist(this.activity.playlist);
				this.activity.bindListAdapter(this.activity.getListView());
				this.activity.updateModeIndicators();
				// Loading writes the playlist back out. The expanded branch skips this because
				// expandPlaylist already asks the manager to save after expanding.
				this.activity.savePlaylist();
				if (updatePlaylist) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.clearPending();
				}
				this.activity.updateSeekBar();
				// A paused session shown on this screen gets its elapsed-time blink back.
				if ((this.activity.audioService != null) && this.activity.isServicePlayingPlaylist()
				        && (this.activity.audioService.getPlaybackState() == PlaybackState.Paused)) {
					if (this.activity.delayedHider != null) {
						this.activity.delayedHider.startBlinking();
					}
				}
			}
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED"
		        .equals(action)) {
			// With no stored playlist available, it is rebuilt from the track resource arrays
			// instead.
			this.activity.expandPlaylist();
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_EXPANDED"
		        .equals(action)) {
			if ((this.activity.audioService == null) || ((this.activity.audioService.getPlaylist() != null)
			        && !this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist))) {
				updatePlaylist = false;
			}
			final RepeatMode prevRepeat = this.activity.getRepeatMode();
			final PlayOrder prevMode = this.activity.getShuffleMode();
			Playlist playlist = Audio158789_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				this.activity.playlist = playlist;
				this.activity.playlist.setRepeatMode(prevRepeat);
				this.activity.playlist.setPlayOrder(prevMode);
				this.activity.syncServicePlaylist(this.activity.playlist);
				this.activity.bindListAdapter(this.activity.getListView());
				this.activity.updateModeIndicators();
				if (updatePlaylist) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.clearPending();
				}
			}
			// The spinner shown by expandPlaylist is hidden even when no playlist came back.
			this.activity.hideRefreshSpinner();
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.PLAYLIST_SAVED"
		        .equals(action)) {
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158789.PlaylistManager.broadcast.ERROR"
		        .equals(action)) {
			String statusName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
			if (statusName != null) {
				// valueOf throws if STATUS is not a PlaylistStatus name; only ERROR_EXPANDING has
				// a visible effect.
				PlaylistStatus status = PlaylistStatus.valueOf(statusName);
				switch (status) {
				case ERROR_EXPANDING:
					this.activity.hideRefreshSpinner();
					break;
				default:
					break;
				}
			}
		}
	}
}
