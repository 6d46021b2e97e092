/*
 * Turns AudioService broadcasts into screen updates on the audio activity. State changes switch
 * the play and pause buttons, the blinking indicator, the seek bar and the title; position changes
 * move the seek bar; now-playing text changes set the title; errors show their message. Every
 * broadcast is ignored unless the activity's playlist is the one the service is playing. The
 * activity registers this receiver in onStart and unregisters it in onStop. The activity fields it
 * touches can be null, so each one is checked before use.
 */
package com.ixnenex.keyboarddangdut.organtunggal;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.BaseAdapter;

public class Audio158779$AudioServiceReceiver extends BroadcastReceiver {
   /**
    * Set once by the constructor; every update goes through this activity's fields and helpers.
    */
   final Audio158779 activity;

   public Audio158779$AudioServiceReceiver(Audio158779 activity) {
      this.activity = activity;
   }

   @Override
   public void onReceive (Context context, Intent intent) {
      String action = intent.getAction();
      // Drops broadcasts that concern a different playlist the service may be playing, so this
      // screen only reflects its own list.
      if (activity.isCurrentPlaylistPlaying()) {
         if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.STATE_CHANGED".equals(action)) {
            String trackState = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.STATE");
            intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.PLAYER_TYPE", 0);
            // A missing or unknown STATE string makes valueOf throw, so the service has to send
            // the extra holding a constant name.
            switch (PlaybackState.valueOf (trackState)) {
               // Preparing shows the service's now-playing title, switches to the pause button,
               // stops blinking and rewinds the bar and clock to 0:00.
               case Preparing:
                  if (activity.audioService != null) {
                     activity.setTrackTitle(activity.audioService.getNowPlayingText());
                  }
                  activity.setPlayingState(true);
                  activity.stopBlinking();
                  if (activity.seekBar != null) {
                     activity.seekBar.setProgress(0);
                  }
                  activity.setCurrentTime("0:00");
                  break;
               case Stopped:
                  activity.resetSeekBar();
                  activity.setPlayingState(false);
                  activity.stopBlinking();
                  // Example: a title showing a track name is blanked on stop, while a title
                  // already showing the no-track text is left in place.
                  if (activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
                     activity.setTrackTitle("");
                  }
                  break;
               case Playing:
                  activity.refreshSeekBar();
                  activity.setPlayingState(true);
                  activity.stopBlinking();
                  break;
               // Paused is the only state that starts the blinking indicator; Preparing, Stopped
               // and Playing all stop it.
               case Paused:
                  activity.setPlayingState(false);
                  activity.startBlinking();
                  break;
               default:
                  break;
            }
            // Redraws the list after any state change so the rows reflect the new playback state.
            BaseAdapter adapter = (BaseAdapter) activity.getListAdapter();
            if (adapter != null) {
               adapter.notifyDataSetChanged();
            }
         } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.POSITION_CHANGED".equals(action)) {
            if (activity.seekBar != null) {
               // The position extra drives both the bar progress and the formatted current-time
               // text, defaulting to 0 when absent.
               int seekPosition = intent.getIntExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.SEEK_POSITION", 0);
               activity.seekBar.setProgress(seekPosition);
               activity.setCurrentTime(TimeFormatter.format(seekPosition));
            }
         } else if ("com.ixnenex.keyboarddangdut.organtunggal.broadcast.NOW_PLAYING_TEXT_CHANGED".equals(action)) {
            String text = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.NOW_PLAYING_TEXT");
            // Empty or missing text becomes the no-track string. Non-empty text that arrives while
            // the service is stopped blanks the title, unless the title already shows no-track.
            if (text == null || text.length() == 0) {
               text = activity.getString(R.string.no_track);
            } else if (activity.audioService != null && activity.audioService.getPlaybackState() == PlaybackState.Stopped && activity.statusText != null && !activity.statusText.equals(activity.getString(R.string.no_track))) {
               text = "";
            }
            activity.setTrackTitle(text);
         } else if (!"com.ixnenex.keyboarddangdut.organtunggal.broadcast.TRACK_CHANGED".equals(action)
               && "com.ixnenex.keyboarddangdut.organtunggal.broadcast.ERROR".equals (action)) {
            String message = intent.getStringExtra("com.ixnenex.keyboarddangdut.organtunggal.extra.ERROR_MESSAGE");
            if (message != null) {
               activity.setTrackTitle(message);
            }
         }
      }
   }
}
