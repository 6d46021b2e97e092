/*
 * Mirrors the audio service's broadcasts onto the activity's controls, but only while the service
 * plays the activity's own playlist. State changes set the play/pause buttons, seek bar, time
 * label and blinking, then refresh the list adapter so the row highlight follows the current
 * track. Position changes move the seek bar and time label. Now-playing text and error broadcasts
 * rewrite the title label through setTrackTitle, which also records statusText for later
 * comparisons with the no_track text.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * receives messages from {@link AudioService} so they
 * can update the list and seek bar.
 */
public class Audio158682$AudioServiceReceiver extends BroadcastReceiver {
    final Audio158682 activity;

    public Audio158682$AudioServiceReceiver(final Audio158682 activity) {
        this.activity = activity;
    }

	@Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Broadcasts about another playlist's playback are dropped entirely, so those controls
        // stay as they are.
        if (activity.isPlayingPlaylist()) {
        	if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                int playerType = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws when the STATE extra is missing or is not a PlaybackState
                // name.
                PlaybackState state = PlaybackState.valueOf(stateName);
                switch (state) {
				case Preparing:
					if (activity.audioService != null) {
						activity.setTrackTitle(activity.audioService.getNowPlayingText());
					}
                    activity.updatePlayPause(true);
					activity.stopBlinking();
					if (activity.seekBar != null) {
						activity.seekBar.setProgress(0);
					}
					activity.setTimeCurrent("0:00");
					break;
                case Stopped:
					activity.resetSeekBar();
					activity.updatePlayPause(false);
					activity.stopBlinking();
					// A stop clears the title unless it already shows the no_track text, so that
					// text survives a stop.
					if (activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
						activity.setTrackTitle("");
					}
					break;
                case Playing:
        			activity.updateSeekBar();
                    activity.updatePlayPause(true);
                    activity.stopBlinking();
                    break;
				case Paused:
					activity.updatePlayPause(false);
					activity.startBlinking();
					break;
				default:
					break;
				}
				// update highlight
				BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
				if (adapter != null) {
                adapter.notifyDataSetChanged();
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
				if (activity.seekBar != null) {
					// The position uses the same units as the seek bar's max, which updateSeekBar
					// sets from the service's duration, and TimeFormatter turns it into the label
					// text.
					int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
					activity.seekBar.setProgress(position);
                    activity.setTimeCurrent(TimeFormatter.format(position));
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String trackTitle = intent.getStringExtra(
                		"com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
				if (trackTitle != null && trackTitle.length() != 0) {
					// a stopped player keeps a status that is not the no-track text
					if (activity.audioService != null
							&& activity.audioService.getPlaybackState() == PlaybackState.Stopped
							&& activity.statusText != null
							&& !activity.statusText.equals(activity.getString(R.string.no_track))) {
						trackTitle = "";
					}
                } else {
                	// A missing or empty text shows the no_track string instead.
                	trackTitle = activity.getString(R.string.no_track);
                }
                activity.setTrackTitle(trackTitle);
            } else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
            		&& "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                String trackTitle = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
				if (trackTitle != null) {
                    activity.setTrackTitle(trackTitle);
                }
            }
        }
    }
}
