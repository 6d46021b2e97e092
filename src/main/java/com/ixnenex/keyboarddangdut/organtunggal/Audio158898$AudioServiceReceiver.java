/*
 * Applies player broadcasts to the Audio158898 screen, but only while the bound service holds that
 * screen's playlist. The action string picks the branch. A state change redraws the buttons, seek
 * bar, title and blinking. A position change moves the bar and the time text. A text change
 * rewrites the title, and an error shows its message as the title. Every branch writes through
 * package-visible fields and methods of the activity, so it has to run on the main thread. onStart
 * registers it without a handler, which gives that.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Mirrors AudioService broadcasts onto the activity's title, seek bar and buttons.
 */
public class Audio158898$AudioServiceReceiver extends BroadcastReceiver
{
    final Audio158898 audio;

    public Audio158898$AudioServiceReceiver(Audio158898 audio)
    {
        super();
        // Kept final. onStart creates and registers this instance, and onStop unregisters it and
        // drops the reference.
        this.audio = audio;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        // Only handle this intent if it's current.
        if (audio.isPlayingCurrentPlaylist())
        {
            // Broadcasts that arrive while the service is unbound or holds another playlist are
            // all dropped, errors included.
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) 
            {
                // Update the activity to show the new status
                String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);

                // valueOf throws NullPointerException for a missing STATE extra and
                // IllegalArgumentException for an unknown name.
                switch (PlaybackState.valueOf(state))
                {
                    case Preparing:
                    // If the service is not bound yet, the title keeps its old text and only the
                    // controls below are reset.
                    if (audio.audioService != null)
                    {
                        audio.setTrackTitle(audio.audioService.getNowPlayingText());
                    }
                    // The pause button already shows while preparing.
                    audio.updatePlayPauseButtons(true);
                    audio.stopBlinking();

                    // Clear the seek bar
                    if (audio.seekBar != null)
                    {
                        audio.seekBar.setProgress(0);
                    }
                    // Example: moving to a new track resets the bar to 0 and the time to 0:00
                    // before preparation ends, and the pause button stays visible.
                    audio.setCurrentTime("0:00");
                    break;

                    case Stopped:
                    // resetSeekBar also looks the bar up again after onStop has cleared it, unlike
                    // the Preparing branch, which skips a null seekBar.
                    audio.resetSeekBar();
                    audio.updatePlayPauseButtons(false);
                    audio.stopBlinking();

                    // The title is cleared unless it already shows the no_track text.
                    if (audio.statusText != null && !audio.statusText.equals(audio.getString(R.string.no_track)))
                    {
                        audio.setTrackTitle("");
                    }
                    break;

                    case Playing:
                    // updateSeekBar restarts the one-second progress tick and brings up the pause
                    // button through its own button update.
                    audio.updateSeekBar();
                    audio.updatePlayPauseButtons(true);
                    audio.stopBlinking();
                    break;

                    case Paused:
                    audio.updatePlayPauseButtons(false);
                    // While paused, the current time blinks.
                    audio.startBlinking();
                    break;

                    default:
                    break;
                }

                // The list is redrawn so rows reflect the new player state.
                BaseAdapter adapter = (BaseAdapter)audio.getListAdapter();

                if (adapter != null)
                {
                    adapter.notifyDataSetChanged();
                }
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action))
            {
                // Skipped once onStop has cleared seekBar, so position broadcasts move neither the
                // bar nor the time text until the bar is looked up again.
                if (audio.seekBar != null)
                {
                    int seekPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    audio.seekBar.setProgress(seekPosition);
                    // Example: a missing SEEK_POSITION extra gives 0, which moves the bar to its
                    // start and shows TimeFormatter's text for 0.
                    audio.setCurrentTime(TimeFormatter.format(seekPosition));
                }
            }
            else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action))
            {
                String title = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");

                // An empty text shows no_track. While stopped, any other title is blanked unless
                // the status already reads no_track.
                if (title == null || title.length() == 0)
                {
                    title = audio.getString(R.string.no_track);
                }
                else if (audio.audioService != null && audio.audioService.getPlaybackState() == PlaybackState.Stopped && audio.statusText != null)
                {
                    // Example: while stopped with the title "Song", the new text is blanked. While
                    // stopped with the title already reading no_track, the new text is shown.
                    if (!audio.statusText.equals(audio.getString(R.string.no_track)))
                    {
                        title = "";
                    }
                }
                audio.setTrackTitle(title);
            }
            else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action))
            {
                // TRACK_CHANGED is registered in onStart but fails the first test, so it changes
                // nothing. Only ERROR reaches this branch.
                String message = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                if (message != null)
                {
                    // A missing message leaves the current title unchanged.
                    audio.setTrackTitle(message);
                }
            }
        }
    }
}
