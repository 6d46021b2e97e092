/*
 * Passes playback broadcasts from the audio service on to the list activity's controls. Each
 * action is ignored unless the service is playing the same playlist the activity shows. A state
 * change sets the play and pause buttons, the seek bar, the time label and the position blink,
 * then redraws the list. A position change moves the seek bar and time label. A text change or an
 * error message updates the title line.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158770$AudioServiceReceiver extends BroadcastReceiver
{
    /**
     * The activity whose fields and methods each broadcast updates, given once at construction.
     */
    final Audio158770 activity;
    
    public Audio158770$AudioServiceReceiver(final Audio158770 activity) {
        this.activity = activity;
    }
    
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // isPlayingPlaylist needs a bound service whose playlist is the same as the activity's, so
        // broadcasts about some other list never touch these controls.
        if (this.activity.isPlayingPlaylist()) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                final String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws IllegalArgumentException for a name it does not know and
                // NullPointerException when the STATE extra is missing.
                switch (PlaybackState.valueOf(state)) {
                    case Preparing: {
                        if (this.activity.audioService != null) {
                            this.activity.setTrackTitle(this.activity.audioService.getNowPlayingText());
                        }
                        this.activity.updatePlayPauseButtons(true);
                        this.activity.stopPositionBlink();
                        if (this.activity.seekBar != null) {
                            this.activity.seekBar.setProgress(0);
                        }
                        this.activity.setTimeCurrent("0:00");
                        break;
                    }
                    case Stopped: {
                        this.activity.resetSeekBar();
                        this.activity.updatePlayPauseButtons(false);
                        this.activity.stopPositionBlink();
                        // The title is blanked only when it holds real text, so a "no track"
                        // placeholder stays visible after a stop.
                        if (this.activity.statusText != null && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                            this.activity.setTrackTitle("");
                        }
                        break;
                    }
                    case Playing: {
                        this.activity.updateSeekBar();
                        this.activity.updatePlayPauseButtons(true);
                        this.activity.stopPositionBlink();
                        break;
                    }
                    case Paused: {
                        this.activity.updatePlayPauseButtons(false);
                        this.activity.startPositionBlink();
                        break;
                    }
                    default: {
                        break;
                    }
                }
                // The rows are drawn again from the playlist so they show the new playback state.
                final BaseAdapter baseAdapter = (BaseAdapter)this.activity.getListAdapter();
                if (baseAdapter != null) {
                    baseAdapter.notifyDataSetChanged();
                }
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
                if (this.activity.seekBar != null) {
                    // A missing extra counts as position 0. The seek bar and the formatted time
                    // label get the same value, so they stay in step.
                    final int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    this.activity.seekBar.setProgress(position);
                    this.activity.setTimeCurrent(TimeFormatter.format(position));
                }
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                if (text != null && text.length() != 0) {
                    // A stopped service that still sends text gets an empty title, as in the
                    // Stopped case above, unless the title already shows the "no track"
                    // placeholder.
                    if (this.activity.audioService != null && this.activity.audioService.getPlaybackState() == PlaybackState.Stopped
                            && this.activity.statusText != null
                            && !this.activity.statusText.equals(this.activity.getString(R.string.no_track))) {
                        text = "";
                    }
                }
                else {
                    // A null or empty text shows the "no track" string.
                    text = this.activity.getString(R.string.no_track);
                }
                this.activity.setTrackTitle(text);
            }
            else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                final String errorMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                if (errorMessage != null) {
                    this.activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
