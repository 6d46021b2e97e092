/*
 * Turns the audio service's broadcasts into updates of the activity's play and pause buttons, seek
 * bar, time labels, title line and list rows. It reads and writes the activity's package-visible
 * fields directly, which works because broadcasts registered on a context are delivered on the
 * main thread by default. Every action is ignored unless the activity's playlist is the one the
 * service is playing, as isPlayingPlaylist reports, so broadcasts about another list never touch
 * this screen.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio158874$AudioServiceReceiver extends BroadcastReceiver {

	/**
	 * Set once by the constructor; the activity creates and registers this receiver in onStart and
	 * unregisters and drops it in onStop.
	 */
	final Audio158874 activity;
	
	public Audio158874$AudioServiceReceiver(
			Audio158874 activity) {
		super();
		this.activity = activity;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Gate for all actions: false when the service is not bound, the activity has no playlist,
		// or the service holds a different list.
		if (activity.isPlayingPlaylist()) {
			if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED"
					.equals(action)) {
				// The extra must be the exact name of a PlaybackState constant; Enum.valueOf
				// throws on a null or unknown name.
				PlaybackState state = PlaybackState
						.valueOf(intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE"));
				int playerType = intent.getIntExtra(
						"com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
				switch (state) {
				// Playing refreshes duration, position and the periodic updater through
				// updateSeekBar, shows the pause button and makes the time label steady.
				case Playing:
					Audio158874 context2 = this.activity;
					this.activity.updateSeekBar();
					this.activity.updatePlayButtons(true);
					if (this.activity.loadingIndicator != null
							&& this.activity.currentTimeView != null) {
						this.activity
								.loadingIndicator
								.stopBlinking();
						this.activity.currentTimeView
								.setVisibility(View.VISIBLE);
					}
					break;
				// Paused shows the play button and starts the blinking indicator, which the
				// Playing, Preparing and Stopped cases stop again.
				case Paused:
					this.activity.updatePlayButtons(false);
					if (this.activity.loadingIndicator != null)
						this.activity.loadingIndicator.startBlinking();
					break;
				// A new track is being prepared, so the title comes from the service and the
				// position display restarts at zero.
				case Preparing:
					if (this.activity.audioService != null)
						this.activity
								.setTrackTitle(this.activity.audioService
										.getNowPlayingText());
					this.activity.updatePlayButtons(true);
					if (this.activity.loadingIndicator != null
							&& this.activity.currentTimeView != null) {
						this.activity
								.loadingIndicator
								.stopBlinking();
						this.activity.currentTimeView
								.setVisibility(View.VISIBLE);
					}
					if (this.activity.seekBar != null)
						this.activity.seekBar.setProgress(0);
					this.activity.setCurrentTime("0:00");
					break;
				case Stopped:
					// onStop sets seekBar to null, so it is looked up again before being reset.
					if (this.activity.seekBar == null)
						this.activity.seekBar = (SeekBar) this.activity
								.findViewById(R.id.seekbar);
					if (this.activity.seekBar != null)
						this.activity.seekBar.setProgress(0);
					this.activity.setCurrentTime("0:00");
					this.activity.updatePlayButtons(false);
					if (this.activity.loadingIndicator != null
							&& this.activity.currentTimeView != null) {
						this.activity
								.loadingIndicator
								.stopBlinking();
						this.activity.currentTimeView
								.setVisibility(View.VISIBLE);
					}
					// The title is cleared unless it already shows the no-track text, which is
					// then left in place.
					String label = this.activity.statusText;
					if (label != null
							&& ! label.equals(this.activity
									.getString(R.string.no_track)))
						this.activity.setTrackTitle("");
					break;
				default:
					break;
				}
				// Rows are redrawn after every state change so their appearance follows the new
				// playback state.
				BaseAdapter adapter = (BaseAdapter) this.activity
						.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED"
					.equals(action)) {
				if (this.activity.seekBar != null) {
					// The position is in the same units as the seek bar maximum, which
					// updateSeekBar sets from getDuration; a missing extra counts as 0.
					int newPosition = intent.getIntExtra(
							"com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(newPosition);
					this.activity.setCurrentTime(TimeFormatter
							.format(newPosition));
				} else {
					Audio158874 context3 = this.activity;
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED"
					.equals(action)) {
				Audio158874 context4 = this.activity;
				String text = intent.getStringExtra(
						"com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
				// A null or empty text shows the no-track label; a non-empty text is blanked when
				// the service is stopped and the current label is not the no-track text.
				if (text == null
						|| text.length() == 0)
					text = this.activity.getString(R.string.no_track);
				else if (this.activity.audioService != null
						&& this.activity.audioService.getPlaybackState() 
							== PlaybackState.Stopped
						&& this.activity.statusText != null
						&& ! this.activity.statusText
								.equals(this.activity.getString(R.string.no_track)))
					text = "";
				this.activity.setTrackTitle(text);
			} else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED"
					.equals(action)
					&& "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR"
					.equals(action)) {
				String errorText = intent
						.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
				if (errorText != null)
					this.activity.setTrackTitle(errorText);
			}
		}
	}
}
