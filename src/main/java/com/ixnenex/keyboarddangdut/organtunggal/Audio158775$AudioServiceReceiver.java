/*
 * Copies AudioService broadcasts onto the activity's player controls, but only while the service
 * holds this activity's playlist. State changes switch the play/pause buttons, the blinking
 * current time, the seek bar and the title. Every state change also refreshes the list so that
 * rows follow the new state. Position broadcasts move the seek bar and the time text, now-playing
 * broadcasts set the title, and error broadcasts put their message in the title. The activity
 * registers this receiver in onStart and unregisters it in onStop, so it only sees broadcasts
 * between those two calls.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158775$AudioServiceReceiver extends BroadcastReceiver {
    final Audio158775 activity;

    public Audio158775$AudioServiceReceiver(Audio158775 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        BaseAdapter adapter;
        String action = intent.getAction();
        // Broadcasts about a playlist that is not this activity's are dropped entirely, so another
        // player's progress never reaches these controls.
        if (this.activity.isPlaylistActive()) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                // valueOf throws IllegalArgumentException for an unknown name and
                // NullPointerException when the STATE extra is missing.
                PlaybackState newState = PlaybackState.valueOf(stateName);
                switch (newState) {
                    // The seek bar and time are zeroed because a new track is starting. The pause
                    // button shows, because preparing counts as playing.
                    case Preparing:
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        Audio158775.updatePlayPause(this.activity, true);
                        Audio158775.stopBlinking(this.activity);
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setCurrentTime("0:00");
                        break;
                    case Stopped:
                        Audio158775.resetSeekBar(this.activity);
                        Audio158775.updatePlayPause(this.activity, false);
                        Audio158775.stopBlinking(this.activity);
                        // The title is blanked unless it already shows the no-track text, so a
                        // stopped player keeps no stale track name.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        Audio158775.isStateLoggingEnabled();
                        this.activity.updateSeekBar();
                        Audio158775.updatePlayPause(this.activity, true);
                        Audio158775.stopBlinking(this.activity);
                        break;
                    // Only a pause starts the current-time blink. Preparing, playing and stopping
                    // each stop it.
                    case Paused:
                        Audio158775.updatePlayPause(this.activity, false);
                        Audio158775.startBlinking(this.activity);
                        break;
                    default:
                        break;
                }
                // The list is refreshed after every state, including unhandled ones, so row
                // indicators follow the playback state.
                adapter = (BaseAdapter) this.activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    // The position uses the same scale as the seek bar maximum that updateSeekBar
                    // takes from getDuration. It is shown through TimeFormatter.
                    this.activity.setCurrentTime(Audio158775.formatPosition(position));
                } else {
                    Audio158775.isPositionLoggingEnabled();
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                Audio158775.isNowPlayingLoggingEnabled();
                String nowPlayingText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                // Empty or missing text shows the no-track string. Non-empty text is replaced by
                // "" when the service is stopped and the title is not already the no-track string.
                // For example, "Song A" arriving while stopped with title "Song B" blanks the
                // title.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = this.activity.getString(R.string.no_track);
                } else if (!(this.activity.audioService == null || this.activity.audioService.getPlaybackState() != PlaybackState.Stopped || this.activity.statusText == null || this.activity.statusText.equals(this.activity.getString(R.string.no_track)))) {
                    nowPlayingText = "";
                }
                this.activity.setTrackTitle(nowPlayingText);
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
            } else {
                if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                    String message = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                    if (message != null) {
                        this.activity.setTrackTitle(message);
                    }
                }
            }
        }
    }
}
