/*
 * Applies the playlist manager service's results to the activity: a loaded or expanded playlist
 * replaces the activity's list, receives the stored shuffle and repeat modes and is shown. The new
 * list object is taken from Audio158874_PlaylistManager.getCurrentPlaylist, not from the intent. A
 * failed load starts an expansion, and expansion results or errors hide the refresh progress
 * indicator that expandPlaylist showed.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158874$PlaylistManagerReceiver extends BroadcastReceiver {
	final Audio158874 activity;

	public Audio158874$PlaylistManagerReceiver(Audio158874 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
        if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
        	// Computed before the activity's playlist is replaced: true when the service has no
        	// playlist or holds the same list as the activity, false when no service is bound, so
        	// a true value guarantees audioService is non-null below.
        	boolean sameList = this.activity.audioService != null
        			? this.activity.audioService.getPlaylist() != null
        					? this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)
        					: true
        			: false;
			// Modes come from stored settings so the freshly loaded list keeps the user's shuffle
			// and repeat choice.
			RepeatMode repeatMode = this.activity.getRepeatMode();
			PlayOrder playOrder = this.activity.getPlaylistMode();
        	Playlist playlist = Audio158874_PlaylistManager.getCurrentPlaylist();
			if (playlist != null) {
				this.activity.playlist = playlist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlayOrder(playOrder);
				// applyPlaylist may hand the list to the service and carry over its current index
				// before the list view shows it.
				this.activity.applyPlaylist(this.activity.playlist);
				this.activity.updateListView(this.activity.getListView());
				this.activity.updateShuffleIcon(this.activity.getPlaylistMode());
				this.activity.updateRepeatIcon(this.activity.getRepeatMode());
				// Only the load path saves here; the expansion path below does not call
				// savePlaylist.
				this.activity.savePlaylist();
				// When the service was on this list or had none, it is switched to the new object
				// and pending requests are dropped.
				if (sameList) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.clearPending();
				}
				Audio158874 context2 = this.activity;
				this.activity.updateSeekBar();
				Audio158874 context3 = this.activity;
				// A paused playback of this list shows the blinking indicator, as the audio
				// receiver does for a Paused broadcast.
				if (this.activity.audioService != null && this.activity.isPlayingPlaylist() &&
						this.activity.audioService.getPlaybackState() == PlaybackState.Paused 
						&& this.activity.loadingIndicator != null)
					this.activity.loadingIndicator.startBlinking();
				Audio158874 context4 = this.activity;
			}
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
        	// A failed load falls back to expansion, which answers with PLAYLIST_EXPANDED or
        	// ERROR.
        	this.activity.expandPlaylist();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
        	// Same check as for a loaded list, taken before the playlist field changes.
        	boolean sameList = this.activity.audioService != null
        			? this.activity.audioService.getPlaylist() != null
        					? this.activity.audioService.getPlaylist().isSamePlaylist(this.activity.playlist)
        					: true
        			: false;
			RepeatMode repeatMode = this.activity.getRepeatMode();
			PlayOrder playOrder = this.activity.getPlaylistMode();
        	Playlist playlist = Audio158874_PlaylistManager.getCurrentPlaylist();
        	if (playlist != null) {
				this.activity.playlist = playlist;
				this.activity.playlist.setRepeatMode(repeatMode);
				this.activity.playlist.setPlayOrder(playOrder);
				this.activity.applyPlaylist(this.activity.playlist);
				this.activity.updateListView(this.activity.getListView());
				this.activity.updateShuffleIcon(this.activity.getPlaylistMode());
				this.activity.updateRepeatIcon(this.activity.getRepeatMode());
				if (sameList) {
					this.activity.audioService.setPlaylist(this.activity.playlist);
					this.activity.audioService.clearPending();
				}
				Audio158874 context2 = this.activity;
			}
        	// The progress indicator is hidden even when no playlist was produced.
        	this.activity.hideProgressAction();
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
        } else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158874.PlaylistManager.broadcast.ERROR".equals(action)) {
        	String status = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
        	if (status != null) {
	        	// The status extra must be the exact name of a PlaylistStatus constant, otherwise
	        	// valueOf throws.
	        	PlaylistStatus playlistStatus = PlaylistStatus.valueOf(status);
	        	switch (playlistStatus) {
				case ERROR_EXPANDING:
					this.activity.hideProgressAction();
					break;

				default:
					break;
				}
        	}
        }
	}

}
