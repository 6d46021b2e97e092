/*
 * Mirrors audio service broadcasts into the activity's player controls: playback state changes,
 * seek position ticks, now-playing text and error messages. Every branch is gated on
 * isPlayingPlaylist, so broadcasts are dropped while the service plays another playlist or is not
 * yet connected. The receiver writes straight into the activity's package-private views and status
 * text and calls its update helpers. The activity creates and registers it in onStart and
 * unregisters it in onStop.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Keeps the buttons and track title, etc. up-to-date from the
 * service.
 */
public class Audio158781$AudioServiceReceiver extends BroadcastReceiver {

	/**
	 * The activity whose views this receiver updates, fixed at construction.
	 */
	final Audio158781 activity;

	public Audio158781$AudioServiceReceiver(Audio158781 audioActivity) {
		this.activity = audioActivity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Check this before any other action!
		if (activity.isPlayingPlaylist()) {
			// Handle a change to the playback state.
			if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra(
						"com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
				intent.getIntExtra(
						"com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE",
						0);
				// The state extra must be a PlaybackState name, or valueOf throws.
				switch (PlaybackState.valueOf(stateName)) {
				// Paused shows the play button and starts the blinking indicator. Each other
				// handled state stops the blinking and makes the current time visible.
				case Paused:
					activity.updatePlayPauseButtons(false);
					if (activity.progressIndicator != null)
						activity.progressIndicator.startBlinking();
					break;

				case Playing:
					// Controls are refreshed before the buttons so the seek bar's max and position
					// match the track that just started.
					activity.updatePlayerControls();
					activity.updatePlayPauseButtons(true);
					if (activity.progressIndicator != null &&
						activity.timeCurrentView != null) {
						activity.progressIndicator.stopBlinking();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}
					break;

				// A track is being prepared, so the title comes from the service and the position
				// display goes back to the start: seek bar 0 and "0:00".
				case Preparing:
					if (activity.audioService != null)
						activity.setTrackTitleText(
								activity.audioService.getNowPlayingText());
					activity.updatePlayPauseButtons(true);
					if (activity.progressIndicator != null &&
						activity.timeCurrentView != null) {
						activity.progressIndicator.stopBlinking();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setCurrentTimeText("0:00");
					break;

				case Stopped:
					// The seek bar field is cleared in onStop, so it is looked up again here
					// before being reset.
					if (activity.seekBar == null)
						activity.seekBar = (SeekBar)
							activity.findViewById(R.id.seekbar);
					if (activity.seekBar != null)
						activity.seekBar.setProgress(0);
					activity.setCurrentTimeText("0:00");
					activity.updatePlayPauseButtons(false);
					if (activity.progressIndicator != null &&
						activity.timeCurrentView != null) {
						activity.progressIndicator.stopBlinking();
						activity.timeCurrentView.setVisibility(View.VISIBLE);
					}
					// The title is blanked only when it is not already the no-track text, so that
					// message stays on screen.
					if (activity.statusText != null && !activity.statusText.equals(
							activity.getString(R.string.no_track)))
						activity.setTrackTitleText("");
					break;

				default:
					break;
				}
				BaseAdapter adapter = (BaseAdapter)
						activity.getListAdapter();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
				// While the seek bar is null, position ticks are dropped. A missing position extra
				// reads as 0.
				if (activity.seekBar != null) {
					// Update the seek bar and time text.
					int position = intent.getIntExtra(
							"com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
					activity.setCurrentTimeText(
							TimeFormatter.format(position));
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String text = intent.getStringExtra(
						"com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
				// A missing or empty text becomes the no-track string. A real text is replaced by
				// a blank only when the service has stopped and the title is not already the
				// no-track string.
				if (text == null || text.length() == 0) {
					text = activity.getString(R.string.no_track);
				} else if ((activity.audioService != null &&
						activity.audioService.getPlaybackState() == PlaybackState.Stopped) &&
						activity.statusText != null &&
						!activity.statusText.equals(activity.getString(R.string.no_track)))
					// Set the status text to be blank and let the view respond.
					text = "";
				activity.setTrackTitleText(text);
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
				// Nothing to do.
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
				// Show the error message.
				String msg = intent.getStringExtra(
						"com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
				// An error broadcast without a message leaves the title unchanged.
				if (msg != null)
					activity.setTrackTitleText(msg);
			}
		}
	}
}
