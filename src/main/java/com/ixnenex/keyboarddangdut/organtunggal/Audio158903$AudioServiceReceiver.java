/*
 * Passes the audio service's broadcasts on to the list activity's transport controls, but only
 * while the service holds this activity's playlist; otherwise every broadcast is dropped. A state
 * change sets the play/pause buttons, seek bar, time text and title, then redraws the list so the
 * rows show the new state. A position change moves the seek bar and the current-time text, a
 * now-playing change sets the title, and an error shows its message as the title. It reads and
 * writes the activity's package-visible fields directly, and those fields can be null, so each is
 * checked before use.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio158903$AudioServiceReceiver extends BroadcastReceiver {

	
		final Audio158903 activity;

	    public Audio158903$AudioServiceReceiver(Audio158903 activity) {
			super();
			this.activity = activity;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();  

			if (activity.isServicePlayingPlaylist()) {
				if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
					String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
					intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
					// valueOf throws IllegalArgumentException for a name that is not a
					// PlaybackState constant, and NullPointerException when the state extra is
					// missing.
					PlaybackState state = PlaybackState.valueOf(stateName);
					switch (state) {
					case Preparing:
						if (activity.audioService != null) {
							activity.setTrackTitle(activity.audioService.getNowPlayingText()); 
						}
						activity.updatePlayPauseButtons(true);
						if (activity.seekUpdater != null && activity.currentTimeView != null) {
							activity.seekUpdater.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						} 
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						break;
					// onStop clears the seek bar reference, so it is looked up again here before
					// it is reset to 0.
					case Stopped:
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
						}
						if (activity.seekBar != null) { 
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						activity.updatePlayPauseButtons(false);
						if (activity.seekUpdater != null && activity.currentTimeView != null) {
							activity.seekUpdater.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						// After a stop the title is blanked, unless it already shows the no-track
						// text.
						if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
						break;
					case Playing:
						activity.refreshProgress();
						activity.updatePlayPauseButtons(true);
						if (activity.seekUpdater != null && activity.currentTimeView != null) {
							activity.seekUpdater.stopBlinking();
							activity.currentTimeView.setVisibility(View.VISIBLE);
						}
						break;
					// While paused the seekUpdater blinks; the other states stop it and set the
					// current-time view visible again.
					case Paused:
						activity.updatePlayPauseButtons(false);
						if (activity.seekUpdater != null) activity.seekUpdater.startBlinking();
						break; 
					default:
						break;
					}
					BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
					if (adapter != null) {
						adapter.notifyDataSetChanged();
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
					// Both the seek bar and the time text are skipped while the seek bar reference
					// is null, as it is after onStop.
					if (activity.seekBar != null) {
						int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
						activity.seekBar.setProgress(position); 
						activity.setCurrentTime(TimeFormatter.format(position));
					}
				} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
					String nowPlayingText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
					// Empty or missing text falls back to the no-track string. While the service
					// is stopped and the title shows something other than that string, the title
					// is blanked instead of showing the new text.
					if (nowPlayingText == null || nowPlayingText.length() == 0) {  
						nowPlayingText = activity.getString(R.string.no_track);
					} else if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped &&
							activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
						nowPlayingText = "";
					}
					activity.setTrackTitle(nowPlayingText); 
				} else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
						&& "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
					String errorMsg = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
					if (errorMsg != null) {
						activity.setTrackTitle(errorMsg);
					}
				}
			}
		}
	}
