/*
 * Turns AudioService broadcasts into screen updates on the playlist activity. Each call first
 * passes the isPlaylistPlaying gate and then dispatches on the action. STATE_CHANGED maps the
 * PlaybackState to button, blink, seek bar and title changes, then redraws the list rows.
 * POSITION_CHANGED moves the seek bar and the current time. NOW_PLAYING_TEXT_CHANGED and ERROR
 * rewrite the title line. All effects go through the activity's package-private fields and
 * methods, so the receiver holds no state of its own.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

/**
 * Applies AudioService broadcasts to the activity, but only while the service is on the activity's
 * playlist; everything else is dropped.
 */
public class Audio158698$AudioServiceReceiver extends BroadcastReceiver {
  /**
   * Set once in the constructor. Every branch reads and updates this activity directly.
   */
  final Audio158698 activity;

  public Audio158698$AudioServiceReceiver(Audio158698 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action;
    String stateString;
    String nowPlayingText;

    action = intent.getAction();

    // isPlaylistPlaying is also false while audioService is still null, so broadcasts that arrive
    // before the bind completes are dropped, not queued.
    if(activity.isPlaylistPlaying()) {
      if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
        stateString = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
        intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
        // valueOf throws if the STATE extra is missing or not a PlaybackState name.
        PlaybackState state = PlaybackState.valueOf(stateString);

        switch(state) {
          case Preparing:
            if(activity.audioService != null) {
              // The title is read from the service rather than from an extra, and only once the
              // service is bound.
              activity.setTrackTitleText(activity.audioService.getNowPlayingText());
            }
            // Preparing counts as playing for the buttons, so pause is shown while the track
            // loads.
            activity.updatePlayPauseButtons(true);
            activity.stopBlinking();
            if(activity.seekBar != null) {
              activity.seekBar.setProgress(0);
            }
            // Progress and time start from zero for the track being prepared.
            activity.setCurrentTime("0:00");
            break;
          case Stopped:
            activity.resetSeekBar();
            activity.updatePlayPauseButtons(false);
            activity.stopBlinking();
            // On stop, a real title is cleared while the "no track" text stays.
            if(activity.statusText != null
                && !activity.statusText.equals(activity.getString(R.string.no_track))) {
              activity.setTrackTitleText("");
            }
            break;
          case Playing:
            // updateSeekBar reads position and duration from the service and schedules the
            // one-second progress tick.
            activity.updateSeekBar();
            activity.updatePlayPauseButtons(true);
            activity.stopBlinking();
            break;
          case Paused:
            activity.updatePlayPauseButtons(false);
            // Paused is the only state that starts the blink. Preparing, Stopped and Playing all
            // stop it.
            activity.startBlinking();
            break;
          default:
            break;
        }

        // Rows are redrawn after any state change so they show the new state.
        BaseAdapter adapter = (BaseAdapter)activity.getListAdapter();
        if(adapter != null) {
          adapter.notifyDataSetChanged();
        }
      } else if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
        if(activity.seekBar != null) {
          // A missing extra gives 0. The value is in the same unit as the seek bar's max, which
          // updateSeekBar sets from the service duration.
          int seekPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
          activity.seekBar.setProgress(seekPosition);
          activity.setCurrentTime(TimeFormatter.format(seekPosition));
        }
      } else if("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        nowPlayingText = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
        // Empty text shows the "no track" text. While the service is stopped, new text is blanked
        // unless the "no track" text is showing.
        if((nowPlayingText == null) || (nowPlayingText.length() == 0)) {
          nowPlayingText = activity.getString(R.string.no_track);
        } else {
          if((activity.audioService != null) && activity.audioService.getPlaybackState() == PlaybackState.Stopped) {
            if((activity.statusText != null) && !activity.statusText.equals(activity.getString(R.string.no_track))) {
              nowPlayingText = "";
            }
          }
        }
        // setTrackTitleText also stores the text in statusText, which the Stopped branch and later
        // text broadcasts compare with the no_track string.
        activity.setTrackTitleText(nowPlayingText);
      } else if(!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
          && "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
        // Reached only for ERROR; TRACK_CHANGED is received but has no effect.
        String errorMessage = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
        if(errorMessage != null) {
          // A missing message leaves the title line unchanged.
          activity.setTrackTitleText(errorMessage);
        }
      }
    }
  } // onReceive()
}
