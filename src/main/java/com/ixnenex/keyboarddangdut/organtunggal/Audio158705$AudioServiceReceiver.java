/*
 * Updates the activity's playback controls from AudioService broadcasts, but only while the
 * service is playing the activity's own playlist. A state change sets the buttons, the blinking,
 * the seek bar and the title, then redraws the list rows. Position, now-playing text and error
 * broadcasts each set a single view.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

// Receiver for broadcasts from AudioService.
public class Audio158705$AudioServiceReceiver extends BroadcastReceiver {
  final Audio158705 activity;

  public Audio158705$AudioServiceReceiver(Audio158705 activity) {
    this.activity = activity;
  }

  @Override public void onReceive(Context context, Intent intent) {
    String action = intent.getAction();
    // isPlayingPlaylist is false when the activity has no playlist or no service reference, or
    // when the service holds a different playlist. Broadcasts about another playlist therefore
    // never touch these controls.
    if (activity.isPlayingPlaylist()) {
      if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
        String stateName = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
        intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
        // The extra must hold the exact name of a PlaybackState constant; Enum.valueOf throws for
        // any other string, including null.
        switch (PlaybackState.valueOf(stateName)) {
          case Preparing:
            // Beginning preparation to playing audio; display the
            // track title.
            if (activity.audioService != null) {
              activity.setTrackTitle(activity.audioService.getNowPlayingText());
            }
            Audio158705.showPlaying(activity, true);
            Audio158705.stopBlinking(activity);
            if (activity.seekBar != null) {
              activity.seekBar.setProgress(0);
            }
            activity.setCurrentTime("0:00");
            break;
          case Stopped:
            Audio158705.resetSeekBar(activity);
            Audio158705.showPlaying(activity, false);
            Audio158705.stopBlinking(activity);
            // The title is cleared only when it shows something other than the no_track text, so a
            // "no track" message stays after stopping.
            if (activity.statusText != null
                && !activity.statusText.equals(activity.getString(R.string.no_track))) {
              activity.setTrackTitle("");
            }
            break;
          case Playing:
            // Playing an audio track.
            Audio158705.isVerboseEnabled();
            activity.updateSeekBar();
            Audio158705.showPlaying(activity, true);
            Audio158705.stopBlinking(activity);
            break;
          case Paused:
            Audio158705.showPlaying(activity, false);
            Audio158705.startBlinking(activity);
            break;
          default:
            break;
        }

        // Notify ListView about potential change in current item.
        BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
        if (adapter != null) {
          adapter.notifyDataSetChanged();
        }
      } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
        // Without a seek bar the position is dropped; otherwise the extra, 0 when absent, sets
        // both the progress and the formatted time.
        if (activity.seekBar != null) {
          int position = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
          activity.seekBar.setProgress(position);
          activity.setCurrentTime(Audio158705.formatTime(position));
        } else {
          Audio158705.isDebugEnabled();
        }
      } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
        // Display the new "now playing" text.
        Audio158705.isTextLoggingEnabled();
        String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
        if (text == null || text.length() == 0) {
          text = activity.getString(R.string.no_track);
        } else {
          // A non-empty text is replaced by a blank title while the service is stopped and the
          // title differs from no_track. For example, once Stopped has cleared the title to "", a
          // late text broadcast leaves it blank.
          if (activity.audioService != null
              && activity.audioService.getPlaybackState() == PlaybackState.Stopped
              && activity.statusText != null
              && !activity.statusText.equals(activity.getString(R.string.no_track))) {
            text = "";
          }
        }
        activity.setTrackTitle(text);
      } else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
          && "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals(action)) {
        // Only ERROR reaches this branch, because the condition excludes TRACK_CHANGED and then
        // requires ERROR; TRACK_CHANGED changes nothing here. A null message keeps the old title.
        String error = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
        if (error != null) {
          activity.setTrackTitle(error);
        }
      }
    }
  }
}
