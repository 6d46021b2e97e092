/*
 * Installs playlists produced by the playlist manager into the activity as the manager reports
 * them. LOADED and EXPANDED both take the manager's current playlist, reapply the repeat and
 * shuffle modes from preferences, sync it with the service through copyTrackIndex, and refresh the
 * list and indicators. LOADED also saves the playlist and refreshes the player controls, while
 * EXPANDED hides the refresh spinner. NOT_LOADED falls back to expanding the playlist from
 * resources, whose result comes back as EXPANDED.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158781$PlaylistManagerReceiver extends BroadcastReceiver {

	final Audio158781 activity;
	public Audio158781$PlaylistManagerReceiver(
			Audio158781 audioActivity) {
		this.activity = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before activity.playlist is replaced, since it compares against the old
			// one. It is false with no service, true when the service has no playlist, and
			// otherwise whether the service's playlist matches the old one.
			boolean reloadingCurrentPlaylist =
					activity.audioService == null ? false :
						(activity.audioService.getPlaylist() == null) ? true :
							activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playlistMode = activity.getShuffleMode();
			// Get the current playlist.
			Playlist playlist = Audio158781_PlaylistManager.getCurrentPlaylist();
			// A null playlist from the manager leaves the activity unchanged.
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				// Make sure the service can see the same playlist unless
				// the service is playing from a different playlist.
				activity.copyTrackIndex(activity.playlist);
				activity.updateListView(activity.getListView());
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				activity.savePlaylist();
				// This flag is true only when audioService was non-null, so the calls inside never
				// meet a null service.
				if (reloadingCurrentPlaylist) {
					// Reset the service's playlist to pick up any changes.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.clearPending();
				}
				activity.updatePlayerControls();
				// A paused service playing this playlist gets the blinking indicator, matching
				// what the Paused state broadcast does.
				if (activity.audioService != null && activity.isPlayingPlaylist() &&
						activity.audioService.getPlaybackState() == PlaybackState.Paused) {
					if (activity.progressIndicator != null)
						activity.progressIndicator.startBlinking();
				}
			}
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			activity.expandPlaylist();
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// Nothing to do.
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean reloadingCurrentPlaylist =
					activity.audioService == null ? false :
						(activity.audioService.getPlaylist() == null) ? true :
							activity.audioService.getPlaylist().isSamePlaylist(activity.playlist);			
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playlistMode = activity.getShuffleMode();
			// Get the current playlist.
			Playlist playlist = Audio158781_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				activity.playlist = playlist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playlistMode);
				// Make sure the service can see the same playlist unless
				// the service is playing from a different playlist.
				activity.copyTrackIndex(activity.playlist);
				activity.updateListView(activity.getListView());
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				if (reloadingCurrentPlaylist) {
					// Reset the service's playlist to pick up any changes.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.clearPending();
				}
			}		
			// Runs even when no playlist came back, so an expansion report always stops the
			// spinner.
			activity.hideRefreshProgress();
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158781.PlaylistManager.broadcast.ERROR".equals(action)) {
			// Get the status constant.
			String name = intent.getStringExtra(
					"com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
			if (name != null) {
				// valueOf throws IllegalArgumentException for a status name that is not a
				// PlaylistStatus constant.
				PlaylistStatus status =
						PlaylistStatus.valueOf(name);
				switch (status) {
				case ERROR_EXPANDING:
					activity.hideRefreshProgress();
					break;

				default:
					break;
				}
			}
		}
	}
}
