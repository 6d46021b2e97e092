/*
 * Updates the list screen from the player's broadcasts. State changes drive the play and pause
 * buttons, the blinking time label and the seek bar. Position ticks move the seek bar, and text
 * and error broadcasts replace the title. Each branch is keyed on one action string and reads that
 * action's extra. Broadcasts that arrive while the service plays another playlist are dropped.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Mirrors player broadcasts into the activity's title, seek bar and buttons. It runs only while
 * the service plays the activity's playlist.
 */
public class Audio158680$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * The screen whose views and service reference every branch uses. It is fixed at construction.
     */
    final Audio158680 activity;
    public Audio158680$AudioServiceReceiver(final Audio158680 activity) {
        super();
        this.activity = activity;
    }
    @Override
    public void onReceive(final Context context, final Intent intent) {
        final String action = intent.getAction();
        // Checked on every broadcast, so a playlist switch takes effect from the next one.
        if (activity.isPlayingPlaylist()) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                int playerTypeOrdinal = intent.getIntExtra(
                        "com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                // valueOf throws if the STATE extra is missing or names no PlaybackState.
                switch (PlaybackState.valueOf(state)) {
                    // A new track is being prepared: the title is refreshed, pause is shown and
                    // the progress display restarts from 0:00.
                    case Preparing: {
                        if (activity.audioService != null) {
                            // Without a bound service the old title stays until a text broadcast
                            // replaces it.
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        activity.updatePlayPauseButtons(true);
                        // A track that starts again must not keep blinking from an earlier pause.
                        activity.stopBlinking();
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity
                                .setCurrentTime("0:00");
                        break;
                    }
                    case Stopped:
                        // resetSeekBar puts the bar at 0 and the time label at 0:00.
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopBlinking();
                        // The title is cleared on stop unless it already reads no_track.
                        if (activity.statusText != null &&
                                !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;

                    case Playing:
                        // updateSeekBar also reschedules the one-second progress update while the
                        // service plays.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.stopBlinking();
                        break;

                    case Paused:
                        activity.updatePlayPauseButtons(false);
                        // The time label blinks only while paused; every other handled state calls
                        // stopBlinking.
                        activity.startBlinking();
                        break;

                    default:
                        break;
                }
                // Every state change redraws the list so row indicators follow the player.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    int position = intent.getIntExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    // The raw position is applied, so it must be in the unit of the bar's max,
                    // which updateSeekBar takes from getDuration. A missing extra gives 0.
                    activity.seekBar.setProgress(position);
                    activity.setCurrentTime(
                            TimeFormatter.format(position));
                }
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String nowPlayingText =
                        intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                // An empty text shows no_track. While stopped, any other title is blanked instead
                // of being shown.
                if (nowPlayingText == null || nowPlayingText.length() == 0) {
                    nowPlayingText = activity.getString(R.string.no_track);
                }
                else if (activity.audioService != null &&
                        activity.audioService.getPlaybackState() == PlaybackState.Stopped &&
                        activity.statusText != null &&
                        !activity.statusText.equals(activity.getString(R.string.no_track))) {
                    // Example: while stopped with "Song" showing, a new text "Next" blanks the
                    // title. If the title already reads no_track, "Next" is shown.
                    nowPlayingText = "";
                }
                activity.setTrackTitle(nowPlayingText);
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to do on a track change
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                String error =
                        intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                // A missing message leaves the current title in place.
                if (error != null) {
                    activity.setTrackTitle(error);
                }
            }
        }
    }
}
