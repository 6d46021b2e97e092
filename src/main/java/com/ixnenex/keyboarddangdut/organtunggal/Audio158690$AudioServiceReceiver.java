/*
 * Turns playback broadcasts from the audio service into updates on the player activity's seek bar,
 * time labels, play/pause buttons, blinking indicator and track title. Every action is ignored
 * unless the activity's playlist is the one the service is playing. STATE_CHANGED switches on the
 * reported PlaybackState and then redraws the list rows, POSITION_CHANGED moves the seek bar, and
 * NOW_PLAYING_TEXT_CHANGED and ERROR set the title line. The receiver reads and writes the
 * activity's package-visible fields directly, so it must be built with the activity that registers
 * it.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158690$AudioServiceReceiver extends BroadcastReceiver {
  final Audio158690 activity;

  public Audio158690$AudioServiceReceiver(Audio158690 activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // Without this check, events about another playlist, or events arriving before the service is
    // bound, would overwrite this screen's controls.
    if (activity.isPlaylistActive()) {
      if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
        String extra =
          intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
        intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
        // valueOf needs the extra to match a PlaybackState constant name exactly.
        PlaybackState state = PlaybackState.valueOf(extra);

        switch (state) {
          case Stopped:
            activity.resetSeekBar();
            activity.updatePlayPauseButtons(false);
            activity.stopBlinking();
            // On stop the title is cleared, but only when it does not already show the no-track
            // string, so that text stays in place.
            if ((activity.statusText != null)
                && !(activity.statusText.equals(activity.getString(R.string.no_track))))
              activity.setTrackTitle("");
            break;

          case Preparing:
            if (activity.audioService != null) activity.setTrackTitle(activity.audioService.getNowPlayingText());
            activity.updatePlayPauseButtons(true);
            activity.stopBlinking();
            if (activity.seekBar != null) activity.seekBar.setProgress(0);
            activity.setCurrentTime("0:00");
            break;

          case Paused:
            activity.updatePlayPauseButtons(false);
            activity.startBlinking();
            break;

          case Playing:
            activity.refreshSeekBar();
            activity.updatePlayPauseButtons(true);
            activity.stopBlinking();
            break;

          default:
            break;
        }

        // Rows reflect playback state, so every state change redraws them; the cast expects the
        // adapter to be a BaseAdapter subclass.
        BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
        if (adapter != null) adapter.notifyDataSetChanged();
      }

      else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
        if (activity.seekBar != null) {
          int currentPosition =
            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
          activity.seekBar.setProgress(currentPosition);
          // The same value drives both the bar progress and the formatted elapsed-time label.
          activity.setCurrentTime(TimeFormatter.format(currentPosition));
        }
      }

      else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        String nowPlayingText =
          intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
        // Empty or missing text shows the no-track string. Non-empty text is blanked when the
        // service is stopped and the title is not already the no-track string, which matches the
        // Stopped branch above.
        if ((nowPlayingText == null)
            || (nowPlayingText.length() == 0))
          nowPlayingText = activity.getString(R.string.no_track);
        else if ((activity.audioService != null)
                 && (activity.audioService.getPlaybackState()
                     == PlaybackState.Stopped)
                 && (activity.statusText != null)
                 && !(activity.statusText.equals(activity.getString(R.string.no_track))))
          nowPlayingText = "";

        activity.setTrackTitle(nowPlayingText);
      }

      else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
        String toast =
          intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
        // A null message leaves the current title unchanged.
        if (toast != null) {
          activity.setTrackTitle(toast);
        }
      }
    }
  }

}
