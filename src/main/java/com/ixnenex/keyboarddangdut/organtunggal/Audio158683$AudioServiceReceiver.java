/*
 * Receives playback broadcasts from the audio service and mirrors them in the owning activity:
 * seek bar, elapsed time, play and pause buttons, the blinking time indicator and the title line.
 * It acts only while the activity's playlist is the one the service is playing, checked again on
 * each broadcast. State changes also redraw the list so rows show the new state. Position
 * broadcasts move the seek bar, and text and error broadcasts replace the title.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio158683$AudioServiceReceiver extends BroadcastReceiver {
	final Audio158683 owner;

	public Audio158683$AudioServiceReceiver(Audio158683 owner) {
		super();
		this.owner = owner;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		
		// Checked per broadcast, so once the service switches to another playlist this screen
		// stops updating even though the receiver stays registered.
		boolean isPlayingThisPlaylist = this.owner.isPlayingThisPlaylist();
				
		// Only react to broadcasts about the playlist shown by this activity
		if (isPlayingThisPlaylist) {
			if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
				String stateString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
				intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
				// valueOf throws when the STATE extra is absent or not a PlaybackState constant
				// name, so the sender must always supply a valid name.
				PlaybackState state = PlaybackState.valueOf(stateString);
				
				switch(state) {
				case Stopped:
					// Reset the current position indicator to 0
					if (this.owner.seekBar == null) {
						// onStop drops the seek bar reference, so it is looked up again before
						// being reset.
						this.owner.seekBar = (SeekBar) this.owner.findViewById(R.id.seekbar);
					}
					if (this.owner.seekBar != null) {
						this.owner.seekBar.setProgress(0);
					}
					this.owner.setCurrentTimeText("0:00");
					this.owner.updatePlayPauseButtons(false);
					if (this.owner.progressTicker != null && this.owner.currentTimeView != null) {
						this.owner.progressTicker.stopBlinking();
						this.owner.currentTimeView.setVisibility(View.VISIBLE);
					}
					
					// Clear the title unless it already shows "no track"
					if (this.owner.statusText != null && !this.owner.statusText.equals(this.owner.getString(R.string.no_track))) {
						this.owner.setTrackTitle("");
					}
					break;
					
				case Playing:
					// updateSeekBar reloads duration, position and title from the service and
					// reschedules the periodic updater while the service plays.
					this.owner.updateSeekBar();
					this.owner.updatePlayPauseButtons(true);
					if (this.owner.progressTicker != null && this.owner.currentTimeView != null) {
						this.owner.progressTicker.stopBlinking();
						this.owner.currentTimeView.setVisibility(View.VISIBLE);
					}
					break;
						
				// While a track prepares, its title comes straight from the service and the shown
				// position is reset to 0:00 before any position broadcast arrives.
				case Preparing:
					if (this.owner.audioService != null) {
						String title = this.owner.audioService.getNowPlayingText();
						this.owner.setTrackTitle(title);
					}
					this.owner.updatePlayPauseButtons(true);
					
					if (this.owner.progressTicker != null && this.owner.currentTimeView != null) {
						this.owner.progressTicker.stopBlinking();
						this.owner.currentTimeView.setVisibility(View.VISIBLE);
					}
					
					if (this.owner.seekBar != null) {
						this.owner.seekBar.setProgress(0);
					}
					this.owner.setCurrentTimeText("0:00");
					break;
							
				// Paused leaves the time view's visibility to the blinking indicator instead of
				// forcing it visible.
				case Paused:
					this.owner.updatePlayPauseButtons(false);
					if (this.owner.progressTicker != null) {
						this.owner.progressTicker.startBlinking();
					}
					break;
				
				default:
					break;
				}
				
				// Redraw the list so it shows the new playback state
				BaseAdapter adapter = (BaseAdapter) this.owner.getListAdapter();
				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
				if (this.owner.seekBar != null) {
					// The extra is used both as seek bar progress and as formatted text, so it
					// must be in the same units as the service duration used as the bar's maximum;
					// a missing extra gives 0.
					int seekPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0); 
					this.owner.seekBar.setProgress(seekPosition);
					this.owner.setCurrentTimeText(TimeFormatter.format(seekPosition));
				}
			} else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
				// The streaming or current track title has changed
				String streamTitle = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
				// An empty or absent text shows the no-track string. A real text becomes an empty
				// title while the service is stopped and the title is not already the no-track
				// string, matching the blank title set on Stopped.
				if (streamTitle == null || streamTitle.length() == 0) {
					streamTitle = this.owner.getString(R.string.no_track);
				} else {
					if (this.owner.audioService != null 
							&& this.owner.audioService.getPlaybackState() == PlaybackState.Stopped
							&& this.owner.statusText != null && !this.owner.statusText.equals(this.owner.getString(R.string.no_track))) {
						streamTitle = "";
					}
				}
				this.owner.setTrackTitle(streamTitle);
			} else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
					&& "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
				String message = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
				if (message != null) {
					this.owner.setTrackTitle(message);
				}
			}
		}
	}
}
