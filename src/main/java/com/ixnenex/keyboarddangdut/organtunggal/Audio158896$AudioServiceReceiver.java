/*
 * Turns the audio service's broadcasts into updates of the list activity's controls: play and
 * pause buttons, the current-time label and its blinking, the seek bar and the track title. Every
 * broadcast is ignored unless the activity's playlist is the one the service is playing, so a
 * service busy with another playlist never repaints this screen. State changes also redraw the
 * list so the row indicators follow the new state. Position, now-playing text and error broadcasts
 * each update only their own views.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158896$AudioServiceReceiver extends BroadcastReceiver {
    /**
     * Set once in the constructor; the receiver reads and writes the activity's package-private
     * fields and calls its static helpers directly.
     */
    final Audio158896 activity;

    public Audio158896$AudioServiceReceiver(Audio158896 activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // isPlaybackActive is false when the service is unbound or holds a different playlist, and
        // then the action is not even looked at.
        if (activity.isPlaybackActive()) {
            if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
                String state = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
                intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
                // Enum.valueOf throws for a null or unknown state name, so the STATE extra must be
                // present and must match a PlaybackState constant.
                switch (PlaybackState.valueOf(state)) {
                    // Preparing resets the visible progress to zero and shows the pause button
                    // before audio actually starts, so the user sees a new track beginning.
                    case Preparing:
                        if (activity.audioService != null) {
                            activity.setTrackTitle(activity.audioService.getNowPlayingText());
                        }
                        Audio158896.setPlayPauseButtons(activity, true);
                        Audio158896.stopBlinking(activity);
                        if (activity.seekBar != null) {
                            activity.seekBar.setProgress(0);
                        }
                        activity.setTimeCurrent("0:00");
                        break;
                    case Stopped:
                        Audio158896.resetSeekBar(activity);
                        Audio158896.setPlayPauseButtons(activity, false);
                        Audio158896.stopBlinking(activity);
                        // The title is blanked on stop, except when it already shows the no-track
                        // text, which is kept.
                        if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                            activity.setTrackTitle("");
                        }
                        break;
                    case Playing:
                        Audio158896.debugSeekBar();
                        // updateSeekBar re-reads duration and position from the service and
                        // schedules the periodic progress refresh while playing.
                        activity.updateSeekBar();
                        Audio158896.setPlayPauseButtons(activity, true);
                        Audio158896.stopBlinking(activity);
                        break;
                    case Paused:
                        Audio158896.setPlayPauseButtons(activity, false);
                        // pausing is the only state that makes the current time blink.
                        Audio158896.startBlinking(activity);
                        break;
                    default:
                        break;
                }
                // Redrawing the rows lets them reflect the new playback state; the adapter may be
                // null before the list is set up.
                BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
                if (activity.seekBar != null) {
                    // A missing extra counts as position 0; the same value feeds the bar and,
                    // through formatTime, the label, so both stay in step.
                    int seekPos = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
                    activity.seekBar.setProgress(seekPos);
                    activity.setTimeCurrent(Audio158896.formatTime(seekPos));
                } else {
                    Audio158896.debugPosition();
                }
            } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
                Audio158896.debugNowPlaying();
                String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
                // Null or empty text becomes the no-track string. Non-empty text becomes an empty
                // title when the service is Stopped and the title is not already the no-track
                // string, matching what the Stopped state shows.
                if (text != null && text.length() != 0) {
                    if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped
                            && activity.statusText != null
                            && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                        text = "";
                    }
                } else {
                    text = activity.getString(R.string.no_track);
                }
                activity.setTrackTitle(text);
            } else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
                    && "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
                String message = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
                if (message != null) {
                    activity.setTrackTitle(message);
                }
            }
        }
    }
}
