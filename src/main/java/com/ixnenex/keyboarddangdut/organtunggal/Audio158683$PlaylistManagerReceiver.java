/*
 * Handles the playlist manager service's results for the owning activity. A loaded or expanded
 * playlist replaces the activity's list, keeps the repeat and shuffle settings read before the
 * swap, is handed to the audio service, and refreshes the list and indicators; a loaded list is
 * also saved again and restarts the paused blink. A not-loaded result starts an expansion from
 * resources, and the expansion's completion or error hides the refresh spinner.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158683$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio158683 owner;
	
	public Audio158683$PlaylistManagerReceiver(Audio158683 owner) {
		super();
		this.owner = owner;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the swap, since afterwards owner.playlist is the new list; a service
			// with no playlist also counts as playing this list so it receives the new one.
			boolean isPlayingThisList = owner.audioService != null && (owner.audioService.getPlaylist() == null || (owner.audioService.getPlaylist().isSamePlaylist(owner.playlist)));
			
			// Remember these settings
			RepeatMode repeatMode = owner.getRepeatMode();
			PlayOrder shuffleMode = owner.getShuffleMode();

			// The manager hands the list over through a static slot, not the intent; null leaves
			// the screen as it was.
			Playlist newList = Audio158683_PlaylistManager.getCurrentPlaylist();
			if (newList != null) {
				owner.playlist = newList;
								
				owner.playlist.setRepeatMode(repeatMode);
				owner.playlist.setPlayOrder(shuffleMode);
				
				// The newly loaded playlist has probably replaced the one referenced by the
				// audio service; resume the service from the matching index.
				owner.updateServicePlaylist(owner.playlist);
				
				owner.refreshList(owner.getListView());				
				
				owner.updateShuffleIndicator(owner.getShuffleMode());
				owner.updateRepeatIndicator(owner.getRepeatMode());
				
				// Store for later on this run or in case of a shutdown or crash
				owner.savePlaylist();
				
				// Gives the new list to the service again when it had no playlist or the same one
				// before the swap; updateServicePlaylist may already have done so.
				if (isPlayingThisList) {
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.clearPending();
				}
				
				owner.updateSeekBar();
				
				// Uses the new list, so the blink resumes only when the service now plays it and
				// is paused.
				if (owner.audioService != null && owner.isPlayingThisPlaylist()) {
					if (owner.audioService.getPlaybackState() == PlaybackState.Paused) {
						if (owner.progressTicker != null) {
							owner.progressTicker.startBlinking();
						}
					}
				}
			}
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Nothing stored yet, so build the playlist from the resources
			owner.expandPlaylist();
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			// Same sequence as PLAYLIST_LOADED except nothing is saved here, since expandPlaylist
			// asks the manager to save after expanding, and the paused blink is not restored.
			boolean isPlayingThisList = owner.audioService != null
					&& (owner.audioService.getPlaylist() == null || (owner.audioService.getPlaylist().isSamePlaylist(owner.playlist)));
			
			// Remember these settings
			RepeatMode repeatMode = owner.getRepeatMode();
			PlayOrder shuffleMode = owner.getShuffleMode();

			Playlist newList = Audio158683_PlaylistManager.getCurrentPlaylist();
			if (newList != null) {
				owner.playlist = newList;
								
				owner.playlist.setRepeatMode(repeatMode);
				owner.playlist.setPlayOrder(shuffleMode);
				
				owner.updateServicePlaylist(owner.playlist);
				
				owner.refreshList(owner.getListView());				
				
				owner.updateShuffleIndicator(owner.getShuffleMode());
				owner.updateRepeatIndicator(owner.getRepeatMode());
				
				if (isPlayingThisList) {
					owner.audioService.setPlaylist(owner.playlist);
					owner.audioService.clearPending();
				}
			}
			
			// clear this now if isn't already
			owner.hideRefreshProgress();
		} else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)
				&& "com.ixnenex.keyboarddangdut.organtunggal.Audio158683.PlaylistManager.broadcast.ERROR".equals(action)) {
			String status = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
			if (status != null) {
				// valueOf throws if the status string is not a PlaylistStatus constant name.
				PlaylistStatus current = PlaylistStatus.valueOf(status);
				switch (current) {
				case ERROR_EXPANDING:
					// clear this now if isn't already
					owner.hideRefreshProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
