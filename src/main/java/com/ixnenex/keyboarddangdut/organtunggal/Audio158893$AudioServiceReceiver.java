/*
 * Turns playback broadcasts from the audio service into updates of the player controls on the
 * owning activity. onReceive drops every broadcast unless the activity's playlist is the one the
 * service holds. Otherwise it branches on the action: a state change adjusts the play and pause
 * buttons, seek bar, blinking time and title, then redraws the list; a position change moves the
 * seek bar and the time; a now-playing change sets the title; an error shows its message as the
 * title. It reads and writes the activity's fields directly (audioService, seekBar, statusText),
 * so it relies on delivery on the UI thread, which registerReceiver without a handler gives.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Receives messages from {@link com.ixnenex.keyboarddangdut.organtunggal.AudioService}
 * and updates the UI based on changes in playback state.
 */
public class Audio158893$AudioServiceReceiver
        extends BroadcastReceiver
{
    //
    // Private data
    //

    final Audio158893 activity;

    //
    // Public methods
    //

    public Audio158893$AudioServiceReceiver(Audio158893 activity)
    {
        // Kept for the receiver's whole life; the activity creates and registers it in onStart and
        // unregisters it in onStop.
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        // The action may be null; each test is written as "literal".equals(action), so a null
        // action matches no branch and is ignored.
        String action = intent.getAction();

        // A broadcast about a playlist other than the activity's is dropped, so another player's
        // state never changes these controls.
        if (activity.isPlayingPlaylist())
        {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action))
            {
                // The STATE extra must hold the name of a PlaybackState constant;
                // PlaybackState.valueOf throws if it is missing or unknown.
                String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                int playerType = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

                // Preparing, Stopped, Playing and Paused are handled; any other constant skips the
                // switch and goes straight to the adapter refresh below.
                switch (PlaybackState.valueOf(state))
                {
                    case Preparing:
                    {
                        // The title comes from the service's own now-playing text rather than from
                        // the broadcast, and only when the service is connected.
                        if (activity.audioService != null)
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        // Passing true shows the pause button while the track is still preparing,
                        // before any Playing broadcast arrives.
                        activity.updatePlayPauseButtons(true);
                        activity.stopBlinking();
                        // The seek bar may still be null until updateSeekBar or resetSeekBar has
                        // looked it up; the time text is reset in either case.
                        if (activity.seekBar != null)
                            activity.seekBar.setProgress(0);
                        activity.setCurrentTime("0:00");
                        break;
                    }
                    case Stopped:
                    {
                        // resetSeekBar looks the seek bar up itself if needed, so unlike the
                        // Preparing case no null check is required here.
                        activity.resetSeekBar();
                        activity.updatePlayPauseButtons(false);
                        activity.stopBlinking();

                        // Clear the title unless it already shows "no track"
                        if (activity.statusText != null &&
                                !activity.statusText.equals(
                                        activity.getString(R.string.no_track)))
                            activity.setTrackTitle("");
                        break;
                    }
                    case Playing:
                    {
                        // updateSeekBar re-reads duration and position from the service and
                        // schedules the one-second refresh task while playing.
                        activity.updateSeekBar();
                        activity.updatePlayPauseButtons(true);
                        activity.stopBlinking();
                        break;
                    }
                    // Only Paused starts the blinking. Every other state stops it.
                    case Paused:
                    {
                        activity.updatePlayPauseButtons(false);
                        activity.startBlinking();
                        break;
                    }
                }

                // Redrawn after every handled state so rows that depend on playback state match
                // the new state.
                BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action))
            {
                // Without a seek bar the position update is dropped, including the time text.
                if (activity.seekBar != null)
                {
                    // The position shares units with the seek bar's maximum, which updateSeekBar
                    // sets from the service's getDuration; a missing extra reads as 0.
                    int seekPosition = intent.getIntExtra(
                            "com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPosition);
                    activity.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String nowPlaying = intent.getStringExtra(
                        "com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                // A null or empty text falls back to the no_track string, so the title is never
                // left blank by this branch.
                if (nowPlaying == null || nowPlaying.length() == 0)
                {
                    nowPlaying = activity.getString(R.string.no_track);
                }
                else if (activity.audioService != null &&
                        activity.audioService.getPlaybackState() == PlaybackState.Stopped &&
                        (activity.statusText != null &&
                                !activity.statusText.equals(
                                        activity.getString(R.string.no_track))))
                {
                    // A stopped service keeps the title blank, as the Stopped case does, unless
                    // the title already reads no_track.
                    nowPlaying = "";
                }
                activity.setTrackTitle(nowPlaying);
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action))
            {
                // A missing message leaves the current title as it is.
                String message = intent.getStringExtra(
                        "com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                if (message != null)
                    activity.setTrackTitle(message);
            }
        }
    }
}
