/*
 * Turns playback broadcasts from the audio service into updates of the Audio158685 screen. It acts
 * only while the service holds the same playlist as the activity. State changes set the play/pause
 * buttons, the scrubber, the current-time label, the blinking ticker and the list highlight.
 * Position changes move the scrubber and the time label, and now-playing text and error messages
 * go to the track title. It reads and writes the activity's package-visible fields directly. The
 * activity creates and registers it in onStart and unregisters it in onStop, so it only runs while
 * that activity is started.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

public class Audio158685$AudioServiceReceiver
        extends BroadcastReceiver {

    //  Local variables
    final Audio158685 activity;

    /**
     * Keeps the activity whose views and fields every branch of onReceive changes; onStart passes
     * the activity itself.
     */
    public Audio158685$AudioServiceReceiver(Audio158685 activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String actionName = intent.getAction();
        // Every action is dropped when the service is unbound, no playlist is loaded, or the
        // service holds a different playlist, so playback of another list never touches this
        // screen.
        if (activity.isServicePlayingPlaylist()) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(actionName)) {

                // Handle playback state changed broadcast
                String stateName =
                        intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                // valueOf throws IllegalArgumentException for a name that is not a PlaybackState
                // constant, and NullPointerException when the STATE extra is missing, so each
                // STATE_CHANGED sender must include a valid state name.
                PlaybackState state = PlaybackState.valueOf(stateName);

                switch (state) {
                    case Stopped:

                        // Set scrubber to start
                        if (activity.seekBar == null)
                            activity.seekBar = (SeekBar)activity.findViewById(R.id.seekbar);
                        // onStop clears the scrubber field, so it is looked up again above before
                        // the reset; if the layout has no scrubber the reset is skipped and only
                        // the time label and buttons change.
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);
                        activity.setCurrentTime("0:00");
                        // Switch cases share one scope in Java, so this declaration also serves
                        // the later cases, which only assign to it.
                        boolean playing = false;    // Stopped
                        // updatePlayPauseButtons also requires isServicePlayingPlaylist, so false
                        // here always shows the play button and hides pause.
                        activity.updatePlayPauseButtons(playing);
                        if (activity.progressTicker != null) {
                            // The ticker is stopped and the time label made visible only when both
                            // exist; this undoes the blinking started in the Paused case.
                            if (activity.currentTimeView != null) {
                                // Stop any current progress ticker
                                activity.progressTicker.stopBlinking();
                                // Restore current time display
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                        }
                        // The title is blanked only when it shows something other than the
                        // no_track text. For example "Song A" becomes "", while the no_track
                        // placeholder stays as it is.
                        if (activity.statusText != null) {
                            // Done playing, clear status text
                            if (!activity.statusText.equals(activity.getString(R.string.no_track)))
                                activity.setTrackTitle("");
                        }
                        break;
                    case Preparing:     // preparing to play
                        // Preparing already shows the service's now-playing text and the pause
                        // button, and resets the scrubber and time to 0:00 before any audio is
                        // heard.
                        if (activity.audioService != null)
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        playing = true; // preparing
                        activity.updatePlayPauseButtons(playing);
                        if (activity.progressTicker != null) {
                            if (activity.currentTimeView != null) {
                                // Stop any current progress ticker
                                activity.progressTicker.stopBlinking();
                                // Restore current time display
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                        }

                        // Set scrubber to start
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);

                        // Set progress to start
                        activity.setCurrentTime("0:00");
                        break;
                    case Playing:
                        // Update seekbar
                        activity.updateSeekBar();

                        // Update play/pause buttons
                        playing = true; // playing
                        activity.updatePlayPauseButtons(playing);
                        if (activity.progressTicker != null) {
                            if (activity.currentTimeView != null) {
                                // Stop any current progress ticker
                                activity.progressTicker.stopBlinking();
                                // Restore current time display
                                activity.currentTimeView.setVisibility(View.VISIBLE);
                            }
                        }
                        break;
                    case Paused:
                        // Set primary media controls to 'play' state
                        playing = false;    // Paused
                        activity.updatePlayPauseButtons(playing);

                        // Start the progress ticker while paused
                        if (activity.progressTicker != null) {
                            // While paused the ticker blinks and the time label is not restored;
                            // the next Stopped, Preparing or Playing broadcast stops the blinking.
                            activity.progressTicker.startBlinking();
                        }
                        break;
                    // Other states change no controls but still reach the list refresh below.
                    default:
                        break;
                }

                // Update list view to show item playing
                BaseAdapter adapter =
                        (BaseAdapter)activity.getListAdapter();
                // Rows are redrawn after every state change so the playing marker follows the
                // service; the cast assumes the adapter installed by refreshList, which is a
                // PlaylistAdapter.
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(actionName)) {
                if (activity.seekBar != null) {
                    // The position is in the same unit as the duration that updateSeekBar passes
                    // to setMax, and TimeFormatter turns it into the text shown beside the
                    // scrubber.
                    int seekPosition =
                            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);

                    // Show current time next to the scrubber
                    activity.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(actionName)) {
                String status = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                // A missing or empty text shows the no_track placeholder. When the service has
                // stopped and the title shows real text, the title is blanked instead. For example
                // a stopped service sending "Song A" over the title "Song B" leaves an empty
                // title.
                if (status == null || status.length() == 0) {
                    // Clear now playing text
                    status = activity.getString(R.string.no_track);
                }
                else if (activity.audioService != null &&
                        activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
                    // Done playing, clear status text
                    if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track)))
                        status = "";
                }

                // Update UI
                activity.setTrackTitle(status);
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(actionName)) {
                // Track changes need no handling here
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(actionName)) {
                // A broadcast without a message leaves the title unchanged.
                String msg = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                if (msg != null)
                    activity.setTrackTitle(msg);
            }
        }
    }
}
