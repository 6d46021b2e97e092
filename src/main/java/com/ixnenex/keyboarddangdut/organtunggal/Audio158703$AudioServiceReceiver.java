/*
 * Turns playback broadcasts from the audio service into updates of the activity's controls, and
 * acts only while the activity's playlist is the one the service holds. A state change switches
 * the play and pause buttons, seek bar, elapsed time and paused blinking, then redraws the list
 * rows. A position broadcast moves the seek bar and time label. Now-playing text and error
 * broadcasts set the track title. The receiver writes straight into the activity's package-private
 * fields and static helpers; onStart registers it and onStop unregisters it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158703$AudioServiceReceiver extends BroadcastReceiver
{
	final Audio158703 activity;

	public Audio158703$AudioServiceReceiver(Audio158703 activity)
	{
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();

		// Broadcasts about some other playlist are ignored entirely, so the controls keep
		// describing this activity's list.
		if (activity.isPlayingPlaylist()) {
			if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
				String extraState = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
				intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

				// Enum.valueOf throws if the STATE extra is missing or is not a constant name, so
				// every STATE_CHANGED sender must include a valid name.
				switch (PlaybackState.valueOf(extraState)) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}

					Audio158703.showPlayingButtons(activity, true);
					Audio158703.stopBlinking(activity);

					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}

					activity.setCurrentTime("0:00");
					break;
				case Stopped:
					Audio158703.resetSeekBar(activity);
					Audio158703.showPlayingButtons(activity, false);
					Audio158703.stopBlinking(activity);

					// After a stop the title is blanked, except when it already shows the no-track
					// string, which is kept.
					if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Playing:
					Audio158703.isPlayingUpdateEnabled();
					activity.updateSeekBar();
					Audio158703.showPlayingButtons(activity, true);
					Audio158703.stopBlinking(activity);
					break;
				case Paused:
					Audio158703.showPlayingButtons(activity, false);
					Audio158703.startBlinking(activity);
					break;
				default:
					break;
				}

				// Every state change ends here, so the adapter redraws its rows against the new
				// playback state.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// The position extra is in the same units as the seek bar's max and is
					// formatted the same way; a missing extra reads as 0 and shows 0:00.
					int seekPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);

					activity.seekBar.setProgress(seekPosition);
					activity.setCurrentTime(Audio158703.formatTime(seekPosition));
				} else {
					Audio158703.isPositionFallbackEnabled();
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				Audio158703.isNowPlayingUpdateEnabled();

				String nowPlaying = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");

				// Empty or missing text becomes the no-track string. Non-empty text is blanked
				// while the service is stopped, unless the title already shows the no-track
				// string.
				if (nowPlaying != null && nowPlaying.length() != 0) {
					if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped
							&& activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						nowPlaying = "";
					}
				} else {
					nowPlaying = activity.getString(R.string.no_track);
				}

				activity.setTrackTitle(nowPlaying);
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
				// A null message leaves the current title in place.
				String extraMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");

				if (extraMessage != null) {
					activity.setTrackTitle(extraMessage);
				}
			}
		}
	}
}
