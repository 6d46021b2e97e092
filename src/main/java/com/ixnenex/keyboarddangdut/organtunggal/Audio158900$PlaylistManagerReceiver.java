/*
 * Turns playlist manager broadcasts into updates of one Audio158900, writing its playlist,
 * indicators and service link directly. A loaded or expanded result is taken from the manager's
 * static current playlist and given the repeat and shuffle modes saved in preferences. It is then
 * matched to the service's playback state through transferPlaybackState and shown in the list. A
 * failed load makes the activity expand the tracks itself, and an expanding error only hides the
 * refresh progress. The activity registers an instance in onStart and unregisters it in onStop, so
 * broadcasts sent while it is stopped never reach this code.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * A {@link BroadcastReceiver} used by the service used to asynchronously load saved or expanded
 * playlists.
 */
public class Audio158900$PlaylistManagerReceiver extends BroadcastReceiver {
	
	/**
	 * The activity that needs to receive playlist status change broadcasts.
	 */
	final Audio158900 activity;
	
	/**
	 * Constructs a new {@link BroadcastReceiver} for the specified activity.
	 * 
	 * @param audioActivity The non-{@code null} {@link Audio158900} that will receive playlist status change broadcasts
	 */
	public Audio158900$PlaylistManagerReceiver(Audio158900 audioActivity) {
		// The reference is never checked for null below, so every branch assumes a live activity.
		activity = audioActivity;
	}
	
	/**
	 * The action strings compared here must equal those added to the filter in the activity's
	 * onStart. An action listed there but not handled here is ignored.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		// LOADED and EXPANDED share the same steps. Only LOADED saves again and refreshes the seek
		// bar, and only EXPANDED hides the progress.
		String action = intent.getAction();
		if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			boolean tracksTransferred = false;
			// Computed before activity.playlist is replaced. The service follows the new playlist
			// if it had none or was on the old one.
			if (activity.audioService != null) {
				Playlist audioServicePlaylist = activity.audioService.getPlaylist();
				// Example: the service on playlist A while the activity still holds A gives true,
				// so after the swap the service follows the new object. The service on some other
				// playlist gives false, and it keeps playing that one.
				tracksTransferred =
					(audioServicePlaylist == null || audioServicePlaylist.isSamePlaylist(activity.playlist));
			}
			// Modes come from preferences, so the loaded playlist takes the user's current choice.
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getShuffleMode();
			// A null result leaves the old playlist in place.
			Playlist newPlaylist = Audio158900_PlaylistManager.getCurrentPlaylist();
			// Both the activity's expandPlaylist and its savePlaylist set this static value before
			// starting the manager, so it holds whichever playlist the manager last worked on.
			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);
				// transferPlaybackState copies the service's current index and state into the new
				// object and normally relinks the service itself. It returns early, without
				// relinking, when the service holds a playlist that is neither this object nor the
				// same playlist.
				activity.transferPlaybackState(activity.playlist);
				activity.refreshListAdapter(activity.getListView());
				activity.updateShuffleIndicator(activity.getShuffleMode());
				activity.updateRepeatIndicator(activity.getRepeatMode());
				activity.savePlaylist();
				if (tracksTransferred) {
					// tracksTransferred can only be true when audioService was non-null above.
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.clearPending();
				}
				// Run after the swap, so the seek bar and the play and pause buttons compare the
				// service against the newly installed playlist.
				activity.updateSeekBar();
				// The blink starts again if the service is paused on this playlist.
				if (activity.audioService != null && activity.isPlayingPlaylist()
						&& activity.audioService.getPlaybackState() == PlaybackState.Paused) {
					if (activity.loadingIndicator != null) {
						activity.loadingIndicator.startBlinking();
					}
				}
			}
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// Load failed. This activity will have to expand the tracks from resources.
			activity.expandPlaylist();
		} else if (!"com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
			// PLAYLIST_SAVED needs no action and skips this branch.
			if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
				boolean tracksTransferred = false;
				if (activity.audioService != null) {
					Playlist audioServicePlaylist = activity.audioService.getPlaylist();
					tracksTransferred =
						(audioServicePlaylist == null || audioServicePlaylist
							.isSamePlaylist(activity.playlist));
				}
				RepeatMode repeatMode = activity.getRepeatMode();
				PlayOrder playOrder = activity.getShuffleMode();
				// No save follows in this branch. expandPlaylist already asks the manager to save
				// after expanding.
				Playlist newPlaylist = Audio158900_PlaylistManager.getCurrentPlaylist();
				if (newPlaylist != null) {
					activity.playlist = newPlaylist;
					activity.playlist.setRepeatMode(repeatMode);
					activity.playlist.setPlayOrder(playOrder);
					activity.transferPlaybackState(activity.playlist);
					activity.refreshListAdapter(activity.getListView());
					activity.updateShuffleIndicator(activity.getShuffleMode());
					activity.updateRepeatIndicator(activity.getRepeatMode());
					if (tracksTransferred) {
						activity.audioService.setPlaylist(activity.playlist);
						activity.audioService.clearPending();
					}
				}
				// Progress is hidden even when no playlist came back.
				activity.hideExpandingProgress();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158900.PlaylistManager.broadcast.ERROR".equals(action)) {
				// The STATUS extra holds a PlaylistStatus constant name as text.
				String errorText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");
				if (errorText != null) {
					// valueOf throws IllegalArgumentException for an unknown STATUS name. Only
					// ERROR_EXPANDING is acted on.
					PlaylistStatus status = PlaylistStatus.valueOf(errorText);
					switch (status) {
					case ERROR_EXPANDING:
						activity.hideExpandingProgress();
						break;
					default:
						break;
					}
				}
			}
		}
	}
}
