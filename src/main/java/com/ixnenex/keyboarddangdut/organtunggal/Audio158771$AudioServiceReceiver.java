/*
 * Turns playback broadcasts from the audio service into screen updates for an Audio158771
 * activity, which registers this receiver in onStart and unregisters it in onStop. Every branch
 * runs only while the service is playing the screen's own playlist. State changes reset or refresh
 * the seek bar, time, buttons and blink indicator; position changes move the seek bar; text
 * changes set the title; errors show their message. The receiver reads and writes the activity's
 * package-visible fields directly, and any of the lazily found views may still be null.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio158771$AudioServiceReceiver extends BroadcastReceiver 
{
        /**
         * Screen whose views and fields this receiver updates; set once by the constructor.
         */
        final Audio158771 activity;
        
        public Audio158771$AudioServiceReceiver(final Audio158771 audio158771)
        {
            super();
            this.activity = audio158771;
        }
        
        @Override
        public void onReceive(final Context context, final Intent intent)
        {
        	String action = intent.getAction();
            // Broadcasts about another playlist are dropped, so this screen never shows someone
            // else's playback; the check also needs audioService bound, so nothing happens before
            // the connection exists.
            if (activity.isPlayingPlaylist()) {
                if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                    String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                    intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                    // valueOf needs the STATE extra to hold the exact name of a PlaybackState
                    // constant; a missing extra or an unknown name makes it throw.
                    PlaybackState state = PlaybackState.valueOf(stateName);
                    
                    // Update the UI.
                    switch (state)
                    {
                        // A new track is loading: take the title from the service, show the pause
                        // button, stop blinking and reset the seek bar and time to zero.
                        case Preparing:
                			if (activity.audioService != null) {
                		        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                            }
                            activity.updatePlayButtons(true);
    						if (activity.progressIndicator != null && activity.timeCurrentView != null) {
                            	activity.progressIndicator.stopBlinking();
                    		    activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                            if (activity.seekBar != null) {
                        	    activity.seekBar.setProgress(0);
                            }
                            activity.setCurrentTime("0:00");
                            break;
                        case Stopped:
						// The seek bar is null after onStop has cleared it, so it is looked up
						// again before being reset.
						if (activity.seekBar == null) {
							activity.seekBar = (SeekBar) activity
									.findViewById(R.id.seekbar);
						}
						if (activity.seekBar != null) {
							activity.seekBar.setProgress(0);
						}
						activity.setCurrentTime("0:00");
						activity.updatePlayButtons(false);
						if (activity.progressIndicator != null
								&& activity.timeCurrentView != null) {
							activity.progressIndicator.stopBlinking();
							activity.timeCurrentView.setVisibility(View.VISIBLE);
						}
						// The title is blanked unless it already shows the no_track text, so a
						// stopped player shows either nothing or that placeholder.
						if (activity.statusText != null
								&& !activity.statusText.equals(activity
										.getString(R.string.no_track))) {
							activity.setTrackTitle("");
						}
                            break;
                        // updateSeekBar reloads duration and position from the service and, while
                        // playing, schedules the one-second progress updates.
                        case Playing:
                        {
                        	Audio158771 host = this.activity;
                			activity.updateSeekBar();
                            activity.updatePlayButtons(true);
    						if (activity.progressIndicator != null && activity.timeCurrentView != null) {
                            	activity.progressIndicator.stopBlinking();
                    		    activity.timeCurrentView.setVisibility(View.VISIBLE);
                            }
                            break;
                        }
                        // Paused leaves the seek bar where it is and only makes the time view
                        // blink through progressIndicator.
                        case Paused:
                            activity.updatePlayButtons(false);
                            if (activity.progressIndicator != null) {
                            	activity.progressIndicator.startBlinking();
                            }
                            break;
                        default:
                            break;
                    }
                    // Rows are redrawn after every state change so the list reflects the new
                    // state.
                    BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
                    if (activity.seekBar != null) {
                        // The position feeds both the seek bar progress and the formatted time, so
                        // it must use the same unit as the duration updateSeekBar set as the
                        // maximum.
                        int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                        activity.seekBar.setProgress(position);
                        activity.setCurrentTime(TimeFormatter.format(position));
                    } else {
                        Audio158771 host = this.activity;
                    }
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                    Audio158771 host = this.activity;
                    String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                    // An empty or missing text falls back to the no_track string. A non-empty text
                    // becomes an empty title while the service is stopped and the title is not the
                    // placeholder; for example a stopped service, title "Song A" and new text
                    // "Song B" give an empty title.
                    if (text == null || text.length() == 0) {
                        text = activity.getString(R.string.no_track);
                    } else {
                        if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
                            if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                                text = "";
                            }
                        }
                    }
                    activity.setTrackTitle(text);
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
                    // Nothing to do here.
                } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                    // A null message leaves the title unchanged.
                    String errorMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                    if (errorMessage != null) {
                    	activity.setTrackTitle(errorMessage);
                    }
                }
            }
        }
}
