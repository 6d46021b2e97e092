/*
 * Turns playback broadcasts from the audio service into updates on the player activity. A state
 * change switches the play and pause buttons, the seek bar and the blinking time display. A
 * position change moves the seek bar and the elapsed time, a now-playing change sets the title
 * line, and an error shows its message as the title. Every branch runs only while the activity's
 * playlist is the one the service holds, so broadcasts about another playlist leave the screen as
 * it is. The receiver writes into the activity's package-private fields and calls its helpers
 * directly.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158895$AudioServiceReceiver extends BroadcastReceiver {

    /**
     * The activity whose views and fields this receiver updates, fixed at construction.
     */
    final Audio158895 activity;

    public Audio158895$AudioServiceReceiver(final Audio158895 audio) {
        super();
        this.activity = audio;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {

        final String action = intent.getAction();

        // Drops every broadcast while the service is unbound, the activity has no playlist, or the
        // service is playing a different playlist.
        if (activity.isPlaylistActive()) {

            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {

                final String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");

                intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

                // The STATE extra must be the exact name of a PlaybackState constant, because
                // valueOf throws on any other string, including a missing extra.
                switch (PlaybackState.valueOf(state)) {
                // Preparing counts as playing for the buttons, so pause shows while the track
                // loads, and the seek bar and elapsed time restart from zero.
                case Preparing:

                    if (this.activity.audioService != null) {
                        this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                    }

                    this.activity.updatePlayPauseButtons(true);

                    this.activity.stopBlinking();

                    if (this.activity.seekBar != null) {
                        this.activity.seekBar.setProgress(0);
                    }

                    this.activity.setCurrentTime("0:00");

                    break;
                case Stopped:

                    this.activity.resetSeekBar();

                    this.activity.updatePlayPauseButtons(false);

                    this.activity.stopBlinking();

                    // After a stop the title is blanked unless it already shows the no-track
                    // placeholder, so that placeholder stays on screen.
                    if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        this.activity.setTrackTitle("");
                    }

                    break;
                case Playing:
                    // updateSeekBar re-reads position and duration from the service and, because
                    // the service is now playing, queues the one-second position poll.
                    this.activity.updateSeekBar();
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.stopBlinking();
                    break;
                case Paused:
                    // Paused is the only state that starts the blinking; every other branch stops
                    // it.
                    this.activity.updatePlayPauseButtons(false);
                    // The time blinks only while paused; every other state stops it.
                    this.activity.startBlinking();
                    break;
                }

                // The list is redrawn after every state change, whichever branch ran.
                final BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {

                if (activity.seekBar != null) {
                    // The position goes to both the seek bar and the time label, in the same units
                    // as the seek bar maximum that updateSeekBar takes from the service duration.
                    final int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(TimeFormatter.format(position));
                }

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {

                String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");

                // Null or empty text shows the no-track placeholder. Real text is replaced with an
                // empty title when the service is stopped and the title is not already the
                // placeholder, which matches the Stopped branch above.
                if (text == null || text.length() == 0) {
                    text = this.activity.getString(R.string.no_track);
                } else {

                    if (this.activity.audioService != null
                            && this.activity.audioService.getPlaybackState() == PlaybackState.Stopped) {

                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            text = "";
                        }

                    }

                }

                this.activity.setTrackTitle(text);

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {

                // A missing error message leaves the current title as it is.
                final String error = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");

                if (error != null) {
                    this.activity.setTrackTitle(error);
                }

            }

        }

    }

}
