/*
 * Keeps the playback screen of Audio158864 in step with the audio service by turning each
 * broadcast action into direct updates of the activity's widgets. onReceive first checks that the
 * service holds the activity's playlist, then dispatches on the action string. State changes drive
 * the play/pause buttons, seek bar, elapsed-time text, loading indicator and title. Position
 * changes move the seek bar and time text, and text or error broadcasts replace the title. It
 * shares state with the activity by reading and writing its fields seekBar, loadingIndicator,
 * indicator, statusText and audioService, each of which may be null and is checked before use.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.SeekBar;

/**
 * Mirrors AudioService broadcasts on the activity's controls. It is registered in onStart and
 * unregistered in onStop.
 */
public class Audio158864$AudioServiceReceiver extends BroadcastReceiver {
    
    /**
     * Activity whose widgets and helpers every branch updates; it is fixed at construction, so one
     * receiver always serves the same activity.
     */
    final Audio158864 activity;
    
    /**
     * A null argument here makes the first onReceive throw at the isServicePlayingPlaylist call.
     */
    public Audio158864$AudioServiceReceiver(Audio158864 activity) {
        super();
        this.activity = activity;
    }
    
    @Override
    public void onReceive(Context context, Intent intent) {
        // A null action matches none of the branches, since each comparison calls equals on the
        // constant string.
        final String action = intent.getAction();
        
        // Broadcasts are ignored unless the service holds this activity's playlist, so playback of
        // another playlist never changes these controls.
        if (activity.isServicePlayingPlaylist()) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                final String state =
                    intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                // valueOf throws when the STATE extra is missing or not an exact PlaybackState
                // name.
                switch (PlaybackState.valueOf(state)) {
                // Preparing marks the start of a track. The title is refreshed from the service,
                // the buttons get the same true flag as Playing, and the seek bar and time text
                // restart at zero before any position broadcast arrives.
                case Preparing: {
                    if (activity.audioService != null) {
                        activity.setTrackTitle(activity.audioService.getNowPlayingText());
                    }
                    activity.updatePlayPauseButtons(true);
                    if (activity.loadingIndicator != null
                            && activity.indicator != null) {
                        activity.loadingIndicator.stopBlinking();
                        activity.indicator.setVisibility(View.VISIBLE);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeText("0:00");
                    break;
                }
                case Playing: {
                    activity.updateSeekBar();
                    activity.updatePlayPauseButtons(true);
                    if (activity.loadingIndicator != null
                            && activity.indicator != null) {
                        activity.loadingIndicator.stopBlinking();
                        activity.indicator.setVisibility(View.VISIBLE);
                    }
                    break;
                }
                // Paused only starts the loading indicator blinking. It leaves the indicator's
                // visibility, the seek bar and the time text as they were, so the last position
                // stays shown.
                case Paused: {
                    activity.updatePlayPauseButtons(false);
                    if (activity.loadingIndicator != null) {
                        activity.loadingIndicator.startBlinking();
                    }
                    break;
                }
                case Stopped: {
                    // Only this branch looks the seek bar up again when the field is null, and it
                    // stores the result so later position broadcasts can use it.
                    if (activity.seekBar == null) {
                        activity.seekBar = (SeekBar) activity.findViewById(R.id.seekbar);
                    }
                    if (activity.seekBar != null) {
                        activity.seekBar.setProgress(0);
                    }
                    activity.setTimeText("0:00");
                    activity.updatePlayPauseButtons(false);
                    if (activity.loadingIndicator != null
                            && activity.indicator != null) {
                        activity.loadingIndicator.stopBlinking();
                        activity.indicator.setVisibility(View.VISIBLE);
                    }
                    // A stop clears the title unless it already shows the no_track text.
                    if (activity.statusText != null
                            && ! activity.statusText.equals(activity.getString(
                                            R.string.no_track))) {
                        activity.setTrackTitle("");
                    }
                    break;
                }
                default:
                    break;
                }
                // The list redraws after every state change so the rows show the new state.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
                // Position broadcasts are dropped while seekBar is null, so the time text also
                // stays unchanged until a seek bar is set.
                if (activity.seekBar != null) {
                    // A missing position reads as 0. Progress shares units with the seek bar
                    // maximum, which updateSeekBar takes from getDuration.
                    int progress = intent.getIntExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(progress);
                    activity.setTimeText(TimeFormatter.format(progress));
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                String trackTitle = intent.getStringExtra(
                        "com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                // Missing or empty text shows no_track. While the service is stopped, a real title
                // is blanked unless the status already reads no_track.
                if (trackTitle != null && trackTitle.length() != 0) {
                    if (activity.audioService != null
                            && activity.audioService.getPlaybackState() == PlaybackState.Stopped
                            && activity.statusText != null
                            && ! activity.statusText.equals(
                                    activity.getString(R.string.no_track))) {
                        // Example: "Song A" arrives while the service reports Stopped and
                        // statusText is not the no_track text, so the title is set to the empty
                        // string instead.
                        trackTitle = "";
                    }
                } else {
                    trackTitle = activity.getString(R.string.no_track);
                }
                activity.setTrackTitle(trackTitle);
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)) {
                // Track changes need no handling here.
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                // Error broadcasts only change the title; the buttons, seek bar and indicator keep
                // what the last STATE_CHANGED broadcast set.
                final String errorMessage = 
                    intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                // A null error message leaves the current title.
                if (errorMessage != null) {
                    activity.setTrackTitle(errorMessage);
                }
            }
        }
    }
}
