/*
 * Reacts to replies from the playlist manager service. On a loaded or expanded playlist it takes
 * the manager's current playlist, reapplies the saved repeat mode and play order, hands the list
 * to the audio service, and redraws the list and mode indicators. A loaded playlist is also saved
 * again and refreshes the seek bar and paused blinking. A not-loaded reply starts an expansion,
 * and the expansion's completion or error hides the refresh progress.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class Audio158703$PlaylistManagerReceiver extends BroadcastReceiver
{
	final Audio158703 activity;

	public Audio158703$PlaylistManagerReceiver(Audio158703 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.PLAYLIST_LOADED".equals(action)) {
			// Computed before the playlist is replaced: true when the service has no playlist or
			// holds the list the activity showed until now. It decides whether the service is
			// switched to the new list afterwards.
			boolean isPlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			// The manager keeps its result in a static slot; a null result leaves the activity's
			// playlist and views unchanged.
			Playlist newPlaylist = Audio158703_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio158703.syncServicePlaylist(activity, activity.playlist);
				Audio158703.showPlaylist(activity, activity.getListView());
				Audio158703.updateModeIndicators(activity);
				// Asks the manager to write the reloaded list back to the JSON file, now carrying
				// the reapplied modes.
				activity.savePlaylist();

				// Repeats the hand-over for a service that was on the old list or had none,
				// clearing its pending request again.
				if (isPlayingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.clearPending();
				}

				Audio158703.isPlayingUpdateEnabled();
				activity.updateSeekBar();
				Audio158703.isPositionFallbackEnabled();

				// Brings back the blinking time when the service is paused on this list.
				if (activity.audioService != null && activity.isPlayingPlaylist() && activity.audioService.getPlaybackState() == PlaybackState.Paused) {
					Audio158703.startBlinking(activity);
				}

				Audio158703.isCacheUpdateEnabled();
			}
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.PLAYLIST_NOT_LOADED".equals(action)) {
			// A missing or rejected saved list is rebuilt by expanding the track resources.
			activity.expandPlaylist();
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.PLAYLIST_EXPANDED".equals(action)) {
			boolean isPlayingPlaylist = activity.audioService != null && (activity.audioService.getPlaylist() == null || activity.audioService.getPlaylist().isSamePlaylist(activity.playlist));
			RepeatMode repeatMode = activity.getRepeatMode();
			PlayOrder playOrder = activity.getPlaylistMode();

			Playlist newPlaylist = Audio158703_PlaylistManager.getCurrentPlaylist();

			if (newPlaylist != null) {
				activity.playlist = newPlaylist;
				activity.playlist.setRepeatMode(repeatMode);
				activity.playlist.setPlayOrder(playOrder);

				Audio158703.syncServicePlaylist(activity, activity.playlist);
				Audio158703.showPlaylist(activity, activity.getListView());
				Audio158703.updateModeIndicators(activity);

				if (isPlayingPlaylist) {
					activity.audioService.setPlaylist(activity.playlist);
					activity.audioService.clearPending();
				}

				Audio158703.isCacheUpdateEnabled();
			}

			// Runs whether or not a playlist came back, ending the progress that expandPlaylist
			// started.
			activity.hideProgress();
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.PLAYLIST_SAVED".equals(action)) {
		} else if ("com.ixnenex.keyboarddangdut.organtunggal.Audio158703.PlaylistManager.broadcast.ERROR".equals(action)) {
			String playlistStatus = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.PlaylistManager.extra.STATUS");

			if (playlistStatus != null) {
				// valueOf throws on a status that is not a PlaylistStatus name; of all statuses
				// only ERROR_EXPANDING has an effect, ending the progress spinner.
				PlaylistStatus status = PlaylistStatus.valueOf(playlistStatus);

				switch (status) {
				case ERROR_EXPANDING:
					activity.hideProgress();
					break;
				default:
					break;
				}
			}
		}
	}
}
