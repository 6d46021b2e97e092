/*
 * Keeps an Audio158686 screen in step with playback broadcasts from the audio service. Each intent
 * is matched by action. State changes drive the play/pause display, seek bar, time label, blinking
 * indicator and list rows. Position changes move the seek bar and time label, and text changes and
 * errors set the track title. Nothing happens unless the activity reports that the service is
 * playing its playlist, and most view references are null-checked before use.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/** Sends audio-service messages to this activity. */
public class Audio158686$AudioServiceReceiver extends BroadcastReceiver {

    final Audio158686 activity;

    /** Initializes a new instance of this class. */
    public Audio158686$AudioServiceReceiver(Audio158686 activity) {
        super();
        this.activity = activity;
    }

    /** Called by the audio service in response to playback events. */
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches none of the string comparisons below, so such an intent is
        // ignored.
        String action = intent.getAction();

        // Broadcasts are ignored unless the service plays this activity's playlist, so another
        // list's events leave this screen alone.
        if (activity.isServicePlayingPlaylist()) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent
                        .getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                intent.getIntExtra(
                        "com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

                // A missing or unknown STATE value makes valueOf throw.
                switch (PlaybackState.valueOf(state)) {
                    case Preparing:
                        if (activity.audioService != null) {
                            // The title comes from the service only while it is connected;
                            // otherwise the title stays as it was.
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }

                        // Preparing already shows Pause and resets progress to 0:00 before
                        // playback starts.
                        Audio158686.showPlaying(activity, true);

                        if (activity.loadingIndicator != null
                                && activity.currentTimeView != null) {
                            activity.loadingIndicator.stopBlinking();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");

                        break;

                    case Stopped:
                        if (activity.seekBar == null) {
                            // Only the Stopped case looks the seek bar up by id when it is
                            // missing, which lets later POSITION_CHANGED broadcasts move it.
                            activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                        }
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setCurrentTime("0:00");

                        // Stopped and Paused both show the non-playing state. They differ in that
                        // Stopped rewinds to 0:00 and stops the blinking.
                        Audio158686.showPlaying(activity, false);

                        if (activity.loadingIndicator != null
                                && activity.currentTimeView != null) {
                            activity.loadingIndicator.stopBlinking();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        // The title is cleared unless it already reads the "no track" text.
                        if (activity.statusText != null
                                && !activity.statusText.equals(activity
                                        .getString(R.string.no_track))) {
                            // Blanking rather than showing "no track" keeps a title that already
                            // reads "no track" as it is.
                            activity.setTrackTitle("");
                        }
                        break;

                    case Playing:
                        Audio158686.isVerboseEnabled();
                        // updateSeekBar starts the once-a-second refresh while playing.
                        activity.updateSeekBar();

                        Audio158686.showPlaying(activity, true);

                        if (activity.loadingIndicator != null
                                && activity.currentTimeView != null) {
                            activity.loadingIndicator.stopBlinking();
                            activity.currentTimeView.setVisibility(View.VISIBLE);
                        }

                        break;

                    case Paused:
                        Audio158686.showPlaying(activity, false);

                        if (activity.loadingIndicator != null) {
                            // Blinking marks the paused state. Preparing, Stopped and Playing stop
                            // it.
                            activity.loadingIndicator.startBlinking();
                        }
                        break;

                    default:
                        break;
                }

                // Update the list's track indicators.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                // Redrawn after every state change so the row indicators follow the service.
                if (adapter != null) {
                    // The refresh runs for every STATE_CHANGED, including states the switch
                    // ignores.
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
                // Position updates are dropped until the seek bar has been looked up.
                if (activity.seekBar != null) {
                    // SEEK_POSITION defaults to 0, so a broadcast without it rewinds the bar to
                    // the start and shows 0:00.
                    final int seekPosition = intent.getIntExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTime(Audio158686.formatTime(seekPosition));
                } else {
                    Audio158686.isDebugEnabled();
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED"
                    .equals(action)) {
                Audio158686.isTextLoggingEnabled();
                String message;
                String extraValue = intent
                        .getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                // A null or empty text shows the "no track" string.
                boolean newText = !(extraValue == null || extraValue.length() == 0);
                if (newText) {
                    // While stopped, clear the text unless it already reads "no track".
                    boolean stopped = (activity.audioService != null && activity.audioService
                            .getPlaybackState() == PlaybackState.Stopped);
                    // While stopped, new text is blanked unless the title already reads "no
                    // track".
                    if (stopped && activity.statusText != null
                            && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        // The blank string is then passed to setTrackTitle like any other text.
                        extraValue = "";
                    }
                    message = extraValue;
                } else {
                    // The fallback is shown whatever the playback state is.
                    message = activity.getString(R.string.no_track);
                }
                activity.setTrackTitle(message);

            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
                // Nothing to do.
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                // The whole error message is shown in place of the track title.
                String extraValue = intent
                        .getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                // A null message leaves the title unchanged.
                if (extraValue != null) {
                    activity.setTrackTitle(extraValue);
                }
            }
        }
    }

}
