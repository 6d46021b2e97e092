/*
 * Reacts to playlist manager broadcasts for the Audio158897 activity. A loaded or expanded
 * playlist from Audio158897_PlaylistManager.getCurrentPlaylist() replaces the activity's playlist
 * and takes the saved repeat and shuffle modes. It is then pushed into the list view and, when the
 * service is free or already on the same playlist, into the player. PLAYLIST_NOT_LOADED starts an
 * expansion that later arrives as PLAYLIST_EXPANDED; the end of an expansion or an expansion error
 * hides the refresh progress.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158897$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio158897 audio;

	public Audio158897$PlaylistManagerReceiver(Audio158897 audio) {
		super();
		this.audio = audio; 
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Cleared when the player must keep the different playlist it is playing.
		boolean updatePlayer = true;
		String action = intent.getAction();

		// Handle successful load from json
		if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158897.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {

			// Only hand the new playlist to the player if it isn't playing another one
			if (audio.audioService == null
					|| audio.audioService.getPlaylist() != null
					&& !audio.audioService.getPlaylist().isSamePlaylist(audio.playlist)) {
				// Reached when there is no service (&& binds tighter than ||) or the service plays
				// another playlist; a service holding no playlist keeps updatePlayer true.
				updatePlayer = false;
			}

			// Modes come from shared preferences, so the user's saved choice overrides whatever
			// the loaded playlist carried.
			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder shuffleMode = audio.getShuffleMode();

			Playlist loadedPlaylist = Audio158897_PlaylistManager.getCurrentPlaylist();

			if (loadedPlaylist != null) {
				audio.playlist = loadedPlaylist;

				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayOrder(shuffleMode);

				// Moves the service's current track and playback state into the new playlist and
				// hands it over, unless the service plays a different playlist.
				audio.syncPlayerPlaylist(audio.playlist);
				audio.restoreListState(audio.getListView());
				audio.updateModeIndicators();
				// Persists the playlist, with the preference modes just applied, through the
				// playlist manager's SAVE action.
				audio.savePlaylist();

				if (updatePlayer) {
					// updatePlayer can only be true here if audioService was non-null at the guard
					// above, so no null check is needed.
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.clearPending();
				}

				audio.updateSeekBar();

				// updateSeekBar does not start the blinking, so a paused player gets it back here.
				if (audio.audioService != null
						&& audio.isPlayingCurrentPlaylist()
						&& audio.audioService.getPlaybackState() == PlaybackState.Paused) {
					audio.startBlinking();
				}
			}
			
		// Handle no json data yet
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158897.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {

			// Launch service to expand the track arrays
			audio.expandPlaylist();
			
		// Handle refresh success
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158897.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same player guard as for PLAYLIST_LOADED.
			if (audio.audioService == null
					|| audio.audioService.getPlaylist() != null
					&& !audio.audioService.getPlaylist().isSamePlaylist(audio.playlist)) {
				updatePlayer = false;
			}

			RepeatMode repeatMode = audio.getRepeatMode();
			PlayOrder shuffleMode = audio.getShuffleMode();

			Playlist loadedPlaylist = Audio158897_PlaylistManager.getCurrentPlaylist();
			if (loadedPlaylist != null) {
				audio.playlist = loadedPlaylist;

				audio.playlist.setRepeatMode(repeatMode);
				audio.playlist.setPlayOrder(shuffleMode);

				audio.syncPlayerPlaylist(audio.playlist);
				audio.restoreListState(audio.getListView());
				audio.updateModeIndicators();

				if (updatePlayer) {
					audio.audioService.setPlaylist(audio.playlist);
					audio.audioService.clearPending();
				}
			}
			// Runs even when getCurrentPlaylist returns null, so the refresh spinner stops
			// whenever an expansion result arrives.
			audio.hideRefreshProgress();
			
		// Handle error
		} else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158897.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.ixnenex.keyboarddangdut.organtunggal.Audio158897.PlaylistManager.broadcast.ERROR".equals(action)) {
			String statusString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
			if (statusString != null) {
				// valueOf throws on a status name with no PlaylistStatus constant; only
				// ERROR_EXPANDING changes the UI.
				PlaylistStatus status = PlaylistStatus.valueOf(statusString);
				switch (status) {
				case ERROR_EXPANDING:
					audio.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
