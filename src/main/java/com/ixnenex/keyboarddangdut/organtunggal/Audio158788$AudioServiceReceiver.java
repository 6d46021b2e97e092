/*
 * Turns the playback broadcasts of the audio service into updates on the owning Audio158788
 * screen. State changes switch the play and pause buttons, the blinking of the current time and
 * the seek bar, and then ask the list rows to redraw. Position broadcasts move the seek bar and
 * the time label, and now-playing and error broadcasts set the track title. Every action is
 * dropped while the screen's playlist is not the one the service holds. The activity registers
 * this receiver in onStart and unregisters it in onStop.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158788$AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * The screen that every update goes to, fixed at construction. Its audioService, seekBar and
     * statusText can each be null, and each is checked before use.
     */
    final Audio158788 activity;

    public Audio158788$AudioServiceReceiver(final Audio158788 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // isPlayingPlaylist is false while the service is unbound, so nothing below runs before
        // the activity's connection has set audioService. This holds for ERROR and the title
        // broadcasts too.
        if (!this.activity.isPlayingPlaylist()) {
            return;
        }
        if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
            final String stringExtra = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            // The STATE extra must hold the exact name of a PlaybackState constant, because
            // Enum.valueOf throws on null or on an unknown name.
            switch (PlaybackState.valueOf(stringExtra)) {
                // A new track is starting, so the title is read from the service and the seek bar
                // and time restart at zero before any position broadcast arrives.
                case Preparing: {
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
                }
                case Stopped: {
                    this.activity.resetSeekBar();
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.stopBlinking();
                    // A stopped player clears the title, except when the title already shows the
                    // no_track text, which is left in place.
                    if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        this.activity.setTrackTitle("");
                    }
                    break;
                }
                case Playing: {
                    this.activity.updateSeekBar();
                    this.activity.updatePlayPauseButtons(true);
                    this.activity.stopBlinking();
                    break;
                }
                // Paused blinks the time; Playing stops it and lets updateSeekBar schedule the
                // updates.
                case Paused: {
                    this.activity.updatePlayPauseButtons(false);
                    this.activity.startBlinking();
                    break;
                }
                default: {
                    break;
                }
            }
            // The list is notified after every state change, including states that fall to
            // default.
            final BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
            if (baseAdapter != null) {
                baseAdapter.notifyDataSetChanged();
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
            if (this.activity.seekBar != null) {
                // The same value feeds both the seek bar and the formatted time, so it has to be
                // in the same unit as the maximum that updateSeekBar sets from getDuration.
                final int intExtra = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                this.activity.seekBar.setProgress(intExtra);
                this.activity.setCurrentTime(TimeFormatter.format(intExtra));
            }
        }
        else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String string = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
            // Null or empty text becomes the no_track string. Non-empty text is blanked when the
            // service reports Stopped and the title is not already no_track, matching the Stopped
            // case above; for example, "Song" arriving after a stop gives an empty title.
            if (string != null && string.length() != 0) {
                if (this.activity.audioService != null && this.activity.audioService.getPlaybackState() == PlaybackState.Stopped
                        && this.activity.statusText != null
                        && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                    string = "";
                }
            }
            else {
                string = this.activity.getString(R.string.no_track);
            }
            this.activity.setTrackTitle(string);
        }
        else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                final String stringExtra3 = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                if (stringExtra3 != null) {
                    this.activity.setTrackTitle(stringExtra3);
                }
            }
        }
    }
}
