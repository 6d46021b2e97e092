/*
 * Keeps the Audio158789 screen in step with AudioService broadcasts. Every broadcast is ignored
 * unless the activity's playlist is the one the service currently holds. Otherwise the action
 * decides the update. State changes drive the play/pause buttons, seek bar, elapsed-time blink and
 * list highlight. Position updates move the seek bar and time label. Text and error broadcasts
 * rewrite the track title. The receiver keeps no state of its own; it reads and writes fields and
 * calls methods on the activity it was built with.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Receiver class for broadcasts from AudioService.
 */
public class Audio158789$AudioServiceReceiver extends BroadcastReceiver {

	final Audio158789 activity;

	public Audio158789$AudioServiceReceiver(Audio158789 activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		// Broadcasts sent while the service plays some other playlist would otherwise overwrite
		// this screen's controls, so all handling below is gated on the two playlists matching.
		if (this.activity.isServicePlayingPlaylist()) {
			if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
				String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
				int playerTypeCode = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
				// valueOf throws IllegalArgumentException for an unknown name and
				// NullPointerException when the STATE extra is absent, so senders must always
				// include a valid PlaybackState name.
				PlaybackState state = PlaybackState.valueOf(stateName);
				switch (state) {
				case Preparing:
					if (this.activity.audioService != null) {
						this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
					}
					this.activity.updatePlayPauseButtons(true);
					// Leaving the paused state: the elapsed-time blink started in the Paused case
					// is stopped and the label is forced visible again.
					if (this.activity.delayedHider != null) {
						if (this.activity.timeCurrentView != null) {
							this.activity.delayedHider.stopBlinking();
							this.activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
					}
					if (this.activity.seekBar != null) {
						this.activity.seekBar.setProgress(0);
					}
					this.activity.setCurrentTime("0:00");
					break;
				case Stopped:
					// onStop nulls seekBar, so it is looked up again here before being reset to
					// zero.
					if (this.activity.seekBar == null) {
						this.activity.seekBar = (SeekBar) this.activity.findViewById(R.id.seekbar);
					}
					if (this.activity.seekBar != null) {
						this.activity.seekBar.setProgress(0);
					}
					this.activity.setCurrentTime("0:00");
					this.activity.updatePlayPauseButtons(false);
					if (this.activity.delayedHider != null) {
						if (this.activity.timeCurrentView != null) {
							this.activity.delayedHider.stopBlinking();
							this.activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
					}
					if (this.activity.statusText != null) {
						// The title is blanked only when it is not already the no-track
						// placeholder, so that placeholder survives a stop.
						if (!this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
							this.activity.setTrackTitle("");
						}
					}
					break;
				case Playing: {
					this.activity.updateSeekBar();
					this.activity.updatePlayPauseButtons(true);
					if (this.activity.delayedHider != null) {
						if (this.activity.timeCurrentView != null) {
							this.activity.delayedHider.stopBlinking();
							this.activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
					}
				}
					break;
				// Paused leaves the seek position as it is and makes the elapsed time blink
				// instead.
				case Paused:
					this.activity.updatePlayPauseButtons(false);
					if (this.activity.delayedHider != null) {
						this.activity.delayedHider.startBlinking();
					}
					break;
				}
				// Now highlighting the current track changes in the list view
				BaseAdapter adapter = (BaseAdapter) this.activity.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
				// The seek bar and time label change only while the seekBar reference is set, that
				// is after updateSeekBar and before onStop; a missing SEEK_POSITION counts as 0.
				if (this.activity.seekBar != null) {
					int seekPos = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
					this.activity.seekBar.setProgress(seekPos);
					this.activity.setCurrentTime(TimeFormatter.format(seekPos));
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				String nowPlaying = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
				// Missing or empty text becomes the no-track string. Real text is replaced by an
				// empty title while the service is Stopped, unless the no-track placeholder is
				// what is currently shown.
				if ((nowPlaying == null) || (nowPlaying.length() == 0)) {
					nowPlaying = this.activity.getString(R.string.no_track);
				} else if ((this.activity.audioService != null)
				        && (this.activity.audioService.getPlaybackState() == PlaybackState.Stopped)) {
					if (this.activity.statusText != null) {
						if (!this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
							nowPlaying = "";
						}
					}
				}
				this.activity.setTrackTitle(nowPlaying);
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
				String error = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
				// A broadcast without ERROR_MESSAGE leaves the current title unchanged.
				if (error != null) {
					this.activity.setTrackTitle(error);
				}
			}
		}
	}
}
