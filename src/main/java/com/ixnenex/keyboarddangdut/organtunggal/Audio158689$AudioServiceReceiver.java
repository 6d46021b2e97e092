/*
 * Turns AudioService broadcasts into updates of the Audio158689 screen. State changes drive the
 * seek bar, the time labels, the play and pause buttons, the blinking of the time label and the
 * list rows. Position changes move the seek bar, and now-playing text and error messages go to the
 * title line. Audio158689 creates it with itself in onStart, registers it for these five actions
 * and unregisters it in onStop. Because it is registered without a handler, onReceive runs on the
 * main thread, alongside the activity code whose package-private fields it reads and writes.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio158689$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio158689 activity;
    
    public Audio158689$AudioServiceReceiver(final Audio158689 activity) {
        this.activity = activity;
    }
    
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Every action, ERROR included, is ignored unless the service holds the activity's
        // playlist. This leaves broadcasts about another playlist unapplied and drops all
        // broadcasts before the service is bound.
        if (!this.activity.isPlayingPlaylist()) {
            return;
        }
        if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
            final String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            // valueOf needs the STATE extra to be the exact name of a PlaybackState constant. A
            // missing extra makes it throw NullPointerException, and an unknown name makes it
            // throw IllegalArgumentException.
            switch (PlaybackState.valueOf(state)) {
                case Stopped: {
                    // onStop sets seekBar to null, so it is looked up again before being reset to
                    // 0.
                    if (this.activity.seekBar == null) {
                        this.activity.seekBar = (SeekBar)this.activity.findViewById(R.id.seekbar);
                    }
                    if (this.activity.seekBar != null) {
                        this.activity.seekBar.setProgress(0);
                    }
                    this.activity.setCurrentTime("0:00");
                    this.activity.updatePlayPauseButtons(false);
                    if (this.activity.progressController != null && this.activity.currentTimeView != null) {
                        this.activity.progressController.stopBlinking();
                        this.activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    // The title is blanked only when it shows something other than the no_track
                    // string. That message stays up after a stop, while a track title is cleared.
                    if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        this.activity.setTrackTitle("");
                        break;
                    }
                    break;
                }
                case Preparing: {
                    // Preparing shows the service's now-playing text and already switches to the
                    // pause button, then resets the position to 0:00 for the new track.
                    if (this.activity.audioService != null) {
                        this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                    }
                    this.activity.updatePlayPauseButtons(true);
                    if (this.activity.progressController != null && this.activity.currentTimeView != null) {
                        this.activity.progressController.stopBlinking();
                        this.activity.currentTimeView.setVisibility(View.VISIBLE);
                    }
                    if (this.activity.seekBar != null) {
                        this.activity.seekBar.setProgress(0);
                    }
                    this.activity.setCurrentTime("0:00");
                    break;
                }
                case Playing: {
                    // updateSeekBar reads duration and position from the service and, while it
                    // plays, schedules the one-second progress updater.
                    this.activity.updateSeekBar();
                    this.activity.updatePlayPauseButtons(true);
                    if (this.activity.progressController != null && this.activity.currentTimeView != null) {
                        this.activity.progressController.stopBlinking();
                        this.activity.currentTimeView.setVisibility(View.VISIBLE);
                        break;
                    }
                    break;
                }
                case Paused: {
                    // Paused shows the play button and makes the current time blink instead of
                    // updating.
                    this.activity.updatePlayPauseButtons(false);
                    if (this.activity.progressController != null) {
                        this.activity.progressController.startBlinking();
                        break;
                    }
                    break;
                }
                default: {
                    break;
                }
            }
            // Rows are redrawn after every state change so the current track's row reflects the
            // new state.
            final BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
            if (this.activity.seekBar != null) {
                // The position is in the same unit as the bar's max, which updateSeekBar takes
                // from getDuration. It therefore goes straight into setProgress and the time
                // label.
                final int seekPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                this.activity.seekBar.setProgress(seekPosition);
                this.activity.setCurrentTime(TimeFormatter.format(seekPosition));
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String nowPlayingText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
            // Missing or empty text is replaced by the no_track string.
            if (nowPlayingText == null || nowPlayingText.length() == 0) {
                nowPlayingText = this.activity.getString(R.string.no_track);
            }
            else if (this.activity.audioService != null && this.activity.audioService.getPlaybackState() == PlaybackState.Stopped && this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                nowPlayingText = "";
            }
            this.activity.setTrackTitle(nowPlayingText);
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
            final String errorMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
            // The error message replaces the title; an ERROR broadcast without a message leaves
            // the title unchanged.
            if (errorMessage != null) {
                this.activity.setTrackTitle(errorMessage);
            }
        }
    }
}
