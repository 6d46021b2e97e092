/*
 * Turns audio service broadcasts into screen updates on an Audio158900 by writing straight to its
 * seek bar, time text, track title, play/pause buttons, loading indicator and list adapter.
 * onReceive switches on the intent action and reads extras by fixed keys. STATE_CHANGED maps the
 * state name to a PlaybackState, and each state sets a fixed mix of progress, time text, buttons
 * and indicator. POSITION_CHANGED moves the bar and time text, and the text and error broadcasts
 * replace the title.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * A {@link BroadcastReceiver} used by the audio service to signal when the activity needs to
 * respond to changed player states.
 */
public class Audio158900$AudioServiceReceiver extends BroadcastReceiver {
	
	/**
	 * The activity that needs to respond to player state changes.
	 */
	final Audio158900 activity;
	
	/**
	 * Constructs a new {@link BroadcastReceiver} for the specified activity.
	 * 
	 * @param audioActivity The non-{@code null} {@link Audio158900} that will respond to player state changes
	 */
	public Audio158900$AudioServiceReceiver(Audio158900 audioActivity) {
		// Every onReceive call dereferences this field, so a null activity fails on the first
		// broadcast.
		activity = audioActivity;
	}
	
	/**
	 * Every broadcast is ignored unless the service is playing this activity's playlist, so
	 * another playlist's events never change this screen.
	 */
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		if (activity.isPlayingPlaylist()) {
			if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
				// valueOf throws NullPointerException when the STATE extra is missing and
				// IllegalArgumentException for an unknown name.
				String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
				intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
				PlaybackState playerState = PlaybackState.valueOf(stateName);
				switch (playerState) {
				case Stopped:
					// seekBar is null after onStop, so it is looked up again here.
					if (activity.seekBar == null) {
						// The lookup can still return null if the layout has no seekbar view,
						// which is why the next check repeats the null test.
						activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					// Resetting the text to "0:00" keeps it in step with the progress of 0 set
					// just above.
					activity.setCurrentTimeText("0:00");
					activity.updatePlayPauseButtons(false);
					// The indicator is stopped and the time view shown only when both exist; if
					// either is missing, neither is touched.
					if (activity.loadingIndicator != null && activity.currentTimeView != null) {
						activity.loadingIndicator.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					// After a stop the title is cleared, unless it already shows no_track.
					if (activity.mStatusText != null
							&& !activity.mStatusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
				case Preparing:
					// Without a bound audioService the title keeps whatever it showed before.
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
					// The pause button shows already while preparing, before playback starts.
					activity.updatePlayPauseButtons(true);
					if (activity.loadingIndicator != null && activity.currentTimeView != null) {
						activity.loadingIndicator.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setCurrentTimeText("0:00");
					break;
				case Playing:
					// Unlike Stopped and Preparing, Playing does not reset progress to 0 and
					// leaves the bar to updateSeekBar.
					activity.updateSeekBar();
					activity.updatePlayPauseButtons(true);
					if (activity.loadingIndicator != null && activity.currentTimeView != null) {
						activity.loadingIndicator.stopBlinking();
						activity.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;
				// Paused is the only state that calls startBlinking(). The others call
				// stopBlinking() and make the time view visible again.
				case Paused:
					// Paused leaves the seek bar, the time text and the time view's visibility at
					// their last values.
					activity.updatePlayPauseButtons(false);
					if (activity.loadingIndicator != null) {
						activity.loadingIndicator.startBlinking();
					}
					break;
				// Any other PlaybackState constant changes nothing here, and only the adapter
				// refresh below runs.
				default:
					break;
				}
				// Every state change redraws the list so the row marking updates.
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
					// Update the currently playing track text.
					adapter.notifyDataSetChanged();
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
				// Position updates are dropped while seekBar is null.
				if (activity.seekBar != null) {
					// A missing SEEK_POSITION extra defaults to 0, so such a broadcast moves the
					// bar back to the start.
					int audioPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(audioPosition);
					// The bar and the text take the same value, so both use the units of the
					// extra.
					String formattedTime = TimeFormatter.format(audioPosition);
					activity.setCurrentTimeText(formattedTime);
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlayingText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
				// Empty text shows no_track. Non-empty text is blanked when the service is stopped
				// and the title is not already no_track.
				if (nowPlayingText == null || nowPlayingText.length() == 0) {
					nowPlayingText = activity.getString(R.string.no_track);
				} else if (activity.audioService != null
						&& activity.audioService.getPlaybackState() == PlaybackState.Stopped
						&& activity.mStatusText != null
						&& !activity.mStatusText.equals(activity.getString(R.string.no_track))) {
					// For example, with the service Stopped, the title "Song A" and incoming text
					// "Song B", the title becomes "" instead of "Song B".
					nowPlayingText = "";
				}
				activity.setTrackTitle(nowPlayingText);
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
				// Track changes need no handling here.
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
				// The error text replaces the track title, and null is ignored.
				String errorCode = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
				// The ERROR_MESSAGE text is shown as it is, with no formatting or lookup.
				if (errorCode != null) {
					activity.setTrackTitle(errorCode);
				}
			}
		}
	}
}
